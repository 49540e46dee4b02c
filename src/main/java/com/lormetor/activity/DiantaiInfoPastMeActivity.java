/*
 * Shows a personal menu page whose rows each open another activity with a slide-in animation. The
 * back button, the back key and a swipe gesture all close the page.
 */
package com.lormetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.view.SildingFinishLayout;

/*
 * 点滴 我的信息页
 */
public class DiantaiInfoPastMeActivity extends Activity implements
		OnClickListener {
	private LinearLayout lt_pulishme;
	private LinearLayout lt_canyume;
	private LinearLayout lt_deyubinme;
	private LinearLayout lt_informationme;
	private TextView tv_usenames;
	private TextView tv_canyunum;
	private TextView tv_publishnum;
	private TextView tv_debinnum;
	private TextView tv_informationmenum;
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diantaiinfopastme);
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		lt_pulishme = (LinearLayout) findViewById(R.id.lt_pulishme);
		lt_canyume = (LinearLayout) findViewById(R.id.lt_canyume);
		lt_deyubinme = (LinearLayout) findViewById(R.id.lt_deyubinme);
		lt_informationme = (LinearLayout) findViewById(R.id.lt_informationme);
		tv_usenames = (TextView) findViewById(R.id.tv_usenames);
		tv_canyunum = (TextView) findViewById(R.id.tv_canyunum);
		tv_publishnum = (TextView) findViewById(R.id.tv_publishnum);
		tv_debinnum = (TextView) findViewById(R.id.tv_debinnum);
		tv_informationmenum = (TextView) findViewById(R.id.tv_informationmenum);
		ivBack.setOnClickListener(this);
		lt_pulishme.setOnClickListener(this);
		lt_canyume.setOnClickListener(this);
		lt_deyubinme.setOnClickListener(this);
		lt_informationme.setOnClickListener(this);
		// The swipe callback only finishes this activity; the layout itself is passed to
		// setTouchView.
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			@Override
			public void onSildingFinish() {
				finish(); // 滑动关闭此Activity
			}
		});
		mSildingFinishLayout.setTouchView(mSildingFinishLayout);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			// Matches onBackPressed, so both ways of leaving use the same slide-out animation.
			overridePendingTransition(0, R.anim.base_slide_right_out);
			break;
		case R.id.lt_pulishme:// 我发布的
			intent = new Intent(DiantaiInfoPastMeActivity.this,
					DiantaiPublishMeActivity.class);
			startActivity(intent);
			// Every row opens its page with the same pair of transition animations; this activity
			// is not finished, so it stays underneath in the back stack.
			overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_remain);
			break;
		case R.id.lt_canyume:// 我参与的
			intent = new Intent(DiantaiInfoPastMeActivity.this,
					DiantaiCanyuMeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_remain);
			break;
		case R.id.lt_deyubinme:// 我的德育币
			intent = new Intent(DiantaiInfoPastMeActivity.this,
					DiantaiDeyubiMeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_remain);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
}
