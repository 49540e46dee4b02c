/*
 * Loads a ranked list of per-class average scores for the teacher stored in shared preferences and
 * shows it in a ListView. onCreate reads connectivity and teacherId, and initView sets the title
 * and sends one request through Network. The response arrives in onSuccess or onFailed. onSuccess
 * turns data.sumList into rankList and posts message 0, while onFailed and parse errors set failed
 * and post message 1. The main-thread handler dismisses the progress dialog and either binds
 * MoralAnalysis3Adapter to rankList or shows the failure text as a toast.
 */
package com.lormetor.moralactivity;

import android.annotation.SuppressLint;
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
import com.lormetor.moraladapter.MoralAnalysis3Adapter;
import com.lormetor.moralmodel.MoralScareDeYuYearRankModel;
import com.lormetor.moralusecase.MoralScareDeYuYearRankUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoralScareYearRankActivity extends AbActivity implements UseCaseListener{

	private MoralScareDeYuYearRankUsecase moralScareDeYuYearRankUsecase;
	private Network network;
	/**
	 * Checked only once in onCreate. Without a connection no request is made and nothing tells the
	 * user why the list is empty.
	 */
	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	private int teacherId;
	/**
	 * Written immediately before message 1 is posted, and read by the handler for the toast.
	 */
	private String failed;
	/**
	 * Bound by id through the annotation, and clicks are routed to the public method buttonOnClick
	 * by name.
	 */
	@AbIocView(click="buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.lv_average)
	ListView lv_average;
	/**
	 * Rebuilt from scratch in each successful onSuccess, then read by handler case 0.
	 */
	private ArrayList<MoralScareDeYuYearRankModel.SumList> rankList;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// A fresh adapter is set for each result, replacing any earlier list.
				MoralAnalysis3Adapter moralAnalysis3Adapter = new MoralAnalysis3Adapter();
				moralAnalysis3Adapter.setContent(MoralScareYearRankActivity.this);
				moralAnalysis3Adapter.setData(rankList);
				lv_average.setAdapter(moralAnalysis3Adapter);
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(MoralScareYearRankActivity.this, failed);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_scareyearank_activity);
		
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		initView();
	}

	private void initView() {
		txtTitle.setText("年段排名");
		ivBack.setVisibility(View.VISIBLE);
		getmoralScareDeYuYearRankUsecase();
	}

	public void buttonOnClick(View v){
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void getmoralScareDeYuYearRankUsecase(){
		if (isNet) {
			customProgressDialog.show();
			moralScareDeYuYearRankUsecase = new MoralScareDeYuYearRankUsecase(MoralScareYearRankActivity.this, teacherId);
			// The value 0 is the only requestId that onSuccess parses. Any other id would leave
			// the dialog visible.
			moralScareDeYuYearRankUsecase.setRequestId(0);
			network.send(moralScareDeYuYearRankUsecase, 1);
			// The activity registers itself to receive this request's callbacks.
			moralScareDeYuYearRankUsecase.addListener(this);;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			// The response is expected to be an object with "data" containing a "sumList" array.
			// Each element needs an int "rank", a number "avgScore" and a string "className",
			// otherwise getX throws.
			JSONObject jsoResult = new JSONObject(success);
			if (requestId == 0) {
				JSONObject jsonObject = jsoResult.getJSONObject("data");
				MoralScareDeYuYearRankModel moralScareDeYuYearRankModel = new MoralScareDeYuYearRankModel();
				JSONArray jsonArray = jsonObject.getJSONArray("sumList");
				rankList = new ArrayList<MoralScareDeYuYearRankModel.SumList>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					MoralScareDeYuYearRankModel.SumList sumList = new MoralScareDeYuYearRankModel.SumList();
					// For example, {"rank":3,"avgScore":88.0,"className":"X"} yields a SumList
					// with rank 3, avgScore 88.0 and className "X", appended in array order.
					sumList.setRank(obj.getInt("rank"));
					sumList.setAvgScore(obj.getDouble("avgScore"));
					sumList.setClassName(obj.getString("className"));
					rankList.add(sumList);
				}
				moralScareDeYuYearRankModel.setSumList(rankList);
				// An empty list still posts case 0 so the dialog is dismissed; a JSONException
				// posts case 1.
				handler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// The text supplied by the use case is shown as the toast.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}
}
