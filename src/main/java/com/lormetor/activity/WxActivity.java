/*
 * Static text page for the school's WeChat account: it fills the shared activity_textpage layout
 * with a fixed title and instructions, shows the back icon, and closes on that icon.
 */
package com.lormetor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.R;

/**
 * 微信公众号
 */
public class WxActivity extends AbActivity {
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	@AbIocView(id = R.id.txt_content)
	TextView txt_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_textpage);
		txtTitle.setText("微信公众号");
		ivBack.setVisibility(View.VISIBLE);
		txt_content.setText("在微信中搜索本校公众号并关注，即可及时接收学校通知和孩子的在校动态。");
	}

	/**
	 * The back icon's annotation names this method as its click handler, and only that icon's id
	 * finishes the page.
	 */
	public void buttonOnClick(View v) {
		if (v.getId() == R.id.ivBack) {
			finish();
		}
	}
}
