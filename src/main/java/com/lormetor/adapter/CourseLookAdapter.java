/*
 * Timetable rows for a ListView, each entry being one lesson period shown as its begin and end
 * time beside five weekday cells. getView flattens each day's course, teacher name, teacher phone
 * and course id into arrays indexed like DAY_IDS, so one loop fills all five cells. A tap on a
 * filled cell hands that day's course, id, teacher name and phone to the listener. setContent and
 * setData must be called before the list asks for rows, and setOnSelectedListener before any cell
 * can be tapped.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.CourseLookModel;

import java.util.ArrayList;

/***
 * 查看课表接口适配器: one row per lesson, Monday to Friday; a tap on a day with a course reports that course's teacher.
 */
public class CourseLookAdapter extends BaseAdapter {

	/**
	 * Monday-to-Friday order; the days and courseIds arrays built in getView follow the same index
	 * order.
	 */
	private static final int[] DAY_IDS = { R.id.txt_course_monday, R.id.txt_course_tuesday, R.id.txt_course_wednesday,
			R.id.txt_course_thursday, R.id.txt_course_friday };
	private ArrayList<CourseLookModel.allCourseData> allCourseDatas;
	private Activity context;
	private OnSelectedListener onSelectedListener;

	public void setContent(Activity context) {
		this.context = context;
	}

	public void setData(ArrayList<CourseLookModel.allCourseData> allCourseDatas) {
		this.allCourseDatas = allCourseDatas;
	}

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}

	@Override
	public int getCount() {
		return allCourseDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return allCourseDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.adapter_courselook, null);
		}
		// The time cell below stacks the two times on three lines, e.g. "08:00", "~", "08:45".
		CourseLookModel.allCourseData data = allCourseDatas.get(position);
		((TextView) convertView.findViewById(R.id.txt_coursetime)).setText(data.getCourseBegin() + "\n~\n" + data.getCourseEnd());
		// Each inner array is {course, teacher name, teacher phone}, index 0 being what the cell
		// shows.
		String[][] days = { { data.getCourseMonday(), data.getTeacherMondayName(), data.getTeacherMondayTel() },
				{ data.getCourseTuesday(), data.getTeacherTuesdayName(), data.getTeacherTuesdayTel() },
				{ data.getCourseWednesday(), data.getTeacherWednesdayName(), data.getTeacherWednesdayTel() },
				{ data.getCourseThursday(), data.getTeacherThursdayName(), data.getTeacherThursdayTel() },
				{ data.getCourseFriday(), data.getTeacherFridayName(), data.getTeacherFridayTel() } };
		int[] courseIds = { data.getCourseMondayId(), data.getCourseTuesdayId(), data.getCourseWednesdayId(),
				data.getCourseThursdayId(), data.getCourseFridayId() };
		for (int i = 0; i < DAY_IDS.length; i++) {
			final String[] day = days[i];
			final int courseId = courseIds[i];
			TextView txt_day = (TextView) convertView.findViewById(DAY_IDS[i]);
			txt_day.setText(day[0]);
			// An empty course gets a null listener, which also clears a listener left on a
			// recycled row by an earlier position.
			txt_day.setOnClickListener(day[0].equals("") ? null : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSelectedListener.onSelectedListener(day[0], courseId, day[1], day[2]);
				}
			});
		}
		return convertView;
	}

	public interface OnSelectedListener {
		void onSelectedListener(String course, int courseIds, String teacherName, String teacherTel);
	}
}
