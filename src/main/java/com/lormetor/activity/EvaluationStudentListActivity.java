/*
 * Shows a teacher's class as a list of students split into those already handled and those not, in
 * one of four modes chosen by the "type" intent extra, and sends a tapped student to the matching
 * detail screen. initView picks the loader for the mode, and each loader sends a use case through
 * Network with a request ID. onSuccess parses the reply's data.list by that ID into model lists,
 * then posts a message number to the handler, which updates the counters and the adapter. Modes 3
 * and 4 chain two requests, not-evaluated students first and evaluated ones second, and show them
 * merged; modes 1 and 2 get one list and set each student's flag from its evaluateStatus. Failures
 * and parse errors end in message 1, a toast.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.EvaluationStudentListAdapter;
import com.lormetor.evaluateusecase.CommentStudentUsecase;
import com.lormetor.evaluateusecase.ReportStudentListUsecase;
import com.lormetor.evaluateusecase.StudentListUsecase;
import com.lormetor.model.EvaluationStatementModel;
import com.lormetor.model.EvaluationStudentListModel;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationStudentListActivity extends Activity implements
		UseCaseListener {

	private ImageView back;
	private TextView eName, eDate;
	private ListView student_list;
	/**
	 * Read from shared preferences in onCreate; in modes 2 and 4 the intent's value replaces it.
	 * It is sent with every request.
	 */
	private int schoolId;
	private int classId;
	private int operaterId;
	/**
	 * Set only in modes 2 and 4, from the intent; stays 0 otherwise.
	 */
	private int termId;
	/**
	 * Always "TEACHER"; sent with both student list requests.
	 */
	private String method;
	private String evaluateStatus;
	/**
	 * Message written by onFailed and shown by the handler's case 1, so it is set before message 1
	 * is posted.
	 */
	private String failed;
	private Network network;
	private CustomProgressDialog customProgressDialog;
	/**
	 * List the adapter shows and the item click handler indexes by position. Handler case 2
	 * rebuilds it in modes 3 and 4; onSuccess rebuilds it in modes 1 and 2.
	 */
	private ArrayList<EvaluationStudentListModel> evaluationStudentListModel;
	/**
	 * Students from request 0 (NOT_EVALUATE), each flagged not evaluated.
	 */
	private ArrayList<EvaluationStudentListModel> evaluationStudentListModel0;
	/**
	 * Students from request 1 (EVALUATED), each flagged evaluated.
	 */
	private ArrayList<EvaluationStudentListModel> evaluationStudentListModel1;
	/**
	 * Taken from the intent in modes 3 and 4 and passed on to the screens opened from the list.
	 */
	private EvaluationStatementModel.EvaluateList evaluate;
	private EvaluationStudentListAdapter evaluationStudentAdapter;
	private int evaluateId;
	private StudentListUsecase studentListUsecase;
	private ReportStudentListUsecase reportStudentListUsecase;
	private CommentStudentUsecase commentStudentUsecase;
	private boolean isNet;
	private int type;// 1:评语, 2:成绩单的评语, 3:评价, 4:成绩单的评价
	/**
	 * True until the first onResume, which is skipped because initView has already started the
	 * load.
	 */
	private boolean isFirsh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_evaluationstudentlist);

		network = new Network();
		// Connectivity is checked here and again before each later request, including reloads in
		// onResume.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);

		schoolId = AbSharedUtil.getInt(this, "schoolId");
		classId = AbSharedUtil.getInt(this, "classId");
		operaterId = AbSharedUtil.getInt(this, "teacherId");
		method = "TEACHER";
		// Defaults to 0, which no branch in initView or the click handler handles, so the list
		// then stays empty.
		type = getIntent().getIntExtra("type", 0);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, whose initView already sent the request. Later
		// resumes, such as returning from a detail screen, reload modes 3 and 1 so new results
		// show; modes 2 and 4 are not reloaded.
		if (isFirsh) {
			isFirsh = false;
		} else {
			if (type == 3) {
				if (evaluationStudentListModel != null) {
					evaluationStudentListModel.clear();
					// Detaching the adapter empties the view while the new request runs.
					student_list.setAdapter(null);
					evaluationStudentAdapter = null;
				}
				studentListUsecase();

			} else if (type == 1) {
				if (evaluationStudentListModel != null) {
					evaluationStudentListModel.clear();
					student_list.setAdapter(null);
					evaluationStudentAdapter = null;
				}
				commentStudentUsecase();
			}
		}
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		eName = (TextView) findViewById(R.id.eName);
		eDate = (TextView) findViewById(R.id.eDate);
		student_list = (ListView) findViewById(R.id.student_list);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// position indexes evaluationStudentListModel, the same list handed to the adapter, so
		// rows and models line up.
		student_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Mode 1 opens the remark screen only for a student not yet commented; an already
				// commented one gets a toast instead.
				if (type == 1) {
					if (evaluationStudentListModel.get(position).getIsEvaluate()) {
						AbToastUtil.showToast(EvaluationStudentListActivity.this, "该学生已评语过！");
					} else {
						Intent intent = new Intent(
								EvaluationStudentListActivity.this,
								EvaluationRemarkActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("evaluationStudentListModel",
								evaluationStudentListModel
										.get(position));
						startActivity(intent);
					}

				} else if (type == 2) {
					if (evaluationStudentListModel.get(position).getIsEvaluate()) {
						Intent intent = new Intent(
								EvaluationStudentListActivity.this,
								EvaluationRemarkActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("termId", termId);
						intent.putExtra("classId", classId);
						intent.putExtra("evaluationStudentListModel",
								evaluationStudentListModel
										.get(position));
						startActivity(intent);
					} else {
						AbToastUtil.showToast(EvaluationStudentListActivity.this, "班主任对该学生评价或评语尚未结束！");
					}
				} else if (type == 3) {
					// Mode 3 always opens EvaluationAddActivity; only the extra "type" differs, 2
					// for an evaluated student and 1 otherwise.
					if (evaluationStudentListModel.get(position).getIsEvaluate()) {
						Intent intent = new Intent(
								EvaluationStudentListActivity.this,
								EvaluationAddActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("evaluate", evaluate);
						intent.putExtra("evaluationStudentListModel",
								evaluationStudentListModel
										.get(position));
						startActivity(intent);
					} else {
						Intent intent = new Intent(
								EvaluationStudentListActivity.this,
								EvaluationAddActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("evaluate", evaluate);
						intent.putExtra("evaluationStudentListModel",
								evaluationStudentListModel
										.get(position));
						startActivity(intent);
					}

				} else if (type == 4) {
					if (evaluationStudentListModel.get(position).getIsEvaluate()) {
						Intent intent = new Intent(
								EvaluationStudentListActivity.this,
								EvaluationReportActivity.class);
						intent.putExtra("evaluate", evaluate);
						intent.putExtra("evaluationStudentListModel",
								evaluationStudentListModel
										.get(position));
						intent.putExtra("termId", termId);
						intent.putExtra("classId", classId);
						startActivity(intent);
					} else {
						AbToastUtil.showToast(EvaluationStudentListActivity.this, "班主任对该学生评价或评语尚未结束！");
					}
				}
			}
		});

		// The "evaluate" extra is required in modes 3 and 4, because getEvaluateId is called on it
		// directly.
		if (type == 3) {
			evaluate = (EvaluationStatementModel.EvaluateList) getIntent()
					.getSerializableExtra("evaluate");
			evaluateId = evaluate.getEvaluateId();
			studentListUsecase();
		} else if (type == 1) {
			commentStudentUsecase();
		} else if (type == 2) {
			termId = getIntent().getIntExtra("termId", 0);
			classId = getIntent().getIntExtra("classId", 0);
			reportStudentListUsecase();
		} else if(type == 4){
			termId = getIntent().getIntExtra("termId", 0);
			classId = getIntent().getIntExtra("classId", 0);
			evaluate = (EvaluationStatementModel.EvaluateList) getIntent()
					.getSerializableExtra("evaluate");
			evaluateId = evaluate.getEvaluateId();
			studentListUsecase();
		}

	}

	// Loads the students not yet evaluated; the evaluated ones follow in studentListUsecases()
	private void studentListUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			evaluateStatus = "NOT_EVALUATE";
			customProgressDialog.show();
			studentListUsecase = new StudentListUsecase(
					EvaluationStudentListActivity.this, schoolId, classId,
					operaterId, method, evaluateId, evaluateStatus);
			// Request ID 0 routes the reply to onSuccess's first branch, which posts message 0.
			studentListUsecase.setRequestId(0);
			network.send(studentListUsecase, 1);
			studentListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(
					EvaluationStudentListActivity.this,
					getResources().getString(
							R.string.networkConnectionFailed_checkTheNetwork));
		}

	}

	/**
	 * Second step for modes 3 and 4, started from handler case 0 once request 0 has succeeded;
	 * request ID 1 fetches the EVALUATED students and ends in message 2.
	 */
	private void studentListUsecases() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			evaluateStatus = "EVALUATED";
			studentListUsecase = new StudentListUsecase(
					EvaluationStudentListActivity.this, schoolId, classId,
					operaterId, method, evaluateId, evaluateStatus);
			studentListUsecase.setRequestId(1);
			network.send(studentListUsecase, 1);
			studentListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(
					EvaluationStudentListActivity.this,
					getResources().getString(
							R.string.networkConnectionFailed_checkTheNetwork));
		}

	}

	/**
	 * Mode 1 loader: one request with ID 2 for the whole class, whose entries carry their own
	 * evaluateStatus; it ends in message 3.
	 */
	private void commentStudentUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			commentStudentUsecase = new CommentStudentUsecase(
					EvaluationStudentListActivity.this, schoolId, classId);
			commentStudentUsecase.setRequestId(2);
			network.send(commentStudentUsecase, 1);
			commentStudentUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(
					EvaluationStudentListActivity.this,
					getResources().getString(
							R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	/**
	 * Mode 2 loader, request ID 3, ends in message 4. It uses the isNet value stored in onCreate
	 * rather than checking connectivity again.
	 */
	private void reportStudentListUsecase() {
		if (isNet) {
			customProgressDialog.show();
			reportStudentListUsecase = new ReportStudentListUsecase(
					EvaluationStudentListActivity.this, schoolId, classId,
					termId);
			reportStudentListUsecase.setRequestId(3);
			network.send(reportStudentListUsecase, 1);
			reportStudentListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(
					EvaluationStudentListActivity.this,
					getResources().getString(
							R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		// Each branch builds a fresh list from data.list and returns after posting its message. A
		// missing key or a wrong type throws JSONException, which becomes a failure with a parse
		// error message. A requestId outside 0 to 3 posts nothing.
		try {
			JSONObject _joResult = new JSONObject(success);
			if (requestId == 0) {
				evaluationStudentListModel0 = new ArrayList<EvaluationStudentListModel>();
				JSONArray evaluationStudentListModelArray = _joResult
						.getJSONObject("data").getJSONArray("list");
				for (int i = 0; i < evaluationStudentListModelArray.length(); i++) {
					JSONObject evaluationStudentObj = evaluationStudentListModelArray
							.getJSONObject(i);
					EvaluationStudentListModel evaluationStudent = new EvaluationStudentListModel();
					evaluationStudent.setAvatar(evaluationStudentObj
							.getString("avatar"));
					evaluationStudent.setStudentId(evaluationStudentObj
							.getInt("studentId"));
					evaluationStudent.setStudentName(evaluationStudentObj
							.getString("studentName"));
					// The flag comes from which request this is, not from the reply.
					evaluationStudent.setIsEvaluate(false);
					evaluationStudentListModel0.add(evaluationStudent);
				}

				handler.sendEmptyMessage(0);
				return;
			} else if (requestId == 1) {
				evaluationStudentListModel1 = new ArrayList<EvaluationStudentListModel>();
				JSONArray evaluationStudentListModelArray = _joResult
						.getJSONObject("data").getJSONArray("list");
				for (int i = 0; i < evaluationStudentListModelArray.length(); i++) {
					JSONObject evaluationStudentObj = evaluationStudentListModelArray
							.getJSONObject(i);
					EvaluationStudentListModel evaluationStudent = new EvaluationStudentListModel();
					evaluationStudent.setAvatar(evaluationStudentObj
							.getString("avatar"));
					evaluationStudent.setStudentId(evaluationStudentObj
							.getInt("studentId"));
					evaluationStudent.setStudentName(evaluationStudentObj
							.getString("studentName"));
					evaluationStudent.setIsEvaluate(true);
					evaluationStudentListModel1.add(evaluationStudent);
				}

				handler.sendEmptyMessage(2);
				return;
			} else if (requestId == 2) {
				// Mode 1 replaces the shown list directly; handler case 3 sets each flag later
				// from evaluateStatus.
				evaluationStudentListModel = new ArrayList<EvaluationStudentListModel>();
				JSONArray evaluationStudentListModelArray = _joResult
						.getJSONObject("data").getJSONArray("list");

				for (int i = 0; i < evaluationStudentListModelArray.length(); i++) {
					JSONObject evaluationStudentObj = evaluationStudentListModelArray
							.getJSONObject(i);
					EvaluationStudentListModel evaluationStudent = new EvaluationStudentListModel();
					evaluationStudent.setAvatar(evaluationStudentObj
							.getString("avatar"));
					evaluationStudent.setStudentId(evaluationStudentObj
							.getInt("studentId"));
					evaluationStudent.setStudentName(evaluationStudentObj
							.getString("studentName"));
					evaluationStudent.setEvaluateStatus(evaluationStudentObj
							.getString("evaluateStatus"));
					evaluationStudentListModel.add(evaluationStudent);

				}

				handler.sendEmptyMessage(3);
				return;
			} else if (requestId == 3) {
				evaluationStudentListModel = new ArrayList<EvaluationStudentListModel>();
				JSONArray evaluationStudentListModelArray = _joResult
						.getJSONObject("data").getJSONArray("list");

				for (int i = 0; i < evaluationStudentListModelArray.length(); i++) {
					JSONObject evaluationStudentObj = evaluationStudentListModelArray
							.getJSONObject(i);
					EvaluationStudentListModel evaluationStudent = new EvaluationStudentListModel();
					evaluationStudent.setAvatar(evaluationStudentObj
							.getString("avatar"));
					evaluationStudent.setStudentId(evaluationStudentObj
							.getInt("studentId"));
					evaluationStudent.setStudentName(evaluationStudentObj
							.getString("studentName"));
					evaluationStudent.setEvaluateStatus(evaluationStudentObj
							.getString("evaluateStatus"));
					evaluationStudentListModel.add(evaluationStudent);

				}

				handler.sendEmptyMessage(4);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onFailed("数据解析失败", requestId);
		}

	}

	@Override
	public void onFailed(String failed, int requestId) {
		// Kept in a field so the handler can read it when it shows the toast for message 1.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}

	/**
	 * Created with no Looper argument while the activity is constructed, so it uses that thread's
	 * looper, the main one. View updates triggered by the network callbacks therefore run there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				if (type == 3) {
					eName.setText("未评价人数：" + evaluationStudentListModel0.size());
				} else if (type == 4) {
					eName.setText("不可查看人数：" + evaluationStudentListModel0.size());
				}
				// The second request starts only after the first has been handled, so the two
				// never overlap and the studentListUsecase field can be reused.
				studentListUsecases();
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(EvaluationStudentListActivity.this,
						failed);
				break;
			case 2:
				customProgressDialog.dismiss();
				if (type == 3) {
					eDate.setText("已评价人数：" + evaluationStudentListModel1.size());
				} else if (type == 4) {
					eDate.setText("可查看人数：" + evaluationStudentListModel1.size());
				}
				// Not-evaluated students come first. Example: 3 from request 0 and 5 from request
				// 1 give eName a count of 3, eDate a count of 5, and an 8-row list whose positions
				// 0 to 2 are not evaluated.
				evaluationStudentListModel = new ArrayList<EvaluationStudentListModel>();
				evaluationStudentListModel.addAll(evaluationStudentListModel0);
				evaluationStudentListModel.addAll(evaluationStudentListModel1);
				evaluationStudentAdapter = new EvaluationStudentListAdapter();
				evaluationStudentAdapter
						.setContent(EvaluationStudentListActivity.this);
				evaluationStudentAdapter.setData(evaluationStudentListModel);
				evaluationStudentAdapter.setType(type);
				student_list.setAdapter(evaluationStudentAdapter);
				break;
			case 3:
				customProgressDialog.dismiss();
				int trueEvaluateNum = 0;
				int falseEvaluateNum = 0;

				// Any status other than exactly "NOT_EVALUATE" counts as done. Example:
				// NOT_EVALUATE, EVALUATED, NOT_EVALUATE gives 2 not done and 1 done.
				for (int i = 0; i < evaluationStudentListModel.size(); i++) {
					if (evaluationStudentListModel.get(i).getEvaluateStatus()
							.equals("NOT_EVALUATE")) {
						evaluationStudentListModel.get(i).setIsEvaluate(false);
						falseEvaluateNum++;
					} else {
						evaluationStudentListModel.get(i).setIsEvaluate(true);
						trueEvaluateNum++;
					}
				}

				eName.setText("未评语人数：" + falseEvaluateNum);
				eDate.setText("已评语人数：" + trueEvaluateNum);
				evaluationStudentAdapter = new EvaluationStudentListAdapter();
				evaluationStudentAdapter
						.setContent(EvaluationStudentListActivity.this);
				evaluationStudentAdapter.setData(evaluationStudentListModel);
				evaluationStudentAdapter.setType(type);
				student_list.setAdapter(evaluationStudentAdapter);

				break;
			case 4:
				customProgressDialog.dismiss();
				int trueNum = 0;
				int falseNum = 0;

				// Same rule as case 3, applied to mode 2's report list; the labels show the counts
				// that cannot and can be viewed.
				for (int i = 0; i < evaluationStudentListModel.size(); i++) {
					if (evaluationStudentListModel.get(i).getEvaluateStatus()
							.equals("NOT_EVALUATE")) {
						evaluationStudentListModel.get(i).setIsEvaluate(false);
						falseNum++;
					} else {
						evaluationStudentListModel.get(i).setIsEvaluate(true);
						trueNum++;
					}
				}

				eName.setText("不可查看人数：" + falseNum);
				eDate.setText("可查看人数：" + trueNum);
				evaluationStudentAdapter = new EvaluationStudentListAdapter();
				evaluationStudentAdapter
						.setContent(EvaluationStudentListActivity.this);
				evaluationStudentAdapter.setData(evaluationStudentListModel);
				evaluationStudentAdapter.setType(type);
				student_list.setAdapter(evaluationStudentAdapter);
				break;
			default:
				break;
			}
		}
	};

}
