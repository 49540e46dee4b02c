/*
 * Shows the class and current course a teacher was sent here with, loads the school's course list,
 * lets the teacher pick a course on a wheel popup and submits the change. onCreate reads the
 * intent extras and the stored teacher ID, then initView fills the labels and requests the course
 * list. Network replies arrive in onSuccess or onFailed, which post codes to the handler so the
 * list setup, toasts and finish run there. The chosen course ID lives in choosecourseId: the
 * handler seeds it after the list loads, the popup's OK button replaces it, and the submit click
 * sends it.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.model.GetSchoolCourseListModel;
import com.lormetor.usecase.ChangeTeacherCourseUsecase;
import com.lormetor.usecase.GetSchoolCourseListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.WheelView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：教师端更换任课信息
 */
public class SettingMeWorksChangeCourseActivity extends AbActivity implements UseCaseListener {
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	private PopupWindow popupWindow2;
	private Network network;
	private ChangeTeacherCourseUsecase changeTeacherCourseUsecase;
	private GetSchoolCourseListUsecase getSchoolCourseListUsecase;
	private boolean isNet; // 网络是否连接
	private CustomProgressDialog customProgressDialog;
	private int teacherId;// 教师ID
	private int choosecourseId = -1;// -1代表没有改过任何的课程值
	private int getRelId;// 传过来的教师班级关系ID
	private int getClassId;// 传过来的班级ID
	private String getGradeName;// 传过来的年级名称
	private String getClassName;// 传过来的班级名
	private String getCourseName;
	private int getCourseId;// 传过来的课程ID
	@AbIocView(id = R.id.tv_classname)
	TextView tv_classname;
	@AbIocView(id = R.id.tv_coursename)
	TextView tv_coursename;
	@AbIocView(id = R.id.ll_course, click = "buttonOnClick")
	LinearLayout ll_course;
	@AbIocView(id = R.id.tv_submit, click = "buttonOnClick")
	TextView tv_submit;
	private int requestId;
	private String failed;
	/**
	 * Course names in list order; stays null until a non-empty course list has loaded, and the
	 * course row click uses that null to decide between opening the popup and fetching again.
	 */
	private ArrayList<String> coursenames;
	/**
	 * Name chosen on the wheel; reset to empty each time the popup opens, so OK can tell that the
	 * wheel was never scrolled.
	 */
	private String schoolcoursenamepop; // pop弹框中显示的；
	/**
	 * Filled in place by onSuccess; the popup maps between names and IDs through this list.
	 */
	private ArrayList<GetSchoolCourseListModel> schoolcourseListModels = new ArrayList<GetSchoolCourseListModel>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 课程加载成功
				coursenames = new ArrayList<String>();
				for (int i = 0; i < schoolcourseListModels.size(); i++) {
					coursenames.add(schoolcourseListModels.get(i).getName());
				}
				// Seeds the selection with the incoming course: with a list of {5, "Math"} and {7,
				// "English"} and an incoming ID of 5, choosecourseId becomes 5 and submit can send
				// it unchanged.
				choosecourseId = getCourseId;// 赋值用
				break;
			case 1:// 修改请求成功
				customProgressDialog.dismiss();
				AbToastUtil.showToast(SettingMeWorksChangeCourseActivity.this,"修改成功");
				finish();
				break;
			case 3:// 修改请求失败
				customProgressDialog.dismiss();
				AbToastUtil.showToast(SettingMeWorksChangeCourseActivity.this, failed);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The course ID starts at -1 and is replaced with the incoming course ID once the course
		// list loads. While it is -1, submit asks for a course instead of sending; zero sends nothing.
		setContentView(R.layout.activity_setting_meworkschangecourse);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		getClassId = getIntent().getIntExtra("getClassId", 0);
		getRelId = getIntent().getIntExtra("getRelId", 0);
		getCourseId = getIntent().getIntExtra("getCourseId", 0);
		getClassName = getIntent().getStringExtra("getClassName");
		getGradeName = getIntent().getStringExtra("getGradeName");
		getCourseName = getIntent().getStringExtra("getCourseName");
		initView();
	}

	private void initView() {
		txtTitle.setText(getResources().getString(R.string.me_changeworks));
		ivBack.setVisibility(View.VISIBLE);
		tv_classname.setText(getGradeName + getClassName);
		tv_coursename.setText(getCourseName + "");
		getSchoolCourseListUsecase();
	}

	// 获取学校课程
	private void getSchoolCourseListUsecase() {
		getSchoolCourseListUsecase = new GetSchoolCourseListUsecase(this, teacherId);
		// Request ID 0 sends the reply into the course-list branch of onSuccess; the change
		// request uses 1.
		getSchoolCourseListUsecase.setRequestId(0);
		network.send(getSchoolCourseListUsecase,1);
		getSchoolCourseListUsecase.addListener(this);
	}
	 //老师更改任课班级和课程
	private void changeTeacherCourseUsecase() {
		// Connectivity is checked again at submit time rather than reusing the value read in
		// onCreate.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			changeTeacherCourseUsecase = new ChangeTeacherCourseUsecase(this, teacherId, getClassId, choosecourseId,getRelId);
			changeTeacherCourseUsecase.setRequestId(1);
			network.send(changeTeacherCourseUsecase,1);
			changeTeacherCourseUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, "当前网络连接失败，请检查网络");
		}
	}
	
	/**********************************    点击事件       *************************************/
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tv_submit:
			if (choosecourseId == -1) {
				AbToastUtil.showToast(this, "请选择课程");
			} else if (getClassId != 0 && choosecourseId != 0){
				changeTeacherCourseUsecase();
			}
			break;
		case R.id.ll_course:
			if (coursenames != null) {
				showPopuwindow2();
			} else {
				getSchoolCourseListUsecase();
			}
			break;

		}
	}

	/*************************** 监听成功失败和返回 ***********************/
	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject _joResult = new JSONObject(success);
			if (requestId == 0) {
				// The list is cleared first, so a repeated fetch replaces it rather than adding to
				// it.
				JSONArray courseListModelsarray = _joResult.getJSONArray("data");
				schoolcourseListModels.clear();
				for (int i = 0; i < courseListModelsarray.length(); i++) {
					JSONObject courseObj = courseListModelsarray.getJSONObject(i);
					GetSchoolCourseListModel getSchoolCourseListModel = new GetSchoolCourseListModel();
					getSchoolCourseListModel.setId(courseObj.getInt("id"));
					getSchoolCourseListModel.setName(courseObj.getString("name"));
					getSchoolCourseListModel.setSchoolId(courseObj.getInt("schoolId"));
					schoolcourseListModels.add(getSchoolCourseListModel);
				}
				// An empty list posts nothing, so coursenames stays null, choosecourseId stays -1
				// and a tap on the course row fetches again.
				if (schoolcourseListModels.size() > 0) {
					handler.sendEmptyMessage(0);
				}
			} else if (requestId == 1) {
				handler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply from either request goes through the failure path, so code 3 shows
			// the parse-failure text as a toast.
			onFailed("数据解析失败", requestId);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		this.requestId = requestId;
		handler.sendEmptyMessage(3);
	}

	/***************************************** popup弹框******************************************/

	private void showPopuwindow2() {
		schoolcoursenamepop = "";
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popuppwindow_dialog, null);
		popupWindow2 = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.showAtLocation(txtTitle, Gravity.CENTER, 0, 0);
		
		WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle = (TextView) popupView.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		TextView txt_no = (TextView) popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText("任   课");
		wv1.setOffset(2);
		wv1.setItems(coursenames);
		// Scrolls the wheel to the name on screen; if names repeat, the last match is selected.
		for (int i = 0; i < coursenames.size(); i++) {
			if (tv_coursename.getText().toString().equals(coursenames.get(i))) {
				wv1.setSeletion(i);
			}
		}
		
		wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.d("====WheelView======", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
				schoolcoursenamepop = item;
			}
		});
		txt_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 未滚动选择时沿用当前课程
				if (schoolcoursenamepop.equals("")) {
					for (int i = 0; i < schoolcourseListModels.size(); i++) {
						if ((schoolcourseListModels.get(i).getId()) == choosecourseId) {
							schoolcoursenamepop = schoolcourseListModels.get(i).getName();
						}
					}
				}
				tv_coursename.setText(schoolcoursenamepop);
				// Turns the chosen name back into an ID; choosing "English" in the example list
				// sets choosecourseId to 7, and when names repeat the last match wins.
				for (int i = 0; i < schoolcourseListModels.size(); i++) {
					if (schoolcoursenamepop.equals(schoolcourseListModels.get(i).getName())) {
						choosecourseId = schoolcourseListModels.get(i).getId();
					}
				}
				popupWindow2.dismiss();
			}
		});
		txt_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow2.dismiss();
			}
		});
	}
}
