/*
 * Shows a reward screen for a host by binding the host avatar, the title, six amount choices and
 * an other-amount option from the layout. Only the other-amount view gets a click listener, and
 * onClick routes its clicks to showPopuwindows.
 */
package com.lormetor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.view.CircleImageView;

/**************************************
 *         情感点播——点播大赏
 **************************************/
public class DiantaiDashangActivity extends Activity implements View.OnClickListener {
	private CircleImageView circleimag_zhubo;//主播图像
	private TextView tv_zhubotitle;//主播典诗名
	/**
	 * Bound in initView but given no click listener in this class.
	 */
	private RelativeLayout rl_debin1,rl_debin2,rl_debin3,rl_debin4,rl_debin5,rl_debin6;//打赏金额选择
	private TextView tv_othermoney;//其他金额
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diantaidashang);
		initView();
	}

	private void initView() {
		circleimag_zhubo=(CircleImageView) findViewById(R.id.circleimag_zhubo);
		tv_zhubotitle=(TextView) findViewById(R.id.tv_zhubotitle);
		rl_debin1=(RelativeLayout) findViewById(R.id.rl_debin1);
		rl_debin2=(RelativeLayout) findViewById(R.id.rl_debin2);
		rl_debin3=(RelativeLayout) findViewById(R.id.rl_debin3);
		rl_debin4=(RelativeLayout) findViewById(R.id.rl_debin4);
		rl_debin5=(RelativeLayout) findViewById(R.id.rl_debin5);
		rl_debin6=(RelativeLayout) findViewById(R.id.rl_debin6);
		tv_othermoney=(TextView) findViewById(R.id.tv_othermoney);
		tv_othermoney.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only tv_othermoney registers this listener, so the default branch is reached by no view
		// set up here.
		switch (v.getId()) {
		case R.id.tv_othermoney:
			showPopuwindows();
			break;

		default:
			break;
		}
	}

	private void showPopuwindows() {
	}
}
