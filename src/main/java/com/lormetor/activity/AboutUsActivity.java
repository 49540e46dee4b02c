/*
 * Shows the about-us screen with a back arrow and three rows that open OfficialNetActivity,
 * WxActivity or NormalProblemActivity, with every tap routed through the one click handler by view
 * id.
 */
package com.lormetor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.R;

/**
 *关于我们的Activity
 */
public class AboutUsActivity extends AbActivity {
	/**
	 * These fields are bound by id to views in the layout, and those with a click attribute send
	 * their taps to buttonOnClick, which tells them apart by view id.
	 */
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	@AbIocView(id = R.id.gf, click = "buttonOnClick")
	RelativeLayout gf;
	@AbIocView(id = R.id.wx, click = "buttonOnClick")
	RelativeLayout wx;
	@AbIocView(id = R.id.qa, click = "buttonOnClick")
	RelativeLayout qa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initView();
	}

	private void initView() {
		txtTitle.setText(getResources().getString(R.string.about_us));
		ivBack.setVisibility(View.VISIBLE);
		
	}

	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.gf:
			Intent intent = new Intent(AboutUsActivity.this,OfficialNetActivity.class);
			startActivity(intent);
			break;
		case R.id.wx:
			startActivity(new Intent(this,WxActivity.class));
			break;
		case R.id.qa:
			startActivity(new Intent(this,NormalProblemActivity.class));
			break;
		case R.id.ivBack:
			AboutUsActivity.this.finish();
			break;

		}
	}
	/**
	 * Passes the URL to whichever app answers ACTION_VIEW for it; startActivity throws
	 * ActivityNotFoundException when no installed app does.
	 */
	public void openWebByBrowser(String url) {  
	        Uri uri = Uri.parse(url);  
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	        startActivity(intent);  
	  }  
}
