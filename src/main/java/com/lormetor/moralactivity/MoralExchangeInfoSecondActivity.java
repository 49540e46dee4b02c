/*
 * Lets a teacher exchange one gift for a group of students handed in through the intent, entering
 * a score that is checked against the group's lowest remaining score. On creation it reads the
 * teacher id, term and student list, shows the students with their count and the score limit, then
 * requests the gift list. Network results come back through onSuccess or onFailed, told apart by
 * request id 0 (gift list) or 1 (exchange); they store data in fields and post a message to the
 * handler, which updates the views or opens MoralExStatueActivity. A wheel popup changes the
 * selected gift, which sets giftId before the exchange request reads it.
 */
package com.lormetor.moralactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.model.StudentListModel;
import com.lormetor.moraladapter.MoralExchangeInfoSecStudentAdapter;
import com.lormetor.moralmodel.MoralExchangeInfoModel;
import com.lormetor.moralusecase.ExchangeGiftSecondUsecase;
import com.lormetor.moralusecase.GiftListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.WheelView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoralExchangeInfoSecondActivity extends AbActivity implements
		UseCaseListener {
	/**
	 * Static reference to the live instance, set in onCreate and cleared in onDestroy.
	 */
	public static MoralExchangeInfoSecondActivity activity;
	private Network network;
	private boolean isNet;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	@AbIocView(id = R.id.tv_currentterm)
	TextView tv_currentterm; // 当前学期
	@AbIocView(id = R.id.tv_giftgrasdes, click = "buttonOnClick")
	TextView tv_giftgrasdes; // 选择礼品
	@AbIocView(id = R.id.tv_counts)
	TextView tv_counts; // 个数
	@AbIocView(id = R.id.lv_studentlist)
	ListView lv_studentlist;
	@AbIocView(id = R.id.tv_changego, click = "buttonOnClick")
	TextView tv_changego;// 兑换按钮
	private GiftListUsecase giftListUsecase;
	private ExchangeGiftSecondUsecase exchangeGiftSecondUsecase;
	private int teacherId;
	private CustomProgressDialog customProgressDialog;
	ArrayList<StudentListModel> managebabysModelss = new ArrayList<StudentListModel>(); // 获取传过来的学生信息
	private ArrayList<MoralExchangeInfoModel> exchangeInfoModels; // 礼品
	private MoralExchangeInfoSecStudentAdapter moralExchangeInfoSecStudentAdapter;
	private String currentshcoolterm;
	private WheelView month, day, year;
	private PopupWindow popupWindow1;
	private ArrayList<String> giftgrades;
	private String giftgradesname;
	private EditText edit_koudebis; // 扣除德币值
	private int giftScore; // 用于传给赋值
	/**
	 * giftId and giftScore are read only when the exchange request is built; giftId defaults to
	 * the first gift of the loaded list and is replaced when the popup's OK matches another name.
	 */
	private int giftId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_exchangeinfosecond_activity);
		activity = this;
		network = new Network();
		// Connectivity is read here and again before each request. When it is false, both request
		// methods return without sending anything and without showing any message.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(MoralExchangeInfoSecondActivity.this,
				"teacherId");
		currentshcoolterm = getIntent().getStringExtra("currentshcoolterm");
		// The student list and term come from the starting intent under these exact keys.
		managebabysModelss = (ArrayList<StudentListModel>) getIntent()
				.getSerializableExtra("managebabysModelss");
		initView();
		getGiftListUsecase();
	}

	@Override
	protected void onDestroy() {
		// Clearing only when this instance is the stored one and is finishing keeps a newer
		// instance's reference intact.
		if (activity == this && isFinishing()) {
			activity = null;
		}
		super.onDestroy();
	}

	@SuppressLint("SimpleDateFormat")
	private void initView() {
		txtTitle.setText("礼品兑换");
		ivBack.setVisibility(View.VISIBLE);
		tv_currentterm.setText("当前学期: " + currentshcoolterm);
		edit_koudebis = (EditText) findViewById(R.id.edit_koudebis);
		edit_koudebis.setCursorVisible(false);
		edit_koudebis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit_koudebis.setCursorVisible(true);
			}
		});
		studentIds = new ArrayList<Integer>();
		// With no students, lowscore keeps its default 0 and no hint is set, so every positive
		// entry later fails the maximum check.
		if (managebabysModelss.size() > 0) {
			tv_counts.setText("合计 : " + managebabysModelss.size() + "人");
			// The limit is the smallest remaining score in the group, truncated to int: scores 50,
			// 32.7 and 40 give min 32.7 and lowscore 32.
			double min = managebabysModelss.get(0).getStudentRestScore();
			for (int i = 0; i < managebabysModelss.size(); i++) {
				// These ids are sent with the exchange request in the same order as the list.
				studentIds.add(Integer.valueOf(managebabysModelss.get(i).getStudentId()));
				if (managebabysModelss.get(i).getStudentRestScore() < min) {
					min = managebabysModelss.get(i).getStudentRestScore();
				}
			}
			lowscore = (int) min;
			edit_koudebis.setHint("最多：" + lowscore);
		}
		moralExchangeInfoSecStudentAdapter = new MoralExchangeInfoSecStudentAdapter();
		moralExchangeInfoSecStudentAdapter
				.setContent(MoralExchangeInfoSecondActivity.this);
		moralExchangeInfoSecStudentAdapter.setData(managebabysModelss);
		lv_studentlist.setAdapter(moralExchangeInfoSecStudentAdapter);
	}

	private ArrayList<Integer> studentIds; // 学生id
	private Boolean isSuccess;
	/**
	 * Upper bound for the entered score, compared in buttonOnClick before any exchange request is
	 * sent.
	 */
	private int lowscore; // 最大值

	private void getGiftListUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			giftListUsecase = new GiftListUsecase(this, teacherId);
			// Request id 0 makes onSuccess parse a gift list and onFailed post message 1.
			giftListUsecase.setRequestId(0);
			network.send(giftListUsecase, 1);
			giftListUsecase.addListener(this);
		}
	}

	private void getExchangeGiftSecondUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			exchangeGiftSecondUsecase = new ExchangeGiftSecondUsecase(this,
					teacherId, studentIds, giftId, giftScore);
			// Request id 1 makes both callbacks end in message 2, the result page.
			exchangeGiftSecondUsecase.setRequestId(1);
			network.send(exchangeGiftSecondUsecase, 1);
			exchangeGiftSecondUsecase.addListener(this);
		}
	}

	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tv_giftgrasdes:
			// giftgrades is filled only after a non-empty gift list arrives, so until then the tap
			// retries the list request instead of opening the popup.
			if (giftgrades != null) {
				showPopuwindow1();
			} else {
				getGiftListUsecase();
			}
			break;
		case R.id.tv_changego: // 兑换
			String koudebis = edit_koudebis.getText().toString().trim();
			if (koudebis.equals("")) {
				AbToastUtil.showToast(MoralExchangeInfoSecondActivity.this,
						"请输入需要扣除的德币数目！");
			} else {
				// The checks run in order: empty, zero value, leading zero, above lowscore. With
				// lowscore 30, "012" parses to 12 but is rejected because its first digit is 0,
				// "45" is rejected as too large, and "20" is stored as giftScore and sent.
				if (Integer.parseInt(koudebis) == 0) {
					AbToastUtil.showToast(MoralExchangeInfoSecondActivity.this,
							"至少要大于0，请重新输入！");
				} else {
					String substring = koudebis.substring(0, 1);
					if (Integer.parseInt(substring) == 0) {
						AbToastUtil.showToast(
								MoralExchangeInfoSecondActivity.this, "您输入数目有误，请重新输入！");
					} else {
						if(Integer.parseInt(koudebis)>lowscore){
							AbToastUtil.showToast(MoralExchangeInfoSecondActivity.this,
									"您输入的德币超过最大值，请重新输入！");
						}else{
							giftScore = Integer.parseInt(koudebis);
							getExchangeGiftSecondUsecase();
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * failed carries the gift-list error text to message 1; msg carries the exchange result text
	 * to message 2.
	 */
	private String failed, msg;
	private MoralExchangeInfoModel m;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// An empty list leaves giftgrades, giftId and the button's clickable state
				// unchanged.
				if (exchangeInfoModels.size() == 0) {
					break;
				}
				// Re-enables exchange after an earlier list failure in message 1 had disabled it.
				tv_changego.setClickable(true);
				giftgrades = new ArrayList<String>();
				for (int i = 0; i < exchangeInfoModels.size(); i++) {
					giftgrades.add(exchangeInfoModels.get(i).getGiftName());
				}
				giftId = exchangeInfoModels.get(0).getGiftId();
				tv_giftgrasdes.setText(exchangeInfoModels.get(0).getGiftName());
				break;
			case 1:
				customProgressDialog.dismiss();
				// After a failed gift-list request the exchange button stays unclickable until a
				// later non-empty list arrives.
				tv_changego.setClickable(false);
				AbToastUtil.showToast(MoralExchangeInfoSecondActivity.this,
						failed);
				break;
			case 2: // 兑换接口回来,最后在这页面显示兑换状态
				customProgressDialog.dismiss();
				Intent intent_exchange = new Intent();
				intent_exchange.setClass(MoralExchangeInfoSecondActivity.this,
						MoralExStatueActivity.class);
				intent_exchange.putExtra("isSuccess", isSuccess);
				// The handler's parameter is also called msg, so the field is reached through the
				// outer instance.
				intent_exchange.putExtra("msg", MoralExchangeInfoSecondActivity.this.msg);
				// Tag 2 is passed to the result activity to mark where the result came from.
				intent_exchange.putExtra("tag", 2); // 做个标记
				startActivity(intent_exchange);
				break;
			}
		}
	};

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject jsoResult = new JSONObject(success);
			if (requestId == 0) {
				JSONArray array = jsoResult.getJSONArray("data");
				exchangeInfoModels = new ArrayList<MoralExchangeInfoModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					m = new MoralExchangeInfoModel();
					// getInt and getString throw JSONException when a key is missing, which drops
					// into the catch and reports the whole list as failed.
					m.setGiftId(obj.getInt("id"));
					m.setGiftImg(obj.getString("giftImg"));
					m.setGiftName(obj.getString("giftName"));
					m.setIsChecked(false);
					exchangeInfoModels.add(m);
				}
				// An empty list still sends message 0, which only dismisses the dialog, so
				// giftgrades stays null and the next tap on the gift field requests the list again.
				handler.sendEmptyMessage(0);
			} else if (requestId == 1) { // 兑换接口接收数据
				isSuccess = true;
				msg = jsoResult.optString("msg");
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse errors reuse the failure path with the same request id, so a bad exchange
			// response still opens the result page with isSuccess false and this text.
			onFailed("数据解析失败", requestId);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		if (requestId == 0) {
			this.failed = failed;
			handler.sendEmptyMessage(1);
		} else if (requestId == 1) { // 兑换接口接收数据
			// A failed exchange reuses message 2 with isSuccess false.
			isSuccess = false;
			msg = failed;
			handler.sendEmptyMessage(2);
		}
	}

	/******************************* 选礼品 **************************************************/
	private void showPopuwindow1() {
		// An empty value means the wheel never reported a selection, and OK then keeps the gift
		// shown.
		giftgradesname = "";
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popuppwindow_dialog,
				null);
		// The popup covers the whole window, and the background drawable lets outside touches
		// dismiss it.
		popupWindow1 = new PopupWindow(popupView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.showAtLocation(tv_counts, Gravity.CENTER, 0, 0);
		WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle = (TextView) popupView
				.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		TextView txt_no = (TextView) popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText(getResources().getString(
				R.string.the_first_few_weeks));
		wv1.setOffset(2);
		wv1.setItems(giftgrades);
		// Preselects the wheel on the gift currently shown; with duplicate names the last match
		// wins.
		for (int i = 0; i < giftgrades.size(); i++) {
			if (tv_giftgrasdes.getText().toString().equals(giftgrades.get(i)))
				wv1.setSeletion(i);
		}
		wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.d("====WheelView======", "[Dialog]selectedIndex: "
						+ selectedIndex + ", item: " + item);
				// Only a wheel change sets the name, so keeping the preset position leaves it
				// empty until OK falls back.
				giftgradesname = item;
			}
		});
		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (giftgradesname.equals("")) {
					giftgradesname = tv_giftgrasdes.getText().toString();
				}
				tv_giftgrasdes.setText(giftgradesname);
				// The loop does not stop at the first match, so with duplicate gift names the id
				// of the last one is used.
				for (int i = 0; i < exchangeInfoModels.size(); i++) {
					if (giftgradesname.equals(exchangeInfoModels.get(i).getGiftName())) {
						giftId = exchangeInfoModels.get(i).getGiftId();
					}
				}
				popupWindow1.dismiss();
			}
		});
		txt_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
	}

}
