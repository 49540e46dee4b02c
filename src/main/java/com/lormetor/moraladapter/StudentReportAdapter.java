/*
 * Binds one row for each monthly moral-model entry and fills four TextViews from the entry's large
 * name, sum, jun and gai values through a ViewHolder cached in the row's tag. The host sets the
 * Activity with setContent and the list with setData before the adapter is attached. The list is
 * kept by reference, so after changing it the caller has to call notifyDataSetChanged for the rows
 * to update.
 */
package com.lormetor.moraladapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.moralmodel.StudentReportModel;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class StudentReportAdapter extends BaseAdapter {
	private ArrayList<StudentReportModel.MonthMoralModel> monthMoralModelList;
	public void setData(ArrayList<StudentReportModel.MonthMoralModel> monthMoralModelList) {
		this.monthMoralModelList = monthMoralModelList;
	}
	private Activity context;
	public void setContent(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return monthMoralModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return monthMoralModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.student_report_adapter, null);

			viewHolder.weiduName = (TextView) convertView.findViewById(R.id.weiduName);
			viewHolder.classSum = (TextView) convertView.findViewById(R.id.classSum);
			viewHolder.classJunfen = (TextView) convertView.findViewById(R.id.classJunfen);
			viewHolder.gaiSanJianYi = (TextView) convertView.findViewById(R.id.gaiSanJianYi);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.weiduName.setText(monthMoralModelList.get(position).getLargeName());
		// getSum and getJun must return non-null values, since toString is called on them; the
		// values appear in their plain string form with no formatting.
		viewHolder.classSum.setText(monthMoralModelList.get(position).getSum().toString());
		viewHolder.classJunfen.setText(monthMoralModelList.get(position).getJun().toString());
		// getGai is passed straight to setText, so it is already text.
		viewHolder.gaiSanJianYi.setText(monthMoralModelList.get(position).getGai());

		return convertView;

	}

	class ViewHolder {
		private TextView weiduName;
		private TextView classSum;
		private TextView classJunfen;
		private TextView gaiSanJianYi;
	}
}
