/*
 * Shows one class's monthly moral-education report to a teacher and lets the teacher mark selected
 * unsent students' reports with feedback. onCreate reads the cached teacher id and the intent's
 * yearMonth. It then sends two requests: one for the send-status options, and one for the report
 * detail filtered by sendStatusId. Network replies reach onSuccess or onFailed, which parse JSON
 * into fields and post a message; its what value picks the UI step in the handler. The popup
 * filter, the feedback button and each later resume all clear the model and request the detail
 * again.
 */
package com.lormetor.moralactivity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.moraladapter.MoralReportInfoAdapter;
import com.lormetor.moralmodel.MoralReportInfoModel;
import com.lormetor.moralmodel.SendStatusListModel;
import com.lormetor.moralusecase.AddMoralReportFeedbackUsecase;
import com.lormetor.moralusecase.ClassMoralReportStatisticDetailUsecase;
import com.lormetor.moralusecase.SendStatusListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoralReportInfoActivity extends AbActivity implements UseCaseListener{
	
	@AbIocView(id=R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id=R.id.ivBack,click="buttonOnClick")
	ImageView ivBack;
	@AbIocView(id=R.id.lv_report)
	ListView lv_report;
	@AbIocView(id=R.id.add,click="buttonOnClick")
	LinearLayout add;
	
	@AbIocView(id=R.id.change)
	CheckBox change;
	
	private Network network;
	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	/** 网络请求失败原因或返回提示*/
	private String failed;
	/**
	 * Header view for the list, inflated on the first detail response and reused afterwards.
	 */
	private View view;
	
	private MoralReportInfoAdapter moralReportInfoAdapter;
	
	private TextView tv_education_cade;
	private TextView tv_education_potint;
	private TextView name;
	private TextView statue;
	private RelativeLayout rv_statue;
	/** 发送状态列表接口*/
	private SendStatusListUsecase sendStatusListUsecase;
	private SendStatusListModel sendStatusListModel;
	private ArrayList<SendStatusListModel> sendStatusListModels;
	/** 收发状态选项*/
	private ArrayList<String> classstr2s;
	private ClassMoralReportStatisticDetailUsecase classMoralReportStatisticDetailUsecase;
	private MoralReportInfoModel moralReportInfoModel;
	/** 添加一条反馈接口*/
	private AddMoralReportFeedbackUsecase addMoralReportFeedbackUsecase;
	/** 教师Id*/
	private int teacherId;
	/** 当前年*/
	private int year;
	/** 当前月*/
	private int month;
	/** 发送状态*/
	private int sendStatusId;
	/**
	 * Guards header inflation so addHeaderView runs once; later responses only rewrite the same
	 * header TextViews.
	 */
	private Boolean isAddView = true;
	private PopupWindow popupWindow;
	/**
	 * Label picked in the wheel. It is reset to "" each time the popup opens, and "" means the
	 * wheel was not scrolled.
	 */
	private String classstr2;
	//反馈内容
	private String feedbackContent;
	//学生IdS
	private ArrayList<Integer> studentIds;
	//存储CheckBox状态
	private Map<Integer, Boolean> isCheckedMap;
	/**
	 * Set to false after the first onResume, so the reload in onResume skips the request onCreate
	 * already made.
	 */
	private boolean isFirst = true;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what values: 0 means the status list was parsed, 1 means a failure text is in
			// failed, 2 means the detail was parsed, and 3 means the feedback reply arrived.
			switch (msg.what) {
			//发送状态列表接口
			case 0:
				customProgressDialog.dismiss();
				// Option list is "全部" at index 0 followed by the server names in order, so wheel
				// index i above 0 matches sendStatusListModels index i-1.
				classstr2s = new ArrayList<String>();
				classstr2s.add(0,"全部");
				for (int i = 0; i < sendStatusListModels.size(); i++) {
					classstr2s.add(sendStatusListModels.get(i).getName());
				}
				break;
			//请求失败弹出Toast
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(MoralReportInfoActivity.this, failed);
				break;
			//班级月度品德报告详情接口请求成功
			case 2:
				customProgressDialog.dismiss();
				// The adapter gets the new rows and the freshly built all-false check map, so any
				// earlier selection is dropped on every reload.
				moralReportInfoAdapter.setData(moralReportInfoModel.getReport(),year,month);
				moralReportInfoAdapter.setCheckedMap(isCheckedMap);
				lv_report.setAdapter(moralReportInfoAdapter);
				// Without this guard each refresh would stack another header above the list.
				if (isAddView) {
					view = getLayoutInflater().inflate(R.layout.moral_reportinfo_head, null);
					tv_education_cade = (TextView) view.findViewById(R.id.tv_education_cade);
					tv_education_potint = (TextView) view.findViewById(R.id.tv_education_potint);
					name = (TextView) view.findViewById(R.id.name);
					statue = (TextView) view.findViewById(R.id.statue);
					rv_statue = (RelativeLayout) view.findViewById(R.id.rv_statue);
					rv_statue.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPopuwindow();
						}
					});
					lv_report.addHeaderView(view);
					isAddView = false;
				}
				// The header text is rewritten on every detail response, with sendProgress shown
				// followed by a percent sign.
				tv_education_cade.setText(moralReportInfoModel.getYearMonth()+"月德育报告");
				tv_education_potint.setText("已发送："+moralReportInfoModel.getSendProgress()+"%");
				name.setText(moralReportInfoModel.getClassName());
				break;
			//添加反馈接口返回后提示，并重新请求班级月度品德统计详情
			case 3:
				// After a feedback reply, the server message is shown and the detail is requested
				// again with the current filter, so the sent statuses on screen update.
				customProgressDialog.dismiss();
				AbToastUtil.showToast(MoralReportInfoActivity.this, failed);
				if (moralReportInfoModel != null) {
					moralReportInfoModel = null;
				}
				getClassMoralReportStatisticDetailUsecase();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_reportinfo_activity);
		network = new Network();
		// Connectivity is checked here and again before each later request. While isNet is false,
		// no request is sent and the dialog is not shown.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		//获取缓存中教师Id
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		initView();
		// The status-list request does not depend on year or month, so it is sent before they are
		// parsed.
		getSendStatusListUsecase();
		//年月
		year = Integer.valueOf(getIntent().getStringExtra("yearMonth").substring(0, 4));
		if (getIntent().getStringExtra("yearMonth").substring(4, 6).equals("01")) {
			month = 1;
		}else if (getIntent().getStringExtra("yearMonth").substring(4, 6).equals("02")) {
			month = 2;
		}else if (getIntent().getStringExtra("yearMonth").substring(4, 6).equals("03")) {
			month = 3;
		}else if (getIntent().getStringExtra("yearMonth").substring(4, 6).equals("04")) {
			month = 4;
		}else if (getIntent().getStringExtra("yearMonth").substring(4, 6).equals("05")) {
			month = 5;
		}else if (getIntent().getStringExtra("yearMonth").substring(4, 6).equals("06")) {
			month = 6;
		}else if (getIntent().getStringExtra("yearMonth").substring(4, 6).equals("07")) {
			month = 7;
		}else if (getIntent().getStringExtra("yearMonth").substring(4, 6).equals("08")) {
			month = 8;
		}else if (getIntent().getStringExtra("yearMonth").substring(4, 6).equals("09")) {
			month = 9;
		}else {
			month = Integer.valueOf(getIntent().getStringExtra("yearMonth").substring(4, 6));
		}
		//发送状态，-1为全部
		sendStatusId = -1;
		getClassMoralReportStatisticDetailUsecase();
	}

	private void initView() {
		ivBack.setVisibility(View.VISIBLE);
		txtTitle.setText("班级德育报告详情");
		// The select-all box sets every key of the shared check map to its new state and redraws
		// the rows. Before the first detail response the map is null and the box does nothing.
		change.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isCheckedMap == null) {
					return;
				}
				Set<Integer> set = isCheckedMap.keySet();
				Iterator<Integer> iterator = set.iterator();
				if(isChecked){
					while(iterator.hasNext()){  
		                   Integer keyId = iterator.next();  
		                   isCheckedMap.put(keyId, true);
		            }  
				}else{
					while(iterator.hasNext()){  
		                   Integer keyId = iterator.next();  
		                   isCheckedMap.put(keyId, false);
		            } 
				}
				moralReportInfoAdapter.notifyDataSetChanged();
			}
		});
		// The adapter is created empty here and only receives rows in handler case 2.
		moralReportInfoAdapter = new MoralReportInfoAdapter();
		moralReportInfoAdapter.setContent(this);
	}
	/** 发送状态列表接口*/
	private void getSendStatusListUsecase(){
		// Uses the isNet value read in onCreate without checking again. Request id 0 makes
		// onSuccess parse the reply as the status list.
		if (isNet) {
			customProgressDialog.show();
			sendStatusListUsecase = new SendStatusListUsecase(this);
			sendStatusListUsecase.setRequestId(0);
			network.send(sendStatusListUsecase,1);
			sendStatusListUsecase.addListener(this);
		}
	}
	/** 班级月度品德统计详情接口列表*/
	private void getClassMoralReportStatisticDetailUsecase(){
		// Connectivity is read again on each call. The filter is sendStatusId, where -1 means all,
		// and the reply is routed as request id 1.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			classMoralReportStatisticDetailUsecase = new ClassMoralReportStatisticDetailUsecase(this, teacherId, year,month,sendStatusId);
			classMoralReportStatisticDetailUsecase.setRequestId(1);
			network.send(classMoralReportStatisticDetailUsecase,1);
			classMoralReportStatisticDetailUsecase.addListener(this);
		}
	}
	/** 添加一条反馈接口*/
	private void addMoralReportFeedbackUsecase(){
		// Sends the feedbackContent and studentIds prepared in buttonOnClick, and the reply is
		// routed as request id 2.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			addMoralReportFeedbackUsecase = new AddMoralReportFeedbackUsecase(this, teacherId, month, feedbackContent, studentIds);
			addMoralReportFeedbackUsecase.setRequestId(2);
			network.send(addMoralReportFeedbackUsecase,1);
			addMoralReportFeedbackUsecase.addListener(this);
		}
	}
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			MoralReportInfoActivity.this.finish();
			break;
		case R.id.add:
			feedbackContent = "已评";
			// Nothing happens until a detail response has been parsed.
			if (moralReportInfoModel == null || moralReportInfoModel.getReport() == null) {
				break;
			}
			// Map keys are row positions, because onSuccess fills the map with the loop index in
			// the same order as the report list.
			isCheckedMap = moralReportInfoAdapter.getCheckedMap();
			studentIds = new ArrayList<Integer>();
			for (int i = 0; i < moralReportInfoModel.getReport().size(); i++) {
				// Only rows that are checked and have sendStatus 0 are used. For example, with
				// rows 0 and 2 checked and statuses 0 and 1, only row 0's studentId is sent.
				if (moralReportInfoModel.getReport().get(i).getSendStatus() == 0 && isCheckedMap.get(i)) {
					studentIds.add(moralReportInfoModel.getReport().get(i).getStudentId());
				}
			}
			// An empty selection shows a prompt instead of sending a request.
			if (studentIds.size() > 0) {
				addMoralReportFeedbackUsecase();
			}else {
				AbToastUtil.showToast(MoralReportInfoActivity.this, "请选择学生");
			}
			break;
		default:
			break;
		}
	}
	private void showPopuwindow() {
			// The popup cannot open until the status list has arrived in handler case 0.
			if (classstr2s == null) {
				return;
			}
			classstr2 = "";
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
	        View popupView = inflater.inflate(R.layout.popuppwindow_dialog, null);
	        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
	        popupWindow.setFocusable(true);
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        popupWindow.showAtLocation(lv_report, Gravity.CENTER, 0,0);
			WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
			TextView txt_dialogtitle = (TextView) popupView.findViewById(R.id.txt_dialogtitle);
			final TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
			TextView txt_no = (TextView) popupView.findViewById(R.id.txt_no);
			txt_dialogtitle.setText("收发状态");
			wv1.setOffset(2);
			wv1.setItems(classstr2s);
			// Starts on index 0, "全部", so pressing OK without scrolling filters on all statuses.
			wv1.setSeletion(0);
			wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					Log.e("====WheelView======", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
					classstr2 = item;
				}
			});
			txt_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An unscrolled wheel leaves "", which falls back to the first option.
					if (classstr2.equals("")) {
						classstr2 = classstr2s.get(0);
					}
					if (classstr2.equals("全部")) {
						sendStatusId = -1;
					}else {
						// Finds the value by matching the name. If two options share a name, the
						// later one wins, and an unmatched name leaves sendStatusId unchanged.
						for (int i = 0; i < sendStatusListModels.size(); i++) {
							if (classstr2.equals(sendStatusListModels.get(i).getName())) {
								sendStatusId = sendStatusListModels.get(i).getValue();
							}
						}
					}
					// The model is cleared, so the add button stays inactive until the filtered
					// detail arrives.
					if (moralReportInfoModel != null) {
						moralReportInfoModel = null;
					}
					// The header label shows the chosen option right away, before the reload
					// finishes.
					statue.setText(classstr2);
					getClassMoralReportStatisticDetailUsecase();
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
	@Override
	public void onSuccess(String success, int requestId) {
		// A JSONException from any branch, such as a missing key or a wrong type, is reported
		// through case 1.
		try {
			JSONObject jsoResult = new JSONObject(success);
			if (requestId == 0) {
				JSONArray array = jsoResult.getJSONArray("data");
				sendStatusListModels = new ArrayList<SendStatusListModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					sendStatusListModel = new SendStatusListModel();
					sendStatusListModel.setName(obj.getString("name"));
					sendStatusListModel.setValue(obj.getInt("value"));
					sendStatusListModels.add(sendStatusListModel);
				}
				handler.sendEmptyMessage(0);
			}else if (requestId == 1) {
				JSONObject obj = jsoResult.getJSONObject("data");
				moralReportInfoModel = new MoralReportInfoModel();
				moralReportInfoModel.setClassId(obj.getInt("classId"));
				moralReportInfoModel.setClassName(obj.getString("className"));
				moralReportInfoModel.setSendProgress(obj.getDouble("sendProgress"));
				moralReportInfoModel.setYearMonth(obj.getString("yearMonth"));
				ArrayList<MoralReportInfoModel.performances> list = new ArrayList<MoralReportInfoModel.performances>();
				JSONArray js = obj.getJSONArray("performances");
				// A fresh map is built on every detail reply, with each row index starting
				// unchecked.
				isCheckedMap = new HashMap<Integer, Boolean>();
				for (int i = 0; i < js.length(); i++) {
					JSONObject dto = js.getJSONObject(i);
					MoralReportInfoModel.performances p = new MoralReportInfoModel.performances();
					p.setAvatar(dto.getString("avatar"));
					p.setDay(dto.getString("day"));
					p.setName(dto.getString("name"));
					p.setRank(dto.getInt("rank"));
					// sendStatus arrives as an object, and only its value is kept. The add button
					// treats 0 as eligible.
					p.setSendStatus(dto.getJSONObject("sendStatus").getInt("value"));
					isCheckedMap.put(i, false);
					p.setStudentId(dto.getInt("studentId"));
					p.setYear(dto.getString("year"));
					p.setMonth(dto.getString("month"));
					p.setScore(dto.getDouble("score"));
					list.add(p);
				}
				moralReportInfoModel.setReport(list);
				handler.sendEmptyMessage(2);
			}else if (requestId == 2) {
				// optString yields an empty string when msg is absent, so the toast can be blank.
				failed = jsoResult.optString("msg");
				handler.sendEmptyMessage(3);
			}
		} catch (JSONException e) {
			// A response that fails to parse is logged and reported through the handler's case 1.
			e.printStackTrace();
			failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
	}
	@Override
	public void onFailed(String failed, int requestId) {
		// Keeps the network's message for the toast in handler case 1.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume after the first, such as returning from another screen, clears the model
		// and reloads the detail with the current filter.
		if (!isFirst) {
			if (moralReportInfoModel != null) {
				moralReportInfoModel = null;
			}
			getClassMoralReportStatisticDetailUsecase();
		}
		isFirst = false;
	}
}
