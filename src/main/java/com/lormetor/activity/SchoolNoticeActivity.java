/*
 * Shows one teacher's notices as a paged, pull-to-refresh list with two tabs, chosen by the type
 * field (0 or 1), and lets a tap mark a notice as read. Each request is sent through Network with
 * a request id: 0 loads a list page, 1 marks a notice read, and 2 fetches receipt counts. The
 * UseCaseListener callbacks parse the JSON reply, store the result in fields and post a message
 * code to the handler, which updates the views. Reloads run in one order: clear the three model
 * lists, notify the adapter, set pageNumber to 1, then request page 1 for the current type.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lormetor.adapter.GetNoticeReciveAnalysisAdapter;
import com.lormetor.adapter.SchoolnoticeAdapter2;
import com.lormetor.adapter.SchoolnoticeAdapter2.OnSelectedListener;
import com.lormetor.model.GetNoticeReciveAnalysisModel;
import com.lormetor.model.SchoolNoticeModel;
import com.lormetor.model.SchoolNoticeModel.NoticeLogDtoList;
import com.lormetor.usecase.GetNoticeReciveAnalysisUsecase;
import com.lormetor.usecase.GetSchoolNoticeUsecase;
import com.lormetor.usecase.UpdateNoticeUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.NoScrollListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园通知页面
 */
