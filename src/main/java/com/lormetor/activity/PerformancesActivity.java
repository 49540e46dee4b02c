/*
 * Shows a teacher's exam results for one exam plan and one course, fetched from the server. On
 * start it sends two list requests, one for plans and one for courses, tagged with request ids 0
 * and 1. Replies arrive through onSuccess or onFailed, which parse the JSON into fields and post
 * numbered messages to the handler, where all view updates happen. Whichever list reply is handled
 * second finds planId, cousreId and termId all set and sends the analysis request (id 2), whose
 * result fills the list header, adapter and summary texts. Two wheel popups let the user pick
 * another plan or course, which clears the shown results and requests the analysis again, and a
 * failed analysis offers a retry popup.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.ResultssAdapter;
import com.lormetor.model.GetCourseListModel;
import com.lormetor.model.GetexamPlanlistModel;
import com.lormetor.model.GetexamanalysisModel;
import com.lormetor.usecase.GetCourseListUsecase;
import com.lormetor.usecase.GetExamAnalysisUsecase;
import com.lormetor.usecase.GetExamPlanListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.NoScrollListView;
import com.lormetor.view.WheelView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成绩查询
 */
public class PerformancesActivity extends AbActivity implements UseCaseListener {

	/**
	 * Plan names for the plan wheel. Stays null until message 0 is handled, and buttonOnClick
	 * treats null as a reason to request the plan list again instead of opening the popup.
	 */
	private ArrayList<String> classstr1s; 
	private GetexamanalysisModel getexamanalysisModel;
	private CustomProgressDialog customProgressDialog;
	private ResultssAdapter resultsAdapter;
	private PopupWindow popupWindow;

	private PopupWindow popupWindow3;
	/**
	 * Wheel selections from the two popups. Each popup resets its own value to "" when it opens,
	 * so "" means the user has not moved that wheel.
	 */
	private String classstr1,classstr2,coursename;

	@AbIocView(id = R.id.lv_results)  
     NoScrollListView lv_results;  
	@AbIocView(id = R.id.activity_persformance)
	LinearLayout activity_persformance;
	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(click = "buttonOnClick", id = R.id.txt_babyresults)
	TextView txt_babyresults;

	@AbIocView(click = "buttonOnClick", id = R.id.txt_babyresults1)
	TextView txt_babyresults1;

	@AbIocView(id = R.id.txt_baby_results)
	TextView txt_baby_results;

