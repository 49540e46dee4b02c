/*
 * Lists media posts in a ListView through DiantaiNewMediaAdapter, currently fed a single
 * AuditListModel built locally instead of loaded data. Tapping any row opens
 * DiantaiMediaDetailInfoActivity with a slide-in animation, and the screen closes through the back
 * icon, system back or a swipe on SildingFinishLayout.
 */
package com.lormetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.adapter.DiantaiNewMediaAdapter;
import com.lormetor.model.AuditListModel;
import com.lormetor.view.SildingFinishLayout;

import java.util.ArrayList;

public class DiantaiNewActivity extends Activity implements View.OnClickListener {

	private ImageView ivBack;
	private DiantaiNewMediaAdapter diantaiRecommendAdapter;
	private ArrayList<AuditListModel> diantaiRecommendModel;
	private ListView lv_recomlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diantainew);
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		lv_recomlist = (ListView) findViewById(R.id.lv_recomlist);

		diantaiRecommendModel = new ArrayList<AuditListModel>();
		// The one placeholder item has id 0, media type "PIC" and an empty ThumbUpInfo, so no
		// thumb-up object is null.
		AuditListModel da = new AuditListModel();
		da.setId(0);
		da.setMediaType("PIC");
		da.setThumbUpInfos(new AuditListModel.ThumbUpInfo());
		diantaiRecommendModel.add(da);

		diantaiRecommendAdapter = new DiantaiNewMediaAdapter();
		// The adapter gets this activity and the list before it is attached to the ListView.
		diantaiRecommendAdapter.setContent(DiantaiNewActivity.this);
		diantaiRecommendAdapter.setData(diantaiRecommendModel);
		lv_recomlist.setAdapter(diantaiRecommendAdapter);

		lv_recomlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No extras are put on the intent, so the detail screen reads type 0 and fills
				// none of its fields.
				Intent intent = new Intent(DiantaiNewActivity.this,
						DiantaiMediaDetailInfoActivity.class);
				startActivity(intent);
				// The new screen slides in from the right while this one stays in place.
				overridePendingTransition(
						R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			}
		});

		ivBack.setOnClickListener(this);

		SildingFinishLayout sildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		sildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						// A finished swipe closes the screen with plain finish, without the
						// slide-out override the back paths use.
						finish();
					}
				});
		// The list is handed to the sliding layout as its touch view so swipes that start on the
		// list can close the screen.
		sildingFinishLayout.setTouchView(lv_recomlist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			overridePendingTransition(0,
					R.anim.base_slide_right_out);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0,
				R.anim.base_slide_right_out);
	}

}