public class SchoolNoticeActivity extends AbActivity implements UseCaseListener{
	/**
	 * 校园通知返回图标
	 */
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	/**
	 * 校园通知文字标题
	 */
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	/**
	 * 校园布置作业TextView
	 */
	@AbIocView(id = R.id.txt_homework)
	TextView txt_homework;
	/**
	 * 通知公告TextView
	 */
	@AbIocView(id = R.id.txt_school)
	TextView txt_school;
	/**
	 * 校园布置作业RelativeLayout
	 */
	@AbIocView(id = R.id.relative_homework, click = "buttonOnClick")
	RelativeLayout relative_homework;
	/**
	 * 通知公告RelativeLayout
	 */
	@AbIocView(id = R.id.relative_school, click = "buttonOnClick")
	RelativeLayout relative_school;
	/**
	 * 校园布置作业选中标识
	 */
	@AbIocView(id = R.id.tvTab_homework)
	TextView tvTab_homework;
	/**
	 * 通知公告选中标识
	 */
	@AbIocView(id = R.id.tvTab_school)
	TextView tvTab_school;
	/**
	 * 列表信息
	 */
	@AbIocView(id = R.id.lv_schoolnotice)
	PullToRefreshListView lv_schoolnotice;
	/**
	 * 添加按钮
	 */
	@AbIocView(id = R.id.ivAdd,click = "buttonOnClick")
	ImageView ivAdd;
	/**
	 * One adapter serves both tabs. Handler case 0 points it at the list of the current tab when
	 * page 1 arrives.
	 */
	private SchoolnoticeAdapter2 schoolnoticeAdapter2;
	/**
	 * schoolNoticeModels is replaced by each list response and holds only that page.
	 * schoolNoticeModels1 collects every loaded page for type 1, and schoolNoticeModels2 does the
	 * same for type 0.
	 */
	private ArrayList<SchoolNoticeModel> schoolNoticeModels,schoolNoticeModels1,schoolNoticeModels2;
	private CustomProgressDialog customProgressDialog;
	private GetSchoolNoticeUsecase getSchoolNoticeUsecase;
	private UpdateNoticeUsecase updateNoticeUsecase;
	private GetNoticeReciveAnalysisUsecase getNoticeReciveAnalysisUsecase;
	/**
	 * pageNumber counts from 1. type starts at 1. first stays 0 until the first onResume finishes,
	 * so that resume does not repeat the request onCreate already sent.
	 */
	private int pageNumber,type,first = 0,tbsnoticeId,teacherId;
	/**
	 * Holds the last error message for handler cases 1 and 4, because the posted Message carries
	 * only a code.
	 */
	private String failed;
	private Network network;
	private boolean isNet;
	/**
	 * popupWindow is the retry dialog shown when a list load fails. popupWindows shows the receipt
	 * counts.
	 */
	private PopupWindow popupWindow,popupWindows;
	private ArrayList<String> imageurlss = new ArrayList<String>();
	private ArrayList<NoticeLogDtoList> noticeList;
	private GetNoticeReciveAnalysisAdapter getNoticeReciveAnalysisAdapter;
	private GetNoticeReciveAnalysisModel getNoticeReciveAnalysisModel;
	/**
	 * Receipt counts parsed from a request 2 reply. showPopuwindows binds this list.
	 */
	private ArrayList<GetNoticeReciveAnalysisModel.list> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolnotice);
		network = new Network();
		// Connectivity is sampled here and again before each request.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		// Every request built below sends this id read from shared preferences.
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		initView();
		// The first load asks for page 1 of type 1, the same tab that the relative_school branch
		// of buttonOnClick selects.
		pageNumber = 1;
		type = 1;
		getSchoolNoticeUsecase(pageNumber, type);
	}
	/**
	 * 初始化视图
	 */
	private void initView(){
		txtTitle.setText(getResources().getText(R.string.school_notice_tv));
		ivBack.setVisibility(View.VISIBLE);
		// The add button is hidden at start because type begins at 1. Only the type 0 tab shows
		// it.
		ivAdd.setVisibility(View.GONE);
		// The adapter is not set on the ListView here. That happens in handler case 0 when the
		// first page arrives.
		schoolnoticeAdapter2 = new SchoolnoticeAdapter2();
		schoolnoticeAdapter2.setContent(this);
		schoolNoticeModels1 = new ArrayList<SchoolNoticeModel>();
		schoolNoticeModels2 = new ArrayList<SchoolNoticeModel>();
		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which requests the next
		// page.
		lv_schoolnotice.setMode(Mode.BOTH);
		lv_schoolnotice.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// All three lists are cleared and the adapter notified before the request, so old
				// rows disappear while page 1 loads.
				if (schoolNoticeModels1 != null) {
					schoolNoticeModels1.clear();
				}
				if (schoolNoticeModels2 != null) {
					schoolNoticeModels2.clear();
				}
				if (schoolNoticeModels != null) {
					schoolNoticeModels.clear();
				}
				schoolnoticeAdapter2.notifyDataSetChanged();
				pageNumber = 1;
				getSchoolNoticeUsecase(pageNumber, type);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the reply. If a list request fails, onFailed steps
				// pageNumber back, so the next pull-up asks for the same page again.
				pageNumber++;
				getSchoolNoticeUsecase(pageNumber, type);
			}
		});
		
		schoolnoticeAdapter2.setOnSelectedListener(new OnSelectedListener() {
			@Override
			public void onSelectedListener(int position) {
				// position is read from the list of the current tab. Only the id of the first log
				// entry is sent, and a notice with no log entries does nothing.
				if (type == 0) {
					if (schoolNoticeModels2.get(position).getNoticeLogDtoList().size() > 0) {
						updateNoticeUsecase(schoolNoticeModels2.get(position).getNoticeLogDtoList().get(0).getId());
					}
				}else if(type == 1){
					if (schoolNoticeModels1.get(position).getNoticeLogDtoList().size() > 0) {
						updateNoticeUsecase(schoolNoticeModels1.get(position).getNoticeLogDtoList().get(0).getId());
					}
				}
			}
		});
	}
	
	/**
	 * 获取校园通知数据
	 * @param pageNumber 页码
	 * @param type 哪一类的作业，是作业类还是公告类
	 */
	private void getSchoolNoticeUsecase(int pageNumber,int type){
		// Connectivity is checked on every call. When offline, only a toast appears: no progress
		// dialog and no request.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			if (type == 0) {
				getSchoolNoticeUsecase = new GetSchoolNoticeUsecase(this, teacherId, 8, pageNumber, type);
			}else if (type == 1) {
				getSchoolNoticeUsecase = new GetSchoolNoticeUsecase(this, teacherId, 8, pageNumber, type);
			}
			// Request id 0 makes onSuccess parse the reply as a list page and makes onFailed step
			// pageNumber back.
			getSchoolNoticeUsecase.setRequestId(0);
			network.send(getSchoolNoticeUsecase, 1);
			getSchoolNoticeUsecase.addListener(this);
		}else {
			AbToastUtil.showToast(SchoolNoticeActivity.this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}
	
	/**
	 * 修改通知状态
	 * @param tbsnoticeId 每一条消息的ID
	 */
	private void updateNoticeUsecase(int tbsnoticeId){
		// Same connectivity guard as the list request.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			updateNoticeUsecase = new UpdateNoticeUsecase(this, teacherId, tbsnoticeId);
			// Request id 1: on success, handler case 2 reloads page 1 of the current tab.
			updateNoticeUsecase.setRequestId(1);
			network.send(updateNoticeUsecase, 1);
			updateNoticeUsecase.addListener(this);
		}else {
			AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}
	
	/**
	 * 获取收件统计
	 * @param tbsnoticeId 每一条消息的ID
	 */
	private void getNoticeReciveAnalysisUsecase(int tbsnoticeId){
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getNoticeReciveAnalysisUsecase = new GetNoticeReciveAnalysisUsecase(SchoolNoticeActivity.this, teacherId, tbsnoticeId);
			// Request id 2: the reply is parsed into list, and handler case 5 only dismisses the
			// progress dialog.
			getNoticeReciveAnalysisUsecase.setRequestId(2);
			network.send(getNoticeReciveAnalysisUsecase, 1);
			getNoticeReciveAnalysisUsecase.addListener(this);
		}else {
			AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}
	
	/**
	 * 点击事件
	 * @param v 返回图标、作业切换、校园通知切换、添加按钮
	 */
	public void buttonOnClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.relative_homework:
						// Highlights the type 0 tab and shows the add button, which only this tab
						// offers.
						txt_homework.setTextColor(getResources().getColor(R.color.green_color));
						txt_school.setTextColor(getResources().getColor(R.color.gray_color));
						tvTab_homework.setVisibility(View.VISIBLE);
						tvTab_school.setVisibility(View.GONE);
						ivAdd.setVisibility(View.VISIBLE);
						// type and pageNumber are set before the lists are cleared and the request
						// sent. Handler case 0 then adds the page to schoolNoticeModels2 and
						// rebinds the adapter.
						type = 0;
						pageNumber = 1;
						if (schoolNoticeModels1 != null) {
							schoolNoticeModels1.clear();
						}
						if (schoolNoticeModels2 != null) {
							schoolNoticeModels2.clear();
						}
						if (schoolNoticeModels != null) {
							schoolNoticeModels.clear();
						}
						schoolnoticeAdapter2.notifyDataSetChanged();
						getSchoolNoticeUsecase(pageNumber, type);
				break;
			case R.id.relative_school:
						// Mirror of the branch above for type 1. The add button is hidden here.
						txt_homework.setTextColor(getResources().getColor(R.color.gray_color));
						txt_school.setTextColor(getResources().getColor(R.color.green_color));
						tvTab_school.setVisibility(View.VISIBLE);
						tvTab_homework.setVisibility(View.GONE);
						ivAdd.setVisibility(View.GONE);
						type = 1;
						pageNumber = 1;
						if (schoolNoticeModels1 != null) {
							schoolNoticeModels1.clear();
						}
						if (schoolNoticeModels2 != null) {
							schoolNoticeModels2.clear();
						}
						if (schoolNoticeModels != null) {
							schoolNoticeModels.clear();
						}
						schoolnoticeAdapter2.notifyDataSetChanged();
						getSchoolNoticeUsecase(pageNumber, type);
				break;
			case R.id.ivAdd:
				// Opens the add screen with id -1, logTag 0 and empty text and image extras. On
				// return, onResume reloads the list.
				Intent intent2 = new Intent(SchoolNoticeActivity.this, AddshoolnoticeActivity.class);
				intent2.putExtra("logTag", 0);
				intent2.putExtra("id", -1);
				intent2.putExtra("getTitle", "");
				intent2.putExtra("getContent", "");
				intent2.putExtra("getNoticeImgurl1", "");
				intent2.putExtra("getNoticeImgurl2", "");
				intent2.putExtra("getNoticeImgurl3", "");
				startActivity(intent2);
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the resume that follows onCreate, since that load is already running. Later
		// resumes, such as returning from the add screen, reload page 1.
		if (first != 0) {
			if (schoolNoticeModels1 != null) {
				schoolNoticeModels1.clear();
			}
			if (schoolNoticeModels2 != null) {
				schoolNoticeModels2.clear();
			}
			if (schoolNoticeModels != null) {
				schoolNoticeModels.clear();
			}
			schoolnoticeAdapter2.notifyDataSetChanged();
			pageNumber = 1;
			getSchoolNoticeUsecase(pageNumber, type);
		}
		first = 1;
		
	}
	/**
	 * 页面跳转
	 * @param cls 跳去的页面
	 */
    private void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			// A reply that is not a JSON object throws here and is handled by the catch below.
			JSONObject _joResult = new JSONObject(success);
			if (requestId == 0) {
				// getJSONArray, getString and getInt throw when a key is missing or has the wrong
				// type. The whole response is then dropped in the catch below, which reports it
				// as a failed request.
				JSONArray array = _joResult.getJSONArray("data");
				// A new list for each reply, so the handler adds exactly this page to the list of
				// the current tab.
				schoolNoticeModels = new ArrayList<SchoolNoticeModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject schoolNoticeObj = array.getJSONObject(i);
					SchoolNoticeModel schoolNoticeModel = new SchoolNoticeModel();
					schoolNoticeModel.setContent(schoolNoticeObj.getString("noticeContent"));
					schoolNoticeModel.setStatue(schoolNoticeObj.getString("statue"));
					schoolNoticeModel.setTitle(schoolNoticeObj.getString("noticeTitle"));
					schoolNoticeModel.setTbsnoticeId(schoolNoticeObj.getInt("id"));
					schoolNoticeModel.setFrom(schoolNoticeObj.getString("userName"));
					schoolNoticeModel.setType(schoolNoticeObj.getInt("type"));
					schoolNoticeModel.setCreatedate(schoolNoticeObj.getString("noticeTime"));
					schoolNoticeModel.setNoticeImg1(schoolNoticeObj.getString("noticeImg1"));
					schoolNoticeModel.setNoticeImg2(schoolNoticeObj.getString("noticeImg2"));
					schoolNoticeModel.setNoticeImg3(schoolNoticeObj.getString("noticeImg3"));
					ArrayList<String> urls = new ArrayList<String>();
					// Only non-empty image fields are kept, in order. For example, img1 "a", img2
					// "" and img3 "c" give urls [a, c].
					if (!schoolNoticeObj.getString("noticeImg1").equals(""))  {
						urls.add(schoolNoticeObj.getString("noticeImg1"));
					}
					if (!schoolNoticeObj.getString("noticeImg2").equals(""))  {
						urls.add(schoolNoticeObj.getString("noticeImg2"));
					}
					if (!schoolNoticeObj.getString("noticeImg3").equals(""))  {
						urls.add(schoolNoticeObj.getString("noticeImg3"));
					}
					schoolNoticeModel.setUrls(urls);
					
					// Only the id of each log entry is kept. The tap handler sends the first one
					// to mark the notice read.
					JSONArray noticeLogArray = schoolNoticeObj.getJSONArray("noticeLogDtoList");
					noticeList = new ArrayList<NoticeLogDtoList>();
					for (int j = 0; j < noticeLogArray.length(); j++) {
						JSONObject obj = noticeLogArray.getJSONObject(j);
						NoticeLogDtoList noticeLogDtoModel = new NoticeLogDtoList();
						noticeLogDtoModel.setId(obj.getInt("id"));
						noticeList.add(noticeLogDtoModel);
					}
					schoolNoticeModel.setNoticeLogDtoList(noticeList);
					
					schoolNoticeModels.add(schoolNoticeModel);
				}
				
				// Code 0 appends a page that has rows. Code 3 handles an empty page, which may be
				// page 1 or a page past the end.
				if (schoolNoticeModels.size() > 0) {
					handler.sendEmptyMessage(0);
				}else {
					handler.sendEmptyMessage(3);
				}
			}else if (requestId == 1) {
				// The reply body is not read. Success alone triggers the reload in handler case 2.
				handler.sendEmptyMessage(2);
			}else if (requestId == 2) {
				// Receipt counts are kept only in fields: receiveType, plus one status and count
				// pair per entry.
				JSONObject jsonObject = _joResult.getJSONObject("data");
				getNoticeReciveAnalysisModel = new GetNoticeReciveAnalysisModel();
				getNoticeReciveAnalysisModel.setReceiveType(jsonObject.getInt("receiveType"));
				list = new ArrayList<GetNoticeReciveAnalysisModel.list>();
				JSONArray array = jsonObject.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					 JSONObject listObj = array.getJSONObject(i);
					 GetNoticeReciveAnalysisModel.list lists = new GetNoticeReciveAnalysisModel.list();
					 lists.setReceiveStatus(listObj.getInt("receiveStatus"));
					 lists.setReceiveStatusCount(listObj.getInt("receiveStatusCount"));
					 list.add(lists);
				}
				getNoticeReciveAnalysisModel.setList(list);
				handler.sendEmptyMessage(5);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse errors take the failure path with a fixed message, so the dialog closes and a
			// list request steps its page back.
			onFailed("数据解析失败", requestId);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// Saved first because the handler reads it later, when it shows the toast.
		this.failed = failed;
		if (requestId == 0) {
			// For example, a failed request for page 3 sets pageNumber to 2, while a failed page 1
			// stays at 1.
			if (pageNumber > 1) {
				pageNumber--;
			}
			// A failed list load shows a toast and the retry popup. Any other failed request gets
			// only the toast (case 1).
			handler.sendEmptyMessage(4);
		}else {
			handler.sendEmptyMessage(1);
		}
		
	}
	
	/**
	 * Callbacks only post codes. All view and list changes happen here, in one place.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// The page is added to the list of its tab. On page 1 the adapter is pointed at
				// that list and set again. Later pages only notify, since the adapter already
				// holds the same list. For example, 8 rows then 5 rows give 13.
				if (type == 1) {
					schoolNoticeModels1.addAll(schoolNoticeModels);
					if (pageNumber == 1) {
						schoolnoticeAdapter2.setData(schoolNoticeModels1);
						lv_schoolnotice.setAdapter(schoolnoticeAdapter2);
					}else {
						schoolnoticeAdapter2.notifyDataSetChanged();
					}
				}else if (type == 0) {
					schoolNoticeModels2.addAll(schoolNoticeModels);
					if (pageNumber == 1) {
						schoolnoticeAdapter2.setData(schoolNoticeModels2);
						lv_schoolnotice.setAdapter(schoolnoticeAdapter2);
					}else {
						schoolnoticeAdapter2.notifyDataSetChanged();
					}
				}
				
				// Stops the pull animation that the user started.
				lv_schoolnotice.onRefreshComplete();
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(SchoolNoticeActivity.this, failed);
				break;
			case 2:
				customProgressDialog.dismiss();
				// After marking a notice read, page 1 of the current tab is reloaded so its new
				// status shows.
				if (schoolNoticeModels1 != null) {
					schoolNoticeModels1.clear();
				}
				if (schoolNoticeModels2 != null) {
					schoolNoticeModels2.clear();
				}
				if (schoolNoticeModels != null) {
					schoolNoticeModels.clear();
				}
					
				schoolnoticeAdapter2.notifyDataSetChanged();
				pageNumber = 1;
				getSchoolNoticeUsecase(pageNumber, type);
				AbToastUtil.showToast(SchoolNoticeActivity.this, getResources().getString(R.string.notification_hasbeen_rad));
				break;
			case 3:
				// An empty page 1 empties the list. An empty later page keeps the rows already
				// shown.
				if (pageNumber == 1) {
					if (schoolNoticeModels1 != null) {
						schoolNoticeModels1.clear();
					}
					if (schoolNoticeModels2 != null) {
						schoolNoticeModels2.clear();
					}
					if (schoolNoticeModels != null) {
						schoolNoticeModels.clear();
					}
					schoolnoticeAdapter2.notifyDataSetChanged();
				}
				customProgressDialog.dismiss();
				lv_schoolnotice.onRefreshComplete();
				break;
			case 4:
				customProgressDialog.dismiss();
				lv_schoolnotice.onRefreshComplete();
				AbToastUtil.showToast(SchoolNoticeActivity.this, failed);
				showPopuwindow();
				break;
			// The counts stay in list for showPopuwindows.
			case 5:
				customProgressDialog.dismiss();
				break;
			default:
				break;
			}
		}
		
	};
	/**
	 *  网络/页面打不开弹出框
	 */
	private void showPopuwindow(){
		//利用layoutInflater获得View
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        // Inflated with no parent, because the PopupWindow hosts the view.
        View popupView = layoutInflater.inflate(R.layout.popupwindow_http, null);
        // Full-screen size, so the popup covers the whole activity.
        popupWindow = new PopupWindow(popupView,
               LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //设置点击弹窗外隐藏自身
        popupWindow.setFocusable(true);
        // Along with the background drawable set below, this lets a touch outside the popup or the
        // back key dismiss it.
        popupWindow.setOutsideTouchable(true);

        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置好参数之后再show
        popupWindow.showAtLocation(txtTitle, Gravity.CENTER, 0, 0);
        // txtTitle above only supplies the window token for showAtLocation.
        TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry: close the popup, then reload page 1 of the current tab in the usual
				// order.
				popupWindow.dismiss();
				pageNumber = 1;
				if (schoolNoticeModels1 != null) {
					schoolNoticeModels1.clear();
				}
				if (schoolNoticeModels2 != null) {
					schoolNoticeModels2.clear();
				}
				if (schoolNoticeModels != null) {
					schoolNoticeModels.clear();
				}
				schoolnoticeAdapter2.notifyDataSetChanged();
				getSchoolNoticeUsecase(pageNumber, type);
			}
		});
    }
	
	/**
	 * 显示收件统计页面
	 */
	private void showPopuwindows(){
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        View popupView = layoutInflater.inflate(R.layout.popupwindow_notice,null);
        // Same full-screen, dismiss-on-outside setup as the retry popup.
        popupWindows = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //设置点击弹窗外隐藏自身
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        //设置背景
        popupWindows.setBackgroundDrawable(new BitmapDrawable());
        //设置好参数之后再show
        popupWindows.showAtLocation(txtTitle, Gravity.CENTER, 0, 0);
        NoScrollListView lv_notice = (NoScrollListView) popupView.findViewById(R.id.lv_notice);
        getNoticeReciveAnalysisAdapter = new GetNoticeReciveAnalysisAdapter();
        getNoticeReciveAnalysisAdapter.setContent(this);
        // Needs a request 2 reply to have been parsed first. Until then, list is null.
        getNoticeReciveAnalysisAdapter.setData(list);
        lv_notice.setAdapter(getNoticeReciveAnalysisAdapter);
	}
}
