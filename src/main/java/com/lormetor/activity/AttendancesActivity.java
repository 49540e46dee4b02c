/*
 * Shows one student's attendance record for one day. onCreate reads studentId and date from the
 * launching intent, checks connectivity once, and sends a single GetAttendDetailUsecase request
 * tagged with request id 0. The answer arrives through onSuccess or onFailed, which store the
 * parsed model or an error text in fields and post a message to handler. handler then dismisses
 * the progress dialog and either fills the text views or shows the error as a toast, so every view
 * update happens on the thread that created the handler.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.model.AttendDetailModel;
import com.lormetor.usecase.GetAttendDetailUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤情况
 */
public class AttendancesActivity extends AbActivity implements UseCaseListener {
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;

	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	@AbIocView(id = R.id.txt_attendcetime)
	TextView txt_attendcetime;
	@AbIocView(id = R.id.txt_mstime)
	TextView txt_mstime;
	@AbIocView(id = R.id.txt_metime)
	TextView txt_metime;
	@AbIocView(id = R.id.txt_astime)
	TextView txt_astime;
	@AbIocView(id = R.id.txt_aetime)
	TextView txt_aetime;
	@AbIocView(id = R.id.txt_leavetime)
	TextView txt_leavetime;
	@AbIocView(id = R.id.txt_leavewhys)
	TextView txt_leavewhys;
	@AbIocView(id = R.id.txt_leavewhy)
	TextView txt_leavewhy;
	private CustomProgressDialog customProgressDialog;
	private GetAttendDetailUsecase getAttendDetailUsecase;
	private Network network;
	/**
	 * Read once in onCreate; the request is never retried, so a missing connection only produces
	 * the toast and the screen stays empty.
	 */
	private boolean isNet;

	private int studentId;

	private String date;

	private AttendDetailModel attendDetailModel;

	private String failed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendances);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		// studentId falls back to 0 when the intent lacks it and date is null if its extra is
		// missing; both go unchanged into the request.
		studentId = getIntent().getIntExtra("studentId",0);
		date = getIntent().getStringExtra("date");
		initView();
		getAttendDetailUsecase();
	}

	/**
	 * 获取考勤情况
	 */
	private void getAttendDetailUsecase() {
		if (isNet) {
			customProgressDialog.show();
			getAttendDetailUsecase = new GetAttendDetailUsecase(this,studentId,date);
			// Request id 0 is the only id onSuccess acts on; the use case hands it back with the
			// response.
			getAttendDetailUsecase.setRequestId(0);
			network.send(getAttendDetailUsecase, 1);
			getAttendDetailUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	private void initView() {
		txtTitle.setText(getResources().getString(R.string.attendance_situation));
		ivBack.setVisibility(View.VISIBLE);
	}

	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			AttendancesActivity.this.finish();
			break;

		}
	}

	/**
	 * Built as a field initializer while the activity is created on the main thread, so
	 * handleMessage runs there; what 0 means the model is ready and what 1 means show the text in
	 * failed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				txt_attendcetime.setText(attendDetailModel.getDate());
				txt_mstime.setText(attendDetailModel.getMorningIn());
				txt_metime.setText(attendDetailModel.getMoringOut());
				txt_astime.setText(attendDetailModel.getNoonIn());
				txt_aetime.setText(attendDetailModel.getNoonOut());
				txt_leavewhys.setText(attendDetailModel.getReason());
				// Any leavePeriod other than "0", "1" or "2" leaves txt_leavetime showing whatever
				// the layout set.
				if(attendDetailModel.getLeavePeriod().equals("0")){//leavePeriod表示假类型:0表示上午，1表示下午，2表示整天
					txt_leavetime.setText("上午请假");
				}else if(attendDetailModel.getLeavePeriod().equals("1")){
					txt_leavetime.setText("下午请假");
				}else if(attendDetailModel.getLeavePeriod().equals("2")){
					txt_leavetime.setText("请假一天");
				}
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(AttendancesActivity.this, failed);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			// Every field below is read with getString, so one missing key throws JSONException
			// and the whole record is reported as a parse failure instead of being shown in part.
			JSONObject jsonObject = new JSONObject(success).getJSONObject("data");
			if (requestId == 0) {
				attendDetailModel = new AttendDetailModel();
				attendDetailModel.setDate(jsonObject.getString("date"));
				attendDetailModel.setMorningIn(jsonObject.getString("morningIn"));
				attendDetailModel.setMoringOut(jsonObject.getString("moringOut"));
				attendDetailModel.setNoonIn(jsonObject.getString("noonIn"));
				attendDetailModel.setNoonOut(jsonObject.getString("noonOut"));
				attendDetailModel.setLeavePeriod(jsonObject.getString("leavePeriod"));
				attendDetailModel.setReason(jsonObject.getString("reason"));
				if (attendDetailModel != null) {
					handler.sendEmptyMessage(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// failed is written before the message is posted because handler reads this field, not the
		// message, when it shows the toast.
		this.failed = failed;
		handler.sendEmptyMessage(1);

	}
}
