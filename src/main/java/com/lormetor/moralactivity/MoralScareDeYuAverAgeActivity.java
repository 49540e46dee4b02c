/*
 * Fetches a ranked list of average scores for the teacher saved in shared preferences and shows it
 * in a ListView. onCreate samples connectivity and reads teacherId, then initView sets the title
 * and starts the request through Network. The result comes back through the UseCaseListener
 * callbacks. onSuccess parses the response into arrayList and posts message 0, and any failure
 * stores its text in failed and posts message 1. The handler then does the UI work: it dismisses
 * the progress dialog and either binds the adapter or shows a toast. Both fields are written
 * before the message is sent, so the handler reads the values set for that response.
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
import com.lormetor.moraladapter.MoralAnalysis2Adapter;
import com.lormetor.moralmodel.MoralScareDeYuAverAgeModel;
import com.lormetor.moralusecase.MoralScareDeYuAverAgeUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoralScareDeYuAverAgeActivity extends AbActivity implements UseCaseListener{

	private MoralScareDeYuAverAgeUsecase moralScareDeYuAverAgeUsecase;
	private Network network;
	/**
	 * Sampled once in onCreate. When false, no request is sent and no dialog or message appears,
	 * so the list simply stays empty.
	 */
	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	private int teacherId;
	/**
	 * Holds the toast text for message 1. It is assigned before sendEmptyMessage(1) so the handler
	 * reads the current value.
	 */
	private String failed;
	/**
	 * The annotation binds the view by id and names buttonOnClick as its click handler, so that
	 * method must stay public with a View parameter.
	 */
	@AbIocView(click="buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.lv_average)
	ListView lv_average;
	/**
	 * Replaced with a new list on every successful parse and read only by handler case 0.
	 */
	private ArrayList<MoralScareDeYuAverAgeModel.AvgList> arrayList;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// A new adapter is built for each response rather than refreshing an old one, so a
				// repeated success fully replaces the list contents.
				MoralAnalysis2Adapter moralAnalysis2Adapter = new MoralAnalysis2Adapter();
				moralAnalysis2Adapter.setContent(MoralScareDeYuAverAgeActivity.this);
				moralAnalysis2Adapter.setData(arrayList);
				lv_average.setAdapter(moralAnalysis2Adapter);
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(MoralScareDeYuAverAgeActivity.this, failed);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_scareaverage_activity);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		initView();
	}

	private void initView() {
		txtTitle.setText("班级德育均分");
		ivBack.setVisibility(View.VISIBLE);
		getmoralScareDeYuAverAgeUsecase();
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
	
	private void getmoralScareDeYuAverAgeUsecase(){
		if (isNet) {
			customProgressDialog.show();
			moralScareDeYuAverAgeUsecase = new MoralScareDeYuAverAgeUsecase(MoralScareDeYuAverAgeActivity.this, teacherId);
			// The id 0 set here must match the requestId check in onSuccess. A response arriving
			// with any other id is parsed but produces no message, leaving the dialog showing.
			moralScareDeYuAverAgeUsecase.setRequestId(0);
			network.send(moralScareDeYuAverAgeUsecase, 1);
			// The activity registers itself so that onSuccess and onFailed receive this request's
			// outcome.
			moralScareDeYuAverAgeUsecase.addListener(this);;
		}
	}
	
	@Override
	public void onSuccess(String success, int requestId) {
		try {
			// The response must be an object whose "data" object holds an "avgList" array. Each
			// getX call throws JSONException when its key is missing or has the wrong type, which
			// sends control to the catch block.
			JSONObject jsoResult = new JSONObject(success);
			if (requestId == 0) {
				JSONObject jsonObject = jsoResult.getJSONObject("data");
				MoralScareDeYuAverAgeModel moralScareDeYuAverAgeModel = new MoralScareDeYuAverAgeModel();
				JSONArray jsonArray = jsonObject.getJSONArray("avgList");
				arrayList = new ArrayList<MoralScareDeYuAverAgeModel.AvgList>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					MoralScareDeYuAverAgeModel.AvgList avgList = new MoralScareDeYuAverAgeModel.AvgList();
					// For example, an element
					// {"rank":1,"avgScore":92.5,"degreeName":"A","advice":"B"} becomes one AvgList
					// with rank 1 and avgScore 92.5, appended in array order.
					avgList.setRank(obj.getInt("rank"));
					avgList.setAvgScore(obj.getDouble("avgScore"));
					avgList.setDegreeName(obj.getString("degreeName"));
					avgList.setAdvice(obj.getString("advice"));
					arrayList.add(avgList);
				}
				moralScareDeYuAverAgeModel.setAvgList(arrayList);
				// An empty list still sends message 0, so the progress dialog is dismissed and
				// an empty adapter is set. A JSONException sends message 1 after the stack trace
				// is printed.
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
		// The failure text is passed on unchanged and shown as the toast.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}
}
