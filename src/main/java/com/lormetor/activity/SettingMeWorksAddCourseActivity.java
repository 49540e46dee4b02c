/*
 * Lets a teacher pick one class and one course and send that pairing to the server as a new
 * teaching assignment. Creating the screen reads teacherId from shared preferences and starts two
 * list requests at once, with request ids 0 and 1. onSuccess parses each JSON reply into its model
 * list and messages the handler, which builds the name list and preselects the first entry. The
 * two row taps open wheel popups whose OK button maps the chosen name back to an id. Submit sends
 * the add request (id 2) only after both ids are set; success closes the screen and any failure
 * shows a toast.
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
import android.view.View.OnClickListener;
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
import com.lormetor.model.GetClassListModel;
import com.lormetor.model.GetSchoolCourseListModel;
import com.lormetor.usecase.AddTeacherCourseUsecase;
import com.lormetor.usecase.GetClassListUsecase;
import com.lormetor.usecase.GetSchoolCourseListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.WheelView;
import com.lormetor.view.WheelView.OnWheelViewListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingMeWorksAddCourseActivity extends AbActivity implements UseCaseListener {
	/**
	 * Fields tagged AbIocView are bound to layout views by id, and those naming buttonOnClick send
	 * their taps to that method.
	 */
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.tv_submit, click = "buttonOnClick")
	TextView tv_submit;
	@AbIocView(id = R.id.tv_classname)
	TextView tv_classname;
	@AbIocView(id = R.id.tv_coursename)
	TextView tv_coursename;
	@AbIocView(id = R.id.ll_class, click = "buttonOnClick")
	LinearLayout ll_class;
	@AbIocView(id = R.id.ll_course, click = "buttonOnClick")
	LinearLayout ll_course;

	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;

	private Network network;
	private AddTeacherCourseUsecase addTeacherCourseUsecase;
	/**
	 * Set only in onFailed and in the JSON error path of onSuccess, holding the id of the request
	 * that went wrong.
	 */
	private int requestId;
	private GetClassListUsecase getClassListUsecase;
	/**
	 * Model lists are filled by onSuccess, and the name lists beside them are rebuilt by the
	 * handler; a name list stays null until a non-empty reply has been parsed.
	 */
	private ArrayList<GetClassListModel> classListModels = new ArrayList<GetClassListModel>();
	private ArrayList<String> classnames;
	private GetSchoolCourseListUsecase getSchoolCourseListUsecase;
	private ArrayList<GetSchoolCourseListModel> schoolcourseListModels = new ArrayList<GetSchoolCourseListModel>();
	private ArrayList<String> coursenames;
	/**
	 * -1 means nothing chosen yet. Submit does nothing while either id is still -1.
	 */
	private int teacherId, chooseclassId = -1, choosecourseId = -1;

	private boolean isNet;
	private String failed;
	private CustomProgressDialog customProgressDialog;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				classnames = new ArrayList<String>();
				for (int i = 0; i < classListModels.size(); i++) {
					classnames.add(classListModels.get(i).getName());
				}
				// get(0) cannot hit an empty list here, because onSuccess sends message 0 only
				// when at least one class was parsed.
				chooseclassId = classListModels.get(0).getClassId();
				tv_classname.setText(classListModels.get(0).getName() + "");

				break;
			case 1:
				coursenames = new ArrayList<String>();
				for (int i = 0; i < schoolcourseListModels.size(); i++) {
					coursenames.add(schoolcourseListModels.get(i).getName());
				}
				// Like the class case, the first course becomes the default choice, so submit can
				// work without opening the popup.
				choosecourseId = schoolcourseListModels.get(0).getId();
				tv_coursename.setText(schoolcourseListModels.get(0).getName()
						+ "");

				break;
			case 2:
				// Message 3 also comes from failed list requests, so this dismiss can run while
				// the dialog is not showing.
				customProgressDialog.dismiss();
				AbToastUtil.showToast(SettingMeWorksAddCourseActivity.this,
						"新增成功");
				// The screen closes only after the server's reply to the add request has been
				// parsed.
				finish();
				break;
			case 3:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(SettingMeWorksAddCourseActivity.this,
						failed);
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_meworksaddcourse);

		network = new Network();
		isNet = ConnectivityManagerUtil
				.connectivityManagerUtil(SettingMeWorksAddCourseActivity.this);
		customProgressDialog = new CustomProgressDialog(
				SettingMeWorksAddCourseActivity.this, "",
				R.anim.anim_dialog);
		// The same teacherId is passed into all three requests.
		teacherId = AbSharedUtil.getInt(SettingMeWorksAddCourseActivity.this,
				"teacherId");
		initView();
	}

	private void initView() {
		txtTitle.setText(getResources().getString(R.string.me_addworks));
		ivBack.setVisibility(View.VISIBLE);
		// Both requests are in flight together. Their replies may arrive in either order, since
		// each one fills only its own list and label.
		getClassListUsecase();
		getSchoolCourseListUsecase();
	}

	// 班级列表
	private void getClassListUsecase() {
		getClassListUsecase = new GetClassListUsecase(
				SettingMeWorksAddCourseActivity.this, teacherId);
		// This id comes back as the requestId argument of onSuccess and onFailed, and that is how
		// the reply picks its parsing branch.
		getClassListUsecase.setRequestId(0);
		network.send(getClassListUsecase, 1);
		getClassListUsecase.addListener(SettingMeWorksAddCourseActivity.this);
	}

	// 课程列表
	private void getSchoolCourseListUsecase() {
		getSchoolCourseListUsecase = new GetSchoolCourseListUsecase(
				SettingMeWorksAddCourseActivity.this, teacherId);
		// Id 1 selects the course-parsing branch in onSuccess.
		getSchoolCourseListUsecase.setRequestId(1);
		network.send(getSchoolCourseListUsecase, 1);
		getSchoolCourseListUsecase
				.addListener(SettingMeWorksAddCourseActivity.this);
	}

	// 新增
	private void addTeacherCourseUsecase() {
		// isNet is read again before each add, and only this request checks it.
		isNet = ConnectivityManagerUtil
				.connectivityManagerUtil(SettingMeWorksAddCourseActivity.this);
		if (isNet) {
			addTeacherCourseUsecase = new AddTeacherCourseUsecase(
					SettingMeWorksAddCourseActivity.this, teacherId,
					chooseclassId, choosecourseId);
			// Id 2 makes onSuccess skip parsing the body and post the success message.
			addTeacherCourseUsecase.setRequestId(2);
			customProgressDialog.show();
			network.send(addTeacherCourseUsecase, 1);
			addTeacherCourseUsecase
					.addListener(SettingMeWorksAddCourseActivity.this);
		} else {
			AbToastUtil.showToast(SettingMeWorksAddCourseActivity.this,
					"当前网络连接失败，请检查网络");
		}
	}

	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tv_submit:

			// With a list still unloaded, a tap on submit is silently ignored.
			if (chooseclassId != -1 && choosecourseId != -1) {
				addTeacherCourseUsecase();

			}
			break;
		case R.id.ll_class:
			// A null name list means no usable class list has arrived yet, so the tap sends the
			// request again instead of opening an empty wheel.
			if (classnames != null) {
				showPopuwindow1();
			} else {
				getClassListUsecase();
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

	// 成功
	@Override
	public void onSuccess(String success, int requestId) {
		// Request ids 0, 1 and 2 are set where each use case is built. A JSONException partway
		// through drops the entries parsed so far and sends message 3, so the name list stays
		// null.
		try {
			// Every reply must be a JSON object. The list replies must also carry a "data" array,
			// or the catch path runs.
			JSONObject _joResult = new JSONObject(success);
			if (requestId == 0) {
				JSONArray classListModelsarray = _joResult
						.getJSONArray("data");
				// Clearing first means a repeated request replaces the entries instead of
				// appending duplicates.
				classListModels.clear();
				for (int i = 0; i < classListModelsarray.length(); i++) {
					JSONObject classListModelsOdj = classListModelsarray
							.getJSONObject(i);
					GetClassListModel getClassListModel = new GetClassListModel();
					getClassListModel.setCode(classListModelsOdj
							.getString("classCode"));
					getClassListModel.setCurfocus(classListModelsOdj
							.getInt("curfocus"));
					getClassListModel.setName(classListModelsOdj
							.getString("className"));
					getClassListModel.setClassId(classListModelsOdj
							.getInt("classId"));
					// The termId value is stored through setTeaCourseId.
					getClassListModel.setTeaCourseId(classListModelsOdj
							.getInt("termId"));
					getClassListModel.setRelId(classListModelsOdj
							.getInt("relId"));

					classListModels.add(getClassListModel);
					
				}
				
				// An empty data array posts nothing. classnames stays null and chooseclassId stays
				// -1, so submit stays blocked and tapping the class row asks again.
				if (classListModels.size() > 0) {
					handler.sendEmptyMessage(0);
				}

			} else if (requestId == 1) {
				JSONArray courseListModelsarray = _joResult
						.getJSONArray("data");
				schoolcourseListModels.clear();
				for (int i = 0; i < courseListModelsarray.length(); i++) {
					JSONObject courseObj = courseListModelsarray
							.getJSONObject(i);
					GetSchoolCourseListModel getSchoolCourseListModel = new GetSchoolCourseListModel();
					getSchoolCourseListModel.setId(courseObj.getInt("id"));
					getSchoolCourseListModel.setName(courseObj
							.getString("name"));
					getSchoolCourseListModel.setSchoolId(courseObj
							.getInt("schoolId"));

					schoolcourseListModels.add(getSchoolCourseListModel);

				}
				if (schoolcourseListModels.size() > 0) {
					handler.sendEmptyMessage(1);
				}
			} else if (requestId == 2) {
				// The add reply only needs to parse as a JSON object; its fields are not read.
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (requestId == 0) {
				classListModels.clear();
			} else if (requestId == 1) {
				schoolcourseListModels.clear();
			}
			this.failed = "数据解析失败";
			this.requestId = requestId;
			handler.sendEmptyMessage(3);
		}
	}

	// 失败
	@Override
	public void onFailed(String failed, int requestId) {
		// The use case's own failure text is shown by message 3.
		this.failed = failed;
		this.requestId = requestId;
		handler.sendEmptyMessage(3);
	}

	private PopupWindow popupWindow1;
	private String schoolclassnamepop;

	private void showPopuwindow1() {
		// Reset to "" so the OK handler can tell that the wheel never reported a selection.
		schoolclassnamepop = "";
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(
				R.layout.popuppwindow_dialog, null);

		// A full-screen popup. Focus plus a background drawable let a back press or an outside
		// touch dismiss it.
		popupWindow1 = new PopupWindow(popupView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);

		popupWindow1.setBackgroundDrawable(new BitmapDrawable());

		popupWindow1.showAtLocation(txtTitle, Gravity.CENTER, 0, 0);

		WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle = (TextView) popupView
				.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		TextView txt_no = (TextView) popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText("关注班级");

		wv1.setOffset(2);
		wv1.setItems(classnames);
		// The wheel starts on the entry matching the current label. If names repeat, the last
		// match wins.
		for (int i = 0; i < classnames.size(); i++) {
			if (tv_classname.getText().toString().equals(classnames.get(i))) {
				wv1.setSeletion(i);
			}
		}

		wv1.setOnWheelViewListener(new OnWheelViewListener() {

			public void onSelected(int selectedIndex, String item) {
				Log.d("====WheelView======", "[Dialog]selectedIndex: "
						+ selectedIndex + ", item: " + item);
				schoolclassnamepop = item;
			}
		});
		
		// 注册确定按钮的监听
		txt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a wheel event, OK keeps the class already shown in the label. The loop
				// assigns the same value on every pass.
				if (schoolclassnamepop.equals("")) {
					for (int i = 0; i < classListModels.size(); i++) {
						schoolclassnamepop = tv_classname.getText().toString();
					}
				}

				tv_classname.setText(schoolclassnamepop);
				// Maps the picked name back to an id by comparing names. With names [A, B, A],
				// picking A sets the class id of index 2, because later matches overwrite earlier
				// ones.
				for (int i = 0; i < classListModels.size(); i++) {
					if (schoolclassnamepop.equals(classListModels.get(i)
							.getName())) {
						chooseclassId = classListModels.get(i).getClassId();
					}
				}

				// Cancel and outside dismissal leave both the label and chooseclassId unchanged.
				// Only OK writes them.
				popupWindow1.dismiss();
			}
		});
		// 注册取消按钮的监听
		txt_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});

	}

	private PopupWindow popupWindow2;
	private String schoolcoursenamepop;

	/**
	 * Mirrors showPopuwindow1 for courses, using the same popup layout and wheel id but reading
	 * coursenames and writing choosecourseId.
	 */
	private void showPopuwindow2() {
		schoolcoursenamepop = "";
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(
				R.layout.popuppwindow_dialog, null);

		popupWindow2 = new PopupWindow(popupView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);

		popupWindow2.setBackgroundDrawable(new BitmapDrawable());

		popupWindow2.showAtLocation(txtTitle, Gravity.CENTER, 0, 0);

		WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle = (TextView) popupView
				.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		TextView txt_no = (TextView) popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText("任   课");

		wv1.setOffset(2);
		wv1.setItems(coursenames);
		// Preselects the course whose name matches the label, with the last match winning on
		// duplicates.
		for (int i = 0; i < coursenames.size(); i++) {
			if (tv_coursename.getText().toString().equals(coursenames.get(i))) {
				wv1.setSeletion(i);
			}
		}

		wv1.setOnWheelViewListener(new OnWheelViewListener() {

			public void onSelected(int selectedIndex, String item) {
				Log.d("====WheelView======", "[Dialog]selectedIndex: "
						+ selectedIndex + ", item: " + item);
				schoolcoursenamepop = item;
			}
		});
		// 注册确定按钮的监听
		txt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same fallback as for classes: with no wheel event, OK keeps the shown course.
				if (schoolcoursenamepop.equals("")) {
					schoolcoursenamepop = tv_coursename.getText().toString();
				}

				tv_coursename.setText(schoolcoursenamepop);
				// As with classes, duplicate course names resolve to the id of the last matching
				// entry.
				for (int i = 0; i < schoolcourseListModels.size(); i++) {
					if (schoolcoursenamepop.equals(schoolcourseListModels.get(
							i).getName())) {
						choosecourseId = schoolcourseListModels.get(i).getId();
					}
				}
				// A new PopupWindow is built on every row tap, and this field points only at the
				// latest one.
				popupWindow2.dismiss();
			}
		});
		// 注册取消按钮的监听
		txt_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow2.dismiss();
			}
		});

	}

}
