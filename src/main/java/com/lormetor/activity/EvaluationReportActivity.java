/*
 * Shows the report for one evaluation of one student as an expandable list. onCreate reads ids
 * from shared preferences and intent extras, fills the header texts and, if a connection was
 * detected, sends one request with id 0. onSuccess parses the response into a three-level tree of
 * FirstBean, SecondBean and ThirdBean stored in mDatas, then posts message 0. Network or parse
 * failures store a text in failed and post message 1. The handler runs both outcomes on the thread
 * that created the activity: it dismisses the progress dialog, then either binds the list or shows
 * the failure toast.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.EvaluationReportAdapter;
import com.lormetor.evaluateusecase.ReportDisplayUsecase;
import com.lormetor.model.EvaluationStatementModel;
import com.lormetor.model.EvaluationStudentListModel;
import com.lormetor.model.FirstBean;
import com.lormetor.model.InfoCommitModel;
import com.lormetor.model.SecondBean;
import com.lormetor.model.ThirdBean;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.CustomExpandableListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 次评报告
 * 
 */
public class EvaluationReportActivity extends AbActivity implements UseCaseListener{
	private EvaluationReportAdapter mAdapter;
	private CustomExpandableListView mList;
	/**
	 * Replaced, not cleared, by each successful parse; the handler reads this field only when
	 * message 0 is handled.
	 */
	private ArrayList<FirstBean> mDatas = new ArrayList<FirstBean>();
	
