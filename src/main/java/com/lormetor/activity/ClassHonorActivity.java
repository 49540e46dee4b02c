/*
 * Shows the honors of the class whose classId is kept in shared preferences. It requests the list
 * with request id 0, parses each item into a ClassHonorModel in onSuccess, and lets the handler
 * bind a new adapter to the list view. Network and parse failures both surface as a toast through
 * handler message 1. The add button opens ClassHonorImgActivity, and onResume reloads the list
 * once an earlier load has produced data.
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
import com.lormetor.adapter.ClassHonorAdapter;
import com.lormetor.model.ClassHonorModel;
import com.lormetor.usecase.ClassHonorListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassHonorActivity extends AbActivity implements UseCaseListener {
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	@AbIocView(click = "buttonOnClick", id = R.id.ivAdd)
	ImageView ivAdd;
	@AbIocView(id = R.id.classhonor_listview)
	ListView classhonor_listview;
	@AbIocView(click = "buttonOnClick", id = R.id.img_classimg1)
	ImageView img_classimg1;
	@AbIocView(click = "buttonOnClick", id = R.id.txt_name1)
	TextView txt_name1;
	
	@AbIocView(click = "buttonOnClick", id = R.id.iv_del1)
	ImageView img_del1;
	@AbIocView(click = "buttonOnClick", id = R.id.iv_del2)
	TextView iv_del2;
	private Network network;
	private boolean isNet;
	private String failed;
	private CustomProgressDialog customProgressDialog;
	private ClassHonorListUsecase classHonorListUsecase;
	private int classId;
	/**
	 * Null until the first successful parse; onResume treats null as "no load completed yet".
	 */
	private ArrayList<ClassHonorModel> honorList;
	private ClassHonorAdapter classHonorAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classhonor);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		classId = AbSharedUtil.getInt(this, "classId");
		initView();
		classHonorListUsecase();

	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, when honorList is normally still null, so the
		// first request isn't sent twice; later resumes, e.g. returning from
		// ClassHonorImgActivity, clear the list and reload it.
		super.onResume();
		if (honorList != null) {
			honorList = null;
			classHonorListUsecase();
		}

	}

	private void initView() {
		txtTitle.setText("班级荣誉");
		ivBack.setVisibility(View.VISIBLE);
		ivAdd.setVisibility(View.VISIBLE);
	}
	
	
	private void classHonorListUsecase() {
		// Checked again on every call because reloads from onResume can happen long after
		// onCreate.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		/* 获取班级荣誉的数据 */
		if (isNet) {
			classHonorListUsecase = new ClassHonorListUsecase(this, classId);
			classHonorListUsecase.setRequestId(0);
			network.send(classHonorListUsecase, 1);
			classHonorListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, "当前网络连接失败，请检查网络");
		}
	}

	/**
	 * Other views bound to this method, such as the delete icons, fall through to default and do
	 * nothing.
	 */
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		case R.id.ivAdd:
			Intent intent = new Intent(this, ClassHonorImgActivity.class);
			startActivity(intent);
		    break;
		
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {

		// Any parse error sends a failure message, and the list keeps its previous
		// adapter.
		try {
			JSONObject _joResult;
			_joResult = new JSONObject(success);
			// Responses with any other request id are ignored and leave the list untouched.
			if (requestId == 0) {
				JSONArray honorArray = _joResult.getJSONArray("data");
				honorList = new ArrayList<ClassHonorModel>();
				// Every item must carry all six keys; a missing one makes getString or getInt
				// throw and the whole load ends in the catch.
				for (int i = 0; i < honorArray.length(); i++) {
					JSONObject cHmObject = honorArray.getJSONObject(i);
					ClassHonorModel cHm = new ClassHonorModel();
					cHm.setAddTime(cHmObject.getString("addTime"));
					cHm.setClassId(cHmObject.getInt("classId"));
					cHm.setHonorDec(cHmObject.getString("honorDec"));
					cHm.setHonorImgUrl(cHmObject.getString("honorImgUrl"));
					cHm.setId(cHmObject.getInt("id"));
					cHm.setTermId(cHmObject.getInt("termId"));
					honorList.add(cHm);
				}
				handler.sendEmptyMessage(0);
			}

		} catch (Exception e) {
			failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {	
			case 0:

				customProgressDialog.dismiss();
				// A new adapter is built per load instead of updating the old one, so the list
				// always shows the latest honorList.
				classHonorAdapter = new ClassHonorAdapter();
				classHonorAdapter.setContent(ClassHonorActivity.this);
				classHonorAdapter.setData(honorList);
				classhonor_listview.setAdapter(classHonorAdapter);

				break;

			case 1:

				customProgressDialog.dismiss();
				AbToastUtil.showToast(ClassHonorActivity.this, failed);
				break;
			}
		}
	};

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}

	
}
