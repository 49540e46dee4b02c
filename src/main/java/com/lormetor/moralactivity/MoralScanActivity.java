/*
 * Shows the outcome of a moral-score entry passed in through the intent: a message from msg and an
 * isSuccess flag that picks the praise or failure image. The flag defaults to true when the extra
 * is absent. The back and scan buttons just close this screen. The home button also finishes the
 * activity stored in MoralClassStudentActivity.activity, so both screens close together.
 */
package com.lormetor.moralactivity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;

public class MoralScanActivity extends Activity {

	private Button btnScan;
	private Button btnHome;

	private ImageView scan;
	private TextView name;
	/** Title标题 */
	private TextView txtTitle;
	/** 返回按钮 返回上一级界面 */
	private ImageView ivBack;
	private Boolean isSuccess;
	private String msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_scan_activity);
		//获取返回信息msg
		msg = getIntent().getStringExtra("msg");
		//获取请求状态isSuccess
		isSuccess = getIntent().getBooleanExtra("isSuccess", true);
		initView();
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.tvBarTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setVisibility(View.VISIBLE);
		txtTitle.setText("德育积分录入");
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoralScanActivity.this.finish();
			}
		});
		name = (TextView) findViewById(R.id.txt_name);
		scan = (ImageView) findViewById(R.id.scon_img);
		btnScan = (Button) findViewById(R.id.btn_scon);
		btnHome = (Button) findViewById(R.id.btn_home);
		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The static field must hold a live activity when this button is tapped.
				MoralClassStudentActivity.activity.finish();
				finish();
			}
		});
		if (isSuccess) {
			// View.setBackground exists from API level 16. Older devices use the deprecated
			// setBackgroundDrawable to show the same drawable.
			if (Build.VERSION.SDK_INT >= 16) {
				scan.setBackground(getResources().getDrawable(R.drawable.notice_praise));
			} else {
				scan.setBackgroundDrawable(getResources().getDrawable(R.drawable.notice_praise));
			}
		}else {
			if (Build.VERSION.SDK_INT >= 16) {
				scan.setBackground(getResources().getDrawable(R.drawable.notice_fail));
			} else {
				scan.setBackgroundDrawable(getResources().getDrawable(R.drawable.notice_fail));
			}
		}
		// A missing msg extra leaves the name text empty.
		name.setText(msg);
	}
}
