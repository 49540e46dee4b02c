/*
 * Shows the classes a teacher teaches, one row per GetTeacherCourseModel, with grade and class
 * names joined in one text view and the course name in another.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.GetTeacherCourseModel;

import java.util.ArrayList;

/****
 * 班级列表Adapter
 * 
 */
public class CourseworkListAdapter extends BaseAdapter {

	private Activity context;

	/**
	 * Set through setData; it must be non-null before the adapter is attached, because getCount
	 * reads its size.
	 */
	private ArrayList<GetTeacherCourseModel> teacherCourseModels;

	public void setData(ArrayList<GetTeacherCourseModel> teacherCourseModels) {
		this.teacherCourseModels = teacherCourseModels;
	}

	public void setContent(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return teacherCourseModels.size();
	}

	@Override
	public Object getItem(int position) {
		return teacherCourseModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private TextView txt_classname, tv_coursework;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row keeps its holder in the view tag, so the lookups run only when a row is
		// first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.adapter_classlist, null);
			viewHolder.txt_classname = (TextView) convertView
					.findViewById(R.id.txt_classname);
			// The course name is shown in the view whose id is tv_curfocus.
			viewHolder.tv_coursework = (TextView) convertView
					.findViewById(R.id.tv_curfocus);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Grade and class names are joined with no separator, so "Grade 3" and "Class 2" show as
		// "Grade 3Class 2".
		viewHolder.txt_classname.setText(teacherCourseModels.get(position)
				.getGradeName()
				+ teacherCourseModels.get(position).getClassName());
		viewHolder.tv_coursework.setText(teacherCourseModels.get(position).getCourseName());
		return convertView;
	}
}
