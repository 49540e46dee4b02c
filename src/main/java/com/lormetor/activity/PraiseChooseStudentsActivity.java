/*
 * Loads the teacher's class student list, shows it in a grid where students can be ticked, and
 * then either returns the ticked students to the caller or submits them as duty students,
 * depending on the "addType" extra. The list request (request id 0) and the duty request (request
 * id 1) both answer through onSuccess or onFailed. Those callbacks post numbered messages to the
 * handler, which does all dialog, grid and toast work. The handler's selection listener keeps
 * managebabysModelss in step with the ticked students that the ivAdd click reads.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.model.StudentDutyModel;
import com.lormetor.model.StudentListModel;
import com.lormetor.moraladapter.MoralClassStudentGrideViewAdapter;
import com.lormetor.moralusecase.ClassStudentListUsecase;
import com.lormetor.usecase.DutyStudentAddUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseChooseStudentsActivity extends AbActivity implements UseCaseListener {
	@AbIocView(id = R.id.gridview_studentName)
	GridView gridview_studentName;
	@AbIocView(id = R.id.iv_circle_icon)
	CircleImageView iv_circle_icon;
	@AbIocView(id = R.id.check)
	CheckBox check;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.tv_classname)
	TextView tv_classname;
	private ClassStudentListUsecase classStudentListUsecase;
	private MoralClassStudentGrideViewAdapter moralClassStuGrideViewAdapter;
	private DutyStudentAddUsecase dutyStudentAddUsecase;
	/**
	 * Text for the toast shown by handler messages 1 and 2; set by onSuccess, by onFailed and on a
	 * JSON parse error.
	 */
	private String failed;
	private int teacherId,classId;
	/**
	 * studentName is sent as an empty filter with the list request; dayTime and classId are filled
	 * from the StudentDutyModel extra only on an addType "1" click.
	 */
	private String studentName = "",dayTime;
	private Network network;
	private boolean isNet;
	/**
	 * Full list from the latest list reply; each item's isChoose flag is read on every selection
	 * callback.
	 */
	private ArrayList<StudentListModel> managebabysModels;
	/**
	 * Ticked subset of managebabysModels. It starts empty so that an ivAdd click before any
	 * selection shows the "choose students" toast.
	 */
	private ArrayList<StudentListModel> managebabysModelss = new ArrayList<StudentListModel>();
	@AbIocView(id = R.id.ivAdd, click = "buttonOnClick")
	ImageView ivAdd;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	private CustomProgressDialog customProgressDialog;
	private StudentDutyModel studentDutyModels;
	/**
	 * Student ids sent with the duty request; rebuilt on each valid addType "1" click.
	 */
	private ArrayList<Integer> students;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosestudents);
		network = new Network();
		// Connectivity is checked once here for the initial load; dutyStudentAddUsecase checks
		// again before its own request.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		initView();
		// 必须在控件初始化之后调用
		getClassStudentListUsecase();
	}

	private void initView() {
		txtTitle.setText("选择学生");
		ivBack.setVisibility(View.VISIBLE);
	}

	/**
	 * 班级学生列表usecase
	 */
	private void getClassStudentListUsecase() {
		// Without a network nothing is requested and no message is shown, so the grid stays empty.
		if (isNet) {
			customProgressDialog.show();
			classStudentListUsecase = new ClassStudentListUsecase(this,teacherId,studentName);
			// Request id 0 makes onSuccess parse the reply as the student list.
			classStudentListUsecase.setRequestId(0);
			network.send(classStudentListUsecase, 1);
			classStudentListUsecase.addListener(this);
		}
	}

	/**
	 * 值日生添加学生usecase
	 */
	private void dutyStudentAddUsecase() {
		// Re-checked because the connection may have changed since onCreate.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			dutyStudentAddUsecase = new DutyStudentAddUsecase(this,classId,dayTime,students);
			// Request id 1 makes onSuccess treat the reply as the duty-add result.
			dutyStudentAddUsecase.setRequestId(1);
			network.send(dutyStudentAddUsecase, 1);
			dutyStudentAddUsecase.addListener(this);
		}
	}

	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		// 选择学生
		case R.id.ivAdd:
			// addType "0" hands the selection back to the caller; addType "1" submits it as duty
			// students.
			if (getIntent().getStringExtra("addType").equals(
					"0")) {
				if (managebabysModelss.size() >0) {
					// One to three students are allowed; for example, four ticked shows the limit
					// toast and nothing is returned.
					if(managebabysModelss.size()>3){
						AbToastUtil.showToast(this, "最多只能选三位学生");
					}else{
					// Parallel arrays in list order, so index i in both arrays refers to the same
					// student.
					int [] studentIds=new int[managebabysModelss.size()];
					String [] name=new String[managebabysModelss.size()];
					for(int i=0;i<managebabysModelss.size();i++){
						studentIds[i]=managebabysModelss.get(i).getStudentId();
						name[i]=managebabysModelss.get(i).getName();
					}
						Intent resultIntent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putIntArray("result", studentIds);
						bundle.putStringArray("studentname", name);
						resultIntent.putExtras(bundle);
						// The caller receives result code 1 with the ids under "result" and the
						// names under "studentname".
						setResult(1, resultIntent);
						finish();
					}
				}else{
					AbToastUtil.showToast(this, "请选择学生");
				}
				
			}else if(getIntent().getStringExtra("addType").equals(
					"1")) {//添加值日生
				// The StudentDutyModel extra supplies the day and class for the request and is
				// read even when the selection count is invalid.
				studentDutyModels=(StudentDutyModel)getIntent().getSerializableExtra("studentDutyModel");
				dayTime=studentDutyModels.getDayTime();
				classId=studentDutyModels.getClassId();
				if (managebabysModelss.size() >0) {
					// At most two duty students; three ticked shows the limit toast and sends
					// nothing.
					if(managebabysModelss.size()>2){
						AbToastUtil.showToast(this, "最多只能选两位学生");
					}else{
						students=new ArrayList<Integer>();
						for(int i=0;i<managebabysModelss.size();i++){
							students.add(managebabysModelss.get(i).getStudentId());
						}
						dutyStudentAddUsecase();
					}
				}else{
					AbToastUtil.showToast(this, "请选择学生");
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(String success, int requestId){
		try {
			JSONObject jsoResult = new JSONObject(success);
			// The requestId set before sending chooses how the reply is read.
			if (requestId == 0) {
				JSONArray array = jsoResult.getJSONArray("list");
				managebabysModels = new ArrayList<StudentListModel>();
		        for (int i = 0; i < array.length(); i++) {
		        	JSONObject obj = array.getJSONObject(i);
		        	StudentListModel studentListModel=new StudentListModel();
		        	studentListModel.setHeadimgurl(obj.getString("avatar"));
		        	studentListModel.setStudentClassName(obj.getString("studentClassName"));
		        	studentListModel.setName(obj.getString("studentName"));
		        	studentListModel.setStudentId(obj.getInt("studentId"));
		        	studentListModel.setStudentRestScore(obj.getDouble("studentRestScore"));
		        	studentListModel.setStudentTotalScore(obj.getDouble("studentTotalScore"));
		        	// Every loaded student starts unticked.
		        	studentListModel.isChoose=false;
		        	managebabysModels.add(studentListModel);
		        }
				handler.sendEmptyMessage(0);
			} else if (requestId == 1) {
				failed = jsoResult.optString("msg");
				// The reply's msg text is toasted and the screen closes.
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			failed = "数据解析失败";
			// A parse error in either reply goes through message 1, which leaves the screen open.
			handler.sendEmptyMessage(1);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// A new adapter is built for each loaded list.
				moralClassStuGrideViewAdapter = new MoralClassStudentGrideViewAdapter();
				moralClassStuGrideViewAdapter.setContent(PraiseChooseStudentsActivity.this);
				moralClassStuGrideViewAdapter
						.setData(managebabysModels);
				gridview_studentName
						.setAdapter(moralClassStuGrideViewAdapter);
				//判断是否选择了学生
				moralClassStuGrideViewAdapter.setOnSelectedListeners(new MoralClassStudentGrideViewAdapter.OnSelectedListeners() {
					
					@Override
					public void onSelectedListeners(int position, int counts) {
						// The selection is rebuilt from the flags on each change, so its order
						// follows the list rather than the click order.
						managebabysModelss.clear();
						for (int i = 0; i < managebabysModels.size(); i++) {
							if (managebabysModels.get(i).isChoose) {
								managebabysModelss.add(managebabysModels.get(i));
							}
						}
						// ivAdd is shown only while at least one student is ticked.
						if (managebabysModelss.size() > 0) {
							ivAdd.setVisibility(View.VISIBLE);
						} else {
							ivAdd.setVisibility(View.GONE);
						}
						
					}
				});
				
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(PraiseChooseStudentsActivity.this,failed);
				break;
			case 2:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(PraiseChooseStudentsActivity.this,failed);
				finish();
				break;
			}
		}
	};

	@Override
	public void onFailed(String failed, int requestId) {
		// Assigns the field, because the parameter hides it, so that the handler's toast can read
		// it.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}


}
