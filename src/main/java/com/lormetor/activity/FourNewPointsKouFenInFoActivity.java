/*
 * Loads and lists the point-deduction records for one child project, class, week entry and day,
 * identified by values the launching screen puts in the intent. onCreate reads those extras, fills
 * the header labels, and sends a single request tagged 0 if the connectivity check passed.
 * onSuccess turns the reply's "data" array into models, each with its own picture list. It then
 * posts message 0 so the handler binds them to the list. A network failure or a parse error stores
 * text in failed and posts message 1, which closes the progress dialog and shows that text as a
 * toast.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.GridViewchildprojecAdapter;
import com.lormetor.projectrankmodel.GetNewReduceScoredetailModle;
import com.lormetor.projectrankusecase.GetNewReduceScoredetailUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 每个项目某一天的扣分明细界面
public class FourNewPointsKouFenInFoActivity extends Activity implements
		View.OnClickListener, UseCaseListener {
	private TextView tvBarTitle; // 标题
	private ImageView ivBack; // 返回键
	private Network network;
	/**
	 * Checked once in onCreate and never refreshed, so this screen offers no retry once it opens
	 * offline.
	 */
	private boolean isNet;
	private int nwId;
	private String tv_schoolweekname;
	private String choose_weeknames;
	private String classname;
	private int choose_weeknameId;
	private int classId;
	private int childProjectId;
	private String childProjectname;
	/**
	 * Rebuilt from scratch on every successful reply and read only by handler case 0.
	 */
	private ArrayList<GetNewReduceScoredetailModle> getNewReduceScoredetailModle;
	private CustomProgressDialog customProgressDialog;
	private GridViewchildprojecAdapter gridViewchildprojecAdapter;
	private ListView lv_koufeninfo;
	private GetNewReduceScoredetailUsecase getNewReduceScoredetailUsecase;
	/**
	 * Written before message 1 is posted, so the handler always toasts the most recent failure
	 * text.
	 */
	private String failed;
	private TextView tv_schoolweek; // 学年学期名称
	private TextView tv_classname; // 班级名称
	private TextView tv_whatday; // 星期几

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fournewpointskoufeninfo);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		// Missing int extras fall back to 0 and missing string extras give null; both go into the
		// request and the labels unchanged.
		nwId = getIntent().getIntExtra("nwId", 0);
		tv_schoolweekname = getIntent().getStringExtra("tv_schoolweekname");
		choose_weeknameId = getIntent().getIntExtra("choose_weeknameId", 0);
		choose_weeknames = getIntent().getStringExtra("choose_weeknames");
		classname = getIntent().getStringExtra("classname");
		classId = getIntent().getIntExtra("classId", 0);
		childProjectId = getIntent().getIntExtra("childProjectId", 0);
		childProjectname = getIntent().getStringExtra("childProjectname");
		initView();
		getNewReduceScoredetailUsecase();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
		tv_schoolweek = (TextView) findViewById(R.id.tv_schoolweek);
		tv_classname = (TextView) findViewById(R.id.tv_classname);
		tv_whatday = (TextView) findViewById(R.id.tv_whatday);
		lv_koufeninfo = (ListView) findViewById(R.id.lv_koufeninfo);

		// Java string concatenation turns a null project name into the text "null" followed by the
		// suffix.
		tvBarTitle.setText(childProjectname + "扣分明细");
		tv_schoolweek.setText(tv_schoolweekname);
		tv_classname.setText(classname);
		tv_whatday.setText(choose_weeknames);
		ivBack.setOnClickListener(this);
	}

	// 获取项目一样的每日的扣分明细
	private void getNewReduceScoredetailUsecase() {
		if (isNet) {
			customProgressDialog.show();
			// The arguments go in the order child project, nwId, week entry, class; the request id
			// 0 set next is the value onSuccess tests for.
			getNewReduceScoredetailUsecase = new GetNewReduceScoredetailUsecase(
					FourNewPointsKouFenInFoActivity.this, childProjectId, nwId,
					choose_weeknameId, classId);
			getNewReduceScoredetailUsecase.setRequestId(0);
			network.send(getNewReduceScoredetailUsecase, 1);
			getNewReduceScoredetailUsecase
					.addListener(FourNewPointsKouFenInFoActivity.this);
		} else {
			// Offline: the toast is the only feedback, and no dialog or request follows.
			AbToastUtil
					.showToast(FourNewPointsKouFenInFoActivity.this, "当前网络连接失败，请检查网络");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			// Enter animation 0 plus a slide-right exit for the closing screen; onBackPressed
			// repeats it so both exits look the same.
			overridePendingTransition(0, R.anim.base_slide_right_out);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// A fresh adapter is built for every success; an empty "data" array gives an empty
				// list with no message.
				gridViewchildprojecAdapter = new GridViewchildprojecAdapter();
				gridViewchildprojecAdapter
						.setContent(FourNewPointsKouFenInFoActivity.this);
				gridViewchildprojecAdapter.setData(getNewReduceScoredetailModle);
				lv_koufeninfo.setAdapter(gridViewchildprojecAdapter);
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(FourNewPointsKouFenInFoActivity.this,
						failed);
				break;
			}
		}
	};

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			// Any parse error is caught below and reported through the failure branch, which
			// dismisses the progress dialog.
			JSONObject _joResult = new JSONObject(success);
			// Any other request id is parsed but posts no message.
			if (requestId == 0) {
				// 每个项目每天每节课的扣分明显信息表
				JSONArray jsonArray = _joResult.getJSONArray("data");
				getNewReduceScoredetailModle = new ArrayList<GetNewReduceScoredetailModle>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject mObj = jsonArray.getJSONObject(i);
					GetNewReduceScoredetailModle m = new GetNewReduceScoredetailModle();
					// getInt, getString and getDouble throw when a key is missing, so one bad
					// record drops the whole reply; e.g. 3 records where the second lacks "score"
					// give only the failure toast. The server's "createDate" is stored as create
					// time.
					m.setChildProjectId(mObj.getInt("childProjectId"));
					m.setChildProjectName(mObj.getString("childProjectName"));
					m.setDayIndex(mObj.getInt("dayIndex"));
					m.setScore(mObj.getDouble("score"));
					m.setCreateName(mObj.getString("createName"));
					m.setCreateTime(mObj.getString("createDate"));

					// Every record must carry "picInfoList"; an empty array leaves that record
					// with an empty picture list.
					JSONArray picInfoList = mObj.getJSONArray("picInfoList");
					ArrayList<GetNewReduceScoredetailModle.PicInfoList> picInfoListA = new ArrayList<GetNewReduceScoredetailModle.PicInfoList>();
					for (int j = 0; j < picInfoList.length(); j++) {
						JSONObject obj = picInfoList.getJSONObject(j);
						GetNewReduceScoredetailModle.PicInfoList picInfoListsss = new GetNewReduceScoredetailModle.PicInfoList();
						picInfoListsss.setDesc(obj.getString("desc"));
						picInfoListsss.setUrl(obj.getString("url"));
						picInfoListA.add(picInfoListsss);
					}
					m.setPicInfoList(picInfoListA);
					getNewReduceScoredetailModle.add(m);
				}
				// Posted only after every record has parsed, so the adapter never gets a partial
				// list.
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			// Catches Exception, not only JSONException, so runtime errors from the model setters
			// also end in the failure toast.
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// The parameter shadows the field, so "this." is needed to keep the message for the
		// handler.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}
}
