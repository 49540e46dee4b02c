/*
 * Lists a teacher's students for entering moral-education scores and sends a QR-code scan for the
 * student the teacher picks. onCreate loads the list through ClassStudentListUsecase with request
 * id 0, and typing a name then pressing send or enter reloads it filtered by that name. Tapping a
 * row saves the student id and opens CaptureActivity for request code 1. The returned "result"
 * string is sent through ScanUsecase with request id 1. Both requests report to
 * onSuccess/onFailed, which store results in fields and post codes 0, 1 or 2 to the handler, which
 * updates the screen or opens MoralScanActivity.
 */
package com.lormetor.moralactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.model.StudentListModel;
import com.lormetor.moraladapter.MoralClassStudentAdapter;
import com.lormetor.moralusecase.ClassStudentListUsecase;
import com.lormetor.moralusecase.ScanUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoralClassStudentActivity extends AbActivity implements UseCaseListener {

	/**
	 * Static reference to the current instance, set in onCreate and cleared in onDestroy only when
	 * it still points to this instance and the activity is finishing.
	 */
	public static Activity activity;
	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.lv_class)
	ListView lv_class;
	@AbIocView(id = R.id.edt_name)
	EditText edt_name;

	
	private MoralClassStudentAdapter moralClassStudentAdapter;
	private int teacherId;
	private boolean isNet;
	private Network network;
	private CustomProgressDialog customProgressDialog;
	private ClassStudentListUsecase classStudentListUsecase;
	private ArrayList<StudentListModel> managebabysModels;
	private StudentListModel studentListModel;
	private String failed;
	private String studentName;
	private String qrCode;
	private int studentId;
	private ScanUsecase scanUsecase;
	/**
	 * isScuccess and msg are written by onSuccess/onFailed for request 1 and read by handler case
	 * 2, so they must be set before message 2 is posted.
	 */
	private boolean isScuccess;
	private String msg;
	
	/**
	 * Message codes: 0 shows the parsed list, 1 shows the list-load failure text, 2 opens the scan
	 * result screen.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
					customProgressDialog.dismiss();
					// A new adapter is built for every successful load because onSuccess replaces
					// managebabysModels with a new list each time.
					moralClassStudentAdapter = new MoralClassStudentAdapter();
					moralClassStudentAdapter.setContent(MoralClassStudentActivity.this);
					moralClassStudentAdapter.setIsdebi(0);
					moralClassStudentAdapter.setData(managebabysModels);
					lv_class.setAdapter(moralClassStudentAdapter);
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(MoralClassStudentActivity.this, failed);
				break;
			// Reached on both scan success and scan failure; MoralScanActivity tells them apart by
			// the isSuccess extra.
			case 2:
				customProgressDialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(MoralClassStudentActivity.this, MoralScanActivity.class);
				intent.putExtra("msg", MoralClassStudentActivity.this.msg);
				intent.putExtra("isSuccess", isScuccess);
				startActivity(intent);
				break;
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_class);
		activity = this;
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		// An empty name makes the first request load the list without a name filter.
		studentName = "";
		initView();
		getClassStudentListUsecase();
	}

	@Override
	protected void onDestroy() {
		if (activity == this && isFinishing()) {
			activity = null;
		}
		super.onDestroy();
	}
	
	private void initView() {
		ivBack.setVisibility(View.VISIBLE);
		txtTitle.setText("德育积分录入");
		edt_name.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the keyboard's send action or on an enter key event; returning true
				// consumes the event so it is not handled again.
				if (actionId == EditorInfo.IME_ACTION_SEND
		                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					studentName = edt_name.getText().toString();
					// Old rows are cleared right away so they are not shown while the filtered
					// request runs; the list is null before the first successful load, which is
					// why it is checked.
					if(managebabysModels != null){
						managebabysModels.clear();
						if(moralClassStudentAdapter != null){
							moralClassStudentAdapter.notifyDataSetChanged();
						}
					}
					getClassStudentListUsecase();
					return true;
		        }
		        return false;
			}
		});
		
		lv_class.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MoralClassStudentActivity.this, CaptureActivity.class);
				intent.putExtra("studentName", managebabysModels.get(position).getName()); 
				intent.putExtra("scantype", 0);
				// Kept in a field because scanUsecase reads it only after CaptureActivity returns
				// its result.
				studentId = managebabysModels.get(position).getStudentId();
				startActivityForResult(intent, 1);
			}
		});
		
	}
	
	/**
	 * isNet is read again on every call. While it is false, no request is sent and the call returns
	 * silently.
	 */
	private void getClassStudentListUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if(isNet == false){
			return;
		}
		customProgressDialog.show();
		classStudentListUsecase = new ClassStudentListUsecase(this, teacherId, studentName);
		// Request id 0 makes onSuccess parse a student list instead of a scan reply.
		classStudentListUsecase.setRequestId(0);
		network.send(classStudentListUsecase, 1);
		classStudentListUsecase.addListener(this);
	}


	private void scanUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if(isNet == false){
			return;
		}
		customProgressDialog.show();
		scanUsecase = new ScanUsecase(this, teacherId, studentId, qrCode);
		// Request id 1 makes onSuccess/onFailed route the reply to the scan result screen.
		scanUsecase.setRequestId(1);
		network.send(scanUsecase, 1);
		scanUsecase.addListener(this);
	}


	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no returned Intent, for example when the capture screen closes without a result, no
		// scan request is sent.
		if (data != null) {
			switch (requestCode) {
			case 1:
				qrCode = data.getStringExtra("result");
				scanUsecase();
				break;
			}
		}
	}
	
	
	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject jsoResult = new JSONObject(success);
			// Each entry of "list" must hold all six keys with the right types; if one is missing,
			// getString/getInt/getDouble throws JSONException, which goes to onFailed with the
			// same request id.
			if(requestId == 0){
				JSONArray array = jsoResult.getJSONArray("list");
				managebabysModels = new ArrayList<StudentListModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					studentListModel = new StudentListModel();
					studentListModel.setHeadimgurl(obj.getString("avatar"));
					studentListModel.setStudentClassName(obj.getString("studentClassName"));
					studentListModel.setName(obj.getString("studentName"));
					studentListModel.setStudentId(obj.getInt("studentId"));
					studentListModel.setStudentRestScore(obj.getDouble("studentRestScore"));
					studentListModel.setStudentTotalScore(obj.getDouble("studentTotalScore"));
					managebabysModels.add(studentListModel);
				}
				handler.sendEmptyMessage(0);
			}else if (requestId == 1) {
				// optString yields an empty string when "msg" is absent, so a reply without it
				// still counts as a success.
				msg = jsoResult.optString("msg");
				isScuccess = true;
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse errors go through the normal failure path, so the user sees a toast for the
			// list or a failed result screen for a scan.
			onFailed("数据解析失败", requestId);
		}
	}


	@Override
	public void onFailed(String failed, int requestId) {
		// A failed list load only shows a toast, while a failed scan still opens the result screen
		// with the failure text as its message.
		if(requestId == 0){
			this.failed = failed;
			handler.sendEmptyMessage(1);
		}else if (requestId == 1) {
			this.msg = failed;
			isScuccess = false;
			handler.sendEmptyMessage(2);
		}
	}

	
}
