/*
 * Lists the location records of one student, with one line group per record: time, address, then
 * longitude and latitude. The view fields are bound through AbIocView annotations, and back taps
 * go to buttonOnClick. onCreate sends a single location request. onSuccess or onFailed stores the
 * result and posts message 0 or 1, and the handler on the main thread dismisses the progress
 * dialog and shows either the list or a toast.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.usecase.GetStudentLocUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生位置记录: the places the student's watch reported, newest as sent.
 */
public class MapActivity extends AbActivity implements UseCaseListener {
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	/**
	 * The click attribute names buttonOnClick as the tap handler for this view.
	 */
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	@AbIocView(id = R.id.lv_location)
	ListView lv_location;
	private Network network;
	private CustomProgressDialog customProgressDialog;
	private ArrayList<String> locations;
	private String failed;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed for both success and failure, since only one request is ever in flight.
			customProgressDialog.dismiss();
			if (msg.what == 0) {
				lv_location.setAdapter(new ArrayAdapter<String>(MapActivity.this, android.R.layout.simple_list_item_1, locations));
				// An empty data array still sets the adapter, so the list is emptied, and the user
				// also gets a toast.
				if (locations.isEmpty()) {
					AbToastUtil.showToast(MapActivity.this, "暂无位置记录");
				}
			} else {
				AbToastUtil.showToast(MapActivity.this, failed);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		network = new Network();
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		txtTitle.setText(getIntent().getStringExtra("studentName") + "的位置记录");
		ivBack.setVisibility(View.VISIBLE);
		if (ConnectivityManagerUtil.connectivityManagerUtil(this)) {
			customProgressDialog.show();
			// studentId defaults to 0 when the intent lacks it.
			GetStudentLocUsecase getStudentLocUsecase = new GetStudentLocUsecase(this, getIntent().getIntExtra("studentId", 0));
			getStudentLocUsecase.setRequestId(0);
			network.send(getStudentLocUsecase, 1);
			getStudentLocUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	public void buttonOnClick(View v) {
		if (v.getId() == R.id.ivBack) {
			finish();
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONArray array = new JSONObject(success).getJSONArray("data");
			// A new list is built for each reply and handed to the adapter in the handler.
			locations = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject loc = array.getJSONObject(i);
				// For example, time "08:00", address "X", longitude 113.2 and latitude 23.1 give
				// "08:00\nX（113.2, 23.1）".
				locations.add(loc.getString("time") + "\n" + loc.getString("address") + "（" + loc.getString("longitude") + ", "
						+ loc.getString("latitude") + "）");
			}
			handler.sendEmptyMessage(0);
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error uses the same message 1 path as a network failure, with a fixed text.
			this.failed = "位置记录获取失败";
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}
}
