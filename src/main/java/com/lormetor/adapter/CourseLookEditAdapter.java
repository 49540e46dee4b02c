/*
 * Builds the rows of a weekly timetable grid, one row per lesson period, with a time cell and five
 * tappable day buttons for Monday to Friday. The caller supplies the list through setData, the
 * Activity through setContent and a callback through setOnSelectedListener. The list and Activity
 * must be set before the list is shown, and the callback before any tap. getView inflates a fresh
 * row on every call and narrows the columns on small screens. It binds each day button to report
 * that day's course, schedule id, teacher, lesson, a day label and a day number from 1 to 5. It
 * then fills the time cell using the two static HH:mm helpers.
 */
package com.lormetor.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.CourseLookModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/***
 * 查看修改课表接口适配器
 * 
 */
public class CourseLookEditAdapter extends BaseAdapter {

	/**
	 * Rows in display order; each element carries one period's lesson name, id and begin and end
	 * times, plus the course, schedule detail id and teacher for each weekday. getCount and
	 * getItem read it directly, so it must be non-null before the adapter is attached.
	 */
	private ArrayList<CourseLookModel.allCourseData> allCourseDatas;
	/**
	 * Used to inflate rows and to reach the window service; set through setContent.
	 */
	private Activity context;
	/**
	 * Holder of the row most recently built; getView resets it at the start of every call, so it
	 * carries state only within one call.
	 */
	private ViewHolder viewHolder;

	/**
	 * Must equal the number of distinct values getItemViewType can return, which is six (0 through
	 * 5).
	 */
	private static final int TYPE_COUNT = 6;

	/**
	 * Replaces the list reference without notifying the view, so the caller must call
	 * notifyDataSetChanged for a visible list to refresh.
	 */
	public void setData(ArrayList<CourseLookModel.allCourseData> allCourseDatas) {
		this.allCourseDatas = allCourseDatas;
	}

	@Override
	public int getItemViewType(int position) {
		// Maps weekIndex 1 to 5 onto view types 0 to 4 and any other value, such as 0 or 7, onto
		// 5. For example, weekIndex 3 gives type 2.
		return allCourseDatas.get(position).getWeekIndex() == 1 ? 0
				: allCourseDatas.get(position).getWeekIndex() == 2 ? 1
						: allCourseDatas.get(position).getWeekIndex() == 3 ? 2
								: allCourseDatas.get(position).getWeekIndex() == 4 ? 3
										: allCourseDatas.get(position)
												.getWeekIndex() == 5 ? 4 : 5;

	}

	@Override
	public int getViewTypeCount() {

		return TYPE_COUNT;
	}

	public void setContent(Activity context) {
		this.context = context;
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

	/**
	 * Caches one row's views: the time cell and separator, a FrameLayout container for each
	 * weekday column whose width may be adjusted, and the RadioButton inside it that shows and
	 * reports that day's course.
	 */
	class ViewHolder {
		private TextView txt_coursetime, line_view;
		private FrameLayout txt_course_monday;
		private RadioButton txtv_course_monday;
		private FrameLayout txt_course_tuesday;
		private RadioButton txtv_course_tuesday;
		private FrameLayout txt_course_wednesday;
		private RadioButton txtv_course_wednesday;
		private FrameLayout txt_course_thursday;
		private RadioButton txtv_course_thursday;
		private FrameLayout txt_course_friday;
		private RadioButton txtv_course_friday;

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder = null;
		// A row is filled and its taps bound only when it is inflated, so none is recycled.
		convertView = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.adapter_courselookedit, null);
			viewHolder.txt_coursetime = (TextView) convertView
					.findViewById(R.id.txt_coursetime);
			viewHolder.txt_course_monday = (FrameLayout) convertView
					.findViewById(R.id.txt_course_monday);
			viewHolder.txtv_course_monday = (RadioButton) convertView
					.findViewById(R.id.txtv_course_monday);
			viewHolder.txt_course_tuesday = (FrameLayout) convertView
					.findViewById(R.id.txt_course_tuesday);
			viewHolder.txtv_course_tuesday = (RadioButton) convertView
					.findViewById(R.id.txtv_course_tuesday);
			viewHolder.txt_course_wednesday = (FrameLayout) convertView
					.findViewById(R.id.txt_course_wednesday);
			viewHolder.txtv_course_wednesday = (RadioButton) convertView
					.findViewById(R.id.txtv_course_wednesday);
			viewHolder.txt_course_thursday = (FrameLayout) convertView
					.findViewById(R.id.txt_course_thursday);
			viewHolder.txtv_course_thursday = (RadioButton) convertView
					.findViewById(R.id.txtv_course_thursday);
			viewHolder.txt_course_friday = (FrameLayout) convertView
					.findViewById(R.id.txt_course_friday);
			viewHolder.txtv_course_friday = (RadioButton) convertView
					.findViewById(R.id.txtv_course_friday);
			viewHolder.line_view = (TextView) convertView
					.findViewById(R.id.line_view);

			// Only the fourth row (position 3) gets a 15-pixel separator, and the others keep the
			// layout's height. Because every row is freshly inflated, the change cannot carry over
			// to another position.
			if (position == 3) {
				android.view.ViewGroup.LayoutParams tab_hight = viewHolder.line_view
						.getLayoutParams();

				tab_hight.height = 15;
				viewHolder.line_view.setLayoutParams(tab_hight);
			}

			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);

