/*
 * Shows attendance analysis as an expandable list in which each group is a week label and each
 * child is one time period with three head counts. setData and setContent must both be called
 * before the list is shown, because every count and view method uses them. Group and child rows
 * inflate different layouts but share one ViewHolder class, and each fills only the fields found
 * in its own layout.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.GetattendanalysisModel;

import java.util.ArrayList;

public class GetAttendAnalysisAdapter extends BaseExpandableListAdapter{
	private ArrayList<GetattendanalysisModel> getattendanalysisModels;
	private Activity context;
	
	public void setData(ArrayList<GetattendanalysisModel> getattendanalysisModel) {
		this.getattendanalysisModels = getattendanalysisModel;
	}	
	
	public void setContent(Activity context) {
		this.context = context;
	}
	
	@Override
	public int getGroupCount() {
		// The list must be set through setData before use.
		return getattendanalysisModels.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group's children are the entries of its getListdates list, one row per period.
		return getattendanalysisModels.get(groupPosition).getListdates().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getattendanalysisModels.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition,int childPosition) {
		return getattendanalysisModels.get(groupPosition).getListdates().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition,int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();			
			// Only txt_week is looked up here, so holders from group rows have their child fields
			// left null.
			view = context.getLayoutInflater().inflate(R.layout.adapter_getattendanalysis, null);	
			viewHolder.txt_week = (TextView) view.findViewById(R.id.txt_week);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.txt_week.setText(getattendanalysisModels.get(groupPosition).getWeek());
		return view;
	}

	@Override
	public View getChildView(int groupPosition,int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();			
			// Child rows use their own layout and fill only the four period fields of the holder.
			view = context.getLayoutInflater().inflate(R.layout.adapter_attendanalysis, null);	
			viewHolder.txt_week0 = (TextView) view.findViewById(R.id.txt_week0);
			viewHolder.txt_week1 = (TextView) view.findViewById(R.id.txt_week1);
			viewHolder.txt_week2 = (TextView) view.findViewById(R.id.txt_week2);
			viewHolder.txt_week3 = (TextView) view.findViewById(R.id.txt_week3);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Period codes 0 to 3 map to morning arrival, morning departure, afternoon arrival and
		// afternoon departure; any other value leaves txt_week0 unchanged.
		if(getattendanalysisModels.get(groupPosition).getListdates().get(childPosition).getPeriod() == 0){
			viewHolder.txt_week0.setText("上午进校");
		}else if(getattendanalysisModels.get(groupPosition).getListdates().get(childPosition).getPeriod() == 1){
			viewHolder.txt_week0.setText("上午离校");
		}else if(getattendanalysisModels.get(groupPosition).getListdates().get(childPosition).getPeriod() == 2){
			viewHolder.txt_week0.setText("下午进校");
		}else if(getattendanalysisModels.get(groupPosition).getListdates().get(childPosition).getPeriod() == 3){
			viewHolder.txt_week0.setText("下午离校");
		}		
		// Each count gets the people suffix 人, so a getNumstatue0 of 12 is shown as "12人".
		viewHolder.txt_week1.setText(getattendanalysisModels.get(groupPosition).getListdates().get(childPosition).getNumstatue0()+"人");
		viewHolder.txt_week2.setText(getattendanalysisModels.get(groupPosition).getListdates().get(childPosition).getNumstatue1()+"人");
		viewHolder.txt_week3.setText(getattendanalysisModels.get(groupPosition).getListdates().get(childPosition).getNumstatue2()+"人");
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable, so child-click listeners on the list can fire.
		return true;
	}
	
	class ViewHolder {
		private TextView txt_week;
		private TextView txt_week0;
		private TextView txt_week1;
		private TextView txt_week2;
		private TextView txt_week3;
	}
}
