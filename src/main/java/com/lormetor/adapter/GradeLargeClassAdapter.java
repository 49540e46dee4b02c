/*
 * Shows one TextView per GradeLargeClassModel, filled from getMoralClassLName, with recycled rows
 * reusing their tagged holder. setData must supply the list and setContent the Activity before the
 * adapter is attached, because getCount and getView use both.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.GradeLargeClassModel;

import java.util.ArrayList;

public class GradeLargeClassAdapter extends BaseAdapter {

	private ArrayList<GradeLargeClassModel> gradeLargeClassModels;
	private Activity context;
	

	public void setData(ArrayList<GradeLargeClassModel> gradeLargeClassModel) {
		this.gradeLargeClassModels = gradeLargeClassModel;
	}
	
	public void setContent(Activity context) {
		this.context= context;
	}
	
	@Override
	public int getCount() {
		// This fails if setData has not been called first.
		return gradeLargeClassModels.size();
	}

	@Override
	public Object getItem(int position) {
		return gradeLargeClassModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();	
			// Inflation uses the Activity given to setContent.
			view = context.getLayoutInflater().inflate(R.layout.adapter_moralclasslname, null);		
			viewHolder.moralclass_lname = (TextView) view.findViewById(R.id.moralclass_lname);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// setText receives the name directly, so a null name leaves the row's text empty.
		viewHolder.moralclass_lname.setText(gradeLargeClassModels.get(position).getMoralClassLName());
		return view;
	}
	
	class ViewHolder { 
		private TextView moralclass_lname;
	}
}
