/*
 * Runs the login screen: it checks that a phone number and a password were entered, hashes the
 * password with MD5Util and sends a LoginUsecase through Network, but only when
 * ConnectivityManagerUtil reports a connection. The reply comes back through the UseCaseListener
 * callbacks, which store the returned user fields with AbSharedUtil and post message 0 (success)
 * or 1 (failure) to the handler. The callbacks never touch the UI themselves: the failure text is
 * passed through the failed field, and the handler dismisses the progress dialog, shows a toast
 * and, on success, sets MainActivity.tab from the "islogin" extra before finishing.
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
import com.lormetor.fragment.HomeFragment;
import com.lormetor.usecase.LoginUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AbActivity implements UseCaseListener {
	@AbIocView(id = R.id.edt_phone)
	EditText edt_phone;
	@AbIocView(id = R.id.edt_password)
	EditText edt_password;
	/**
	 * The click attribute sends taps on this view to buttonOnClick, the same as txt_login below.
	 */
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.txt_login, click = "buttonOnClick")
	TextView txt_login;
	private LoginUsecase loginUsecase;
	private String code;
	private String passwd;
	private Network network;
	/**
	 * Set in onCreate, but loginUsecase checks it again before every attempt.
	 */
	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Carries the error text from onSuccess or onFailed to handler case 1; it must be set before
	 * message 1 is sent.
	 */
	private String failed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		network = new Network();
		// 記錄網絡的連接情況
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(LoginActivity.this, "",
				R.anim.anim_dialog);
		initView();
	}

	private void initView() {
		txtTitle.setVisibility(View.VISIBLE);
		ivBack.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.login));
	}

	/**
	 * Expects passwd to be the hash already. Request id 0 is the only id that onSuccess acts on,
	 * so the two must stay in step.
	 */
	private void loginUsecase(String code, String passwd) {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			loginUsecase = new LoginUsecase(LoginActivity.this, code, passwd);
			loginUsecase.setRequestId(0);
			network.send(loginUsecase, 1);
			loginUsecase.addListener(LoginActivity.this);
		} else {
			AbToastUtil.showToast(this,
					getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	/**
	 * With both fields empty, only the phone-number toast appears, because the phone field is
	 * checked first.
	 */
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// 关闭页面
			finish();
			break;
		case R.id.txt_login:
			code = edt_phone.getText().toString();
			passwd = edt_password.getText().toString();
			if (code.equals("")) {
				AbToastUtil.showToast(this,
						getResources().getString(R.string.fillin_the_phoneNumber));
			} else if (passwd.equals("")) {
				AbToastUtil.showToast(this,
						getResources().getString(R.string.fillin_the_password));
			} else {
				// 登录接口
				loginUsecase(code, MD5Util.string2MD5(passwd));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the "data" object and copies its fields into preferences. The userId is saved as
	 * "teacherId", which MainActivity reads as 0 to mean the user is not logged in. A missing key
	 * or wrong type throws JSONException, and any keys already written before it stay stored.
	 */
	@Override
	public void onSuccess(String success, int requestId) {
		JSONObject _joResult;
		try {
			_joResult = new JSONObject(success);
			if (requestId == 0) {
				// 用戶此時已經登入成功
				JSONObject jsonObject = _joResult.getJSONObject("data");
				AbSharedUtil.putInt(LoginActivity.this, "teacherId",
						jsonObject.getInt("userId"));
				AbSharedUtil.putBoolean(LoginActivity.this, "class",
						jsonObject.getBoolean("class"));
				AbSharedUtil.putBoolean(LoginActivity.this, "grade",
						jsonObject.getBoolean("grade"));
				AbSharedUtil.putInt(LoginActivity.this, "userAccessId",
						jsonObject.getInt("userAccessId"));
				AbSharedUtil.putString(LoginActivity.this, "userAccessName",
						jsonObject.getString("userAccessName"));
				AbSharedUtil.putInt(LoginActivity.this, "schoolId",
						jsonObject.getInt("schoolId"));
				AbSharedUtil.putInt(LoginActivity.this, "loginsTag", 0);
				handler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Sets a fixed parse-error text in place of a server message, so handler case 1 still
			// has something to show.
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}

	/**
	 * Case 0 reads the "islogin" extra from the intent that started this screen. "1", "2" and "3"
	 * set MainActivity.tab to the same number, which MainActivity.onResume uses to switch tabs.
	 * Any other value leaves tab as it was. Every branch clears HomeFragment.isfirst.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(LoginActivity.this,
						getResources().getString(R.string.login_success));
				// 通過登陸界面判斷用戶點擊哪一個fragment
				if (getIntent().getStringExtra("islogin").equals("1")) {
					MainActivity.tab = 1;
					// 判斷是否是第一次登錄
					HomeFragment.isfirst = false;
				} else if (getIntent().getStringExtra("islogin").equals("2")) {
					MainActivity.tab = 2;
					// 判斷是否是第一次登錄
					HomeFragment.isfirst = false;
				} else if (getIntent().getStringExtra("islogin").equals("3")) {
					MainActivity.tab = 3;
					// 判斷是否是第一次登錄
					HomeFragment.isfirst = false;
				} else {
					// 判斷是否是第一次登錄
					HomeFragment.isfirst = false;
				}
				finish();
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(LoginActivity.this, failed);
				break;
			}
		};
	};
}
