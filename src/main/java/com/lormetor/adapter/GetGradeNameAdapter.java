/*
 * Shows grade names from a list of GradeContentDtos, one TextView per row, with recycled rows
 * reusing their tagged holder. setData and setContent must be called before the adapter is
 * attached, because getCount reads the list and getView inflates through the Activity.
 */
package com.lormetor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.projectrankmodel.GetreduceScoreDataSourceModel;

import java.util.ArrayList;

public class GetGradeNameAdapter extends BaseAdapter {

	private ArrayList<GetreduceScoreDataSourceModel.GradeContentDtos> gradeContentDtos;
	private Activity context;

	
	public void setData(ArrayList<GetreduceScoreDataSourceModel.GradeContentDtos> gradeContentDtos) {
		this.gradeContentDtos = gradeContentDtos;
	}	
	
	
	public void setContent(Activity context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		// This fails if setData has not been called first.
		return gradeContentDtos.size();
	}

	@Override
	public Object getItem(int position) {
		return gradeContentDtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint({ "ViewHolder", "NewApi", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();			
			// Inflation goes through the Activity passed to setContent.
			view = context.getLayoutInflater().inflate(R.layout.getgradename_item, null);
			viewHolder.iv_gradename = (TextView) view.findViewById(R.id.iv_gradename);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Concatenating with "" turns any value into text; a null name would show as "null".
		viewHolder.iv_gradename.setText(""+gradeContentDtos.get(position).getGradeName());
		return view;
	}

	class ViewHolder{
		private TextView iv_gradename;
	}
}
