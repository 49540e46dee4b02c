/*
 * Shows the timetable passed in by the previous screen as a list under a weekday header row, and
 * lets the user tap cells to collect courses to edit. onCreate reads the class, term and timetable
 * extras, then initView builds the header and adapter and registers a selection callback. The
 * callback appends each new pick to courseChooseDatas, ignoring repeats. The confirm button hands
 * that list, with the class and term ids, to CourseLookEditAddActivity. A static reference to the
 * live instance lets that screen close this one after a successful save.
 */
package com.lormetor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.R;
import com.lormetor.adapter.CourseLookEditAdapter;
import com.lormetor.model.CourseChooseEditModel;
import com.lormetor.model.CourseLookModel;

import java.util.ArrayList;

/**
 * 课表编辑页面
 */
public class CourseLookEditActivity extends AbActivity {

	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	@AbIocView(id = R.id.lv_courselook)
	ListView lv_courselook;
	@AbIocView(id = R.id.txt_babyclass)
	TextView txt_babyclass;
	@AbIocView(id = R.id.tv_classname)
	TextView tv_classname;
	@AbIocView(click = "buttonOnClick", id = R.id.tv_no)
	TextView tv_no;
	@AbIocView(click = "buttonOnClick", id = R.id.tv_yes)
	TextView tv_yes;

    /**
     * Static handle to the current instance, so the follow-up edit screen can finish this page
     * after saving; it is cleared in onDestroy.
     */
    public static CourseLookEditActivity instance = null;
	private View view;
	private CourseLookEditAdapter courseLookEditAdapter;
	/**
	 * Set during the duplicate scan in the selection callback; it stays null until the first pick
	 * is added to a non-empty list.
	 */
	private Boolean tag;
	private String getTermName,getStudentClass;
	private int getClassId,getTermId;

