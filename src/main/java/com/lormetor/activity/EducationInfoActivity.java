/*
 * Fetches a student's moral-education record and shows it as an expandable list of days, each day
 * opening into its detail rows. onCreate reads studentId and largeDegreeId from the intent, checks
 * connectivity once, builds the views and adapter, then sends GetEducationInfoUseCase through
 * Network with request id 0. The listener callbacks share state with the Handler: onSuccess parses
 * the JSON into educationInfoModel and dayInfoModels, onFailed or a parse error stores a text in
 * failed, and each then posts message 0 or 1. The Handler does all view updates: 0 fills the list
 * and header texts, 1 shows the toast, and both dismiss the progress dialog.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.EducationInfoAdapter;
import com.lormetor.model.EducationInfoModel;
import com.lormetor.usecase.GetEducationInfoUseCase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationInfoActivity extends Activity implements View.OnClickListener,
		UseCaseListener {
	private ImageView ivBack;
	private TextView txtTitle, txt_week_attendancesituation, txt_babyweek;
	private Network network;
	private GetEducationInfoUseCase getEducationInfoUseCase; // 获取德育记录
	private int studentId;// 学生Id
	private int largeDegreeId;
	private EducationInfoModel educationInfoModel;// 数据返回
	private boolean isNet;// 网络监测
	private CustomProgressDialog customProgressDialog;// 自定义进度条
	private ArrayList<EducationInfoModel.DayInfoModel> dayInfoModels;// 每天的信息
	private ExpandableListView lv_educationInfo;
	private EducationInfoAdapter educationInfoAdapter;
	private String failed;

	/**
	 * Created during field initialisation on the main thread, so the Handler is bound to the main
	 * looper and view updates posted from the callbacks run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				educationInfoAdapter.setData(dayInfoModels);
				lv_educationInfo.setAdapter(educationInfoAdapter);
				// Passing null removes the default expand/collapse arrow from each day group.
				lv_educationInfo.setGroupIndicator(null);
				txt_week_attendancesituation.setText("姓名："
						+ educationInfoModel.getStudentName());
				txt_babyweek.setText("德育分数:"
						+ educationInfoModel.getMoralScore() + "分");
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(EducationInfoActivity.this, failed);
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_educationinfo);
		// Missing extras fall back to studentId 1 and largeDegreeId 0, and those values are still
		// sent.
		studentId = getIntent().getIntExtra("studentId", 1);
		largeDegreeId = getIntent().getIntExtra("largeDegreeId", 0);
		network = new Network();
		// Connectivity is checked only here; no request is made if the device was offline at
		// creation.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		// initView runs before the request because the handler needs the adapter and views it
		// creates.
		initView();
		getEducationInfoUseCase();
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.tvBarTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		txt_week_attendancesituation = (TextView) findViewById(R.id.txt_week_attendancesituation);
		txt_babyweek = (TextView) findViewById(R.id.txt_babyweek);
		lv_educationInfo = (ExpandableListView) findViewById(R.id.lv_attendanceanlysis);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		// The "name" extra overrides the title; without it the default title is shown.
		if (getIntent().getStringExtra("name") != null)
			txtTitle.setText(getIntent().getStringExtra("name"));
		else
			txtTitle.setText("德育记录详情");

		educationInfoAdapter = new EducationInfoAdapter();
		educationInfoAdapter.setContent(this);
	}

	// 获取德育记录
	private void getEducationInfoUseCase() {
		if (isNet) {
			customProgressDialog.show();
			getEducationInfoUseCase = new GetEducationInfoUseCase(this,
					studentId, largeDegreeId);
			// onSuccess only handles request id 0, so this id must stay in step with that case.
			getEducationInfoUseCase.setRequestId(0);
			network.send(getEducationInfoUseCase, 1);
			getEducationInfoUseCase.addListener(this);
		} else {
			AbToastUtil.showToast(this,
					getResources().getString(
							R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}

	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			// A missing or mistyped field aborts the whole parse. The failure message is posted to
			// the handler in that case, which dismisses the progress dialog.
			JSONObject result = new JSONObject(success);
			// Only request id 0 is parsed into the model; any other id is left without a message
			// to the handler.
			switch (requestId) {
			case 0:
				JSONObject jsonObject = result.getJSONObject("data");
				educationInfoModel = new EducationInfoModel();
				educationInfoModel.setStudentName(jsonObject
						.getString("studentName"));
				educationInfoModel.setMoralScore(jsonObject
						.getInt("moralScore"));
				JSONArray dayInfoModelsArray = jsonObject.getJSONArray("list");
				dayInfoModels = new ArrayList<EducationInfoModel.DayInfoModel>();
				// Each "list" entry becomes one group: its day, day score and "detailList".
				for (int i = 0; i < dayInfoModelsArray.length(); i++) {
					JSONObject dayInfoModelsObj = dayInfoModelsArray
							.getJSONObject(i);
					EducationInfoModel.DayInfoModel dayInfoModel = new EducationInfoModel.DayInfoModel();
					dayInfoModel.setDateName(dayInfoModelsObj.getString("dateName"));
					dayInfoModel.setScore(dayInfoModelsObj.getDouble("score"));
					JSONArray detailListArray = dayInfoModelsObj
							.getJSONArray("detailList");
					ArrayList<EducationInfoModel.DetailList> detailLists = new ArrayList<EducationInfoModel.DetailList>();
					// Each "detailList" object becomes one child row read field by field, so a day
					// with three entries gives three children and an empty array gives a group
					// with none.
					for (int j = 0; j < detailListArray.length(); j++) {
						JSONObject detailListObj = detailListArray
								.getJSONObject(j);
						EducationInfoModel.DetailList detailList = new EducationInfoModel.DetailList();
						detailList.setTrnMoralCardID(detailListObj
								.getInt("trnMoralCardID"));
						detailList.setMoralReID(detailListObj
								.getInt("moralReID"));
						detailList.setTbsStudentId(detailListObj
								.getInt("tbsStudentId"));
						detailList.setTbsClassId(detailListObj
								.getInt("tbsClassId"));
						detailList.setTbsCmpId(detailListObj.getInt("tbsCmpId"));
						detailList.setqRCode(detailListObj.getString("qRCode"));
						detailList.setStudentName(detailListObj
								.getString("studentName"));
						detailList.setMoralClassName(detailListObj
								.getString("moralClassName"));
						detailList.setMoralCardScore(detailListObj.getInt("moralCardScore"));
						detailList.setRegUser(detailListObj
								.getString("regUser"));
						detailList.setRegDate(detailListObj
								.getString("regDate"));
						detailList.setUpdUser(detailListObj
								.getString("updUser"));
						detailList.setUpdDate(detailListObj
								.getString("updDate"));
						detailList.setDegreeColorType(detailListObj
								.getInt("degreeColorType"));
						detailLists.add(detailList);
					}
					dayInfoModel.setDetailLists(detailLists);
					dayInfoModels.add(dayInfoModel);
				}
				// The model was created at the start of this case, so the render message is posted
				// whenever parsing reaches this point.
				if (educationInfoModel != null) {
					handler.sendEmptyMessage(0);
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// failed is set before posting so the handler's toast reads this text.
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}

	}

	@Override
	public void onFailed(String failed, int requestId) {
		// The server's failure text takes the same path as a parse error: stored, then message 1
		// dismisses the dialog and shows it.
		this.failed = failed;
		handler.sendEmptyMessage(1);

	}
}