	private Network network;
	/**
	 * Checked only once, in onCreate; nothing re-checks it or retries the request later.
	 */
	private boolean isNet;//网络状态
	private CustomProgressDialog customProgressDialog;
	/**
	 * Shared between the two callbacks and the handler; it must be set before message 1 is sent.
	 */
	private String failed;//失败
	private ReportDisplayUsecase reportDisplayUsecase;//次评报告
	private int schoolId;
	private int classId;
	private int operaterId;
	private String method;
	private int studentId;
	private int evaluateId;
	private TextView eName;
	private TextView studentName;
	private TextView eDate;
	/**
	 * Both models come from intent extras and are required: without them onCreate throws
	 * NullPointerException when it reads studentId or evaluateId.
	 */
	private EvaluationStatementModel.EvaluateList evaluate;
	private EvaluationStudentListModel evaluationStudentListModel;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle; // 标题
	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack; // 返回
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added, so this call has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_evaluation_report);
		network = new Network();
		isNet = ConnectivityManagerUtil
				.connectivityManagerUtil(EvaluationReportActivity.this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		schoolId = AbSharedUtil.getInt(EvaluationReportActivity.this,
				"schoolId");
		classId = getIntent().getIntExtra("classId",0);
		operaterId = AbSharedUtil
				.getInt(EvaluationReportActivity.this, "teacherId");
		method = "TEACHER";
		// These ids are passed to the request, and initView reads these models, so this block must
		// run before initView and reportDisplayUsecase.
		evaluationStudentListModel = (EvaluationStudentListModel) getIntent().getSerializableExtra("evaluationStudentListModel");
		studentId = evaluationStudentListModel.getStudentId();
		evaluate = (com.lormetor.model.EvaluationStatementModel.EvaluateList) getIntent().getSerializableExtra("evaluate");
		evaluateId = evaluate.getEvaluateId();
		initView();
		reportDisplayUsecase();
	}
	//加载次评报告网络数据
	private void reportDisplayUsecase() {
		// With no connection, only a toast is shown: the dialog never opens and the list stays
		// without an adapter.
		if (isNet) {
			customProgressDialog.show();

			reportDisplayUsecase = new ReportDisplayUsecase(
					EvaluationReportActivity.this, schoolId, classId,
					method, operaterId, studentId, evaluateId);
			// Id 0 is the only value onSuccess parses; any other id would make it skip both
			// messages.
			reportDisplayUsecase.setRequestId(0);
			network.send(reportDisplayUsecase, 1);
			reportDisplayUsecase.addListener(this);
		} else {
			AbToastUtil
					.showToast(
							EvaluationReportActivity.this,
							getResources()
									.getString(
											R.string.networkConnectionFailed_checkTheNetwork));
		}
	}
	private void initView() {
		txtTitle.setText("次评报告");
		ivBack.setVisibility(View.VISIBLE);
		eName = (TextView)findViewById(R.id.eName);
		studentName = (TextView)findViewById(R.id.studentName);
		eDate = (TextView)findViewById(R.id.eDate);
		eName.setText(evaluate.getEvaluateName());
		studentName.setText("学生姓名："+evaluationStudentListModel.getStudentName());
		eDate.setText("评价时间："+evaluate.getBeginDate()+"至"+evaluate.getEndDate());
		mList = (CustomExpandableListView) findViewById(R.id.expand_list);
	}
	/**
	 * Named in the click attribute of the annotation on ivBack, so it has to stay public with this
	 * name and a View parameter.
	 */
	public void buttonOnClick(View v) {

		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// A new adapter is built for each result, taking the list that mDatas refers to at
				// this moment.
				mAdapter = new EvaluationReportAdapter(EvaluationReportActivity.this,mDatas);
				mList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged(); 
				// Expands every group by index; with three groups, 0, 1 and 2 are opened, so all
				// children show at once.
				for(int i=0;i<mDatas.size();i++){
					mList.expandGroup(i);
				}
				// Returning true consumes the group click, so an expanded group can never be
				// collapsed by tapping it.
				mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
												View v, int groupPosition, long id) {
						//禁止收起分组
						return true;
					}
				});

				break;

			// failed was stored by onFailed or by the parse failure in onSuccess before this
			// message was sent.
			case 1://失败
				customProgressDialog.dismiss();
				AbToastUtil.showToast(EvaluationReportActivity.this, failed);
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject resultObj = new JSONObject(success);
			// Responses with any other request id are ignored, with no message, so the progress
			// dialog would stay open.
			if(requestId == 0){
				// Built on a fresh list; a JSONException partway through leaves mDatas holding
				// only the groups parsed so far.
				mDatas = new ArrayList<FirstBean>();
                // Three levels are read: data.list gives groups, each group's items gives
                // children, and each child's items gives the leaves. Any missing key throws
                // JSONException, which is printed and then reported through the failure message.
                JSONObject mDatasObj = resultObj.getJSONObject("data");
                JSONArray firstBeanArray = mDatasObj.getJSONArray("list");
                for (int i = 0; i < firstBeanArray.length(); i++) {
                    JSONObject firstBeanObj = firstBeanArray.getJSONObject(i);
                    FirstBean firstBean = new FirstBean();
                    // getString and getInt throw JSONException when a key is missing or getInt
                    // cannot read it as a number, so every group field here is required.
                    firstBean.setDegreeColor(firstBeanObj.getString("degreeColor"));
                    firstBean.setDegreeId(firstBeanObj.getInt("degreeId"));
                    firstBean.setDegreeName(firstBeanObj.getString("degreeName"));
                    firstBean.setDegreePicUrl(firstBeanObj.getString("degreePicUrl"));
                    firstBean.setDegreeEvaluateTotalNum(firstBeanObj.getInt("degreeEvaluateTotalNum"));
                    firstBean.setDegreePicId(firstBeanObj.getInt("degreePicId"));
                    firstBean.setMaxNum(firstBeanObj.getInt("maxNum"));
					ArrayList<SecondBean> firstData = new ArrayList<SecondBean>();
					JSONArray secondBeanArray = firstBeanObj.getJSONArray("items");
					for (int j = 0; j < secondBeanArray.length(); j++) {
						JSONObject secondBeanObj = secondBeanArray.getJSONObject(j);
						SecondBean secondBean = new SecondBean();
						secondBean.setDegreeId(secondBeanObj.getInt("degreeId"));
						secondBean.setDegreeName(secondBeanObj.getString("degreeName"));
						secondBean.setDegreeEvaluateTotalNum(secondBeanObj.getInt("degreeEvaluateTotalNum"));
						ArrayList<ThirdBean> secondData = new ArrayList<ThirdBean>();
						ArrayList<InfoCommitModel> infoCommitModels = new ArrayList<InfoCommitModel>();
						JSONArray secondDataArray = secondBeanObj.getJSONArray("items");
						for (int k = 0; k < secondDataArray.length(); k++) {
							JSONObject secondDataObj = secondDataArray.getJSONObject(k);
							ThirdBean thirdBean = new ThirdBean();
							thirdBean.setDegreeId(secondDataObj.getInt("degreeId"));
							thirdBean.setDegreeName(secondDataObj.getString("degreeName"));
							thirdBean.setMaxNum(secondDataObj.getInt("maxNum"));
							ThirdBean.TimeEvaluateResultMaps timeEvaluateResultMaps = new ThirdBean.TimeEvaluateResultMaps();
							// Each leaf must carry this object with integer PARENT, SELF and
							// TEACHER entries, one result for each rater kind.
							JSONObject mapObj = secondDataObj.getJSONObject("timeEvaluateResultMaps");
							timeEvaluateResultMaps.setPARENT(mapObj.getInt("PARENT"));
							timeEvaluateResultMaps.setSELF(mapObj.getInt("SELF"));
							timeEvaluateResultMaps.setTEACHER(mapObj.getInt("TEACHER"));
							thirdBean.setTimeEvaluateResultMaps(timeEvaluateResultMaps);
							secondData.add(thirdBean);
						}
						secondBean.setInfoCommitModel(infoCommitModels);
						secondBean.setSecondBean(secondData);
						firstData.add(secondBean);
					}
                    firstBean.setFirstData(firstData);
					mDatas.add(firstBean);
				}
				// Sent only once the whole tree is parsed, so the handler never sees a half-built
				// response unless parsing failed.
				handler.sendEmptyMessage(0);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Stored before the message is sent, so case 1 toasts this text instead of an older
			// failure.
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
	}
	@Override
	public void onFailed(String failed, int requestId) {
		// The parameter shadows the field, so this is needed to store the server's text for the
		// handler's toast.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}
}
