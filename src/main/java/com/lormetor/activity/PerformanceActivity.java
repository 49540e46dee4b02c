/*
 * Shows one student's reading, sport and social indexes for a chosen week. onCreate loads the week
 * list (request 0) into a spinner, and choosing a week sends three requests with ids 1 to 3. Each
 * reply stores its number in indexes at its request id. The handler then writes the label and
 * value into the matching view, so the request id is also the slot in LABELS, indexes and the view
 * array. Every failure is posted as message 4.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.usecase.GetReadPerformanceUsecase;
import com.lormetor.usecase.GetSportPerformanceUsecase;
import com.lormetor.usecase.GetWeekListUsecase;
import com.lormetor.usecase.GetWithPerformanceUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生表现: the student's reading, sport and social indexes of the chosen week.
 */
public class PerformanceActivity extends AbActivity implements UseCaseListener {
	/**
	 * Slot 0 is empty so that slots 1 to 3 line up with request ids 1 to 3.
	 */
	private static final String[] LABELS = { "", "阅读指数：", "运动指数：", "社交指数：" };
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	@AbIocView(id = R.id.sp_week)
	Spinner sp_week;
	@AbIocView(id = R.id.txt_read)
	TextView txt_read;
	@AbIocView(id = R.id.txt_sport)
	TextView txt_sport;
	@AbIocView(id = R.id.txt_with)
	TextView txt_with;
	private Network network;
	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	private int studentId;
	private ArrayList<Integer> weekIds = new ArrayList<Integer>();
	private ArrayList<String> weekNames = new ArrayList<String>();
	/**
	 * Four slots so a request id can be used as the index directly; slot 0 is never written.
	 */
	private int[] indexes = new int[4];
	private String failed;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// One dialog is shared by the three index requests, so the first reply to arrive
			// dismisses it.
			customProgressDialog.dismiss();
			if (msg.what == 0) {
				sp_week.setAdapter(new ArrayAdapter<String>(PerformanceActivity.this, android.R.layout.simple_spinner_dropdown_item, weekNames));
			} else if (msg.what < 4) {
				TextView[] views = { null, txt_read, txt_sport, txt_with };
				views[msg.what].setText(LABELS[msg.what] + indexes[msg.what]);
			} else {
				AbToastUtil.showToast(PerformanceActivity.this, failed);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_performance);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		studentId = getIntent().getIntExtra("studentId", 0);
		txtTitle.setText(getIntent().getStringExtra("studentName") + "的表现");
		ivBack.setVisibility(View.VISIBLE);
		sp_week.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes weekIds because weekIds and weekNames are filled in the same
				// loop, in the same order.
				getPerformanceUsecases(weekIds.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		if (isNet) {
			customProgressDialog.show();
			GetWeekListUsecase getWeekListUsecase = new GetWeekListUsecase(this, AbSharedUtil.getInt(this, "teacherId"));
			getWeekListUsecase.setRequestId(0);
			network.send(getWeekListUsecase, 1);
			getWeekListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	/** Requests 1 to 3: the reading, sport and social index of the week. */
	private void getPerformanceUsecases(int nwId) {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		// Resets all three values to "--" so numbers from the previously chosen week are not shown
		// while the new ones load.
		txt_read.setText(LABELS[1] + "--");
		txt_sport.setText(LABELS[2] + "--");
		txt_with.setText(LABELS[3] + "--");
		if (isNet) {
			customProgressDialog.show();
			GetReadPerformanceUsecase read = new GetReadPerformanceUsecase(this, studentId, nwId);
			read.setRequestId(1);
			network.send(read, 1);
			read.addListener(this);
			GetSportPerformanceUsecase sport = new GetSportPerformanceUsecase(this, studentId, nwId);
			sport.setRequestId(2);
			network.send(sport, 1);
			sport.addListener(this);
			GetWithPerformanceUsecase with = new GetWithPerformanceUsecase(this, studentId, nwId);
			with.setRequestId(3);
			network.send(with, 1);
			with.addListener(this);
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
			JSONObject result = new JSONObject(success);
			if (requestId == 0) {
				JSONArray data = result.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					// The week list reply names its id nwId, and that is what the index requests
					// receive.
					weekIds.add(data.getJSONObject(i).getInt("nwId"));
					weekNames.add(data.getJSONObject(i).getString("weekName"));
				}
			} else {
				// Request ids 1 to 3 reach this branch, so the write stays inside the four-slot
				// array.
				indexes[requestId] = result.getJSONObject("data").getInt("index");
			}
			handler.sendEmptyMessage(requestId);
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error is routed through onFailed so it shows the same way as a network
			// failure.
			onFailed("数据解析失败", requestId);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		// All failures use what 4, whatever the request id, which keeps them apart from success
		// messages 0 to 3.
		handler.sendEmptyMessage(4);
	}
}
