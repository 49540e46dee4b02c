/*
 * Shows one student's monthly report and lets the teacher send a single feedback text for it.
 * onCreate reads year, month, studentId and studentName from the intent, reads teacherId from
 * shared preferences, and requests the report as request 0. The teacher's submit sends request 1.
 * onSuccess branches on requestId. For request 0 it fills monthMoralModelList and moralMainModel
 * and posts message 0. For request 1 it stores the server's msg and posts message 2, which toasts
 * and closes the screen. Failures and parse errors post message 1, which toasts but stays open.
 * All UI changes happen in the main-thread handler, fed through the shared fields set before each
 * message.
 */
package com.lormetor.moralactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.moraladapter.StudentReportAdapter;
import com.lormetor.moralmodel.StudentReportModel;
import com.lormetor.moralusecase.AddMoralReportFeedbackUsecase;
import com.lormetor.moralusecase.MoralReportDetailUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentReportActivity extends Activity implements View.OnClickListener,UseCaseListener{

	private MoralReportDetailUsecase moralReportDetailUsecase;
	private AddMoralReportFeedbackUsecase addMoralReportFeedbackUsecase;
	private Network network;
	/**
	 * Set in onCreate and set again before each feedback submit, so a connection regained later
	 * still allows sending.
	 */
	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	private ListView moralReportInfoLv;
	private ArrayList<StudentReportModel.MonthMoralModel> monthMoralModelList;
	private StudentReportAdapter moralMainAdapter;
	private StudentReportModel moralMainModel;
	/**
	 * Always rebuilt as a one-element list holding studentId just before a submit.
	 */
	private ArrayList<Integer> studentIds;
	private TextView teacherBack;
	private EditText edt_parent_back;
	private TextView txt_submit;
	private String failed;
	private int year;
	private int month;
	private int studentId;
	private int teacherId;
	private String studentName;
	/**
	 * Captured from the edit text at submit time. An empty string is still sent.
	 */
	private String feedbackContent;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				moralMainAdapter = new StudentReportAdapter();
				moralMainAdapter.setContent(StudentReportActivity.this);
				moralMainAdapter.setData(monthMoralModelList);
				moralReportInfoLv.setAdapter(moralMainAdapter);
				// The teacherBack view shows the parentFeedBack value, while the edit text below
				// holds teacherFeedBack.
				teacherBack.setText("家长反馈：" + moralMainModel.getParentBack());
				// An empty teacher feedback leaves the edit text editable and shows submit.
				// Otherwise the saved text is shown read-only, so feedback can be sent once per
				// report.
				if (moralMainModel.getTeacherBack().equals("")) {
					txt_submit.setVisibility(View.VISIBLE);
				}else {
					txt_submit.setVisibility(View.GONE);
					edt_parent_back.setText(moralMainModel.getTeacherBack());
					edt_parent_back.setEnabled(false);
				}
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(StudentReportActivity.this, failed);
				break;
			case 2:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(StudentReportActivity.this, failed);
				// Finishes after any request 1 response that parses as JSON, whatever its msg
				// says.
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_report_activity);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(StudentReportActivity.this, "teacherId");
		// Missing extras default to 0, and those zeros are sent as-is in the detail request.
		year = getIntent().getIntExtra("year", 0);
		month = getIntent().getIntExtra("month", 0);
		studentId = getIntent().getIntExtra("studentId", 0);
		studentName = getIntent().getStringExtra("studentName");
		initView();
		// Runs after initView because the handler writes to the views that initView looks up.
		moralReportDetailUsecase();
	}

	private void initView() {
		moralReportInfoLv = (ListView) findViewById(R.id.moral_report_info_lv);
		teacherBack = (TextView) findViewById(R.id.teacherBack);
		edt_parent_back = (EditText) findViewById(R.id.edt_parent_back);
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		View titleBar = findViewById(R.id.titleBar_about);
		TextView titlebar_title = (TextView) titleBar
				.findViewById(R.id.titlebar_title);
		ImageView ivBack = (ImageView) titleBar
				.findViewById(R.id.titlebar_back);
		ivBack.setVisibility(View.VISIBLE);
		titlebar_title.setText(studentName + "德育报告详情");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        txt_submit.setOnClickListener(this);
	}
	
	private void moralReportDetailUsecase() {
		if (isNet) {
			customProgressDialog.show();
			moralReportDetailUsecase = new MoralReportDetailUsecase(
					StudentReportActivity.this,studentId,year,month);
			// Request id 0 selects the report-parsing branch in onSuccess.
			moralReportDetailUsecase.setRequestId(0);
			network.send(moralReportDetailUsecase, 1);
			moralReportDetailUsecase.addListener(this);
		}
	}
	
	private void addMoralReportFeedbackUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			addMoralReportFeedbackUsecase = new AddMoralReportFeedbackUsecase(
					StudentReportActivity.this,teacherId,month,feedbackContent,studentIds);
			// Request id 1 selects the msg branch in onSuccess, which leads to handler case 2.
			addMoralReportFeedbackUsecase.setRequestId(1);
			network.send(addMoralReportFeedbackUsecase, 1);
			addMoralReportFeedbackUsecase.addListener(this);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.txt_submit:
			// The submit request uses teacherId, month, the typed text and a one-element list
			// holding this studentId.
			feedbackContent = edt_parent_back.getText().toString();
			studentIds = new ArrayList<Integer>();
			studentIds.add(studentId);
			addMoralReportFeedbackUsecase();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject jsoResult = new JSONObject(success);
			if (requestId == 0) {
				// Each "performances" element needs largeDegreeName, accumulateScore,
				// classAvgScore and advice. For example, accumulateScore 12.5 and classAvgScore
				// 10.0 become the row's sum 12.5 and jun 10.0.
				JSONArray obj = jsoResult.getJSONArray("performances");
				moralMainModel = new StudentReportModel();
				monthMoralModelList = new ArrayList<StudentReportModel.MonthMoralModel>();
				for (int i = 0; i < obj.length(); i++) {
					JSONObject js = obj.getJSONObject(i);
					StudentReportModel.MonthMoralModel m = new StudentReportModel.MonthMoralModel();
					m.setLargeName(js.getString("largeDegreeName"));
					m.setSum(js.getDouble("accumulateScore"));
					m.setJun(js.getDouble("classAvgScore"));
					m.setGai(js.getString("advice"));
					monthMoralModelList.add(m);
				}
				moralMainModel.setMonthMoralModelList(monthMoralModelList);
				// getString throws when a key is absent, so a response missing either feedback key
				// ends in the catch and is reported as a failure.
				moralMainModel.setTeacherBack(jsoResult.getString("teacherFeedBack"));
				moralMainModel.setParentBack(jsoResult.getString("parentFeedBack"));
				handler.sendEmptyMessage(0);
			}else if (requestId == 1) {
				// optString gives an empty string when "msg" is absent, so the toast may be blank,
				// but the screen still closes.
				failed = jsoResult.optString("msg");
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error on either request is routed through onFailed, so it shows a toast
			// without closing the screen.
			onFailed("数据解析失败", requestId);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}
}
