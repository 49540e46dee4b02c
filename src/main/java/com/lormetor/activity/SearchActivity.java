/*
 * Runs a live student search by name for the signed-in school and opens the chosen student in
 * PointPayActivity. Each edit to the name box triggers a network request through
 * GetStudentListDeyuUsecase, with this activity as listener. onSuccess and onFailed report back by
 * posting messages to the handler. The handler shows either the new list or a toast. The school id
 * is read once in onCreate, the search text is kept in name, and the last list shown is kept in
 * searchStudentListModels so that item clicks can look the student up by position.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.lormetor.adapter.SearchAdapter;
import com.lormetor.model.SearchStudentListModel;
import com.lormetor.usecase.GetStudentListDeyuUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchActivity extends AbActivity implements UseCaseListener {

	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	@AbIocView(id = R.id.edt_name)
	EditText edt_name;

	@AbIocView(id = R.id.list_search)
	ListView list_search;

	private GetStudentListDeyuUsecase getStudentListDeyuUsecase;

	private Network network;
	/**
	 * Sent with every search request; set to 0 in onCreate, so every search from this screen uses
	 * grade 0.
	 */
	private int gradeId;
	private String name;
	private int schoolId;
	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Failure text written by onSuccess or onFailed just before message 1 is posted, and read by
	 * the handler when it shows the toast.
	 */
	private String failed;

	private ArrayList<SearchStudentListModel> searchStudentListModels;
	private SearchAdapter searchAdapter;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// Replaces the stored list before getData runs, so the adapter and the click
				// listener both see the new results.
				searchStudentListModels = (ArrayList<SearchStudentListModel>) msg.obj;
				getData();
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(SearchActivity.this, failed);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		schoolId = AbSharedUtil.getInt(SearchActivity.this, "schoolId");

		network = new Network();
		// Connectivity is checked here and again before each search.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);

		customProgressDialog = new CustomProgressDialog(SearchActivity.this, "", R.anim.anim_dialog);

		initView();
		// This is set after initView, but no search can run before a user edit, so it is always in
		// place by the first request.
		gradeId = 0;

	}

	/**
	 * Builds a new use case for each edit from the current schoolId, name and gradeId. Request id
	 * 0 is what routes the reply into case 0 of onSuccess. With no connection, only a toast is
	 * shown and the progress dialog is not opened.
	 */
	private void getStudentListDeyuUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getStudentListDeyuUsecase = new GetStudentListDeyuUsecase(this, schoolId, name, gradeId);
			getStudentListDeyuUsecase.setRequestId(0);
			network.send(getStudentListDeyuUsecase, 1);
			getStudentListDeyuUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(SearchActivity.this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	private void initView() {
		txtTitle.setText("积分兑换");
		ivBack.setVisibility(View.VISIBLE);

		edt_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Called after every edit, including deletions. Clearing the box sends a search
				// with an empty name, and typing "ab" sends one request for "a" and then one for
				// "ab".
				name = s.toString();
				getStudentListDeyuUsecase();
			}
		});

		searchAdapter = new SearchAdapter();
		searchAdapter.setContent(SearchActivity.this);

	}

	private void getData() {
		// Called on every successful response, so the adapter is given the new list and reattached
		// each time.
		searchAdapter.setData(searchStudentListModels);
		list_search.setAdapter(searchAdapter);
		list_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, PointPayActivity.class);
				// Reads the list at click time, so the position maps into the latest results.
				intent.putExtra("studentId", searchStudentListModels.get(position).getStudentId());
				startActivity(intent);
				// Finishing removes the search screen from the back stack once a student is
				// picked.
				finish();
			}
		});
	}

	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		JSONObject _joResult = null;
		try {
			_joResult = new JSONObject(success);

			// Only request id 0 is handled; a reply with any other id is parsed as JSON and then
			// dropped, and no message is posted, so the dialog stays open.
			switch (requestId) {
			case 0:
				JSONArray allDatasArray = null;
				allDatasArray = _joResult.getJSONArray("data");
				ArrayList<SearchStudentListModel> results = new ArrayList<SearchStudentListModel>();
				for (int i = 0; i < allDatasArray.length(); i++) {

					JSONObject allDatasObj = allDatasArray.getJSONObject(i);

					SearchStudentListModel searchStudentListModel = new SearchStudentListModel();
					// Every element must have all four keys, with studentId as an int, or
					// getString or getInt throws and the catch below abandons the response.
					searchStudentListModel.setAvatar(allDatasObj.getString("avatar"));
					searchStudentListModel.setStudentClassName(allDatasObj.getString("studentClassName"));
					searchStudentListModel.setStudentName(allDatasObj.getString("studentName"));
					searchStudentListModel.setStudentId(allDatasObj.getInt("studentId"));
					results.add(searchStudentListModel);
				}

				if (results != null) {
					handler.obtainMessage(0, results).sendToTarget();
				}
				break;
			}
		} catch (JSONException e) {
			// A missing key or wrong type stops the whole parse. The error is posted as a failure,
			// so the previous results stay on screen.
			e.printStackTrace();
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}

}
