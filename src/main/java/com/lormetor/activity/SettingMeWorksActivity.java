/*
 * Lists the class and course pairings of the logged-in teacher and opens screens to change or add
 * one. onCreate requests the list with request id 0. onSuccess parses the "data" array into models
 * and posts message 0, which binds them to the list view, while onFailed stores the text and posts
 * message 2 for a toast. Tapping a row starts the change screen with that row's ids and names as
 * extras, and the add icon starts the add screen. When the user comes back to this screen,
 * onResume clears the list and fetches it again.
 */
package com.lormetor.activity;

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
import com.lormetor.adapter.CourseworkListAdapter;
import com.lormetor.model.GetTeacherCourseModel;
import com.lormetor.usecase.GetClassWorksListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingMeWorksActivity extends AbActivity implements
		UseCaseListener {
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;// 返回键
	@AbIocView(id = R.id.ivAdd, click = "buttonOnClick")
	ImageView ivAdd;// 新增课程
	private ListView lv_classworks;
	private CourseworkListAdapter courseworkListAdapter;
	private ArrayList<GetTeacherCourseModel> teacherCourseModels = new ArrayList<GetTeacherCourseModel>();
	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	// 老师班级关系查询
	private GetClassWorksListUsecase getClassWorksListUsecase;
	private Network network;
	private int teacherId;
	private int requestId;
	private String failed;
	/**
	 * Trace: onCreate fetches, the first onResume sees 1 and only sets 2, and a later resume after
	 * returning from a child screen sees 2 and reloads.
	 */
	private int first = 1;

	/**
	 * Created on the main thread; what 0 binds the loaded data and what 2 reports a failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 班级列表显示
			case 0:
				// setAdapter is called again on each load, rebinding the list view to the same
				// adapter.
				courseworkListAdapter.setData(teacherCourseModels);
				lv_classworks.setAdapter(courseworkListAdapter);
				break;
			// 错误处理
			case 2:
				// Dismisses the progress dialog and toasts the text stored by onFailed.
				customProgressDialog.dismiss();
				AbToastUtil.showToast(SettingMeWorksActivity.this, failed);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting_meworks);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		initView();
		getClassListUsecase();
	}

	private void initView() {
		txtTitle.setText(getResources().getString(R.string.me_works));
		ivBack.setVisibility(View.VISIBLE);
		ivAdd.setVisibility(View.VISIBLE);
		lv_classworks = (ListView) findViewById(R.id.lv_class);
		courseworkListAdapter = new CourseworkListAdapter();
		courseworkListAdapter.setContent(this);
		lv_classworks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes teacherCourseModels, the list given to the adapter, and each
				// field the change screen gets goes under its own fixed key.
				Intent intent = new Intent(SettingMeWorksActivity.this,
						SettingMeWorksChangeCourseActivity.class);
				intent.putExtra("getClassId",
						teacherCourseModels.get(position).getClassId());
				intent.putExtra("getClassName",
						teacherCourseModels.get(position).getClassName());
				intent.putExtra("getGradeName",
						teacherCourseModels.get(position).getGradeName());
				intent.putExtra("getRelId", teacherCourseModels
						.get(position).getRelId());
				intent.putExtra("getCourseId",
						teacherCourseModels.get(position).getCourseId());
				intent.putExtra("getCourseName",
						teacherCourseModels.get(position).getCourseName());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first resume because onCreate has already sent the request.
		if (first == 2) {
			if (teacherCourseModels.size() > 0) {
				// Cleared before refetching since onSuccess appends to the list.
				teacherCourseModels.clear();
			}
			// Empties the visible rows while the new request is in flight.
			courseworkListAdapter.notifyDataSetChanged();
			getClassListUsecase();
		}
		first = 2;
	}

	// 老师班级关系查询
	private void getClassListUsecase() {
		// Request id 0 routes the answer to the only branch onSuccess handles.
		getClassWorksListUsecase = new GetClassWorksListUsecase(this, teacherId);
		getClassWorksListUsecase.setRequestId(0);
		network.send(getClassWorksListUsecase, 1);
		getClassWorksListUsecase.addListener(this);
	}

	// 按钮
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		// 返回按钮监听
		case R.id.ivBack:
			this.finish();
			break;
		case R.id.ivAdd:
			Intent intent = new Intent(this,
					SettingMeWorksAddCourseActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			// A parse failure is only logged here: no toast is shown and the list keeps whatever
			// it held.
			JSONObject _joResult = new JSONObject(success);
			if (requestId == 0) {
				JSONArray courseListModelsarray = _joResult
						.getJSONArray("data");
				for (int i = 0; i < courseListModelsarray.length(); i++) {
					JSONObject courseListModelsOdj = courseListModelsarray
							.getJSONObject(i);
					GetTeacherCourseModel getcourseListModel = new GetTeacherCourseModel();
					getcourseListModel.setRelId(courseListModelsOdj
							.getInt("relId"));
					getcourseListModel.setCourseId(courseListModelsOdj
							.getInt("courseId"));
					getcourseListModel.setClassId(courseListModelsOdj
							.getInt("classId"));
					getcourseListModel.setCourseName(courseListModelsOdj
							.getString("courseName"));
					getcourseListModel.setClassName(courseListModelsOdj
							.getString("className"));
					getcourseListModel.setGradeId(courseListModelsOdj
							.getInt("gradeId"));
					getcourseListModel.setGradeName(courseListModelsOdj
							.getString("gradeName"));
					// Appended without clearing; onResume empties the list before each reload.
					teacherCourseModels.add(getcourseListModel);
				}
				// An empty result is shown too, so rows of deleted assignments go.
				handler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// The fields hand the text to the handler, which shows it on the main thread.
		this.failed = failed;
		this.requestId = requestId;
		handler.sendEmptyMessage(2);
	}

}
