/*
 * Reuses MainActivity's layout to show just two fragments, ClassFragment and PhonesFragment. It
 * picks the first one shown from the "type" int extra and hides all four radio buttons, so this
 * code sets up no tab bar for switching between them.
 */
package com.lormetor.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.example.lormetor_andriod.R;
import com.lormetor.fragment.ClassFragment;
import com.lormetor.fragment.PhonesFragment;

/**
 * 班級和聯絡人頁面的容器
 */
public class MemberActivity extends FragmentActivity {
	// 定义FragmentTabHost对象
	private FragmentTabHost mTabHost;
	private RadioButton mainTabHome, mainTabClass, mainTabPhones, mainTabMe;

	// 定义数组来存放Fragment界面
	@SuppressWarnings("rawtypes")
	private Class fragmentArray[] = { ClassFragment.class, PhonesFragment.class };

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_maintab);
		// 实例化组件
		initView();
	}

	// 初始化组件
	private void initView() {
		mainTabHome = (RadioButton) findViewById(R.id.mainTabHome);
		mainTabClass = (RadioButton) findViewById(R.id.mainTabClass);
		mainTabPhones = (RadioButton) findViewById(R.id.mainTabPhones);
		mainTabMe = (RadioButton) findViewById(R.id.mainTabMe);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.frag_maintab);
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(
					i + "");
			// 创建要显示的布局
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		// 根據type選中對應的頁面
		if (getIntent().getIntExtra("type", 0) == 1) {
			mTabHost.setCurrentTab(0);
		} else if (getIntent().getIntExtra("type", 0) == 2) {
			mTabHost.setCurrentTab(1);
		}
		// The shared layout brings MainActivity's four buttons with it. None has a listener here,
		// so they are hidden.
		mainTabHome.setVisibility(View.GONE);
		mainTabClass.setVisibility(View.GONE);
		mainTabPhones.setVisibility(View.GONE);
		mainTabMe.setVisibility(View.GONE);
	}
}
