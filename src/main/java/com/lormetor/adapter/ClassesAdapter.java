/*
 * Shows one row per GetClassListModel with just its name, inflating rows from the stored Activity
 * and reusing them through a ViewHolder held in the view tag. setData and setContent must be
 * called before the list asks for its count or its views.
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

public class ClassesAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<GetClassListModel> classListModels;

	public void setData(ArrayList<GetClassListModel> getClassListModel) {
		classListModels = getClassListModel;
	}

	public void setContent(Activity context) {
		this.context = context;
	}

	public int getCount() {
		return classListModels.size();
	}

	public Object getItem(int position) {
		return classListModels.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, not values taken from the class model.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.adapter_classes, null);

			viewHolder.classes_name = (TextView) convertView.findViewById(R.id.classes_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Rebound on every call, including for recycled rows, so the text always matches the
		// current position.
		viewHolder.classes_name.setText(classListModels.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private TextView classes_name;
	}
}
