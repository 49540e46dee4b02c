package com.lormetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.R;
import com.lormetor.model.ImageItem;
import com.lormetor.view.CHTableScrollView;

import java.util.ArrayList;

/**
 * 德智体美：四项评比入口。CHTableScrollView 按 activityNum 取所在页面，所以打开各表格前先设好编号
 */
public class FourNewCategoriesInfoActivity extends Activity implements View.OnClickListener {
	public static ArrayList<ImageItem> tempImages;
	public HorizontalScrollView mTouchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fournewcategoriesinfo);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.lt_ratingstatis).setOnClickListener(this);
		findViewById(R.id.lt_todaybar).setOnClickListener(this);
		findViewById(R.id.lt_koufen).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			return;
		case R.id.lt_ratingstatis:// 四大类评分统计
			CHTableScrollView.activityNum = 4;
			Intent intent = new Intent(this, FourNewCategoriesRatingstatisActivity.class);
			intent.putExtra("getUserAccessId", AbSharedUtil.getInt(this, "userAccessId"));
			intent.putExtra("getIsGradeManage", AbSharedUtil.getBoolean(this, "grade", false));
			startActivity(intent);
			break;
		case R.id.lt_todaybar:// 今日小结
			CHTableScrollView.activityNum = 5;
			startActivity(new Intent(this, FourNewCategoriesToDayBarActivity.class));
			break;
		case R.id.lt_koufen:// 扣分统计
			CHTableScrollView.activityNum = 6;
			startActivity(new Intent(this, FourNewPointsKouFenActivity.class));
			break;
		}
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	/** 本页没有表格，无需联动 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
	}
}
