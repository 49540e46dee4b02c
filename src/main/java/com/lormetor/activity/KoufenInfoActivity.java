/*
 * Shows one deduction record that the caller passes as a serializable extra: date, project, points
 * taken, number of people, remark and up to three images. Image fields that are not the text
 * "null" go into a grid in slot order. Tapping a cell opens ImagePagerZoomActivity at that index
 * with the same URL array.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.R;
import com.lormetor.adapter.KoufenImageAdatper;
import com.lormetor.model.GetKouFenInfoModel;
import com.lormetor.view.CHTableScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：扣分明细
 */
@SuppressLint("NewApi")
public class KoufenInfoActivity extends AbActivity{
	@AbIocView(id = R.id.tvBarTitle)
	TextView tvBarTitle; //标题
	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack; //返回键
	@AbIocView(id = R.id.txt_week)
	TextView txt_week;//时间
	@AbIocView(id = R.id.fight)
	TextView fight;
	@AbIocView(id = R.id.txt_fight)
	TextView txt_fight;
	@AbIocView(id = R.id.txt_people)
	TextView txt_people;
	@AbIocView(id = R.id.txt_info)
	TextView txt_info;

	/**
	 * The new instance is overwritten in onCreate by the "getKouFenInfoModel" extra, so that extra
	 * must be present for initView to work.
	 */
	private GetKouFenInfoModel getKouFenInfoModel = new GetKouFenInfoModel();//实例化
	private String imageurl1,imageurl2,imageurl3;
	private GridView gridviewsss;
	private KoufenImageAdatper koufenImageAdatper;
	private String urls[];
	private List<String> imageKoufen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_koufeninfo);
		getKouFenInfoModel = (GetKouFenInfoModel) getIntent().getSerializableExtra("getKouFenInfoModel");
		initView();
	}

	private void initView() {
		tvBarTitle.setText("扣分明细详情");
		ivBack.setVisibility(View.VISIBLE);
		txt_week.setText(getKouFenInfoModel.getDate());
		fight.setText(getKouFenInfoModel.getProjectName()+" :");
		// The value is placed between the literal text, e.g. a value 2 becomes "扣2分".
		txt_fight.setText("扣"+getKouFenInfoModel.getValue()+"分");
		txt_people.setText(getKouFenInfoModel.getMuliple()+"人");
		txt_info.setText(getKouFenInfoModel.getRemark());//描述
		imageurl1 = getKouFenInfoModel.getImage1();
		imageurl2 = getKouFenInfoModel.getImage2();
		imageurl3 = getKouFenInfoModel.getImage3();
		gridviewsss = (GridView) findViewById(R.id.gridviewsss);
		Log.e("imageurl1",""+imageurl1);
		Log.e("imageurl2",""+imageurl2);
		Log.e("imageurl3",""+imageurl3);
		imageKoufen = new ArrayList<String>();
		// Each image field must be non-null, and the text "null" marks an empty slot; URLs in
		// slots 1 and 3 with slot 2 "null" give a two-item grid at positions 0 and 1.
		if(!imageurl1.equals("null")){
			imageKoufen.add(imageurl1);
		}
		if(!imageurl2.equals("null")){
			imageKoufen.add(imageurl2);
		}
		if(!imageurl3.equals("null")){
			imageKoufen.add(imageurl3);
		}
		koufenImageAdatper = new KoufenImageAdatper(this,imageKoufen);
		gridviewsss.setAdapter(koufenImageAdatper);
		// 点击gridview放大图片
		urls = imageKoufen.toArray(new String[imageKoufen.size()]); // 图片网址
		gridviewsss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				enterPhotoDetailed(urls, position);
			}
		});
	}

	public void buttonOnClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				// The static CHTableScrollView.activityNum is set only by this back arrow; the
				// system back key finishes without changing it.
				CHTableScrollView.activityNum = 2 ;
				finish();
				break;
			default:
				break;
		}
	}

	protected void enterPhotoDetailed(String[] urls, int position) {
		Intent intent = new Intent(KoufenInfoActivity.this,
				ImagePagerZoomActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
}
