/*
 * Shows class names from a list of ClassList items as cells, highlighting each item whose
 * getIsSele flag is true. setData and setContent must come first, because getCount reads the list
 * and getView inflates and reads colours through the Activity. Selection is read fresh from the
 * model on every bind, so changing a flag and then calling notifyDataSetChanged redraws the
 * highlight.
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

public class GridViewClassNameAdapter extends BaseAdapter {

	private ArrayList<GetreduceScoreDataSourceModel.ClassList> classList2;
	private Activity context;

	
	public void setData(ArrayList<GetreduceScoreDataSourceModel.ClassList> classList) {
		this.classList2 = classList;
	}	
	
	
	public void setContent(Activity context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		// This fails if setData has not been called first.
		return classList2.size();
	}

	@Override
	public Object getItem(int position) {
		return classList2.get(position);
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
			view = context.getLayoutInflater().inflate(R.layout.gridviewclassname_item, null);
			viewHolder.tv_classname = (TextView) view.findViewById(R.id.tv_classname);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Concatenating with "" turns the name into text, so a null name shows as "null".
		viewHolder.tv_classname.setText(""+classList2.get(position).getName());
		// Both background and text colour are set in each branch, so a recycled cell never keeps
		// the previous item's highlight.
		if(classList2.get(position).getIsSele()){
			viewHolder.tv_classname.setBackgroundColor(context.getResources().getColor(R.color.class_three));
			viewHolder.tv_classname.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			viewHolder.tv_classname.setBackgroundColor(context.getResources().getColor(R.color.gray_four));
			viewHolder.tv_classname.setTextColor(context.getResources().getColor(R.color.text_color));
		}
		return view;
	}

	class ViewHolder{
		private TextView tv_classname;
	}
}