	@AbIocView(id = R.id.txt_baby_pinjunfen)
	TextView txt_baby_pinjunfen;
	/**
	 * Term name of the first plan, used as the title of the plan popup.
	 */
	private String getTermCurrentname;
	/**
	 * Result rows from the latest analysis reply, passed to the adapter. Cleared when a new plan
	 * or course is picked.
	 */
	private ArrayList<GetexamanalysisModel.list> list;
	private Network network;
	private boolean isNet;
	/**
	 * Header view added by the last analysis result. Kept so the popups can remove it before a new
	 * request adds another one.
	 */
	private View view;
	private GetExamPlanListUsecase getExamPlanListUsecase;
	private ArrayList<GetexamPlanlistModel> getexamPlanlistModels;
	private GetCourseListUsecase getCourseListUsecase;
	private GetExamAnalysisUsecase getExamAnalysisUsecase;
	/**
	 * Ids sent with the analysis request. -1 means not yet known, and the handler requests the
	 * analysis only once none of the three is -1.
	 */
	private int cousreId = -1,planId = -1,termId = -1;
	/**
	 * Last error text from onFailed, shown by the toast in messages 1 and 4.
	 */
	private String failed;
	private ArrayList<GetCourseListModel> courseListModels;
	private int teacherId;
	private ArrayList<String> classstr2s;
	/**
	 * Course names for the course wheel, in the same order as courseListModels, so an index into
	 * one points to the same course in the other. Null until message 2 is handled.
	 */
	private ArrayList<String> coursenameList;
	private PopupWindow popupWindows;
	/**
	 * Set in onDestroy so the handler ignores any message that arrives afterwards.
	 */
	private boolean destroyed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persformances);
		
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);//  检查网络状态
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		// Teacher id read from shared preferences and sent with every request.
		teacherId=AbSharedUtil.getInt(PerformancesActivity.this,"teacherId");

		initView();
		
		//获取学期
		getExamPlanListUsecase();
		// The two list requests run independently and their replies may be handled in either
		// order. The analysis request waits until both have set their ids.
		getCourseListUsecase();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before the queue is cleared. removeCallbacksAndMessages drops only
		// messages already pending, and the flag also covers messages posted later by a late
		// network reply.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		customProgressDialog.dismiss();
		super.onDestroy();
	}
	
	//获取学期
	private void getExamPlanListUsecase() {
		// Request id 0 sends the reply to the plan-list branch of onSuccess, and a failure to
		// message 1.
		getExamPlanListUsecase = new GetExamPlanListUsecase(this,teacherId);
		getExamPlanListUsecase.setRequestId(0);
		network.send(getExamPlanListUsecase, 1);
		getExamPlanListUsecase.addListener(this);
	}
	
	//获取课程列表
	private void getCourseListUsecase() {
		// Request id 1 sends the reply to the course-list branch of onSuccess. A failure also goes
		// to message 1.
		getCourseListUsecase = new GetCourseListUsecase(this,teacherId);
		getCourseListUsecase.setRequestId(1);
		network.send(getCourseListUsecase, 1);
		getCourseListUsecase.addListener(this);
	}
	
	//获取成绩
	private void getExamAnalysisUsecase() {
		// Connectivity is checked again on every call, because retries and popup choices call this
		// long after onCreate.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		// While isNet is false, no dialog is shown and no request is sent; only a toast appears.
		if(isNet){
			customProgressDialog.show();
			// Sends the current planId, cousreId and termId. The progress dialog stays up until
			// message 3 or 4 dismisses it.
			getExamAnalysisUsecase = new GetExamAnalysisUsecase(this,teacherId, planId, cousreId, termId);
			getExamAnalysisUsecase.setRequestId(2);
			network.send(getExamAnalysisUsecase, 1);
			getExamAnalysisUsecase.addListener(this);
		}else{
			AbToastUtil.showToast(PerformancesActivity.this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
		
	}

	
	
	
	/**
	 * 初始化控件
	 */
	private void initView() {
			//设置标题
			txtTitle.setText(getResources().getString(R.string.results_tv));
			//显示返回键
			ivBack.setVisibility(View.VISIBLE);
			
	}

	/**
	 * 按钮响应事件
	 * 
	 */
	public void buttonOnClick(View v) {
		// Each selector label opens its popup only after the matching list has arrived. Before
		// that, a click sends the list request again, and the reply to that request does not open
		// the popup.
		switch (v.getId()) {
		case R.id.ivBack:// 返回
			finish();
			break;
		case R.id.txt_babyresults:
			if (classstr1s!=null) {
				showPopuwindow();
			}else{
				getExamPlanListUsecase();
			}
			break;

		case R.id.txt_babyresults1:
			if (coursenameList!=null) {
				showPopuwindow3();
			}else{
				getCourseListUsecase();
			}
			break;
		default:
			break;
		}
	}

	@Override
    public void onSuccess(String success, int requestId) {
		// Parses the reply according to the request id and stores the models in fields. No view is
		// touched here; the handler messages do that work.
		JSONObject _joResult = null;
		try {
			_joResult = new JSONObject(success);
			if (requestId == 0) {
				JSONArray getexamPlanlistModelArray = _joResult.getJSONArray("data");
				JSONObject getexamPlanlistModelArraObj;
				getexamPlanlistModels = new ArrayList<GetexamPlanlistModel>();
				for (int i = 0; i < getexamPlanlistModelArray.length(); i++) {
					getexamPlanlistModelArraObj = getexamPlanlistModelArray.getJSONObject(i);
					GetexamPlanlistModel getexamPlanlistModel = new GetexamPlanlistModel();
					getexamPlanlistModel.setPlanId(getexamPlanlistModelArraObj.getInt("planId"));
					getexamPlanlistModel.setTermId(getexamPlanlistModelArraObj.getInt("termId"));
					getexamPlanlistModel.setTerm(getexamPlanlistModelArraObj.getString("termName"));
					getexamPlanlistModel.setName(getexamPlanlistModelArraObj.getString("name"));
					getexamPlanlistModels.add(getexamPlanlistModel);
				}
				// An empty plan list posts nothing, so planId and termId stay -1 and no analysis
				// request is made.
				if (getexamPlanlistModels.size()>0){
					handler.sendEmptyMessage(0);
				}
			}else if (requestId == 1) {
				courseListModels = new ArrayList<GetCourseListModel>();
				JSONArray courseListModelsArray = _joResult.getJSONArray("data");
				JSONObject courseListModelsArraObj = null;
				
				for (int i = 0; i < courseListModelsArray.length(); i++) {
					courseListModelsArraObj = courseListModelsArray.getJSONObject(i);
					GetCourseListModel getCourseListModel=new GetCourseListModel();
					getCourseListModel.setCourseName(courseListModelsArraObj.getString("courseName"));
					getCourseListModel.setCousreId(courseListModelsArraObj.getInt("courseId"));
					courseListModels.add(getCourseListModel);
				}
				// An empty course list posts nothing, so cousreId stays -1 and the analysis
				// request is never triggered.
				if (courseListModels.size()>0){
					handler.sendEmptyMessage(2);
				}
			}else if (requestId == 2) {
				   JSONObject jsonObject = _joResult.getJSONObject("data");
					getexamanalysisModel = new GetexamanalysisModel();
					getexamanalysisModel.setAverage(jsonObject.getString("aversge"));
					getexamanalysisModel.setClassName(jsonObject.getString("className"));
					getexamanalysisModel.setCourseName(jsonObject.getString("courseName"));
					JSONObject listObj=null;
					JSONArray listArray = jsonObject.getJSONArray("examAnalysisDetail");
					list = new ArrayList<GetexamanalysisModel.list>();
					for (int i = 0; i < listArray.length(); i++) {
						listObj = listArray.getJSONObject(i);
						GetexamanalysisModel.list lists=new GetexamanalysisModel.list();
						lists.setCode(listObj.getString("studentCode"));
						lists.setName(listObj.getString("studentName"));
						lists.setPm(listObj.getInt("pm"));
						lists.setResult(listObj.getInt("result"));
						list.add(lists);
					}
					getexamanalysisModel.setList(list);
					// Message 3 is posted even when examAnalysisDetail is empty, so the header and
					// an empty table are still shown.
					handler.sendEmptyMessage(3);
			}
			
		} catch (JSONException e) {
			// A malformed reply is handled as a failed request.
			e.printStackTrace();
			onFailed("数据解析失败", requestId);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// Stores the text for the handler's toast. Analysis failures (id 2) go to message 4, which
		// also shows a retry popup; list failures go to message 1, which shows only a toast.
		this.failed=failed;
		if (requestId == 2) {
			handler.sendEmptyMessage(4);
		}else {
			handler.sendEmptyMessage(1);
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			switch (msg.what) {
				case 3:
					customProgressDialog.dismiss();
					view = getLayoutInflater().inflate(R.layout.resultss_head, null);
					WindowManager wm = (WindowManager) PerformancesActivity.this.getSystemService(Context.WINDOW_SERVICE);  
					int width = wm.getDefaultDisplay().getWidth(); 
					int height = wm.getDefaultDisplay().getHeight(); 
					// Widths are in pixels. On a display 480 wide, the four header columns are
					// narrowed to 90 each; at 500 or more they keep the widths from the layout.
					if (width<500) {
						TextView txt_subjects =(TextView) view.findViewById(R.id.txt_subjects);
						TextView txt_midterm =(TextView) view.findViewById(R.id.txt_midterm);
						TextView txt_end_term =(TextView) view.findViewById(R.id.txt_end_term);
						TextView txt_end_termme =(TextView) view.findViewById(R.id.txt_end_termme);
						LinearLayout.LayoutParams layoutParams =(android.widget.LinearLayout.LayoutParams) txt_subjects.getLayoutParams();
						layoutParams.width=90;
						txt_subjects.setLayoutParams(layoutParams);
						LinearLayout.LayoutParams layoutParams1 =(android.widget.LinearLayout.LayoutParams) txt_midterm.getLayoutParams();
						layoutParams1.width=90;
						txt_midterm.setLayoutParams(layoutParams1);
						LinearLayout.LayoutParams layoutParam2 =(android.widget.LinearLayout.LayoutParams) txt_end_term.getLayoutParams();
						layoutParam2.width=90;
						txt_end_term.setLayoutParams(layoutParam2);
						LinearLayout.LayoutParams layoutParams3 =(android.widget.LinearLayout.LayoutParams) txt_end_termme.getLayoutParams();
						layoutParams3.width=90;
						txt_end_termme.setLayoutParams(layoutParams3);
					}
					// A new header is added for each result. The popups remove the previous one
					// before sending a new request, so headers do not stack.
					lv_results.addHeaderView(view);
					// The adapter is created on the first result; later results reuse it with the
					// new rows.
					if (resultsAdapter == null) {
						resultsAdapter = new ResultssAdapter();
						resultsAdapter.setContent(PerformancesActivity.this);
						resultsAdapter.setData(list);
						lv_results.setAdapter(resultsAdapter);
					} else {
						resultsAdapter.setData(list);
						resultsAdapter.notifyDataSetChanged();
					}
					txt_baby_results.setText(getexamanalysisModel.getClassName()+" 的成绩情况：");
					txt_baby_pinjunfen.setText("(平均分:"+getexamanalysisModel.getAverage()+")");
					break;
					
				case 0:
					classstr1s = new ArrayList<String>();
					// The loop collects names, and the planId it sets is overwritten right after
					// by the first plan's id. Example: plans A (planId 5) and B (planId 7) give
					// classstr1s [A, B] and planId 5.
					for (int i = 0; i < getexamPlanlistModels.size(); i++) {
						planId=getexamPlanlistModels.get(i).getPlanId();
						classstr1s.add(getexamPlanlistModels.get(i).getName());
					}
					termId=getexamPlanlistModels.get(0).getTermId();
					getTermCurrentname = getexamPlanlistModels.get(0).getTerm();
					planId=getexamPlanlistModels.get(0).getPlanId();
					// Only the second of messages 0 and 2 finds all three ids set and starts the
					// analysis; the first one only stores its ids.
					if (planId!=-1&&cousreId!=-1&&termId!=-1) {
						getExamAnalysisUsecase();
					}
					break;
	
				case 2:
					coursenameList = new ArrayList<String>();
					// Defaults to the first course and shows its name on the selector label, which
					// the course popup later reads.
					cousreId=courseListModels.get(0).getCousreId();
					txt_babyresults1.setText(courseListModels.get(0).getCourseName());
					for (int i = 0; i < courseListModels.size(); i++) {
						coursenameList.add(courseListModels.get(i).getCourseName());
					}
					if (planId!=-1&&cousreId!=-1&&termId!=-1) {
						getExamAnalysisUsecase();
					}
					break;
				case 1:
					customProgressDialog.dismiss();
					AbToastUtil.showToast(PerformancesActivity.this, failed);
					break;
				case 4:
					customProgressDialog.dismiss();
					AbToastUtil.showToast(PerformancesActivity.this, failed);
					// The retry popup lets the user send the same analysis request again.
					showPopuwindows();
					break;
				default:
					break;
				}
	};
	};
	/**
	 * Shows a full-screen retry popup centred over the title bar. Its OK button closes the popup
	 * and sends the analysis request again, which checks the network once more.
	 */
	private void showPopuwindows(){
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
			/*
			 * 生成一个popuview对象
			 */
			View popupView = layoutInflater.inflate(R.layout.popupwindow_http,
					null);
		popupWindows = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindows.setFocusable(true);
		popupWindows.setOutsideTouchable(true);
		popupWindows.setBackgroundDrawable(new BitmapDrawable());
		popupWindows.showAtLocation(txtTitle, Gravity.CENTER, 0, 0);
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindows.dismiss();
				getExamAnalysisUsecase();
			}
		});
		
	}
	
	/**
	 * Lets the user choose an exam plan from classstr1s. The wheel starts at index 0 whatever plan
	 * is currently chosen.
	 */
	private void showPopuwindow() {
		classstr1 ="";
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
		/*
		 * 生成一个popuview对象
		 */
		View popupView = layoutInflater.inflate(R.layout.popuppwindow_dialog,
				null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		/*
		 * 设置点击屏幕其它地方关闭dialog
		 */
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(activity_persformance, Gravity.CENTER, 0, 0);
		WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle=(TextView)popupView.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok=(TextView)popupView.findViewById(R.id.txt_ok);
		TextView txt_no=(TextView)popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText(getTermCurrentname+"");
		wv1.setOffset(2);
		wv1.setItems(classstr1s);
		wv1.setSeletion(0);
		wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
		    @Override
		    public void onSelected(int selectedIndex, String item) {
		        Log.e("====WheelView======", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
		        classstr1=item;
		    }
		});
		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the wheel was never moved, classstr1 is still "" and the first plan, which is
				// the one shown at index 0, is used.
				if (classstr1.equals("")) {
					classstr1=getexamPlanlistModels.get(0).getName();
				}
				// Plans are matched by name. If names repeat, the last match sets planId.
				for (int i = 0; i < getexamPlanlistModels.size(); i++) {
					if (classstr1.equals(getexamPlanlistModels.get(i).getName())) {
						planId=getexamPlanlistModels.get(i).getPlanId();
					}
				}
				txt_babyresults.setText(classstr1);
				// The old header and rows are removed first, so the next message 3 rebuilds them
				// from the new reply.
				if (view!=null) {
				    lv_results.removeHeaderView(view);
				}
				if (list!=null) {
					list.clear();
				}
				getExamAnalysisUsecase();
				popupWindow.dismiss();
			}
		});
		txt_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	
	}

	/**
	 * Course chooser. Unlike the plan popup, it starts the wheel at the course whose name matches
	 * the current label.
	 */
	private void showPopuwindow3() {
		coursename ="";
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
		/*
		 * 生成一个popuview对象
		 */
		View popupView = layoutInflater.inflate(R.layout.popuppwindow_dialog,
				null);
		popupWindow3 = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		/*
		 * 设置点击屏幕其它地方关闭dialog
		 */
		popupWindow3.setFocusable(true);
		popupWindow3.setOutsideTouchable(true);
		popupWindow3.setBackgroundDrawable(new BitmapDrawable());
		popupWindow3.showAtLocation(activity_persformance, Gravity.CENTER, 0, 0);
		WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle=(TextView)popupView.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok=(TextView)popupView.findViewById(R.id.txt_ok);
		TextView txt_no=(TextView)popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText(getResources().getString(R.string.subject));
		wv1.setOffset(2);
		wv1.setItems(coursenameList);
		
		// If several courses share the label's name, the last matching index is selected.
		for (int i = 0; i < courseListModels.size(); i++) {
			if (txt_babyresults1.getText().toString().equals(courseListModels.get(i).getCourseName())) {
				wv1.setSeletion(i);
			}
		}
		
		wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
		    @Override
		    public void onSelected(int selectedIndex, String item) {
		        Log.e("====WheelView======", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
		        coursename=item;
		    }
		});
		
		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// If the wheel was never moved, coursename falls back to the course named on the
				// label, found by index in coursenameList, which follows the same order as
				// courseListModels.
				if (coursename.equals("")) {
					for (int i = 0; i < courseListModels.size(); i++) {
						if (txt_babyresults1.getText().toString().equals(courseListModels.get(i).getCourseName())) {
							coursename=coursenameList.get(i);
						}
					}
				}
				
				// The course id is found by name, and the last match wins if names repeat.
				for (int i = 0; i < courseListModels.size(); i++) {
					if (coursename.equals(courseListModels.get(i).getCourseName())) {
						cousreId=courseListModels.get(i).getCousreId();
					}
				}
				txt_babyresults1.setText(coursename);
				// Clears the old header and rows so the reply to the new request is not shown
				// beneath stale data.
				if (view!=null) {
				    lv_results.removeHeaderView(view);
				}
				if (list!=null) {
					list.clear();
				}
				getExamAnalysisUsecase();
				popupWindow3.dismiss();
			}
		});
		txt_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow3.dismiss();
			}
		});
	
	}
}