	/**
	 * Replaced in onCreate by the intent extra; if that extra is absent, getSerializableExtra
	 * returns null and the adapter receives null.
	 */
	private ArrayList<CourseLookModel.allCourseData> allCourseDatas = new ArrayList<CourseLookModel.allCourseData>();
	/**
	 * Picks collected in tap order; each lesson id and day index pair appears at most once.
	 */
	private ArrayList<CourseChooseEditModel> courseChooseDatas = new ArrayList<CourseChooseEditModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courselookedit);
    	instance = this;
		getStudentClass = getIntent().getStringExtra("getStudentClass");
		getTermName = getIntent().getStringExtra("getTermName");
		// Ids default to 0 when the caller sends no extra, and are only forwarded on confirm.
		getClassId = getIntent().getIntExtra("getClassId", 0);
		getTermId = getIntent().getIntExtra("getTermId", 0);
		allCourseDatas = (ArrayList<CourseLookModel.allCourseData>) getIntent().getSerializableExtra("allCourseDatas");
		initView();
	}

	@Override
	protected void onDestroy() {
		// Clears the reference only if it still points to this object and the activity is really
		// finishing, so a configuration-change destroy or a newer instance's reference is left
		// alone.
		if (instance == this && isFinishing()) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initView() {
		txtTitle.setText(getResources().getString(R.string.course_edit_tv));
		ivBack.setVisibility(View.VISIBLE);
		txt_babyclass.setText(getTermName);
		tv_classname.setText(getStudentClass);
		view = getLayoutInflater().inflate(R.layout.courselook_head, null);
		/***
		 * 重新设置tilte宽度，得到屏幕的宽度
		 */
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Narrow-display branch: on a 480-pixel-wide display each header column is forced to 78
		// pixels, while at 720 the layout's own widths are kept.
		if (width < 500) {
			TextView txt_coursetime = (TextView) view.findViewById(R.id.txt_coursetime);
			TextView txt_course_monday = (TextView) view.findViewById(R.id.txt_course_monday);
			TextView txt_course_tuesday = (TextView) view.findViewById(R.id.txt_course_tuesday);
			TextView txt_course_wednesday = (TextView) view.findViewById(R.id.txt_course_wednesday);
			TextView txt_course_thursday = (TextView) view.findViewById(R.id.txt_course_thursday);
			TextView txt_course_friday = (TextView) view.findViewById(R.id.txt_course_friday);
			LinearLayout.LayoutParams layoutParams;
			layoutParams = (LinearLayout.LayoutParams) txt_coursetime.getLayoutParams();
			// LayoutParams widths are raw pixels, not dp, so this value does not scale with screen
			// density.
			layoutParams.width = 78;
			txt_coursetime.setLayoutParams(layoutParams);
			layoutParams = (LinearLayout.LayoutParams) txt_course_monday.getLayoutParams();
			layoutParams.width = 78;
			txt_course_monday.setLayoutParams(layoutParams);
			layoutParams = (LinearLayout.LayoutParams) txt_course_tuesday.getLayoutParams();
			layoutParams.width = 78;
			txt_course_tuesday.setLayoutParams(layoutParams);
			layoutParams = (LinearLayout.LayoutParams) txt_course_wednesday.getLayoutParams();
			layoutParams.width = 78;
			txt_course_wednesday.setLayoutParams(layoutParams);
			layoutParams = (LinearLayout.LayoutParams) txt_course_thursday.getLayoutParams();
			layoutParams.width = 78;
			txt_course_thursday.setLayoutParams(layoutParams);
			layoutParams = (LinearLayout.LayoutParams) txt_course_friday.getLayoutParams();
			layoutParams.width = 78;
			txt_course_friday.setLayoutParams(layoutParams);
		}
		// The header goes in before setAdapter; older ListView releases reject headers added after
		// an adapter is set.
		lv_courselook.addHeaderView(view);
		courseLookEditAdapter = new CourseLookEditAdapter();
		courseLookEditAdapter.setContent(CourseLookEditActivity.this);
		courseLookEditAdapter.setData(allCourseDatas);
		lv_courselook.setAdapter(courseLookEditAdapter);
		//回调事件得到 选中课程的ID
		courseLookEditAdapter.setOnSelectedListener(new CourseLookEditAdapter.OnSelectedListener() {
			@Override
			public void onSelectedListener(String course, int scheduleDetailId,String teacherName,String teacherTel,String lessonName,int lessionId,String dayname,int dayIndex) {
				final String choosecoursename = course;
				final int choosecourseid = scheduleDetailId;
				final String chooselessonName = lessonName;
				final int chooselessionId = lessionId;
				final String choosedayname = dayname;
				final int choosedayIndex = dayIndex;
				// The first pick needs no duplicate check.
				if(courseChooseDatas.size() == 0){
					CourseChooseEditModel courseChooseEditModel = new CourseChooseEditModel();
					courseChooseEditModel.setCoursename(choosecoursename);
					courseChooseEditModel.setScheduleDetailid(choosecourseid);
					courseChooseEditModel.setLessonName(chooselessonName);
					courseChooseEditModel.setLessionId(chooselessionId);
					courseChooseEditModel.setDayname(choosedayname);
					courseChooseEditModel.setDayIndex(choosedayIndex);
					courseChooseDatas.add(courseChooseEditModel);
				}else if(courseChooseDatas.size() >0){
					// A match on both lesson id and day index returns at once, so a repeat tap
					// never adds or removes anything. For example, with picks (lesson 3, day 1)
					// and (lesson 5, day 2), tapping (3, 1) returns on the first pass; tapping (3,
					// 2) finishes the loop with tag true.
					for(int i = 0;i < courseChooseDatas.size();i++){
						if(courseChooseDatas.get(i).getLessionId() == chooselessionId &&  courseChooseDatas.get(i).getDayIndex() == choosedayIndex){
							tag = false;
							return;
						}else {
							tag = true;
						}
						System.err.println(tag);
					}
					// Reached only when the loop ended without a match, so tag is true here.
					if(tag){
						CourseChooseEditModel courseChooseEditModel = new CourseChooseEditModel();
						courseChooseEditModel.setCoursename(choosecoursename);
						courseChooseEditModel.setScheduleDetailid(choosecourseid);
						courseChooseEditModel.setLessonName(chooselessonName);
						courseChooseEditModel.setLessionId(chooselessionId);
						courseChooseEditModel.setDayname(choosedayname);
						courseChooseEditModel.setDayIndex(choosedayIndex);
						courseChooseDatas.add(courseChooseEditModel);
					}
				}
			}
		});
	}

	// 点击按钮事件
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// 返回
			this.finish();
			break;
		case R.id.tv_yes:
			// At least one pick is required before moving on; otherwise a toast asks the user to
			// choose.
			if(courseChooseDatas.size() > 0){
				Intent intent=new Intent(CourseLookEditActivity.this,CourseLookEditAddActivity.class);
				intent.putExtra("getClassId", getClassId);
				intent.putExtra("getTermId", getTermId);
				// Sent as a Serializable extra, so every CourseChooseEditModel in the list must be
				// serializable when the intent is built.
				intent.putExtra("courseChooseDatas", courseChooseDatas);
				startActivity(intent);
			}else{
				AbToastUtil.showToast(this, "请选择您需要编辑的课程");
			}
			break;
		// Cancel behaves like back: the collected picks are discarded with this activity.
		case R.id.tv_no:
			this.finish();
			break;
		default:
			break;
		}
	}
}
