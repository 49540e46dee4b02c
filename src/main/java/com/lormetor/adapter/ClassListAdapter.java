/*
 * Lists classes by name with a yes/no column telling whether each class is the current focus.
 * setData and setContent are required before display, because getCount reads the list and getView
 * inflates through the activity. Rows are recycled through a tag-held holder, and both texts are
 * reset on every bind.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.GetClassListModel;

import java.util.ArrayList;

public class ClassListAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<GetClassListModel> classListModels;

	/**
	 * Keeps the list reference itself, so getCount follows its current size.
	 */
	public void setData(ArrayList<GetClassListModel> classListModels) {
		this.classListModels = classListModels;
	}

	public void setContent(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return classListModels.size();
	}

	@Override
	public Object getItem(int position) {
		return classListModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		ViewHolder viewHolder;
		// Inflates and caches child views only when there is no view to recycle.
		if (layout == null) {
			viewHolder = new ViewHolder();
			layout = context.getLayoutInflater().inflate(
					R.layout.adapter_classlist, null);
			viewHolder.txt_classname = (TextView) layout
					.findViewById(R.id.txt_classname);
			viewHolder.tv_curfocus = (TextView) layout
					.findViewById(R.id.tv_curfocus);
			layout.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) layout.getTag();
		}

		viewHolder.txt_classname.setText(classListModels.get(position).getName());
		// Only curfocus 1 shows "是" (yes); any other value, such as 0 or 2, shows "否" (no).
		if(classListModels.get(position).getCurfocus()==1){
			viewHolder.tv_curfocus.setText("是");
		}else{
			viewHolder.tv_curfocus.setText("否");
		}
		return layout;
	}

	class ViewHolder {
		private TextView txt_classname;
		private TextView tv_curfocus;
	}
}
