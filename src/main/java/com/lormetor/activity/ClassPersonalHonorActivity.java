/*
 * Lists the class's personal commendations, fetched for the classId stored in shared preferences.
 * onCreate sends one request with request id 0, and onSuccess parses the reply into
 * personalhonorList, each entry with its students. It then posts message 0, and the handler builds
 * a new adapter on the main thread. Failures post message 1, with their text in failed. Returning
 * to the screen clears the list and fetches it again, and the add icon opens a screen for adding a
 * commendation.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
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
import com.lormetor.adapter.ClassPersonalHonorAdapter;
import com.lormetor.model.ClassPersonalHonorModel;
import com.lormetor.usecase.ClassPersonalHonorUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 班级个人表彰
 */
public class ClassPersonalHonorActivity extends AbActivity implements UseCaseListener{
	
	
    /**
     * The AbIocView annotations bind these views; click names buttonOnClick as the handler for the
     * back and add icons.
     */
    @AbIocView(id = R.id.tvBarTitle) TextView txtTitle;
    @AbIocView(id = R.id.ivBack,click="buttonOnClick") ImageView ivBack;
    @AbIocView(id = R.id.iv_head_icon) ImageView iv_head_icon;
    @AbIocView(id = R.id.classhonor_listview) ListView classhonor_listview;
    @AbIocView(id = R.id.gridviewsss) GridView gridviewsss;
    @AbIocView(id = R.id.txt_personalhonor) TextView txt_personalhonor;
    @AbIocView(id = R.id.txt_classid) TextView txt_classid;
    @AbIocView(id = R.id.ivAdd,click="buttonOnClick") ImageView ivAdd;
    @AbIocView(id = R.id.student_name) TextView student_name;
    
    private ClassPersonalHonorAdapter personalHonorAdapter;
    
    private ClassPersonalHonorUsecase personalHonorUsecase;
    
    private Network network;
    private boolean isNet;
    private CustomProgressDialog customProgressDialog;
    /**
     * Set just before message 1 is sent, then shown as a toast by the handler.
     */
    private String failed;
    private int classId;
    
    /**
     * Stays null until the first reply parses; onResume uses this to skip a refetch right after
     * onCreate.
     */
    private ArrayList<ClassPersonalHonorModel> personalhonorList;
    /**
     * Reassigned for each commendation, so after parsing it holds only the last entry's students.
     */
    private ArrayList<ClassPersonalHonorModel.Students> students;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		switch(msg.what){
    			case 0:
    				customProgressDialog.dismiss();
    				// A fresh adapter is built for every reply rather than reusing the old one.
    				personalHonorAdapter = new ClassPersonalHonorAdapter();
    				personalHonorAdapter.setContent(ClassPersonalHonorActivity.this);
    				personalHonorAdapter.setData(personalhonorList);
    				classhonor_listview.setAdapter(personalHonorAdapter);
    				break;
    			case 1:
    				customProgressDialog.dismiss();
    				AbToastUtil.showToast(ClassPersonalHonorActivity.this, failed);
    				break;
    		}
    	}
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView uses the annotated views, so it runs after setContentView.
		setContentView(R.layout.activity_classpersonalhonor);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		classId = AbSharedUtil.getInt(this, "classId");
		
		initView();
		
		personalHonorUsecase();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the old entries and drops the adapter reference before refetching; the handler
		// makes a new adapter when the reply comes.
		if (personalhonorList != null) {
			personalhonorList.clear();
			if (personalHonorAdapter != null) {
				personalHonorAdapter = null;
			}
			personalHonorUsecase();
		}
	}
	
	private void initView(){
		txtTitle.setText("个人表彰");
		ivBack.setVisibility(View.VISIBLE);
		ivAdd.setVisibility(View.VISIBLE);
	}
	
	private void personalHonorUsecase(){
		// Rechecked on each call because this also runs from onResume.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			personalHonorUsecase = new ClassPersonalHonorUsecase(this, classId);
			personalHonorUsecase.setRequestId(0);
			network.send(personalHonorUsecase, 1);
			personalHonorUsecase.addListener(this);
		}else {
			AbToastUtil.showToast(this, "当前网络连接失败，请检查网络");
		}
	}
	
	public void buttonOnClick(View v){
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.ivAdd:
				Intent intent = new Intent(ClassPersonalHonorActivity.this,PersonalHonorAddActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			// Any exception, including a missing key, is reported as a parse failure, and the
			// list stays as it was.
			JSONObject _joResult = new JSONObject(success);
			if (requestId == 0) {
				JSONArray honorArray = _joResult.getJSONArray("data");
				// The list is replaced before parsing, so a reply that fails partway leaves this
				// field partly filled and sends no message 0.
				personalhonorList = new ArrayList<ClassPersonalHonorModel>();
				for (int i = 0; i < honorArray.length(); i++) {
					JSONObject cHmObject = honorArray.getJSONObject(i);
					ClassPersonalHonorModel cHm = new ClassPersonalHonorModel();
					cHm.setClassId(cHmObject.getInt("classId"));
					cHm.setPraiseDec(cHmObject.getString("praiseDec"));
					cHm.setPraiseTime(cHmObject.getString("praiseTime")); 
					cHm.setId(cHmObject.getInt("id")); 
					cHm.setPraiseType(cHmObject.getInt("praiseType")); 
					cHm.setTermId(cHmObject.getInt("termId")); 
					cHm.setClassName(cHmObject.getString("className"));
					
					JSONArray studentArray = cHmObject.getJSONArray("students");
					students = new ArrayList<ClassPersonalHonorModel.Students>();
					for (int j = 0; j < studentArray.length(); j++) {
						JSONObject stuObject = studentArray.getJSONObject(j);
						ClassPersonalHonorModel.Students s = new ClassPersonalHonorModel.Students();
						s.setStudentHeadImg(stuObject.getString("studentHeadImg"));
						s.setStudentId(stuObject.getInt("studentId"));
						s.setStudentName(stuObject.getString("studentName"));
						students.add(s);
					}
					cHm.setStudents(students);
					personalhonorList.add(cHm);
				}
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			// Parse errors are shown through the same message 1 toast as network failures.
			failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailed(String faile, int requestId) {
		failed = faile;
		handler.sendEmptyMessage(1);
	}
}