			// Raw display width in pixels, compared against 500 below.
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();

			// 小屏幕时缩小各列宽度
			if (width < 500) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.txt_coursetime
						.getLayoutParams();

				// The time column and all five day columns get the same 78-pixel width, so the six
				// columns take 468 pixels, under the 500-pixel threshold.
				layoutParams.width = 78;

				viewHolder.txt_coursetime.setLayoutParams(layoutParams);

				LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) viewHolder.txt_course_monday
						.getLayoutParams();

				layoutParams1.width = 78;

				viewHolder.txt_course_monday.setLayoutParams(layoutParams1);

				LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) viewHolder.txt_course_tuesday
						.getLayoutParams();

				layoutParams2.width = 78;

				viewHolder.txt_course_tuesday.setLayoutParams(layoutParams2);

				LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) viewHolder.txt_course_wednesday
						.getLayoutParams();

				layoutParams3.width = 78;

				viewHolder.txt_course_wednesday.setLayoutParams(layoutParams3);

				LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) viewHolder.txt_course_thursday
						.getLayoutParams();

				layoutParams4.width = 78;

				viewHolder.txt_course_thursday.setLayoutParams(layoutParams4);

				LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) viewHolder.txt_course_friday
						.getLayoutParams();

				layoutParams5.width = 78;

				viewHolder.txt_course_friday.setLayoutParams(layoutParams5);

			}

			int itemViewType = getItemViewType(position);

			// Each listener reads allCourseDatas again at click time using the captured position,
			// so it reports whatever the list holds at that index when tapped. Each day passes a
			// label and a number from 1 to 5, which the callback receives as buttime and bumID.
			viewHolder.txtv_course_monday
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Arguments follow OnSelectedListener's order: course, schedule detail
							// id, teacher name, teacher phone, lesson name, lesson id, day label
							// and day number.
							onSelectedListener.onSelectedListener(
									allCourseDatas.get(position)
											.getCourseMonday(),
									allCourseDatas.get(position)
											.getScheduleDetailMondayId(),
									allCourseDatas.get(position)
											.getTeacherMondayName(),
									allCourseDatas.get(position)
											.getTeacherMondayTel(),
									allCourseDatas.get(position).getLessonName(),
									allCourseDatas.get(position).getLessonId(),
									"周  一", 1);
						}
					});

			viewHolder.txtv_course_tuesday
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onSelectedListener.onSelectedListener(
									allCourseDatas.get(position)
											.getCourseTuesday(),
									allCourseDatas.get(position)
											.getScheduleDetailTuesdayId(),
									allCourseDatas.get(position)
											.getTeacherTuesdayName(),
									allCourseDatas.get(position)
											.getTeacherTuesdayTel(),
									allCourseDatas.get(position).getLessonName(),
									allCourseDatas.get(position).getLessonId(),
									"周  二", 2);
						}
					});

			viewHolder.txtv_course_wednesday
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onSelectedListener
									.onSelectedListener(
											allCourseDatas.get(position)
													.getCourseWednesday(),
											allCourseDatas
													.get(position)
													.getScheduleDetailWednesdayId(),
											allCourseDatas.get(position)
													.getTeacherWednesdayName(),
											allCourseDatas.get(position)
													.getTeacherWednesdayTel(),
											allCourseDatas.get(position)
													.getLessonName(),
											allCourseDatas.get(position)
													.getLessonId(), "周  三", 3);
						}
					});

			viewHolder.txtv_course_thursday
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onSelectedListener.onSelectedListener(
									allCourseDatas.get(position)
											.getCourseThursday(),
									allCourseDatas.get(position)
											.getScheduleDetailThursdayId(),
									allCourseDatas.get(position)
											.getTeacherThursdayName(),
									allCourseDatas.get(position)
											.getTeacherThursdayTel(),
									allCourseDatas.get(position).getLessonName(),
									allCourseDatas.get(position).getLessonId(),
									"周  四", 4);
						}
					});

			viewHolder.txtv_course_friday
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onSelectedListener.onSelectedListener(
									allCourseDatas.get(position)
											.getCourseFriday(),
									allCourseDatas.get(position)
											.getScheduleDetailFridayId(),
									allCourseDatas.get(position)
											.getTeacherFridayName(),
									allCourseDatas.get(position)
											.getTeacherFridayTel(),
									allCourseDatas.get(position).getLessonName(),
									allCourseDatas.get(position).getLessonId(),
									"周  五", 5);
						}
					});

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// For example, begin "08:00" and end "08:45" show as three lines: 08:00, ~ and 08:45. If
		// either value is null or fails to parse, the exception is caught and the time cell is
		// cleared.
		try {
			Date converToBeGinDate = ConverToDate(allCourseDatas.get(position)
					.getCourseBegin());
			Date converToEndDate = ConverToDate(allCourseDatas.get(position)
					.getCourseEnd());
			String BeGinDate = ConverToString(converToBeGinDate);
			String EndDate = ConverToString(converToEndDate);

			viewHolder.txt_coursetime.setText(BeGinDate + "\n~\n" + EndDate);
		} catch (Exception e) {
			e.printStackTrace();
			viewHolder.txt_coursetime.setText("");
		}
		// The day buttons show each weekday's raw course string from the model; only Monday
		// through Friday have cells.
		viewHolder.txtv_course_monday.setText(allCourseDatas.get(position)
				.getCourseMonday());

		viewHolder.txtv_course_tuesday.setText(allCourseDatas.get(position)
				.getCourseTuesday());

		viewHolder.txtv_course_wednesday.setText(allCourseDatas.get(position)
				.getCourseWednesday());

		viewHolder.txtv_course_thursday.setText(allCourseDatas.get(position)
				.getCourseThursday());

		viewHolder.txtv_course_friday.setText(allCourseDatas.get(position)
				.getCourseFriday());

		"".equals(allCourseDatas.get(position).getCourseFriday());

		return convertView;
	}

	// 定义回调接口变量
	public OnSelectedListener onSelectedListener;

	/**
	 * Callback for a tapped day cell. The day number is 1 for Monday through 5 for Friday,
	 * matching the label passed before it.
	 */
	public interface OnSelectedListener {

		void onSelectedListener(String course, int scidId, String teacherName,
				String teacherPhone, String butname, int lessonId,
				String buttime, int bumID);
	}

	/**
	 * Must be set before any day button is tapped, because the click handlers call it without a
	 * null check.
	 */
	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;

	}

	/**
	 * 将时间转换为时间字符串
	 * 
	 * @param data
	 *            时间
	 * @return String
	 */
	public static String ConverToString(Date data) {
		String time;
		// A new SimpleDateFormat is created on each call because instances are not safe to share
		// across threads. HH is the 0 to 23 hour field.
		DateFormat df = new SimpleDateFormat("HH:mm");
		// Formats only the hour and minute, zero-padded. For example, a Date parsed from "8:05"
		// formats back as "08:05".
		time = df.format(data);
		return time;
	}

	/**
	 * 将字符串转为时间
	 * 
	 * @param strDate
	 *            时间字符串
	 * @return Date
	 * @throws Exception
	 *             解析失败时
	 */
	public static Date ConverToDate(String strDate) throws Exception {
		// Uses the same pattern as ConverToString, so a valid input parses and formats back to the
		// same time text.
		DateFormat df = new SimpleDateFormat("HH:mm");
		// Throws ParseException when the text does not match HH:mm. Only hour and minute are
		// parsed, so the date part stays at the formatter's default.
		return df.parse(strDate);
	}

}
