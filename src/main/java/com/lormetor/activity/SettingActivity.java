/*
 * Shows the system settings screen, with three switches stored in shared preferences and a logout
 * button. The switch states are loaded from the "vibrate", "voice" and "sms" keys, with true as
 * the default, and each change is written straight back to its key. Turning the vibrate or voice
 * switch on also plays a sample through VibratorUtil or VoiceUtil. Logout overwrites the stored
 * login values and sets MainActivity.tab before closing.
 */
package com.lormetor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.R;
import com.lormetor.util.VibratorUtil;
import com.lormetor.util.VoiceUtil;
import com.lormetor.view.SwitchButton;

/**
 * 设置界面
 */
public class SettingActivity extends AbActivity implements CompoundButton.OnCheckedChangeListener {

	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;

	@AbIocView(id = R.id.tv_userName)
	TextView tv_userName;

	@AbIocView(id = R.id.cb_vibrate)
	SwitchButton cb_vibrate;

	@AbIocView(id = R.id.cb_voice)
	SwitchButton cb_voice;

	@AbIocView(id = R.id.cb_sms)
	SwitchButton cb_sms;
	
	@AbIocView(click = "buttonOnClick", id = R.id.systemsetting_cancel)
	Button systemsetting_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	private void initView() {
		txtTitle.setText(getResources().getString(R.string.system_settings));
		ivBack.setVisibility(View.VISIBLE);
		// The "usernum" extra is optional; without it the name view keeps its layout text.
		if (getIntent().getStringExtra("usernum") != null) {
			tv_userName.setText(getIntent().getStringExtra("usernum"));
		}

		boolean isVibrate = AbSharedUtil.getBoolean(SettingActivity.this, "vibrate", true);
		boolean isVoice = AbSharedUtil.getBoolean(SettingActivity.this, "voice", true);
		boolean isLock = AbSharedUtil.getBoolean(SettingActivity.this, "sms", true);

		// The stored states are applied before the listeners are attached, so the initial
		// setChecked calls do not rewrite preferences, show toasts or play samples.
		cb_vibrate.setChecked(isVibrate);
		cb_voice.setChecked(isVoice);
		cb_sms.setChecked(isLock);

		cb_sms.setOnCheckedChangeListener(this);
		cb_voice.setOnCheckedChangeListener(this);
		cb_vibrate.setOnCheckedChangeListener(this);
	}

	// 回调函数
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.systemsetting_cancel:
			// 退出登陆清除登陆信息
			AbSharedUtil.putInt(SettingActivity.this, "teacherId", 0);
			AbSharedUtil.putBoolean(SettingActivity.this, "class", false);
			AbSharedUtil.putBoolean(SettingActivity.this, "grade", false);
			AbSharedUtil.putInt(SettingActivity.this, "userAccessId", -1);
			AbSharedUtil.putInt(SettingActivity.this, "schoolId", 0);
			AbSharedUtil.putInt(SettingActivity.this, "classId", -1);

			AbToastUtil.showToast(SettingActivity.this, getResources().getString(R.string.exit_login_success));

			// The static tab field of MainActivity is set before this screen finishes.
			MainActivity.tab = 4;
			finish();

			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each switch writes only its own key. SMS is stored with no other effect, while voice and
		// vibrate also call their helpers.
		switch (buttonView.getId()) {
		case R.id.cb_sms:
			AbSharedUtil.putBoolean(SettingActivity.this, "sms", isChecked);
			break;
		case R.id.cb_voice:
			AbSharedUtil.putBoolean(SettingActivity.this, "voice", isChecked);
			setVoice(isChecked);
			break;
		case R.id.cb_vibrate:
			AbSharedUtil.putBoolean(SettingActivity.this, "vibrate", isChecked);
			setVibrate(isChecked);
			break;
		}
	}

	private void setVibrate(boolean isChecked) {
		// Only switching on calls VibratorUtil, with this four-value pattern and false; switching
		// off just shows a toast.
		if (isChecked) {
			long[] pattern = { 100, 200, 100, 200 };
			VibratorUtil.Vibrate(this, pattern, false);
			AbToastUtil.showToast(SettingActivity.this, "振动已开启");
		} else {
			AbToastUtil.showToast(SettingActivity.this, "振动已关闭");
		}
	}

	private void setVoice(boolean isChecked) {
		// As with vibration, VoiceUtil.voice is called only when the switch is turned on.
		if (isChecked) {

			VoiceUtil.voice(this);
			AbToastUtil.showToast(SettingActivity.this, "声音已开启");
		} else {
			AbToastUtil.showToast(SettingActivity.this, "声音已关闭");
		}
	}

}
