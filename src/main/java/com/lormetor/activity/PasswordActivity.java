/*
 * Changes the logged-in teacher's password. The teacher id comes from shared preferences; tapping
 * the confirm view checks that both fields are non-empty, then sends an UpdatePasswdUsecase
 * carrying the teacher id and the MD5 of the new password. On success the handler clears the
 * stored login values and closes the screen; on failure it shows the returned message.
 */
package com.lormetor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.usecase.UpdatePasswdUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 修改密码
 */
public class PasswordActivity extends AbActivity implements UseCaseListener {
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;

	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;

	@AbIocView(id = R.id.txt_passwordok, click = "buttonOnClick")
	TextView txt_passwordok;

	@AbIocView(id = R.id.edt_oldpassword)
	EditText edt_oldpassword;

	@AbIocView(id = R.id.edt_newpassword)
	EditText edt_newpassword;

	private CustomProgressDialog customProgressDialog;
	private String failed;
	private Network network;
	private boolean isNet;
	private int teacherId;
	private UpdatePasswdUsecase updatePasswdUsecase;
	private String newPasswd;
	private String oldPasswd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);

		// The id is read once here and reused for every submit on this screen.
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		initView();

	}

	private void initView() {
		ivBack.setVisibility(View.VISIBLE);
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.modify_password));
	}

	/**
	 * Code 0 is a completed change and code 1 a failure whose text is in failed; both dismiss the
	 * progress dialog first.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(
						PasswordActivity.this,
						PasswordActivity.this.getResources().getString(
								R.string.modify_successfully));
				// After a successful change these stored values are reset (ids to 0 or -1, flags
				// to false), so they no longer hold this session's teacher, school and class.
				AbSharedUtil.putInt(PasswordActivity.this, "teacherId", 0);
				AbSharedUtil.putBoolean(PasswordActivity.this, "class", false);
				AbSharedUtil.putBoolean(PasswordActivity.this, "grade", false);
				AbSharedUtil.putInt(PasswordActivity.this, "schoolId", 0);
				AbSharedUtil.putInt(PasswordActivity.this, "userAccessId", -1);
				AbSharedUtil.putInt(PasswordActivity.this, "classId", -1);
				finish();
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(PasswordActivity.this, failed);
				break;
			default:
				break;
			}
		};
	};

	private void updatePasswdUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			// Only the new password is hashed and sent; the old one is checked for being non-empty
			// and goes no further.
			updatePasswdUsecase = new UpdatePasswdUsecase(this, teacherId,
					MD5Util.string2MD5(newPasswd));
			updatePasswdUsecase.setRequestId(0);
			network.send(updatePasswdUsecase, 1);
			updatePasswdUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, getResources().getString(
					R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	// 用来处理点击事件
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// 点击返回
			finish();
			break;
		case R.id.txt_passwordok:
			newPasswd = edt_newpassword.getText().toString();
			oldPasswd = edt_oldpassword.getText().toString();
			// The new field is checked first, so with both fields empty only the new-password
			// message appears.
			if (newPasswd.equals("")) {
				AbToastUtil.showToast(this, getResources().getString(
						R.string.newPassword_cannot_be_empty));
			} else if (oldPasswd.equals("")) {
				AbToastUtil.showToast(this, getResources().getString(
						R.string.oldPassword_cannot_be_empty));
			} else {
				updatePasswdUsecase();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		// Any reply that parses as a JSON object counts as success whatever it contains; a reply
		// that doesn't parse only prints the stack trace and posts no handler message.
		try {
			// 只校验返回内容是否为合法JSON
			new JSONObject(success);
			switch (requestId) {
			case 0:
				handler.sendEmptyMessage(0);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// Stored before posting code 1 so the handler shows this text on the main thread.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}

}
