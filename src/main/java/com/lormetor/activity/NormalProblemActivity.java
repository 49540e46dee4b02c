/*
 * Shows a fixed page of common questions and their answers, with a back button that closes it.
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
 * 常见问题
 */
public class NormalProblemActivity extends AbActivity {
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
		txtTitle.setText("常见问题");
		ivBack.setVisibility(View.VISIBLE);
		// The text is built in the code, so this page needs no network request.
		txt_content.setText("1. 忘记密码怎么办？\n请联系学校管理员重置密码，登录后可在“设置”中修改密码。\n\n"
				+ "2. 为什么看不到班级信息？\n请先在“我的班级”中关注班级，并设为当前班级。\n\n"
				+ "3. 呼叫学生手表失败？\n请确认学生已绑定手表设备，并允许本应用拨打电话。");
	}

	public void buttonOnClick(View v) {
		if (v.getId() == R.id.ivBack) {
			finish();
		}
	}
}
