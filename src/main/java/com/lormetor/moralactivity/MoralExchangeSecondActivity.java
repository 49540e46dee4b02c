/*
 * Shows a teacher's class students for points exchange in one tab and the gift exchange records in
 * another. onCreate sends two requests, the class student list with request id 0 and the exchange
 * records with id 1. onSuccess parses each JSON response into model lists and posts a what code to
 * the handler, which builds the list adapters and binds them to the views. A static list and a
 * static label let the selected students and a headcount outlive a single instance. onResume
 * refetches both lists whenever the screen is shown again after the first time.
 */
package com.lormetor.moralactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.model.StudentListModel;
import com.lormetor.moraladapter.MoralClassStudentSecondAdapter;
import com.lormetor.moraladapter.MoralExchangeListSecondAdapter;
import com.lormetor.moralmodel.MoralExchangeListModel;
import com.lormetor.moralusecase.ClassStudentListUsecase;
import com.lormetor.moralusecase.GetExchangeGiftListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoralExchangeSecondActivity extends AbActivity implements UseCaseListener {
	/**
	 * One progress dialog serves both requests. It is shown before each send, and every handler
	 * message dismisses it, so the first reply or failure closes it.
	 */
	private CustomProgressDialog customProgressDialog;
	private ClassStudentListUsecase classStudentListUsecase;// 获取班级里面的学生列表
	private GetExchangeGiftListUsecase getExchangeGiftListUsecase;//  兑礼记录查询
	private Network network;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	@AbIocView(click = "buttonOnClick", id = R.id.ll_add)
	LinearLayout ll_add;
	@AbIocView(click = "buttonOnClick", id = R.id.rl_scorechanges)
	RelativeLayout rl_scorechanges;//积分兑换
	@AbIocView(click = "buttonOnClick", id = R.id.rl_ex)
	RelativeLayout rl_ex;//兑换记录
	@AbIocView(id = R.id.ll_changes)
	LinearLayout ll_changes;
	@AbIocView(id = R.id.ll_ex)
	LinearLayout ll_ex;
	@AbIocView(id = R.id.ll_send)
	LinearLayout ll_send;
	private boolean isNet;
	private MoralClassStudentSecondAdapter moralClassStudentSecondAdapter;
	@AbIocView(id = R.id.lv_content)
	ListView lv_content;
	@AbIocView(id = R.id.lv_ex)
	ExpandableListView lv_ex;//兑换记录列表
	private MoralExchangeListSecondAdapter moralExchangeListSecondAdapter;//兑换记录适配器
	private int teacherId;
	/**
	 * Held statically, so the last parsed student list is shared by every instance of this
	 * activity. The ll_add case reads each entry's isChoose flag from here.
	 */
	private static ArrayList<StudentListModel> managebabysModels;
	private ArrayList<StudentListModel> managebabysModelss;
	/**
	 * Static so that count() can reach it without an instance. It is assigned in initView and
	 * cleared in onDestroy.
	 */
	public static TextView tv_peoples;// 合计人数
	@AbIocView(id = R.id.v_view)
	View v_view;
	@AbIocView(id = R.id.tv_currentterm)
	TextView tv_currentterm;//  当前学期
	private String currentshcoolterm;
	@AbIocView(id = R.id.tvTab_change)
	TextView tvTab_change;//下划线
	@AbIocView(id = R.id.tvTab_ex)
	TextView tvTab_ex;//下划线
	@AbIocView(id = R.id.txt_changetext)
	TextView txt_changetext;//兑换文字
	@AbIocView(id = R.id.txt_extext)
	TextView txt_extext;//兑换记录文字
	private String studentName;//搜索
	private ArrayList<MoralExchangeListModel> exchangeListModels;//积分兑换记录列表
	private StudentListModel studentListModel;
	private MoralExchangeListModel e;
	private ArrayList<MoralExchangeListModel.ExList> ex;
	private MoralExchangeListModel.ExList exList;
	/**
	 * Tells the first onResume, which follows onCreate's own requests, apart from later ones that
	 * must fetch again.
	 */
	private boolean isFirst=true;
	private String failed;
	private ArrayList<Integer> studentIds;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					customProgressDialog.dismiss();
					// A fresh adapter is built on each load and bound to the newest
					// managebabysModels list.
					moralClassStudentSecondAdapter = new MoralClassStudentSecondAdapter();
					moralClassStudentSecondAdapter.setContent(MoralExchangeSecondActivity.this);
					moralClassStudentSecondAdapter.setIsdebi(1);
					moralClassStudentSecondAdapter.setData(managebabysModels);
					lv_content.setAdapter(moralClassStudentSecondAdapter);
					break;
				case 1:
					customProgressDialog.dismiss();
					AbToastUtil.showToast(MoralExchangeSecondActivity.this, failed);
					break;
				case 2://兑换记录
					customProgressDialog.dismiss();
					moralExchangeListSecondAdapter=new MoralExchangeListSecondAdapter();
					moralExchangeListSecondAdapter.setContent(MoralExchangeSecondActivity.this);
					moralExchangeListSecondAdapter.setData(exchangeListModels);
					lv_ex.setAdapter(moralExchangeListSecondAdapter);
					// Passing null removes the default expand arrow from the record groups.
					lv_ex.setGroupIndicator(null);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_exchangesecond_activity);
		network = new Network();
		// Connectivity is checked here and again before each request; with no connection a
		// request is skipped silently.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(MoralExchangeSecondActivity.this, "teacherId");
		// Shown in the term label and forwarded to the next activity with the chosen students.
		currentshcoolterm = getIntent().getStringExtra("currentshcoolterm");
		// The student request is sent with this empty search term.
		studentName="";//搜索框
		initView();
		getClassStudentListUsecase();//班级学生列表
		getExchangeGiftListUsecase();//兑礼记录接口
	}

	private void initView() {
		txtTitle.setText("积分兑换");
		ivBack.setVisibility(View.VISIBLE);
		// Stored in the static field so that count() can update this label.
		tv_peoples = (TextView) findViewById(R.id.tv_peoples);
		tv_currentterm.setText("当前学期: " + currentshcoolterm);
	}

	// 班级学生列表接口
	private void getClassStudentListUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			// Request id 0 sends the reply to the student branch of onSuccess.
			classStudentListUsecase = new ClassStudentListUsecase(
					MoralExchangeSecondActivity.this, teacherId, studentName);
			classStudentListUsecase.setRequestId(0);
			network.send(classStudentListUsecase, 1);
			classStudentListUsecase.addListener(MoralExchangeSecondActivity.this);
		}
	}

	//兑礼记录接口
	private void getExchangeGiftListUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getExchangeGiftListUsecase = new GetExchangeGiftListUsecase(
					MoralExchangeSecondActivity.this, teacherId);
			// Request id 1 sends the reply to the exchange-record branch of onSuccess.
			getExchangeGiftListUsecase.setRequestId(1);
			network.send(getExchangeGiftListUsecase, 1);
			getExchangeGiftListUsecase.addListener(MoralExchangeSecondActivity.this);
		}
	}

	/**
	 * Receives clicks from the four views whose annotations name this method. The two tab cases
	 * mirror each other: each colours its own caption, shows its underline and list, and hides the
	 * other tab's views.
	 */
	public void buttonOnClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.rl_scorechanges:
				txt_changetext.setTextColor(getResources().getColor(R.color.green_color));//选中改变颜色
				tvTab_change.setVisibility(View.VISIBLE);//下划线可见
				ll_changes.setVisibility(View.VISIBLE);
				ll_send.setVisibility(View.VISIBLE);
				v_view.setVisibility(View.VISIBLE);
				txt_extext.setTextColor(getResources().getColor(R.color.text_color));
				tvTab_ex.setVisibility(View.GONE);
				ll_ex.setVisibility(View.GONE);
				lv_content.setVisibility(View.VISIBLE);
				lv_ex.setVisibility(View.GONE);
				//设置左图右文字
				Drawable img=getResources().getDrawable(R.drawable.img_scoresecond1);
				// setCompoundDrawables draws nothing without bounds, so each icon first gets its
				// minimum size as its bounds.
				img.setBounds(0,0,img.getMinimumWidth(),img.getMinimumHeight());
				txt_changetext.setCompoundDrawables(img,null,null,null);

				Drawable imgss=getResources().getDrawable(R.drawable.img_scoresecondex2);
				imgss.setBounds(0,0,imgss.getMinimumWidth(),imgss.getMinimumHeight());
				txt_extext.setCompoundDrawables(imgss,null,null, null);
				break;
			case R.id.rl_ex:
				txt_changetext.setTextColor(getResources().getColor(R.color.text_color));
				tvTab_change.setVisibility(View.GONE);//下划线隐藏
				ll_changes.setVisibility(View.GONE);
				ll_send.setVisibility(View.GONE);
				v_view.setVisibility(View.GONE);
				txt_extext.setTextColor(getResources().getColor(R.color.green_color));//选中改变颜色
				tvTab_ex.setVisibility(View.VISIBLE);
				ll_ex.setVisibility(View.VISIBLE);
				lv_content.setVisibility(View.GONE);
				lv_ex.setVisibility(View.VISIBLE);
				//设置左图右文字
				Drawable img1=getResources().getDrawable(R.drawable.img_scoresecond2);
				img1.setBounds(0,0,img1.getMinimumWidth(),img1.getMinimumHeight());
				txt_changetext.setCompoundDrawables(img1,null,null,null);

				Drawable img2=getResources().getDrawable(R.drawable.img_scoresecondex1);
				img2.setBounds(0,0,img2.getMinimumWidth(),img2.getMinimumHeight());
				txt_extext.setCompoundDrawables(img2,null,null, null);
				break;
			case R.id.ll_add:
				// Rebuilt on every tap so only the current selection is sent. For example, 5
				// loaded students with 2 chosen give a list of 2.
				managebabysModelss=new ArrayList<StudentListModel>();
				if (managebabysModels != null) {
					for (int i=0;i<managebabysModels.size();i++){
						if (managebabysModels.get(i).isChoose){
							managebabysModelss.add(managebabysModels.get(i));
						}
					}
				}
				// Also reached when the student list was never loaded. The user gets a toast and
				// stays on this screen.
				if (managebabysModelss.size()<=0){
					AbToastUtil.showToast(MoralExchangeSecondActivity.this,"请选择学生");
				}else {
					Log.e("managebabysModelss.size()",managebabysModelss.size()+"");
					Intent intent=new Intent(MoralExchangeSecondActivity.this,MoralExchangeInfoSecondActivity.class);
					// The ArrayList overload of putExtra passes the list as a Serializable.
					intent.putExtra("managebabysModelss",managebabysModelss);
					intent.putExtra("currentshcoolterm",currentshcoolterm);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void onSuccess(String success, int requestId) {
		// getString, getInt and getDouble throw on a missing or mistyped field, and the catch logs
		// it and sends the failure message. One bad entry therefore drops the whole response.
		try {
			JSONObject jsoResult = new JSONObject(success);
			// These ids match the ones set in the two request methods.
			if (requestId == 0) {
				JSONArray array = jsoResult.getJSONArray	("list");
				managebabysModels = new ArrayList<StudentListModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					studentListModel = new StudentListModel();
					studentListModel.setHeadimgurl(obj.getString("avatar"));
					studentListModel.setStudentClassName(obj.getString("studentClassName"));
					studentListModel.setName(obj.getString("studentName"));
					studentListModel.setStudentId(obj.getInt("studentId"));
					studentListModel.setStudentRestScore(obj.getDouble("studentRestScore"));
					studentListModel.setStudentTotalScore(obj.getDouble("studentTotalScore"));
					studentListModel.setRestSoreRank(obj.getInt("restSoreRank"));
					// Every student starts unchosen after each load, so a refresh drops any
					// earlier selection.
					studentListModel.isChoose = false;
					managebabysModels.add(studentListModel);
				}
				handler.sendEmptyMessage(0);
			} else if (requestId == 1) {
				JSONArray array=jsoResult.getJSONArray("data");
				exchangeListModels=new ArrayList<MoralExchangeListModel>();
				for (int i=0;i<array.length();i++){
					JSONObject obj=array.getJSONObject(i);
					e=new MoralExchangeListModel();
					e.setGiftId(obj.getInt("giftId"));
					e.setGiftName(obj.getString("giftName"));
					e.setManNum(obj.getInt("exchangeGiftUserNum"));
					e.setNum(obj.getInt("exchangeGiftNum"));
					// Each gift carries its own list of student exchanges, which become that
					// group's children in lv_ex.
					JSONArray jsa=obj.getJSONArray("studentExList");
					ex=new ArrayList<MoralExchangeListModel.ExList>();
					for (int j=0;j<jsa.length();j++){
						JSONObject js=jsa.getJSONObject(j);
						exList=new MoralExchangeListModel.ExList();
						exList.setStudentId(js.getInt("studentId"));
						exList.setStudentName(js.getString("studentName"));
						exList.setStudentImg(js.getString("studentHeadImg"));
						exList.setNum(js.getInt("num"));
						exList.setDate(js.getString("exTime"));
						exList.seteXScore(js.getInt("eXScore"));
						ex.add(exList);
					}
					e.setExList(ex);
					exchangeListModels.add(e);
				}
				// An empty data array posts no message, so the record adapter is not rebuilt.
				if (exchangeListModels.size()>0){
					handler.sendEmptyMessage(2);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// Stores the text for the handler to show as a toast.
		this.failed=failed;
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//判断是否从其他页面跳转回来刷新
		if (!isFirst){
			// Clearing the lists and notifying the adapters empties both lists on screen while the
			// new requests run. The handler later swaps in new adapters.
			if (managebabysModels !=null){
				managebabysModels.clear();
				if (moralClassStudentSecondAdapter != null){
					moralClassStudentSecondAdapter.notifyDataSetChanged();
				}
			}
			if (exchangeListModels !=null){
				exchangeListModels.clear();
				if (moralExchangeListSecondAdapter != null){
					moralExchangeListSecondAdapter.notifyDataSetChanged();
				}
			}
			getClassStudentListUsecase();// 查询学生列表
			getExchangeGiftListUsecase();//兑礼记录接口
		}
		isFirst=false;
	}

	@Override
	protected void onDestroy() {
		// Clears the static field only while it still points at this activity's own view. This
		// keeps a newer instance's label intact, and this activity is no longer reachable through
		// the static field.
		if (tv_peoples != null && tv_peoples.getContext() == this) {
			tv_peoples = null;
		}
		super.onDestroy();
	}

	/**
	 * Writes the total into the label; for example, 3 shows "合计：3人". It does nothing when no live
	 * view is held.
	 */
	public static void count(int countss) {
		if (tv_peoples != null) {
			tv_peoples.setText("合计：" + countss + "人");
		}
	}
}
