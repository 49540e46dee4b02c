/*
 * Shows students with rank, scores and per-category point entries, loaded once for the teacher id
 * in shared preferences, under a header that names the class from the "className" extra. onSuccess
 * builds ClassEducationModel objects with their UserPoints and posts message 0, after which the
 * handler creates the adapter; failures post message 1 to show a toast. The adapter reports row
 * positions through getMapShow, which rewrites the shared chWhatMap flags the adapter reads. A
 * click on the back button clears those positions.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.adapter.ClassEducationAdapter;
import com.lormetor.model.ClassEducationModel;
import com.lormetor.usecase.GetClassMoralInfoUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassEducationActivity extends Activity implements
		View.OnClickListener, ClassEducationAdapter.UserSearchAdapterDelegate, UseCaseListener {
	private ImageView ivBack;
	private TextView txtTitle;
	private ListView lv_babyrun;
	/**
	 * Created again on each successful load in addData.
	 */
	private ClassEducationAdapter classEducationAdapter;
	private Network network;
	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	private GetClassMoralInfoUsecase classMoralInfoUsecase;
	private ArrayList<ClassEducationModel> classEducationModels;

	/**
	 * Code 0 follows a successful parse and builds the adapter. Code 1 shows failed, which holds
	 * either a parse error or a network error.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				addData();
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(ClassEducationActivity.this, failed);
				break;
			}

		}

	};
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private TextView txt_class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classeducation);
		network = new Network();
		// Connectivity is checked only here; getClassMoralInfoUsecase relies on this value.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);

		initView();

	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.tvBarTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		lv_babyrun = (ListView) findViewById(R.id.lv_babyrun);
		// The header shows the "className" extra and is added before any adapter is set.
		View headLayout = getLayoutInflater().inflate(R.layout.babyrun_head,
				null);
		txt_class = (TextView) headLayout.findViewById(R.id.txt_class);
		txt_class.setText(getIntent().getStringExtra("className"));
		lv_babyrun.addHeaderView(headLayout);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		txtTitle.setText("德育记录");
		// Loading starts from initView, so the request is sent once for each onCreate.
		getClassMoralInfoUsecase();
	}

	private void addData() {
		// Every row index starts as false in chWhatMap.
		for (int i = 0; i < classEducationModels.size(); i++) {
			chWhatMap.put(i, false);
		}

		classEducationAdapter = new ClassEducationAdapter().setDelegate(this);
		classEducationAdapter.setParent(this);
		imageLoader = ImageLoader.getInstance();
		// Shows img_head while loading and on failure, caches in memory and on disk, and decodes
		// as RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_head)
				.showImageOnFail(R.drawable.img_head).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		classEducationAdapter.setData(classEducationModels);
		// The adapter gets the same map instance that getMapShow later edits, so
		// notifyDataSetChanged is enough to show the changes.
		classEducationAdapter.setMap(chWhatMap);
		classEducationAdapter.setImageLoader(imageLoader);
		classEducationAdapter.setOptions(options);
		lv_babyrun.setAdapter(classEducationAdapter);
	}

	private void getClassMoralInfoUsecase() {
		// Uses the isNet value from onCreate; when offline only a toast is shown and nothing
		// loads.
		if (isNet) {
			customProgressDialog.show();
			classMoralInfoUsecase = new GetClassMoralInfoUsecase(
					ClassEducationActivity.this, AbSharedUtil.getInt(this,
							"teacherId"));
			classMoralInfoUsecase.setRequestId(0);
			// Request id 0 is the only id that onSuccess parses.
			network.send(classMoralInfoUsecase, 1);
			classMoralInfoUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(ClassEducationActivity.this, "当前网络连接失败，请检查网络");
		}
	}

	/* 退出按钮点击事件监听 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
		// Runs for every click this listener receives and clears the positions collected by
		// getMapShow.
		listPosition.clear();

	}

	/**
	 * Maps row index to the flag handed to the adapter. listPosition below holds the positions the
	 * adapter has reported; duplicates are kept.
	 */
	private HashMap<Integer, Boolean> chWhatMap = new HashMap<Integer, Boolean>();
	private ArrayList<Integer> listPosition = new ArrayList<Integer>();

	@Override
	public void getMapShow(int position) {
		listPosition.add(position);
		for (int i = 0; i < classEducationModels.size(); i++) {
			if (listPosition.contains(i)) {
				chWhatMap.put(i, true);
			} else {
				chWhatMap.put(i, false);
			}
		}
		classEducationAdapter.notifyDataSetChanged();
	}

	private String failed;
	/**
	 * Reassigned for each student, so each model keeps its own list of points.
	 */
	private ArrayList<ClassEducationModel.UserPoints> points;

	@Override
	public void onSuccess(String success, int requestId) {
		JSONObject _joResult;
		try {
			_joResult = new JSONObject(success);
			if (requestId == 0) {
				JSONArray allDatasArray = _joResult.getJSONArray("data");
				classEducationModels = new ArrayList<ClassEducationModel>();
				// Each student object must have avatar, me, name, rank, restScore, score,
				// studentId and degreeInfoList. A missing key aborts the whole parse and goes to
				// the catch block.
				for (int i = 0; i < allDatasArray.length(); i++) {
					JSONObject allDatasObj = allDatasArray.getJSONObject(i);
					ClassEducationModel classEducationModel = new ClassEducationModel();
					classEducationModel.setAvatar(allDatasObj
							.getString("avatar"));
					classEducationModel.setMe(allDatasObj.getBoolean("me"));
					classEducationModel.setName(allDatasObj.getString("name"));
					classEducationModel.setRank(allDatasObj.getInt("rank"));
					classEducationModel.setRestScore(allDatasObj
							.getInt("restScore"));
					classEducationModel.setScore(allDatasObj.getInt("score"));
					classEducationModel.setStudentId(allDatasObj
							.getInt("studentId"));
					JSONArray allArray = allDatasObj
							.getJSONArray("degreeInfoList");
					points = new ArrayList<ClassEducationModel.UserPoints>();
					for (int j = 0; j < allArray.length(); j++) {
						JSONObject allObj = allArray.getJSONObject(j);
						ClassEducationModel.UserPoints userPoints = new ClassEducationModel.UserPoints();
						userPoints.setDegreeName(allObj
								.getString("degreeName"));
						userPoints.setScore(allObj.getInt("score"));
						userPoints.setStudentId(allObj.getInt("studentId"));
						userPoints.setDegreeColorType(allObj
								.getInt("degreeColorType"));
						// The JSON key "degreeId" is stored as largeDegreeId.
						userPoints.setLargeDegreeId(allObj.getInt("degreeId"));
						points.add(userPoints);
					}
					classEducationModel.setUserPoints(points);
					classEducationModels.add(classEducationModel);
				}
				if (classEducationModels != null) {
					// The message is sent even when the array is empty, which gives an empty list
					// under the header.
					handler.sendEmptyMessage(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure is shown through case 1, the same way as a network failure.
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		// Every failure uses message 1, whatever the request id.
		handler.sendEmptyMessage(1);

	}
}
