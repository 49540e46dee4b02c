/*
 * Lets the user assign one subject-and-teacher pairing to a set of chosen timetable slots and
 * submit it for a class and term. On start it loads the class's subject and teacher pairs over the
 * network and shows the picked slots in a list. Use case results come back through onSuccess and
 * onFailed, which only post message codes to a Handler that updates the views. A wheel popup lets
 * the user switch pairing, which updates relId. Submit sends relId with the slots; on success both
 * this screen and CourseLookEditActivity are closed.
 */
package com.lormetor.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.lormetor.adapter.CourseChooseEditAdapter;
import com.lormetor.model.ClassTeacherAndCourseListModel;
import com.lormetor.model.CourseChooseEditModel;
import com.lormetor.usecase.EditTeacherAndCourseUsecase;
import com.lormetor.usecase.GetClassTeacherAndCourseListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.WheelView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选中课程编辑修改页面
 */
public class CourseLookEditAddActivity extends AbActivity implements UseCaseListener{

	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	@AbIocView(click = "buttonOnClick", id = R.id.tv_coursework)
	TextView tv_coursework;
	@AbIocView(click = "buttonOnClick", id = R.id.tv_submit)
	TextView tv_submit;
	@AbIocView(id = R.id.tv_chooseteachername)
	TextView tv_chooseteachername;
	
	@AbIocView(id = R.id.lv_coursechoosedatas)
	ListView lv_coursechoosedatas;
	
	/**
	 * Each request builds a new use case; its request id tells onSuccess which JSON layout to
	 * expect.
	 */
	private GetClassTeacherAndCourseListUsecase getClassTeacherAndCourseListUsecase;
	private EditTeacherAndCourseUsecase editTeacherAndCourseUsecase;

	/**
	 * failed keeps the last error text for the Handler; teacherAndCoursePop holds the label last
	 * chosen on the wheel.
	 */
	private String failed, teacherAndCoursePop, choosecourseName, chooseteachername;
	/**
	 * Stays null until the pair list first loads successfully; the subject button uses this to
	 * choose between opening the popup and fetching again.
	 */
	private ArrayList<String> teacherAndCourseLists;
	private PopupWindow popupWindow1;
	private CourseChooseEditAdapter courseChooseEditAdapter;
	private CustomProgressDialog customProgressDialog;
	private Network network;
	
	private boolean isNet;
	/**
	 * relId starts at -1, meaning no pairing is known yet; submit is refused until a fetch or
	 * popup choice sets it.
	 */
	private int teacherId, getClassId, getTermId, requestId, choosecourseid, relId = -1;
	
