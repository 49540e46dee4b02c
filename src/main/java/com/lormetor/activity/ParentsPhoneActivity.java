/*
 * Fetches the parent contacts of one student and lists them, placing a call to the tapped entry.
 * onCreate reads studentId and starts a GetParentListUsecase through Network; the listener
 * callbacks parse the JSON reply into GetParentsphoneModel objects and post a code to the handler.
 * The handler, on the main thread, dismisses the progress dialog and then fills the list, reports
 * an empty result, or shows the error with a retry popup. The model list and the failure text are
 * fields written by the callbacks and read by the handler.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.ParentsAdapter;
import com.lormetor.model.GetParentsphoneModel;
import com.lormetor.usecase.GetParentListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 家长电话列表
 */
public class ParentsPhoneActivity extends AbActivity implements UseCaseListener {
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;

	@AbIocView(id = R.id.lv_parents)
	ListView lv_parents;

	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;

	private CustomProgressDialog customProgressDialog;
	private ParentsAdapter parentsAdapter;
	private int studentId;
	private PopupWindow popupWindows;
	private String failed;
	private Network network;
	private boolean isNet;
	private GetParentListUsecase getParentListUsecase;
	/**
	 * Replaced on each successful parse; the click listener indexes it by list position, so it
	 * must match what the adapter shows.
	 */
	private ArrayList<GetParentsphoneModel> getParentsphoneModels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parents);
		network = new Network();
		// getParentListUsecase checks connectivity again before sending, so this value is
		// overwritten before it is used.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);

		// A missing extra gives 0, which is still sent as the student id.
		studentId = getIntent().getIntExtra("studentId", 0);
		initView();
		getParentListUsecase();
	}

	private void getParentListUsecase() {
		// Checking here rather than only in onCreate makes the popup's retry reflect the current
		// network state.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getParentListUsecase = new GetParentListUsecase(this, studentId);
			// Request id 0 is the only one onSuccess parses; replies carrying another id are
			// ignored.
			getParentListUsecase.setRequestId(0);
			network.send(getParentListUsecase, 1);
			getParentListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, getResources().getString(
					R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	private void initView() {
		ivBack.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.parents_phonenum));
		parentsAdapter = new ParentsAdapter();
		parentsAdapter.setContent(this);
		lv_parents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 用intent启动拨打电话
				Intent intent = new Intent();
				// ACTION_CALL places the call immediately rather than opening the dialer, which
				// requires the CALL_PHONE permission.
				intent.setAction(Intent.ACTION_CALL);
				// The number is the model's code, which onSuccess fills from the reply's
				// "parentName" field.
				intent.setData(Uri.parse("tel:"
						+ getParentsphoneModels.get(position).getCode()));
				startActivity(intent);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 means data parsed, 1 means a request or parse failure with text in failed,
			// 2 means an empty list.
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				parentsAdapter.setData(getParentsphoneModels);
				lv_parents.setAdapter(parentsAdapter);
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(ParentsPhoneActivity.this, failed);
				// The popup attaches to txtTitle's window, so it is skipped once the activity is
				// finishing and that window is going away.
				if (!isFinishing()) {
					showPopuwindow();
				}
				break;
			case 2:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(ParentsPhoneActivity.this, "无家长电话");
				break;
			default:
				break;
			}
		}
	};

	// 用来处理点击事件
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// 点击返回
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		JSONArray getParentsphoneArray;
		// Any missing key or malformed element aborts the whole parse and is reported through code
		// 1 with a fixed message.
		try {
			JSONObject _joResult = new JSONObject(success);
			switch (requestId) {
			case 0:
				getParentsphoneArray = _joResult.getJSONArray("data");
				JSONObject getParentsphoneObj;
				getParentsphoneModels = new ArrayList<GetParentsphoneModel>();
				for (int i = 0; i < getParentsphoneArray.length(); i++) {
					getParentsphoneObj = getParentsphoneArray.getJSONObject(i);
					GetParentsphoneModel getParentsphoneModel = new GetParentsphoneModel();
					// setCode receives "parentName" and setName receives "relation".
					getParentsphoneModel.setCode(getParentsphoneObj
							.getString("parentName"));
					getParentsphoneModel.setName(getParentsphoneObj
							.getString("relation"));
					getParentsphoneModels.add(getParentsphoneModel);
				}
				// An empty "data" array posts code 2, which toasts and leaves the list without an
				// adapter.
				if (getParentsphoneModels.size() > 0) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(2);
				}

				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// The text is stored before posting so the handler reads it when it runs on the main
		// thread.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}

	private void showPopuwindow() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popupwindow_http, null);
		// The popup covers the full screen and takes focus; a background drawable is set so
		// outside touches can dismiss it.
		popupWindows = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popupWindows.setFocusable(true);
		popupWindows.setOutsideTouchable(true);
		popupWindows.setBackgroundDrawable(new BitmapDrawable());
		popupWindows.showAtLocation(txtTitle, android.view.Gravity.CENTER, 0, 0);
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindows.dismiss();
				// Retry reruns the whole request, including the connectivity check and a new use
				// case object.
				getParentListUsecase();
			}
		});
	}
}
