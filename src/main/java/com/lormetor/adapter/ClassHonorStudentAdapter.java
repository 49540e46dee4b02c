/*
 * Shows the students who hold a class honor, one row each with a round avatar and a name. setData
 * and setContent must run first, because getCount reads the list and getView inflates through the
 * stored activity. Rows are recycled through a holder kept in the view tag.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.ClassPersonalHonorModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

public class ClassHonorStudentAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<ClassPersonalHonorModel.Students> students;

	/**
	 * Stores the caller's list as given, and changes to it appear after the next refresh.
	 */
	public void setData(ArrayList<ClassPersonalHonorModel.Students> students) {
		this.students = students;
	}

	public void setContent(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		ViewHolder viewHolder;
		// A holder is created only for a freshly inflated row; recycled rows get it back from the
		// tag.
		if (layout == null) {
			viewHolder = new ViewHolder();
			layout = context.getLayoutInflater().inflate(
					R.layout.adapter_classhonorstudent, null);
			viewHolder.iv_head_icon = (CircleImageView) layout
					.findViewById(R.id.iv_head_icon);
			viewHolder.student_name = (TextView) layout
					.findViewById(R.id.student_name);
			layout.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) layout.getTag();
		}
		// The avatar loads through the global ImageLoader with its default options, into a
		// CircleImageView.
		ImageLoader.getInstance().displayImage(
				students.get(position).getStudentHeadImg(),
				viewHolder.iv_head_icon);
		viewHolder.student_name.setText(students.get(position).getStudentName());
		return layout;
	}

	class ViewHolder {
		private CircleImageView iv_head_icon;
		private TextView student_name;

	}
}
