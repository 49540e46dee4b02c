/*
 * Shows one row per StudentDutyModel day, with the week, the date and a grid of that day's duty
 * students fed by a StudentDutyStudentAdapter. The first row shows an up arrow and the last a down
 * arrow, and tapping either reports the row position and a direction to onSelectedCommentListener.
 * A day with no students shows a head icon that opens PraiseChooseStudentsActivity for that day.
 * setData and setContent must be called before display, and the listener must be set before an
 * arrow can be tapped.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.PraiseChooseStudentsActivity;
import com.lormetor.model.StudentDutyModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

/**
 * 学生值日
 */
public class StudentDutyAdapter extends BaseAdapter {

	private Activity context;

	/**
	 * Replaced on every bind, so it refers only to the nested adapter of the row built last.
	 */
	private StudentDutyStudentAdapter studentDutyStudentAdapter;

	private ArrayList<StudentDutyModel> studentDutyModels;

	public void setData(ArrayList<StudentDutyModel> studentDutyModels) {
		this.studentDutyModels = studentDutyModels;
	}

	public void setContent(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return studentDutyModels.size();
	}

	@Override
	public Object getItem(int position) {
		return studentDutyModels.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = context.getLayoutInflater().inflate(
					R.layout.adapter_studentduty, null);

			viewHolder.week = (TextView) convertView.findViewById(R.id.week);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.gridviewsss = (GridView) convertView
					.findViewById(R.id.gridviewsss);
			viewHolder.iv_up = (ImageView) convertView.findViewById(R.id.iv_up);
			viewHolder.iv_down = (ImageView) convertView
					.findViewById(R.id.iv_down);
			viewHolder.iv_head_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_head_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

			viewHolder.week.setText(studentDutyModels.get(position).getWeek());
			viewHolder.date.setText(studentDutyModels.get(position)
					.getDayTime());

			// A fresh nested adapter for each bind keeps a recycled row's grid from showing
			// another day's students.
			studentDutyStudentAdapter = new StudentDutyStudentAdapter();
			studentDutyStudentAdapter.setContent(context);
			studentDutyStudentAdapter.setData(studentDutyModels.get(position)
					.getDutyStudents());
			viewHolder.gridviewsss.setAdapter(studentDutyStudentAdapter);

			// Both arrows are hidden first so that a recycled row that was once first or last does
			// not keep its arrow. With three rows, row 0 gets the up arrow with direction 0, row 2
			// the down arrow with direction 1, and row 1 neither. With one row only the up arrow
			// shows, because the first check wins.
			viewHolder.iv_up.setVisibility(View.GONE);
			viewHolder.iv_down.setVisibility(View.GONE);
			if (position == 0) {
				viewHolder.iv_up.setVisibility(View.VISIBLE);
				viewHolder.iv_up.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						onSelectedCommentListener.onSelectedCommentListener(
								position, 0);
					}
				});

			} else if (position == studentDutyModels.size() - 1) {
				viewHolder.iv_down.setVisibility(View.VISIBLE);
				viewHolder.iv_down.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						onSelectedCommentListener.onSelectedCommentListener(
								position, 1);
					}
				});
			}

			// The head icon appears only for a day without duty students; a day with any students
			// hides it.
			if (studentDutyModels.get(position).getDutyStudents().size() > 0) {
				viewHolder.iv_head_icon.setVisibility(View.GONE);
			} else {

				viewHolder.iv_head_icon.setVisibility(View.VISIBLE);

				viewHolder.iv_head_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Intent intent = new Intent(context,
								PraiseChooseStudentsActivity.class);
						intent.putExtra("addType", "1");
						// putExtra takes the model itself, which requires StudentDutyModel to be
						// Serializable or Parcelable; addType is sent as the string "1".
						intent.putExtra("studentDutyModel",
								studentDutyModels.get(position));
						context.startActivity(intent);

					}
				});
			}


		return convertView;
	}

	public OnSelectedCommentListener onSelectedCommentListener;

	class ViewHolder {

		private TextView week;

		private TextView date;

		private GridView gridviewsss;

		private ImageView iv_up;

		private ImageView iv_down;

		private CircleImageView iv_head_icon;

	}

	public void setOnSelectedCommentListener(
			OnSelectedCommentListener onSelectedCommentListener) {

		this.onSelectedCommentListener = onSelectedCommentListener;
	}

	public interface OnSelectedCommentListener {

		public void onSelectedCommentListener(int position, int direction);

	}
}
