/*
 * Shows one student's evaluation as a three-level expandable form, loads the form from the server
 * and sends the teacher's values back. onCreate reads the school, class and teacher ids from
 * shared preferences and the student and evaluation from intent extras. The "type" extra then
 * picks a path: 1 requests a blank form (request id 0), and 2 requests the stored report (request
 * id 2). onSuccess parses the nested "list" JSON into mDatas, a FirstBean/SecondBean/ThirdBean
 * tree with one InfoCommitModel per leaf, and posts a message to handler, which builds the
 * adapter. The submit listener flattens those InfoCommitModel lists and sends request id 1, and
 * the server's reply is toasted before the screen closes.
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
import com.lormetor.adapter.EvaluationAddAdapter;
import com.lormetor.evaluateusecase.InfoCommitUsecase;
import com.lormetor.evaluateusecase.InfoDisplayUsecase;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师评价添加
 */
public class EvaluationAddActivity extends AbActivity  implements
		UseCaseListener {

	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	// 返回上一层
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	private Network network;
	/**
	 * Connectivity snapshot taken in onCreate; the display requests use this value, while the
	 * commit takes a fresh one.
	 */
	private boolean isNet;

	private CustomProgressDialog customProgressDialog;
	private EvaluationAddAdapter mAdapter;

	private InfoDisplayUsecase infoDisplayUsecase;
	/**
	 * Replaced as a whole by each parsed display response and stays null until the first one
	 * succeeds. Both the adapter and the submit listeners read this same list.
	 */
	private ArrayList<FirstBean> mDatas;
	private CustomExpandableListView mList;

	/**
	 * Message text set just before handler messages 1 and 2, which show it as a toast.
	 */
	private String failed;

	private int operaterId;
	/**
	 * Sent with every request; this screen only ever sends "TEACHER".
	 */
	private String method;

	private int evaluateId;
	private EvaluationStudentListModel evaluationStudentListModel;
	private EvaluationStatementModel.EvaluateList evaluate;
	private int studentId;
	private TextView eName;
	private TextView studentName;
	private TextView eDate;
	
	private InfoCommitUsecase infoCommitUsecase;
	/**
	 * Flat list of leaf values rebuilt on each submit click and passed to InfoCommitUsecase.
	 */
	private ArrayList<InfoCommitModel> infoCommitModel;
	
	private ReportDisplayUsecase reportDisplayUsecase;

	private int schoolId;
	private int classId;

	private TextView txt_meupdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this has to
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_add);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);

		schoolId = AbSharedUtil.getInt(EvaluationAddActivity.this,"schoolId");
		classId = AbSharedUtil.getInt(EvaluationAddActivity.this, "classId");
		operaterId = AbSharedUtil.getInt(EvaluationAddActivity.this,"teacherId");
		method = "TEACHER";

		// Both extras are required: if one is absent, the cast yields null and the getter on the
		// next line throws.
		evaluationStudentListModel = (EvaluationStudentListModel) getIntent().getSerializableExtra("evaluationStudentListModel");
		studentId = evaluationStudentListModel.getStudentId();
		
		evaluate = (EvaluationStatementModel.EvaluateList) getIntent().getSerializableExtra("evaluate");
		evaluateId = evaluate.getEvaluateId();
		
		// initView reads evaluate and evaluationStudentListModel, so it can only run after both
		// are set above.
		initView();
		
		// Type 1 loads a blank form and type 2 loads a saved report. Any other value, including a
		// missing extra that defaults to 0, sends no request.
		if(getIntent().getIntExtra("type", 0) == 1){
			//新增评价
			infoDisplayUsecase();
		}else if(getIntent().getIntExtra("type", 0) == 2){
			//修改评价
			reportDisplayUsecase();
		}

	}

	private void initView() {
		
		mList = (CustomExpandableListView) this.findViewById(R.id.expand_list);

		txtTitle.setText("教师评价");
		eName = (TextView) this.findViewById(R.id.eName);
		studentName = (TextView) this.findViewById(R.id.studentName);
		eDate = (TextView) this.findViewById(R.id.eDate);
		eName.setText(evaluate.getEvaluateName());
		studentName.setText("学生姓名：" + evaluationStudentListModel.getStudentName());
		eDate.setText("评价时间：" + evaluate.getBeginDate() + "至" + evaluate.getEndDate());
		
		ivBack.setVisibility(View.VISIBLE);
		
		txt_meupdate = (TextView) findViewById(R.id.txt_meupdate);
		
		// The same type check decides what the action button does. For any other type, the button
		// keeps its layout text and has no listener.
		if(getIntent().getIntExtra("type", 0) == 1){
			//新增评价
			txt_meupdate.setText("提交");
			txt_meupdate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The list is rebuilt on each click, so values edited through the adapter are
					// read as they are now. This relies on mDatas already being set by a display
					// response.
					// Nothing is sent until a display response has loaded the form.
					if (mAdapter == null) {
						return;
					}
					infoCommitModel = new ArrayList<InfoCommitModel>();
					
					// Walks group, subgroup, then leaf, in list order. For example, 2 groups with
					// 3 subgroups of 4 leaves each give 24 entries.
					for(int i=0;i<mDatas.size();i++){
						for(int j=0;j<mDatas.get(i).getFirstData().size();j++){
							for(int j2=0;j2<mDatas.get(i).getFirstData().get(j).getInfoCommitModel().size();j2++){
								infoCommitModel.add(mDatas.get(i).getFirstData().get(j).getInfoCommitModel().get(j2));
							}
						}
					}
					infoCommitUsecase();
				}
			});
		}else if(getIntent().getIntExtra("type", 0) == 2){
			//修改评价
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String today = df.format(new Date());
			// The evaluation's begin and end strings must parse with this pattern for the result
			// to be 1 or -1.
			int time = compareDate(evaluate.getBeginDate(), today, evaluate.getEndDate());
			// Only 1 attaches a listener. With -1 the button just shows the out-of-range text, and
			// with 0 (a parse failure) it gets neither text nor listener.
			if(time == 1){
				txt_meupdate.setText("修改");
				txt_meupdate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Nothing is sent until a display response has loaded the form.
						if (mAdapter == null) {
							return;
						}
						infoCommitModel = new ArrayList<InfoCommitModel>();
						
						for(int i=0;i<mDatas.size();i++){
							for(int j=0;j<mDatas.get(i).getFirstData().size();j++){
								for(int j2=0;j2<mDatas.get(i).getFirstData().get(j).getInfoCommitModel().size();j2++){
									infoCommitModel.add(mDatas.get(i).getFirstData().get(j).getInfoCommitModel().get(j2));
								}
							}
						}
						infoCommitUsecase();
					}
				});
			}else if(time == -1){
				txt_meupdate.setText("不在评价区间内，无法修改");
			}
		}
		
	}

	/**
	 * Returns 1 when DATE1 <= toDATE <= DATE2 with both bounds inclusive, -1 otherwise, and 0 if
	 * any string fails to parse. For example, when today equals the begin date, the first test
	 * holds and the result is 1.
	 */
	public int compareDate(String DATE1, String toDATE, String DATE2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		int result = 0;
		try {
			Date dt1 = df.parse(DATE1);
			Date dt = df.parse(toDATE);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() <= dt.getTime() && dt.getTime() <= dt2.getTime()) {
				//在区间内
				result = 1;
			} else if (dt1.getTime() > dt.getTime() || dt.getTime() > dt2.getTime()) {
				//不在区间内
				result = -1;
			}
		} catch (Exception exception) {
			// A parse failure leaves result at 0, which callers treat as neither inside nor
			// outside the range.
			exception.printStackTrace();
		}
		return result;
	}

	// //////加载评语列表
	private void infoDisplayUsecase() {
		// isNet was sampled in onCreate just before this call; the commit samples it again.
		if (isNet) {
			customProgressDialog.show();
			infoDisplayUsecase = new InfoDisplayUsecase(
					EvaluationAddActivity.this, schoolId, classId,
					method, operaterId, studentId, evaluateId);
			// Request id 0 routes the response in onSuccess to the blank-form parser.
			infoDisplayUsecase.setRequestId(0);
			network.send(infoDisplayUsecase, 1);
			infoDisplayUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(
					this,
					this.getResources().getString(
							R.string.networkConnectionFailed_checkTheNetwork));
		}

	}
	
	// //////评价提交
		private void infoCommitUsecase() {
			// Connectivity is checked again here because the submit can happen long after onCreate
			// took its snapshot.
			isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
			if (isNet) {
				customProgressDialog.show();
				infoCommitUsecase = new InfoCommitUsecase(
						EvaluationAddActivity.this, schoolId, classId,
						method, operaterId, studentId, evaluateId, infoCommitModel);
				// Request id 1 makes onSuccess treat the response as the commit result.
				infoCommitUsecase.setRequestId(1);
				network.send(infoCommitUsecase, 1);
				infoCommitUsecase.addListener(this);
			} else {
				AbToastUtil.showToast(
						this,
						this.getResources().getString(
								R.string.networkConnectionFailed_checkTheNetwork));
			}

		}
	
	// //////加载评语展示数据
	private void reportDisplayUsecase() {
		if (isNet) {
			customProgressDialog.show();
			reportDisplayUsecase = new ReportDisplayUsecase(
					EvaluationAddActivity.this, schoolId, classId,
					method, operaterId, studentId, evaluateId);
			// Request id 2 selects the report parser, which also reads stored scores for each
			// leaf.
			reportDisplayUsecase.setRequestId(2);
			network.send(reportDisplayUsecase, 1);
			reportDisplayUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(
					this,
					this.getResources().getString(
							R.string.networkConnectionFailed_checkTheNetwork));
		}

	}

	/**
	 * 点击事件
	 * 
	 * @param v 被点击的视图
	 */
	public void buttonOnClick(View v) {
		// Only the back arrow is wired to this method; any other id does nothing.
		switch (v.getId()) {
		// 返回上一层
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Message codes: 0 means a blank form was parsed, 1 a failure to toast, 2 the commit reply,
	 * which is toasted before the screen closes, and 3 a report was parsed. The no-argument
	 * Handler binds to the looper of the thread that creates the activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// The adapter is given the same mDatas list that the submit listeners flatten
				// later.
				mAdapter = new EvaluationAddAdapter(EvaluationAddActivity.this, mDatas);
				mList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				// Every group is expanded at load so that all leaves are visible.
				for (int i = 0; i < mDatas.size(); i++) {
					mList.expandGroup(i);
				}
				
				// Returning true consumes group clicks, so the expanded groups cannot be
				// collapsed.
				mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(
						EvaluationAddActivity.this,failed);
				break;
			// Any commit response that parses as JSON ends up here and closes the screen, whatever
			// its msg says.
			case 2:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(
						EvaluationAddActivity.this,failed);
				finish();
				break;
			// Same display setup as case 0, used for the report loaded with request id 2.
			case 3:
				customProgressDialog.dismiss();
				mAdapter = new EvaluationAddAdapter(EvaluationAddActivity.this, mDatas);
				mList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				for (int i = 0; i < mDatas.size(); i++) {
					mList.expandGroup(i);
				}
				
				mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onSuccess(String response, int requestId) {
		try {
			// A response that is not a JSON object throws here and is reported through message 1.
			JSONObject _joResult = new JSONObject(response);
			if (requestId == 0) {
				// A fresh list replaces any earlier mDatas, so nothing from an earlier load
				// survives.
				mDatas = new ArrayList<FirstBean>();
				JSONObject mDatasObj = _joResult.getJSONObject("data");
				JSONArray firstBeanArray = mDatasObj.getJSONArray("list");
				for (int i = 0; i < firstBeanArray.length(); i++) {
					JSONObject firstBeanObja = firstBeanArray.getJSONObject(i);
					FirstBean firstBean = new FirstBean();
					// getString and getInt throw JSONException when a key is absent or has the
					// wrong type. One bad field aborts the whole parse and leaves mDatas partly
					// filled, but no adapter is built.
					firstBean.setDegreeColor(firstBeanObja.getString("degreeColor"));
					firstBean.setDegreeId(firstBeanObja.getInt("degreeId"));
					firstBean.setDegreeName(firstBeanObja.getString("degreeName"));
					firstBean.setDegreePicUrl(firstBeanObja.getString("degreePicUrl"));
					
					firstBean.setDegreeEvaluateTotalNum(firstBeanObja.getInt("degreeEvaluateTotalNum"));
					firstBean.setDegreePicId(firstBeanObja.getInt("degreePicId"));
					firstBean.setMaxNum(firstBeanObja.getInt("maxNum"));
				
						// Second level: the "items" of each group become SecondBeans, and each of
						// those has its own "items" leaves.
						ArrayList<SecondBean> firstData = new ArrayList<SecondBean>();
						JSONArray secondBeanArray = firstBeanObja.getJSONArray("items");
						for (int j = 0; j < secondBeanArray.length(); j++) {
							JSONObject secondBeanobjb = secondBeanArray.getJSONObject(j);
							SecondBean secondBean = new SecondBean();
							secondBean.setDegreeId(secondBeanobjb.getInt("degreeId"));
							secondBean.setDegreeName(secondBeanobjb.getString("degreeName"));
							
							ArrayList<ThirdBean> secondData = new ArrayList<ThirdBean>();
							ArrayList<InfoCommitModel> infoCommitModels = new ArrayList<InfoCommitModel>();
							JSONArray secondDataArray = secondBeanobjb.getJSONArray("items");
							for (int k = 0; k < secondDataArray.length(); k++) {
								JSONObject secondDataObjc = secondDataArray.getJSONObject(k);
								ThirdBean thirdBean = new ThirdBean();
								thirdBean.setDegreeId(secondDataObjc.getInt("degreeId"));
								thirdBean.setDegreeName(secondDataObjc.getString("degreeName"));
								thirdBean.setMaxNum(secondDataObjc.getInt("maxNum"));
								secondData.add(thirdBean);
								// Each leaf gets a commit entry keyed by its degreeId, and on a
								// blank form its value starts at the leaf's maxNum.
								InfoCommitModel infoCommit = new InfoCommitModel();
								infoCommit.setDegreeId(thirdBean.getDegreeId());
								infoCommit.setValue(secondDataObjc.getInt("maxNum"));
								infoCommitModels.add(infoCommit);
							}
							secondBean.setInfoCommitModel(infoCommitModels);
							secondBean.setSecondBean(secondData);
							firstData.add(secondBean);
							
						}
						firstBean.setFirstData(firstData);
						mDatas.add(firstBean);
					}
				// Message 0 hands the finished tree to handler for display.
				handler.sendEmptyMessage(0);
				
			}else if (requestId == 1) {
				// optString does not throw when msg is absent, so a commit reply without msg still
				// reaches message 2.
				failed = _joResult.optString("msg");
				handler.sendEmptyMessage(2);
				
			}else if(requestId == 2){
				// Same tree as request 0, but each subgroup also needs degreeEvaluateTotalNum and
				// each leaf needs the stored scores.
				mDatas = new ArrayList<FirstBean>();
				JSONObject mDatasObj = _joResult.getJSONObject("data");
				JSONArray firstBeanArray = mDatasObj.getJSONArray("list");
				for (int i = 0; i < firstBeanArray.length(); i++) {
					JSONObject firstBeanObja = firstBeanArray.getJSONObject(i);
					FirstBean firstBean = new FirstBean();
					firstBean.setDegreeColor(firstBeanObja.getString("degreeColor"));
					firstBean.setDegreeId(firstBeanObja.getInt("degreeId"));
					firstBean.setDegreeName(firstBeanObja.getString("degreeName"));
					firstBean.setDegreePicUrl(firstBeanObja.getString("degreePicUrl"));
					
					firstBean.setDegreeEvaluateTotalNum(firstBeanObja.getInt("degreeEvaluateTotalNum"));
					firstBean.setDegreePicId(firstBeanObja.getInt("degreePicId"));
					firstBean.setMaxNum(firstBeanObja.getInt("maxNum"));
				
						ArrayList<SecondBean> firstData = new ArrayList<SecondBean>();
						JSONArray secondBeanArray = firstBeanObja.getJSONArray("items");
						for (int j = 0; j < secondBeanArray.length(); j++) {
							JSONObject secondBeanobjb = secondBeanArray.getJSONObject(j);
							SecondBean secondBean = new SecondBean();
							secondBean.setDegreeId(secondBeanobjb.getInt("degreeId"));
							secondBean.setDegreeName(secondBeanobjb.getString("degreeName"));
							secondBean.setDegreeEvaluateTotalNum(secondBeanobjb.getInt("degreeEvaluateTotalNum"));
							
							ArrayList<ThirdBean> secondData = new ArrayList<ThirdBean>();
							ArrayList<InfoCommitModel> infoCommitModels = new ArrayList<InfoCommitModel>();
							JSONArray secondDataArray = secondBeanobjb.getJSONArray("items");
							for (int k = 0; k < secondDataArray.length(); k++) {
								JSONObject secondDataObjc = secondDataArray.getJSONObject(k);
								ThirdBean thirdBean = new ThirdBean();
								thirdBean.setDegreeId(secondDataObjc.getInt("degreeId"));
								thirdBean.setDegreeName(secondDataObjc.getString("degreeName"));
								thirdBean.setMaxNum(secondDataObjc.getInt("maxNum"));
								
								ThirdBean.TimeEvaluateResultMaps timeEvaluateResultMaps = new ThirdBean.TimeEvaluateResultMaps();
								// Each edit item must carry timeEvaluateResultMaps with PARENT,
								// SELF and TEACHER integers. A missing key throws JSONException,
								// which is reported as a failure.
								JSONObject timeEvaluateResultMapsObj = secondDataObjc.getJSONObject("timeEvaluateResultMaps");
								timeEvaluateResultMaps.setPARENT(timeEvaluateResultMapsObj.getInt("PARENT")); 
								timeEvaluateResultMaps.setSELF(timeEvaluateResultMapsObj.getInt("SELF"));
								timeEvaluateResultMaps.setTEACHER(timeEvaluateResultMapsObj.getInt("TEACHER"));
								thirdBean.setTimeEvaluateResultMaps(timeEvaluateResultMaps);
								
								secondData.add(thirdBean);
								InfoCommitModel infoCommit = new InfoCommitModel();
								infoCommit.setDegreeId(thirdBean.getDegreeId());
								// Here the commit value starts at the stored TEACHER score rather
								// than maxNum. Resubmitting without edits therefore sends back the
								// saved teacher values.
								infoCommit.setValue(timeEvaluateResultMapsObj.getInt("TEACHER"));
								infoCommitModels.add(infoCommit);
							}
							secondBean.setInfoCommitModel(infoCommitModels);
							secondBean.setSecondBean(secondData);
							firstData.add(secondBean);
							
						}
						firstBean.setFirstData(firstData);
						mDatas.add(firstBean);
					}
				// Message 3 displays the report, sharing its setup with the blank form.
				handler.sendEmptyMessage(3);
			}

		} catch (JSONException e) {
			// A parse failure for any request id sends message 1; a form that was already
			// displayed keeps its adapter.
			e.printStackTrace();
			failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}

	}

	@Override
	public void onFailed(String response, int requestId) {
		// The raw failure response becomes the toast text, and the progress dialog is dismissed in
		// handler.
		failed = response;
		handler.sendEmptyMessage(1);

	}

}
