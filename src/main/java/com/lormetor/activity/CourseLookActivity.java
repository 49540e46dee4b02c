/*
 * Shows the weekly course timetable of one class, loaded for the teacher id kept in shared
 * preferences. onCreate sets up the views and adapter, then sends a schedule request through
 * Network. onSuccess parses the JSON reply into a CourseLookModel and a list of weekday rows, then
 * posts message 0 so the handler fills the title fields, the header and the list on the main
 * thread. Any failure, parse errors included, posts message 1, which shows a toast and a retry
 * popup. Later resumes reload the data, and tapping a cell opens a popup with that teacher's name
 * and a call button.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.CourseLookAdapter;
import com.lormetor.model.CourseLookModel;
import com.lormetor.model.CourseLookModel.allCourseData;
import com.lormetor.usecase.GetCourseTeacherUsecase;
import com.lormetor.usecase.GetScheduleUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseLookActivity extends AbActivity implements UseCaseListener {

	private GetScheduleUsecase getScheduleUsecase;
	private CustomProgressDialog customProgressDialog;
	
	private Network network;
	private int teacherId;
	private CourseLookModel courseLookModel;
	private ArrayList<allCourseData> allCourseDatas;
	/**
	 * Starts at 1 so the first onResume, which runs straight after onCreate's own request, does
	 * not fetch again; onResume then sets it to 2, so every later resume reloads.
	 */
	private int tag = 1;
	/**
	 * Boxed value copied from the model in handler case 0; it decides whether the edit icon is
	 * shown.
	 */
	private Boolean isClassManage;
	private CourseLookAdapter courseLookAdapter;
	/**
	 * Popup for a tapped course cell; popupWindows below is the separate retry popup shown after a
	 * failed load.
	 */
	private PopupWindow popupWindow;
	/**
	 * course1, courseIds, teacherName1 and teacherTel1 hold the cell last tapped; the popup reads
	 * the teacher fields when it is built, and its call button reads teacherTel1 when clicked.
	 */
	private String course1;
	private int courseIds;
	private PopupWindow popupWindows;
	private boolean isNet;
	/**
	 * Message handed from onFailed to handler case 1, which shows it as a toast.
	 */
	private String failed;
	/**
	 * Header view currently in the list, kept so onResume can remove it before a reload adds a
	 * fresh one.
	 */
	private View view;
	private GetCourseTeacherUsecase getCourseTeacherUsecase;
	private String teacherName1;
	private String teacherTel1;
	// UI
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;// 标题

	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;// 返回
	@AbIocView(id = R.id.ivAdd, click = "buttonOnClick")
	ImageView ivAdd;// 编辑图标
	@AbIocView(id = R.id.tv_classname)
	TextView tv_classname;
	@AbIocView(id = R.id.txt_babyclass)
	TextView txt_babyclass;
	@AbIocView(id = R.id.lv_courselook)
	ListView lv_courselook;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courselook);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(CourseLookActivity.this, "teacherId");
		// Must run before the request is sent, because handler case 0 hands the rows to the
		// adapter created here.
		initView();
		getStudentCoursesUsecase();
	}

	

	/**
	 * Checks connectivity again on each call, since it is also the retry path from onResume and
	 * the retry popup.
	 */
	private void getStudentCoursesUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getScheduleUsecase = new GetScheduleUsecase(
					CourseLookActivity.this, teacherId);
			// Request id 0 is the only id onSuccess parses; a reply carrying any other id is
			// ignored.
			getScheduleUsecase.setRequestId(0);
			network.send(getScheduleUsecase, 1);
			getScheduleUsecase.addListener(this);
		} else {
			// When offline only a toast appears, with no retry popup, so the next attempt comes
			// from a later onResume.
			AbToastUtil
					.showToast(
							CourseLookActivity.this,
							getResources()
									.getString(
											R.string.networkConnectionFailed_checkTheNetwork));
		}

	}

	@SuppressLint("NewApi")
	private void initView() {
		txtTitle.setText(getResources().getString(R.string.course_look_tv));
		ivBack.setVisibility(View.VISIBLE);
		ivAdd.setVisibility(View.GONE);
		// setBackground exists only from API 16, so older releases fall back to the deprecated
		// setBackgroundDrawable with the same drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // API 16
			ivAdd.setBackground(getResources().getDrawable(
					R.drawable.img_editpic));
		} else {
			ivAdd.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.img_editpic));
		}
		courseLookAdapter = new CourseLookAdapter();
		courseLookAdapter.setContent(CourseLookActivity.this);
		// The adapter reports the tapped cell's course name, id, teacher name and phone; they are
		// stored in fields before the popup is built, because the popup and its call button read
		// those fields.
		courseLookAdapter
				.setOnSelectedListener(new CourseLookAdapter.OnSelectedListener() {

					@Override
					public void onSelectedListener(String course, int courseIds, String teacherName, String teacherTel) {
						course1 = course;
						CourseLookActivity.this.courseIds = courseIds;
						teacherName1 = teacherName;
						teacherTel1 = teacherTel;
						showPopuwindows(course1);

					}
				});
	}

	/**
	 * Bound through the AbIocView click attribute on ivBack and ivAdd, not through a listener set
	 * in code.
	 */
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivAdd:
			// The list holds no rows if the server sent none, or after onResume cleared it and the
			// reload then failed; in both cases the editor is refused.
			if(allCourseDatas.size()>0){
			Intent intent = new Intent(CourseLookActivity.this,
					CourseLookEditActivity.class);
			// String.valueOf turns a null class or term name into the text "null" rather than
			// passing null.
			intent.putExtra("getStudentClass",
					new StringBuilder(String.valueOf(courseLookModel
							.getStudentClass())).toString());
			intent.putExtra("getTermName", new StringBuilder(String
					.valueOf(courseLookModel.getTermName())).toString());
			intent.putExtra("getClassId", courseLookModel.getClassId());
			intent.putExtra("getTermId", courseLookModel.getTermId());
			// The ArrayList is passed through the Serializable putExtra overload.
			intent.putExtra("allCourseDatas", allCourseDatas);
			CourseLookActivity.this.startActivity(intent);
			}else{
				AbToastUtil.showToast(CourseLookActivity.this, "无任何课节安排数据，无法操作");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views even though the network callbacks post to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				tv_classname.setText(courseLookModel.getStudentClass());
				txt_babyclass.setText(courseLookModel.getTermName());
				// Only class managers get the edit icon; for everyone else it stays hidden, as
				// initView first set it.
				isClassManage = courseLookModel.getIsClassManage();
				if (isClassManage) {
					ivAdd.setVisibility(View.VISIBLE);
				} else {
					ivAdd.setVisibility(View.GONE);
				}
				// A new header is inflated on each successful load; onResume removes the previous
				// one so the list never shows two.
				view = getLayoutInflater().inflate(R.layout.courselook_head,
						null);
				//防止分辨率太小，字显示不全
				WindowManager wm = (WindowManager) CourseLookActivity.this
						.getSystemService(Context.WINDOW_SERVICE);
				// Width is in pixels; below 500 the six header columns are forced to 78 pixels
				// each, 6 × 78 = 468, so they fit on the narrow screen.
				int width = wm.getDefaultDisplay().getWidth();
				wm.getDefaultDisplay().getHeight();
				if(width < 500){
					//如果总宽度小于500，每个textView宽度定为78
					TextView txt_coursetime = (TextView) view.findViewById(R.id.txt_coursetime);
					TextView txt_course_monday = (TextView) view.findViewById(R.id.txt_course_monday);
					TextView txt_course_tuesday = (TextView) view.findViewById(R.id.txt_course_tuesday);
					TextView txt_course_wednesday = (TextView) view.findViewById(R.id.txt_course_wednesday);
					TextView txt_course_thursday = (TextView) view.findViewById(R.id.txt_course_thursday);
					TextView txt_course_friday = (TextView) view.findViewById(R.id.txt_course_friday);
					LinearLayout.LayoutParams coursetimeParams = (LayoutParams) txt_coursetime.getLayoutParams();
					coursetimeParams.width = 78;
					txt_coursetime.setLayoutParams(coursetimeParams);
					LinearLayout.LayoutParams txtmonParams = (LayoutParams) txt_course_monday.getLayoutParams();
					txtmonParams.width = 78;
					txt_course_monday.setLayoutParams(txtmonParams);
					LinearLayout.LayoutParams txtTuesdayParams = (LayoutParams) txt_course_tuesday.getLayoutParams();
					txtTuesdayParams.width = 78;
					txt_course_tuesday.setLayoutParams(txtTuesdayParams);
					LinearLayout.LayoutParams txtWednesdayParams = (LayoutParams) txt_course_wednesday.getLayoutParams();
					txtWednesdayParams.width = 78;
					txt_course_wednesday.setLayoutParams(txtWednesdayParams);
					LinearLayout.LayoutParams txtThurdayParams = (LayoutParams) txt_course_thursday.getLayoutParams();
					txtThurdayParams.width = 78;
					txt_course_thursday.setLayoutParams(txtThurdayParams);
					LinearLayout.LayoutParams txtFridayParams = (LayoutParams) txt_course_friday.getLayoutParams();
					txtFridayParams.width = 78;
					txt_course_friday.setLayoutParams(txtFridayParams);
				}
				// Older ListView versions accept a header only before an adapter is set, so any
				// earlier adapter is cleared and the header is added before setAdapter.
				lv_courselook.setAdapter(null);
				lv_courselook.addHeaderView(view);
				// Rows are handed to the adapter before it is attached, so the list draws the new
				// data on its first layout.
				courseLookAdapter.setData(allCourseDatas);
				lv_courselook.setAdapter(courseLookAdapter);
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(CourseLookActivity.this, failed);
				// The retry popup's OK button sends the same request again.
				showPopuwindow();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Tag is 2 only on resumes after the first, for example on returning from
		// CourseLookEditActivity, so edits made there appear here.
		if (tag == 2) {
			if (allCourseDatas != null && allCourseDatas.size() > 0) {
				// Clearing means that if the reload fails, the edit icon's size check sees zero
				// rows and will not open the editor with stale data.
				allCourseDatas.clear();
			}
			// Removed before reloading because handler case 0 adds a newly inflated header on
			// every success.
			lv_courselook.removeHeaderView(view);
			getStudentCoursesUsecase();
		}
		tag = 2;
	}

	@Override
	public void onSuccess(String success, int requestId) {
		JSONObject resultJson = null;
		try {
			resultJson = new JSONObject(success);
			if (requestId == 0) {
				// The class, term and manager flag come from the top level of the reply, and the
				// weekday rows from its data array.
				courseLookModel = new CourseLookModel();
				courseLookModel.setStudentClass(resultJson
						.getString("className"));
				courseLookModel.setClassId(resultJson.getInt("classId"));
				courseLookModel.setTermId(resultJson.getInt("termId"));
				courseLookModel.setTermName(resultJson.getString("termName"));
				courseLookModel.setIsClassManage(resultJson
						.getBoolean("isClassManage"));
				// Every row must carry all five weekday course, teacher and schedule fields. One
				// missing or mistyped key throws JSONException, which aborts the whole parse, and
				// then it is reported like a failed request.
				JSONArray allCourseDatasArray = resultJson.getJSONArray("data");
				// A new list replaces the field, so each reply starts from no rows whatever the
				// previous load held.
				allCourseDatas = new ArrayList<allCourseData>();
				for (int i = 0; i < allCourseDatasArray.length(); i++) {
					JSONObject allCourseDatasObj = allCourseDatasArray
							.getJSONObject(i);
					allCourseData allCourseDatamodel = new allCourseData();
					allCourseDatamodel.setLessonId(allCourseDatasObj
							.getInt("lessonId"));
					allCourseDatamodel.setLessonName(allCourseDatasObj
							.getString("lessonName"));
					allCourseDatamodel.setCourseBegin(allCourseDatasObj
							.getString("courseBegin"));
					allCourseDatamodel.setCourseEnd(allCourseDatasObj
							.getString("courseEnd"));
					allCourseDatamodel.setWeekIndex(allCourseDatasObj
							.getInt("weekIndex"));
					allCourseDatamodel.setCourseMonday(allCourseDatasObj
							.getString("courseMonday"));
					allCourseDatamodel.setCourseMondayId(allCourseDatasObj
							.getInt("courseMondayId"));
					allCourseDatamodel.setTeacherMondayName(allCourseDatasObj
							.getString("teacherMondayName"));
					allCourseDatamodel.setTeacherMondayTel(allCourseDatasObj
							.getString("teacherMondayTel"));
					allCourseDatamodel.setCourseTuesday(allCourseDatasObj
							.getString("courseTuesday"));
					allCourseDatamodel.setCourseTuesdayId(allCourseDatasObj
							.getInt("courseTuesdayId"));
					allCourseDatamodel.setTeacherTuesdayName(allCourseDatasObj
							.getString("teacherTuesdayName"));
					allCourseDatamodel.setTeacherTuesdayTel(allCourseDatasObj
							.getString("teacherTuesdayTel"));
					allCourseDatamodel.setCourseWednesday(allCourseDatasObj
							.getString("courseWednesday"));
					allCourseDatamodel.setCourseWednesdayId(allCourseDatasObj
							.getInt("courseWednesdayId"));
					allCourseDatamodel
							.setTeacherWednesdayName(allCourseDatasObj
									.getString("teacherWednesdayName"));
					allCourseDatamodel.setTeacherWednesdayTel(allCourseDatasObj
							.getString("teacherWednesdayTel"));
					allCourseDatamodel.setCourseThursday(allCourseDatasObj
							.getString("courseThursday"));
					allCourseDatamodel.setCourseThursdayId(allCourseDatasObj
							.getInt("courseThursdayId"));
					allCourseDatamodel
							.setTeacherThursdayName(allCourseDatasObj
									.getString("teacherThursdayName"));
					allCourseDatamodel.setTeacherThursdayTel(allCourseDatasObj
							.getString("teacherThursdayTel"));
					allCourseDatamodel.setCourseFriday(allCourseDatasObj
							.getString("courseFriday"));
					allCourseDatamodel.setCourseFridayId(allCourseDatasObj
							.getInt("courseFridayId"));
					allCourseDatamodel
							.setTeacherFridayName(allCourseDatasObj
									.getString("teacherFridayName"));
					allCourseDatamodel.setTeacherFridayTel(allCourseDatasObj
							.getString("teacherFridayTel"));
					allCourseDatamodel.setScheduleDetailMondayId(allCourseDatasObj
							.getInt("scheduleDetailMondayId"));
					allCourseDatamodel.setScheduleDetailTuesdayId(allCourseDatasObj
							.getInt("scheduleDetailTuesdayId"));
					allCourseDatamodel.setScheduleDetailWednesdayId(allCourseDatasObj
							.getInt("scheduleDetailWednesdayId"));
					allCourseDatamodel.setScheduleDetailThursdayId(allCourseDatasObj
							.getInt("scheduleDetailThursdayId"));
					allCourseDatamodel.setScheduleDetailFridayId(allCourseDatasObj
							.getInt("scheduleDetailFridayId"));
					allCourseDatas.add(allCourseDatamodel);
				}
				// The model keeps the same list object as allCourseDatas, so both refer to the
				// parsed rows the edit screen receives.
				courseLookModel.setAllCourseDatas(allCourseDatas);
				if (courseLookModel != null) {
					handler.sendEmptyMessage(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error is turned into a normal failure with a fixed message, so the user
			// still sees the toast and the retry popup.
			onFailed("数据解析失败", requestId);
		}

	}

	@Override
	public void onFailed(String failed, int requestId) {
		// Stored in a field before posting because an empty message carries no text; handler case
		// 1 reads it from here.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}

	@SuppressWarnings("deprecation")
	private void showPopuwindows(String course) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(
				R.layout.popupwindow_course, null);
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background is what lets outside touches and the back key dismiss a
		// PopupWindow on older Android releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(txtTitle, Gravity.CENTER, 0, 0);
		TextView txt_dialogtitle = (TextView) popupView
				.findViewById(R.id.txt_dialogtitle);
		TextView course_teacher = (TextView) popupView
				.findViewById(R.id.course_teacher);
		TextView course_teacherphone = (TextView) popupView
				.findViewById(R.id.course_teacherphone);
		TextView course_no = (TextView) popupView.findViewById(R.id.course_no);
		TextView course_ok = (TextView) popupView.findViewById(R.id.course_ok);
		txt_dialogtitle.setText(course);
		// The label is followed directly by the name, so a null name appears as "null".
		course_teacher.setText(new StringBuilder ().append(getResources().getString(R.string.subject_teacher_name)).append(teacherName1).toString());
		course_teacherphone.setText(new StringBuilder ().append(getResources().getString(R.string.subject_teacher_phone)).append(teacherTel1).toString());
		course_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent();
				// ACTION_CALL places the call at once instead of opening the dialer, and it needs
				// the CALL_PHONE permission to start.
				intent.setAction(Intent.ACTION_CALL);
				// The number goes into the tel URI exactly as the server sent it.
				intent.setData(Uri.parse("tel:"+ teacherTel1));
				startActivity(intent);
			}
		});
		course_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void showPopuwindow() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popupwindow_http, null);
		popupWindows = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindows.setFocusable(true);
		popupWindows.setOutsideTouchable(true);
		popupWindows.setBackgroundDrawable(new BitmapDrawable());
		popupWindows.showAtLocation(txtTitle, Gravity.CENTER, 0, 0);
		TextView txt_ok = (TextView) popupView
				.findViewById(R.id.txt_ok);
		txt_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindows.dismiss();
				// Retrying reuses the normal load path, so the progress dialog and connectivity
				// check run again.
				getStudentCoursesUsecase();
			}
		});
	}
}
