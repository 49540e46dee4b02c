/*
 * Binds a list of StudentListModel rows to a list view, one row per student showing a head image,
 * a name and a check box. getView reuses a recycled row when one is passed in, and finds its child
 * views once, keeping them in a ViewHolder stored as the row's tag. Each bind reads the student's
 * isChoose flag, so the ticks follow the model list, not the check boxes.
 */
package com.lormetor.moraladapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.StudentListModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

/**
 * 选择学生：头像、姓名，选中的打勾
 */
public class MoralAddGroupAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * The given list itself, not a copy, so changes to it show up after notifyDataSetChanged.
	 */
	private ArrayList<StudentListModel> students;

	public MoralAddGroupAdapter(Activity context, ArrayList<StudentListModel> students) {
		this.context = context;
		this.students = students;
	}

	/**
	 * Throws NullPointerException if the adapter was built with a null list.
	 */
	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	/**
	 * Uses the position as the id, so an id follows the slot, not the student, when the list
	 * changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its child views; recycled rows get
		// them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.moral_addgroup_adapter, null);
			holder.iv_circle_icon = (CircleImageView) convertView.findViewById(R.id.iv_circle_icon);
			holder.txt_circle_name = (TextView) convertView.findViewById(R.id.txt_circle_name);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Image, name and tick are set on every bind, because a recycled row still shows the
		// previous student's values.
		ImageLoader.getInstance().displayImage(students.get(position).getHeadimgurl(), holder.iv_circle_icon);
		holder.txt_circle_name.setText(students.get(position).getName());
		holder.check.setChecked(students.get(position).isChoose);
		return convertView;
	}

	class ViewHolder {
		private CircleImageView iv_circle_icon;
		private TextView txt_circle_name;
		private CheckBox check;
	}
}
