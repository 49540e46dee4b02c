/*
 * Lists the months of the current term for which a class moral report has been sent, and shows the
 * term name above the list. onCreate binds the views and sends one request with id 0. onSuccess
 * parses the reply and posts message 0 on success or 1 on any error, and the handler then fills
 * the list or shows a toast. Tapping a month opens MoralReportInfoActivity with that month's
 * yearMonth string.
 */
package com.lormetor.moralactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.lormetor.moraladapter.MoralReportAdapter;
import com.lormetor.moralmodel.MoralReportModel;
import com.lormetor.moralusecase.ClassMoralReportStatisticUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoralReportActivity extends AbActivity implements UseCaseListener {
	/**
	 * Bound through the AbIocView annotation rather than by findViewById. Clicks on the back arrow
	 * are routed by name to buttonOnClick.
	 */
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;

	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;

	private ClassMoralReportStatisticUsecase classMoralReportStatisticUsecase;
	private boolean isNet;
	private Network network;
	private int teacherId;
	private CustomProgressDialog customProgressDialog;
	private MoralReportAdapter moralReportAdapter;
	/**
	 * Filled only by a successful reply. The row click indexes it by position, matching the list
	 * given to the adapter.
	 */
	private ArrayList<MoralReportModel> moralReportModelList;
	private MoralReportModel m;
	@AbIocView(id = R.id.lv_report)
	ListView lv_report;
	private String failed;
	private String termName;
	@AbIocView(id = R.id.txt_term)
	TextView txt_term;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_report_activity);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(
				MoralReportActivity.this, "", R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(MoralReportActivity.this, "teacherId");
		initView();
		// initView runs first because it uses the annotated views once the layout is set.
		getClassMoralReportStatisticUsecase();
	}

	private void initView() {
		ivBack.setVisibility(View.VISIBLE);
		txtTitle.setText("德育报告");
		lv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent_report = new Intent();
				intent_report.setClass(MoralReportActivity.this,
						MoralReportInfoActivity.class);
				// The yearMonth string is passed on exactly as the server sent it, with no parsing
				// here.
				intent_report.putExtra("yearMonth", moralReportModelList
						.get(position).getYearMonth());
				startActivity(intent_report);
			}
		});
	}

	/**
	 * 获取获取当期学期已经发送报告的月份列表、（班长、学生、校长、学委（年级主任））
	 */
	private void getClassMoralReportStatisticUsecase() {
		// With no connection nothing is requested, and the screen stays empty with no message.
		if (isNet == true) {
			customProgressDialog.show();
			classMoralReportStatisticUsecase = new ClassMoralReportStatisticUsecase(
					MoralReportActivity.this, teacherId);
			classMoralReportStatisticUsecase.setRequestId(0);
			network.send(classMoralReportStatisticUsecase, 1);
			classMoralReportStatisticUsecase.addListener(MoralReportActivity.this);
		}
	}

	// 获取按钮点击事件
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject jsoResult;
			jsoResult = new JSONObject(success);
			if (requestId == 0) {
				// This reply keeps the month list at the top level under "list", not under "data".
				JSONArray array = jsoResult.getJSONArray("list");
				moralReportModelList = new ArrayList<MoralReportModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					m = new MoralReportModel();
					m.setSendProgress(obj.getInt("sendProgress"));
					m.setYearMonth(obj.getString("yearMonth"));
					moralReportModelList.add(m);
				}
				// "currentTerm" is required. If it is absent, the exception also stops the already
				// parsed month list from showing, and an error message is shown instead.
				JSONObject source = jsoResult.getJSONObject("currentTerm");
				termName = source.getString("name");
				handler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The parse-error text overwrites any earlier failure text before message 1 is posted.
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		// The requestId is ignored, so any failed request ends in the same toast path as a parse
		// error.
		handler.sendEmptyMessage(1);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				moralReportAdapter = new MoralReportAdapter();
				moralReportAdapter.setContent(MoralReportActivity.this);
				moralReportAdapter.setData(moralReportModelList);
				lv_report.setAdapter(moralReportAdapter);
				// termName comes from the same reply as the list, so the term shown always matches
				// the months listed.
				txt_term.setText(termName);
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(MoralReportActivity.this, failed);
				break;
			}
		};
	};
}