	private ArrayList<CourseChooseEditModel> courseChooseDatas = new ArrayList<CourseChooseEditModel>();
	private ArrayList<ClassTeacherAndCourseListModel> classTeacherAndCourseListModels = new ArrayList<ClassTeacherAndCourseListModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courselookeditadd);
		network = new Network();
		// Connectivity is sampled here and again before each submit.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		getClassId = getIntent().getIntExtra("getClassId", 0);
		getTermId = getIntent().getIntExtra("getTermId", 0);
		// Slots chosen on the previous screen; these same objects are sent with the edit request.
		courseChooseDatas = (ArrayList<CourseChooseEditModel>) getIntent().getSerializableExtra("courseChooseDatas");
		initView();
	}

	private void initView() {
		txtTitle.setText(getResources().getString(R.string.course_editadd_tv));
		ivBack.setVisibility(View.VISIBLE);
		courseChooseEditAdapter = new CourseChooseEditAdapter();
		courseChooseEditAdapter.setContent(CourseLookEditAddActivity.this);
		courseChooseEditAdapter.setData(courseChooseDatas);
		lv_coursechoosedatas.setAdapter(courseChooseEditAdapter);
		getClassTeacherAndCourseListUsecase();
	}

	/**
	 * Created as an activity field, so it is bound to the main thread; the listener callbacks only
	 * post codes here, and all view updates happen in this method.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Wheel labels join course and teacher names with four spaces: course A with
				// teacher B gives "A    B". The popup's OK handler rebuilds the same string to
				// find the row again.
				teacherAndCourseLists = new ArrayList<String>();
				for (int i = 0; i < classTeacherAndCourseListModels.size(); i++) {
					String classstr = classTeacherAndCourseListModels.get(i)
							.getCourseName()
							+ "  "
							+ "  "
							+ classTeacherAndCourseListModels.get(i)
									.getTeacherName();
					teacherAndCourseLists.add(classstr);
				}
				// The first pair is preselected, so submit works without opening the popup.
				choosecourseid = classTeacherAndCourseListModels.get(0).getCourseId();
				choosecourseName = classTeacherAndCourseListModels.get(0).getCourseName();
				chooseteachername = classTeacherAndCourseListModels.get(0).getTeacherName();
				relId = classTeacherAndCourseListModels.get(0).getRelId();
				tv_coursework.setText(choosecourseName + "");
				tv_chooseteachername.setText(chooseteachername + "");
				break;
			case 1:
				AbToastUtil.showToast(CourseLookEditAddActivity.this,"获取不到该班级科目和任课老师信息");
				break;
			// After a successful save, the list screen is closed through its static reference and
			// this screen finishes too.
			case 2:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(CourseLookEditAddActivity.this, "课程编辑成功,已同步到家长端");
				CourseLookEditActivity.instance.finish();
				finish();
				break;
			// Shows the error text stored by onFailed; this code is used for failures of either
			// request.
			case 3:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(CourseLookEditAddActivity.this, failed);
				break;
			}
		}
	};

	private void getClassTeacherAndCourseListUsecase() {
		getClassTeacherAndCourseListUsecase = new GetClassTeacherAndCourseListUsecase(
				CourseLookEditAddActivity.this, getClassId);
		// Request id 0 marks the pair-list fetch in onSuccess.
		getClassTeacherAndCourseListUsecase.setRequestId(0);
		network.send(getClassTeacherAndCourseListUsecase, 1);
		getClassTeacherAndCourseListUsecase.addListener(this);
	}

	private void editTeacherAndCourseUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			editTeacherAndCourseUsecase = new EditTeacherAndCourseUsecase(
					CourseLookEditAddActivity.this, getClassId, getTermId,
					relId, courseChooseDatas);
			// Request id 1 marks the save in onSuccess; the reply body is not read.
			editTeacherAndCourseUsecase.setRequestId(1);
			network.send(editTeacherAndCourseUsecase, 1);
			editTeacherAndCourseUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(CourseLookEditAddActivity.this,"当前网络连接失败，请检查网络");
		}
	}

	/**
	 * 点击按钮事件
	 */
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// 返回
			this.finish();
			break;
		case R.id.tv_coursework:
			// If the list has not loaded yet, tapping fetches again instead of opening the popup.
			if (teacherAndCourseLists != null) {
				showPopuwindow1();
			} else {
				getClassTeacherAndCourseListUsecase();
			}
			break;
		case R.id.tv_submit:
			// Blocks submit until a pairing is known, whether from a loaded list or a popup
			// choice.
			if(relId != -1){
				editTeacherAndCourseUsecase();
			}else{
				AbToastUtil.showToast(CourseLookEditAddActivity.this,"获取不到该班级科目和任课老师信息");
			}
			break;
		}
	}

	//接口请求成功方法
	@Override
	public void onSuccess(String success, int requestId) {
		JSONObject _joResult;
		try {
			_joResult = new JSONObject(success);
			if (requestId == 0) {
				JSONArray teacherAndCourseListModelsarray = _joResult
						.getJSONArray("data");
				// The list is cleared before parsing; a missing key throws JSONException, which is
				// only printed, so entries parsed so far stay in the list and no message is
				// posted.
				classTeacherAndCourseListModels.clear();
				for (int i = 0; i < teacherAndCourseListModelsarray.length(); i++) {
					JSONObject teacherAndCourseOdj = teacherAndCourseListModelsarray
							.getJSONObject(i);
					ClassTeacherAndCourseListModel teacherAndCourseListModel = new ClassTeacherAndCourseListModel();
					teacherAndCourseListModel.setRelId(teacherAndCourseOdj
							.getInt("relId"));
					teacherAndCourseListModel
							.setCourseId(teacherAndCourseOdj
									.getInt("courseId"));
					teacherAndCourseListModel.setCourseName(teacherAndCourseOdj
							.getString("courseName"));
					teacherAndCourseListModel
							.setTeacherId(teacherAndCourseOdj
									.getInt("teacherId"));
					teacherAndCourseListModel.setTeacherName(teacherAndCourseOdj
							.getString("teacherName"));
					classTeacherAndCourseListModels
							.add(teacherAndCourseListModel);
				}
				// An empty data array posts code 1 and leaves relId unchanged.
				if (classTeacherAndCourseListModels.size() > 0) {
					handler.sendEmptyMessage(0);
				} else if (classTeacherAndCourseListModels.size() == 0) {
					handler.sendEmptyMessage(1);
				}
			} else if (requestId == 1) {
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//接口请求失败方法
	@Override
	public void onFailed(String failed, int requestId) {
		// Stored before posting, because the Handler reads the field later on the main thread.
		this.failed = failed;
		this.requestId = requestId;
		handler.sendEmptyMessage(3);
	}
	
	@SuppressWarnings("static-access")
	private void showPopuwindow1() {
		// Reset so that an OK without moving the wheel falls back to the first pair below.
		teacherAndCoursePop = "";
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popuppwindow_dialog, null);
		popupWindow1 = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		// The title view only provides a window token; the full-screen popup is centred.
		popupWindow1.showAtLocation(txtTitle, Gravity.CENTER, 0, 0);
		WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle = (TextView) popupView.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		TextView txt_no = (TextView) popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText("科目及任课老师");
		wv1.setOffset(2);
		wv1.setItems(teacherAndCourseLists);
		for (int i = 0; i < teacherAndCourseLists.size(); i++) {
			wv1.setSeletion(0);
		}
		wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.d("====WheelView======", "[Dialog]selectedIndex: "
						+ selectedIndex + ", item: " + item);
				teacherAndCoursePop = item;
			}
		});

		txt_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The wheel's listener fires only after the user moves it, so an empty value means
				// the first entry is still selected.
				if (teacherAndCoursePop.equals("")) {
					teacherAndCoursePop = classTeacherAndCourseListModels.get(0).getCourseName() + "  " + "  "
							+ classTeacherAndCourseListModels.get(0).getTeacherName();
				}
				String s = teacherAndCoursePop;
				// Finds the row whose label equals the chosen text; there is no break, so with
				// repeated labels the last match sets relId.
				for (int i = 0; i < classTeacherAndCourseListModels.size(); i++) {
					if (teacherAndCoursePop.equals(classTeacherAndCourseListModels.get(i).getCourseName() + "  " + "  "
							+ classTeacherAndCourseListModels.get(i).getTeacherName())) {
						relId = classTeacherAndCourseListModels.get(i).getRelId();
						tv_coursework.setText(classTeacherAndCourseListModels.get(i).getCourseName());
						tv_chooseteachername.setText(classTeacherAndCourseListModels.get(i).getTeacherName());
					}
				}
				// The popup closes whether or not a row matched; with no match, relId and the
				// labels stay unchanged.
				popupWindow1.dismiss();
			}
			});
		txt_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
	}
}
