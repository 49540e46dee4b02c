/*
 * Lists CourseChooseEditModel entries as rows pairing a day name with a lesson name, inflated from
 * the stored Activity and recycled through a ViewHolder kept in the view tag. Both setData and
 * setContent must be called before the list first asks for a count or a view.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.CourseChooseEditModel;

import java.util.ArrayList;

public class CourseChooseEditAdapter extends BaseAdapter {
	
	private Activity context;
	private ArrayList<CourseChooseEditModel> courseChooseDatas;

	public void setData(ArrayList<CourseChooseEditModel> courseChooseDatas) {
		// The list is stored by reference, so later changes to it show only after the owner calls
		// notifyDataSetChanged.
		this.courseChooseDatas = courseChooseDatas;
	}

	public void setContent(Activity context) {
		this.context = context;
	}

	public int getCount() {
		return courseChooseDatas.size();
	}

	public Object getItem(int position) {
		return courseChooseDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.adapter_coursechooseeditlist, null);
			viewHolder.txt_dayname = (TextView) convertView.findViewById(R.id.txt_dayname);
			viewHolder.tv_lessonname = (TextView) convertView.findViewById(R.id.tv_lessonname);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both texts are reset on every call, so a reused row never shows the previous day or
		// lesson.
		viewHolder.txt_dayname.setText(courseChooseDatas.get(position).getDayname());
		viewHolder.tv_lessonname.setText(courseChooseDatas.get(position).getLessonName());

		return convertView;
	}

	class ViewHolder {
		private TextView txt_dayname,tv_lessonname;
	}

}
