/*
 * Shows GetSchoolsListModel entries as single-text rows holding each school's name, inflated from
 * adapter_selectschool and recycled through a ViewHolder. setData and setContent must both be
 * called before the list is displayed.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.GetSchoolsListModel;

import java.util.ArrayList;

public class SelectSchoolsAdapter extends BaseAdapter {


	private Activity context;

	private ArrayList<GetSchoolsListModel> schoolsListModels;

	public void setData(ArrayList<GetSchoolsListModel> schoolsListModels) {
		this.schoolsListModels = schoolsListModels;
	}

	public void setContent(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return schoolsListModels.size();
	}

	@Override
	public Object getItem(int position) {
		return schoolsListModels.get(position);
	}

	/**
	 * The id is just the position, so ids shift whenever the list changes.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Only new rows are inflated; a recycled row keeps its holder, and its text is overwritten
		// below with the name at this position.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.adapter_selectschool, null);
			viewHolder.txt_circle_name = (TextView) convertView
					.findViewById(R.id.txt_circle_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txt_circle_name.setText(schoolsListModels.get(position)
				.getSchoolName());

		return convertView;
	}

	class ViewHolder {

		private TextView txt_circle_name;

	}

}
