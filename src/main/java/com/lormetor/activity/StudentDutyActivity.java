/*
 * Shows the class duty roster one week at a time, within the current school term. onCreate first
 * requests the term list. The handler then picks the term whose state is 1, builds dayTimes for
 * the week containing today (or for the week of the term's end date when today is outside the
 * term) and requests the duty data for those seven days. onSuccess parses both JSON replies by
 * request id and passes the work to the handler, which builds the adapter and answers its
 * week-change callback by rebuilding dayTimes and requesting again. The fields dayTimes,
 * studentDutyModels, beginDate and endDate carry state between these steps, so every duty request
 * depends on the term reply having set the dates.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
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
import com.lormetor.adapter.StudentDutyAdapter;
import com.lormetor.model.GetTermListModel;
import com.lormetor.model.StudentDutyModel;
import com.lormetor.usecase.GetTermListUsecase;
import com.lormetor.usecase.StudentDutyUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentDutyActivity extends AbActivity implements UseCaseListener{
	
	@AbIocView(id=R.id.studentduty_listview)
	ListView studentduty_listview;
	
	/**
	 * The IOC annotation routes ivBack's click to buttonOnClick, which finishes the activity.
	 */
	@AbIocView(click="buttonOnClick", id=R.id.ivBack)
	ImageView ivBack;
	
	@AbIocView(id=R.id.tvBarTitle)
	TextView txtTitle;

	@AbIocView(id=R.id.student_name)
	TextView student_name;

	@AbIocView(id=R.id.iv_head_icon)
	ImageView iv_head_icon;
	
	@AbIocView(id=R.id.gridviewsss)
	GridView gridviewsss;

	private StudentDutyAdapter studentDutyAdapter;
	
	private StudentDutyUsecase studentDutyUsecase;
	
	private GetTermListUsecase getTermListUsecase;

	private CustomProgressDialog customProgressDialog;
	
	private Network network;

	private boolean isNet;
	
	/**
	 * Error text from the last onFailed; it is written before message 1 is posted, so the handler
	 * shows the current text.
	 */
	private String failed;
	
	private int classId;
	
	/**
	 * The seven yyyy-MM-dd strings, Monday through the following Sunday as built by dateToWeek,
	 * that the next duty request asks for; it is replaced, not edited, whenever the shown week
	 * changes.
	 */
	private ArrayList<String> dayTimes;
	
	/**
	 * Parsed duty days from the latest reply; it stays null until the first reply, which is how
	 * onResume tells whether a list has been loaded.
	 */
	private ArrayList<StudentDutyModel> studentDutyModels;
	
	/**
	 * Scratch list reused while parsing; a fresh list is created for each duty day, so each model
	 * keeps its own.
	 */
	private ArrayList<StudentDutyModel.DutyStudents> dutyStudents;
	
	private List<Date> listDate ;
	
	private ArrayList<GetTermListModel> getTermListModels;
	
	private int teacherId;

	/**
	 * Bounds of the term whose state is 1, as yyyy-MM-dd text; both stay null when no term has
	 * that state, and then no duty request is made.
	 */
	private String beginDate, endDate;

	/**
	 * Message 0 binds a duty reply, 1 shows a failure and 2 handles the term list. The Handler is
	 * built while the activity is constructed on the main thread, so these cases run on the UI
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				
				// A new adapter is built for each reply; its listener below moves the view to
				// another week.
				studentDutyAdapter = new StudentDutyAdapter();
				studentDutyAdapter.setContent(StudentDutyActivity.this);
				studentDutyAdapter.setData(studentDutyModels);
				studentDutyAdapter.setOnSelectedCommentListener(new StudentDutyAdapter.OnSelectedCommentListener() {
					
					// num indexes studentDutyModels and type picks the direction: 0 steps two days
					// back from that day, 1 steps one day forward, and any other value keeps the
					// day itself.
					@Override
					public void onSelectedCommentListener(int num, int type) {
						if (studentDutyModels == null) {
							return;
						}
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				         //获取所选那一天的日期  
						Date nowTime = sdf.parse( 
								studentDutyModels.get(num).getDayTime()); 
				         Calendar cal = Calendar.getInstance();  
				         cal.setTime(nowTime);
				         cal.set(Calendar.HOUR, 0);
						 cal.set(Calendar.MINUTE, 0);
						 cal.set(Calendar.SECOND, 0);
				         // Two days are needed because dateToWeek maps a Sunday forward to the
				         // week that starts the next day. From a Monday, one day back lands on the
				         // Sunday whose week is that same Monday's, while two days back reaches
				         // Saturday, whose week is the previous one. One day forward from a week's
				         // closing Sunday reaches the next Monday.
				         if(type == 0){
				        	 cal.add(Calendar.DATE, -2); 
				         }else if(type == 1){
				        	 cal.add(Calendar.DATE, 1); 
				         }
				          
				         // Both term bounds are inclusive; a day outside them shows the week of endDate.
				         nowTime = cal.getTime();  

				            //判断该日期是否在学期时间内  
				            if(!nowTime.after(sdf.parse(endDate)) && !nowTime.before(sdf.parse(beginDate))){  
				            	// The old lists and adapter reference are dropped so that the
				            	// reply builds a fresh adapter for the new week.
				            	if (dayTimes != null) {
				            		dayTimes.clear();
				            		dayTimes = null;
								}
				            	listDate = StudentDutyActivity.dateToWeek(nowTime);
				    			dayTimes = new ArrayList<String>();
				    	  		for (int i = 0; i < listDate.size(); i++) {
				    	  			String s2 = sdf.format(listDate.get(i));
				    	  			dayTimes.add(s2);
				    			}
				            	if (studentDutyModels != null) {
				            		studentDutyModels.clear();
				            		studentDutyModels = null;
								}
				            	if (studentDutyAdapter != null) {
				            		studentDutyAdapter = null;
								}
				            	studentDutyUsecase();
				            }else{
					            if (dayTimes != null) {
					            	dayTimes.clear();
					            	dayTimes = null;
								}
					            listDate = StudentDutyActivity.dateToWeek(sdf.parse(endDate));
				    			dayTimes = new ArrayList<String>();
				    	  		for (int i = 0; i < listDate.size(); i++) {
				    	  			String s2 = sdf.format(listDate.get(i));
				    	  			dayTimes.add(s2);
				    			}
				            	if (studentDutyModels != null) {
				            		studentDutyModels.clear();
				            		studentDutyModels = null;
								}
				            	if (studentDutyAdapter != null) {
				            		studentDutyAdapter = null;
								}
				            	studentDutyUsecase();
				            	AbToastUtil.showToast(StudentDutyActivity.this, "放假期间");
				            }
						} catch (ParseException e) {
							// A date that fails to parse only prints the trace, and the shown week
							// stays unchanged.
							e.printStackTrace();
						}
					}
				});
				
				// Setting the adapter replaces the previous list on screen.
				studentduty_listview.setAdapter(studentDutyAdapter);
				
				break;
				
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(StudentDutyActivity.this, failed);
				break;
			case 2:
				// When several terms have state 1, the last one wins, because the loop does not
				// stop at a match.
				for (int i = 0; i < getTermListModels.size(); i++) {
					if (getTermListModels.get(i).getState() == 1) {
						beginDate = getTermListModels.get(i).getBeginDate();
						endDate = getTermListModels.get(i).getEndDate();
					}
				}
				// Without a current term no week is built and no duty request is sent.
				if (beginDate == null || endDate == null) {
					break;
				}
			
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			            // Formatting and then parsing today drops the time of day, so nowTime is
			            // midnight and counts as inside the term on its first and last day.
			            Date nowTime=sdf.parse(sdf.format(new Date()));
			            
			            //判断当前日期是否在学期时间内  
			            if(!nowTime.after(sdf.parse(endDate)) && !nowTime.before(sdf.parse(beginDate))){
			            	listDate = StudentDutyActivity.dateToWeek(nowTime);
			    			dayTimes = new ArrayList<String>();
			    	  		for (int j = 0; j < listDate.size(); j++) {
			    	  			String s2 = sdf.format(listDate.get(j));
			    	  			dayTimes.add(s2);
			    			}
			            	studentDutyUsecase();
			            	
			            }else{
				            if (dayTimes != null) {
				            	dayTimes.clear();
				            	dayTimes = null;
							}
				            listDate = StudentDutyActivity.dateToWeek(sdf.parse(endDate));
			    			dayTimes = new ArrayList<String>();
			    	  		for (int j = 0; j < listDate.size(); j++) {
			    	  			String s2 = sdf.format(listDate.get(j));
			    	  			dayTimes.add(s2);
			    			}
			            	studentDutyUsecase();
			            	AbToastUtil.showToast(StudentDutyActivity.this, "放假期间");
			            }
			    
			        } catch (ParseException e) {  
			             e.printStackTrace();  
			        }
			
		}
	}

	};
		
	/**
	 * classId and teacherId come from shared preferences; only the term request is sent here, and
	 * the duty request waits for its reply.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentduty);
		
        network = new Network();
        isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
        classId = AbSharedUtil.getInt(this, "classId");
        teacherId = AbSharedUtil.getInt(this, "teacherId");
        initView();

        getTermListUsecase();
	}
	
	/**
	 * studentDutyModels is null until the first duty reply, so the first resume after onCreate
	 * sends nothing; later resumes reload the same dayTimes week.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (studentDutyModels != null) {
			studentDutyModels.clear();
			studentDutyModels = null;
			if (studentDutyAdapter != null) {
				studentDutyAdapter = null;
			}
			studentDutyUsecase();
		}

	}

	private void initView() {
		txtTitle.setText("值日生");
		ivBack.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Request id 0 tells onSuccess to parse the reply as the term list for teacherId.
	 */
	private void getTermListUsecase() {
		getTermListUsecase = new GetTermListUsecase(this, teacherId);
		getTermListUsecase.setRequestId(0);
		network.send(getTermListUsecase, 1);
		getTermListUsecase.addListener(this);
	}

	/**
	 * Sends the duty request for classId and the current dayTimes with id 1; with no connection it
	 * only shows a toast, and the list keeps its previous content.
	 */
	private void studentDutyUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if(isNet)
		{
			studentDutyUsecase = new StudentDutyUsecase(this,classId,dayTimes);
			studentDutyUsecase.setRequestId(1);
			network.send(studentDutyUsecase, 1);
			studentDutyUsecase.addListener(this);
		}else{
			AbToastUtil.showToast(this, "当前网络连接失败，请检查网络");
		}
	}
	
	/**
	 * 点击事件的监听事件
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
	
	/**
	 * Branches on the id set before sending: 0 builds term models from "data", and 1 builds duty
	 * days from "dutyStudentList", each with its nested "dutyStudents" array.
	 */
	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject _joResult = new JSONObject(success);
			if (requestId == 0) {
				getTermListModels = new ArrayList<GetTermListModel>();
				JSONArray getTermListModelArray  = _joResult.getJSONArray("data");
				for (int i = 0; i < getTermListModelArray.length(); i++) {
					JSONObject getTermListModelObj = getTermListModelArray.getJSONObject(i);
					GetTermListModel getTermListModel = new GetTermListModel();
					getTermListModel.setTermId(getTermListModelObj.getString("id"));
					getTermListModel.setTermName(getTermListModelObj.getString("name"));
					getTermListModel.setState(getTermListModelObj.getInt("state"));
					getTermListModel.setBeginDate(getTermListModelObj.getString("beginDate"));
					getTermListModel.setEndDate(getTermListModelObj.getString("endDate"));
					getTermListModels.add(getTermListModel);
				}
				
				// An empty term list posts no message, so no week is computed.
				if (getTermListModels.size() > 0) {
					handler.sendEmptyMessage(2);
				}
			}else if (requestId == 1) {
				JSONArray dutyArray = _joResult.getJSONArray("dutyStudentList");
				studentDutyModels = new ArrayList<StudentDutyModel>();
				for (int i = 0; i < dutyArray.length(); i++) {
					JSONObject dutyObject = dutyArray.getJSONObject(i);
					StudentDutyModel duty = new StudentDutyModel();
					duty.setClassId(dutyObject.getInt("classId"));
					duty.setDayTime(dutyObject.getString("dayTime"));
					duty.setWeek(dutyObject.getString("week"));
					
					JSONArray dutyStudentArray = dutyObject.getJSONArray("dutyStudents");
	
					dutyStudents = new ArrayList<StudentDutyModel.DutyStudents>();
					for (int j = 0; j < dutyStudentArray.length(); j++) {
						JSONObject stuObject = dutyStudentArray.getJSONObject(j);
						StudentDutyModel.DutyStudents s = new StudentDutyModel.DutyStudents();
						s.setStudentImg(stuObject.getString("studentImg"));
						s.setStudentId(stuObject.getInt("studentId"));
						s.setStudentName(stuObject.getString("studentName"));
						s.setDayTime(stuObject.getString("dayTime"));
						dutyStudents.add(s);
					}
					duty.setDutyStudents(dutyStudents);
					studentDutyModels.add(duty);
				}
					// Posted after the whole array is parsed, so the handler sees a complete
					// studentDutyModels.
					handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
		}
	}
	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}
	/**
	 * getDay gives 0 for Sunday through 6 for Saturday, so subtracting that many days reaches the
	 * Sunday on or before mdate, and the loop adds one to seven days to it. For a Wednesday, b is
	 * 3: fTime is the prior Sunday, and the list runs Monday through the next Sunday. A Sunday
	 * input gives the week after it. A day is a fixed 86,400,000 ms, and the int products peak at
	 * 604,800,000, which is within int range.
	 */
	public static List<Date> dateToWeek(Date mdate) {
		int b = mdate.getDay();
		List<Date> list = new ArrayList<Date>(); 
		 Long fTime = mdate.getTime() - b * 24 * 3600000;
		for (int i = 1; i <= 7; i++) {
			Date fdate = new Date();
			fdate.setTime(fTime + (i * (24 * 3600000)));
			list.add(i-1,fdate);
			}
		 return list;
	}
	
}
