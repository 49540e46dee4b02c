/*
 * Shows the result of an exchange request. It reads a message, a numeric tag and a success flag
 * from the launching intent, then shows either that message with a success image or a fixed
 * failure text with a failure image. Both buttons close this screen and, for tag 1 or 2, also the
 * activity held in the static field of one of two exchange info screens.
 */
package com.lormetor.moralactivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;

public class MoralExStatueActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_exstatue_activity);
		// Extras are read before initView, which uses them; a missing "tag" reads as 0 and a
		// missing "isSuccess" as true, so such a launch takes the success branch.
		msg=getIntent().getStringExtra("msg");
		tag=getIntent().getIntExtra("tag",0);
		isSuccess=getIntent().getBooleanExtra("isSuccess", true);
		initView();
	}
	private TextView txtTitle;
	private ImageView ivBack;
	private Boolean isSuccess;
	private String msg;
	private int tag;
	private TextView name;
	private ImageView scan;
	private Button btnScan;
	private Button btnHome;
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		txtTitle = (TextView) findViewById(R.id.tvBarTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setVisibility(View.VISIBLE);
		txtTitle.setText("兑换申请");
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name= (TextView) findViewById(R.id.txt_name);
		scan= (ImageView) findViewById(R.id.scon_img);
		btnScan = (Button) findViewById(R.id.btn_scon); 
		btnHome= (Button) findViewById(R.id.btn_home);
		
		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tag 1 finishes the first info screen, tag 2 the second, and any other tag closes
				// only this one; the static field is dereferenced directly, so it has to be
				// non-null here.
				if (tag==1) {
					MoralExchangeInfoActivity.activity.finish();
				}else if (tag==2){
					MoralExchangeInfoSecondActivity.activity.finish();
				}
				finish();
			}
		});
		// Same steps as the scan button, so both buttons leave the same screens.
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (tag==1) {
					MoralExchangeInfoActivity.activity.finish();
				}else if (tag==2){
					MoralExchangeInfoSecondActivity.activity.finish();
				}
				finish();
			}
		});
		if (isSuccess) {
				name.setText(msg);
				// View.setBackground exists from API 16; older releases set the same drawable
				// through setBackgroundDrawable.
				if (Build.VERSION.SDK_INT>=16) {
					scan.setBackground(getResources().getDrawable(R.drawable.notice_sucess));
				} else {
					scan.setBackgroundDrawable(getResources().getDrawable(R.drawable.notice_sucess));
				}
		}else{
				// On failure the passed message is not shown; a fixed failure text replaces it.
				name.setText("兑换失败！");
				if (Build.VERSION.SDK_INT>=16) {
					scan.setBackground(getResources().getDrawable(R.drawable.notice_fail));
				} else {
					scan.setBackgroundDrawable(getResources().getDrawable(R.drawable.notice_fail));
				}
		}
	}
	
}
