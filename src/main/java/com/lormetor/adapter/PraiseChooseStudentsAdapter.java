/*
 * Shows ClassPersonalHonorModel.Students as rows with a round avatar and a name, using the
 * adapter_praisechoosestudents layout. setData and setContent must both be called before the
 * adapter is attached, because getCount reads the list and getView inflates through the activity.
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

/**
 * 为个人荣誉选择小朋友头像
 */
public class PraiseChooseStudentsAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<ClassPersonalHonorModel.Students> students;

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
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Views are looked up once for each inflated row and kept in the holder tag; recycled rows
		// reuse them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.adapter_praisechoosestudents, null);
			viewHolder.iv_circle_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_circle_icon);
			viewHolder.tv_classname = (TextView) convertView
					.findViewById(R.id.tv_classname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Avatar and name are set on every call, not only on inflation, so a recycled row never
		// keeps the previous student's picture or name.
		ImageLoader.getInstance().displayImage(
				students.get(position).getStudentHeadImg(),
				viewHolder.iv_circle_icon);

		viewHolder.tv_classname.setText(students.get(position).getStudentName());

		return convertView;
	}

	class ViewHolder {
		private CircleImageView iv_circle_icon;
		private TextView tv_classname;
	}

}
