/*
 * Lists a teacher's teaching themes and, for a class master, offers a button that opens the theme
 * creation screen. The teacher and class shown in the header come from the launching intent, while
 * the teacher id sent with the request comes from shared preferences. themeListUsecase shows a
 * progress dialog and sends request 0. onSuccess parses the reply into themes and isClassMaster,
 * and the handler dismisses the dialog and then either binds a new adapter or shows the failure
 * text. onResume reloads the list once a first reply has arrived.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.adapter.ThemeListAdapter;
import com.lormetor.model.GetTeacherModel;
import com.lormetor.model.ThemeListModel;
import com.lormetor.usecase.ThemeListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeListActivity extends AbActivity implements UseCaseListener{

	@AbIocView(id=R.id.month_lv)
	ListView month_lv;

	@AbIocView(id=R.id.iv_focusbaby)
	CircleImageView iv_focusbaby;

	@AbIocView(id=R.id.txt_focusbaby)
	TextView txt_focusbaby;

	@AbIocView(id=R.id.txt_baby)
	TextView txt_baby;

	/**
	 * Both scan_btn and back reach buttonOnClick through the annotation; scan_btn's visibility is
	 * set again on each successful reply.
	 */
	@AbIocView(click="buttonOnClick", id=R.id.scan_btn)
	ImageView scan_btn;

	@AbIocView(click="buttonOnClick", id=R.id.back)
	ImageView back;

	private ThemeListUsecase themeListUsecase;
	
	private Network network;
	
	private CustomProgressDialog customProgressDialog;
	
	private boolean isNet;
	
	private int teacherId;
	
	private ThemeListAdapter themeListAdapter;
	
	private String failed;
	
	private ArrayList<ThemeListModel> themes;
	
	private String className;
	
	private GetTeacherModel getTeacherModel;
	
	/**
	 * Set from each reply; handler case 0 shows the create button only when it is true.
	 */
	private boolean isClassMaster; 
	
	/**
	 * Message 0 binds a reply and message 1 shows the failed text; both dismiss the dialog shown
	 * by themeListUsecase.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				if (isClassMaster) {
					scan_btn.setVisibility(View.VISIBLE);
				}else {
					scan_btn.setVisibility(View.GONE);
				}

				// A new adapter receives the fresh themes list together with the teacher model
				// from the intent.
				themeListAdapter = new ThemeListAdapter();
				themeListAdapter.setContent(ThemeListActivity.this);
				themeListAdapter.setData(themes);
				themeListAdapter.setGetTeacherModel(getTeacherModel);
			    month_lv.setAdapter(themeListAdapter);
				
				break;
				
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(ThemeListActivity.this, failed);
				break;
			}
				
		}
	
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_list);
		
        network = new Network();
        isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);

		teacherId = AbSharedUtil.getInt(this, "teacherId");
		initView();
		themeListUsecase();
	}
	
	
	/**
	 * themes is null until the first reply, so the first resume sends nothing extra. Later
	 * resumes, such as a return from CreateThemeActivity, clear themes, notify the adapter and
	 * request the list again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (themes != null) {
			themes.clear();
			if (themeListAdapter != null) {
				themeListAdapter.notifyDataSetChanged();
			}
			themeListUsecase();
			
		}
	}


	/**
	 * The intent must carry teacherInfo, since its getters are called right away; classInfo is
	 * shown as given.
	 */
	private void initView() {
		getTeacherModel = (GetTeacherModel) getIntent().getSerializableExtra("teacherInfo");
		className = getIntent().getStringExtra("classInfo");
		ImageLoader.getInstance().displayImage(getTeacherModel.getHeadimgurl(), iv_focusbaby);
		txt_focusbaby.setText(getTeacherModel.getTeacherName());
		txt_baby.setText(className);
	}

	/**
	 * The dialog is shown only when a request is actually sent; with no connection only a toast
	 * appears.
	 */
	private void themeListUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if(isNet)
		{
			customProgressDialog.show();
			themeListUsecase = new ThemeListUsecase(this, teacherId);
			themeListUsecase.setRequestId(0);
			network.send(themeListUsecase, 1);
			themeListUsecase.addListener(this);
		}else{
			AbToastUtil.showToast(this, "当前网络连接失败，请检查网络");
		}
	}


	/**
	 * 点击事件的监听事件
	 */
	public void buttonOnClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.scan_btn:	
			// Passes the same teacher model on to the creation screen.
			Intent intent1 = new Intent(ThemeListActivity.this, CreateThemeActivity.class);
			intent1.putExtra("teacherInfo", getTeacherModel);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Only request id 0 is handled, which matches the id that themeListUsecase sets.
	 */
	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject _joResult = new JSONObject(success);
			if (requestId == 0) {
				// Every key read here is required. A missing one throws JSONException, which is
				// reported as a failure, and the previous adapter stays on screen.
				isClassMaster = _joResult.getBoolean("isClassMaster");
				JSONArray jsArray = _joResult.getJSONArray("themes");
				themes = new ArrayList<ThemeListModel>();
				
				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject jsOdj = jsArray.getJSONObject(i);
					ThemeListModel theme = new ThemeListModel();
					theme.setBeginDate(jsOdj.getString("startDate"));
					theme.setEndDate(jsOdj.getString("endDate"));
					theme.setTermId(jsOdj.getInt("termId"));
					theme.setThemeDe(jsOdj.getString("description"));
					theme.setThemeId(jsOdj.getInt("id"));
					theme.setThemeName(jsOdj.getString("name"));
					if (!jsOdj.getString("themeRelatePicPath").isEmpty()) {
						theme.setThemeRelatePicPath(jsOdj.getString("themeRelatePicPath"));
					}else {
						theme.setThemeRelatePicPath("");
					}
					
					themes.add(theme);
				}
				
				handler.sendEmptyMessage(0);
			}
			
		} catch (JSONException e) {
		// A parse error replaces the failure text with a fixed message and takes the same handler
		// path as onFailed.
		e.printStackTrace();
		failed = "数据解析失败";
		handler.sendEmptyMessage(1);
	}
}
	@Override
	public void onFailed(String failed, int requestId) {
		// The text is stored before message 1 is posted, so handler case 1 shows it.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}
	
}
