/*
 * Shows a student header above a list of gifts loaded from the network, lets the user select one
 * gift, and sends an exchange request for it. Both requests go through Network and come back to
 * onSuccess or onFailed, which tell them apart by request id 0 (gift list) or 1 (exchange). Those
 * callbacks only store results in fields and post a message to handler, which does the dialog,
 * list and navigation work. The current selection is held in the models' checked flags, in giftId
 * and in the text of sum, and the exchange button reads the last two.
 */
package com.lormetor.moralactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.moraladapter.MoralExchangeInfoAdapter;
import com.lormetor.moralmodel.MoralExchangeInfoModel;
import com.lormetor.moralusecase.ExchangeGiftUsecase;
import com.lormetor.moralusecase.GiftListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoralExchangeInfoActivity extends AbActivity implements
		UseCaseListener {
	/**
	 * Rebuilt on each successful gift-list response; list index i is shown at list position i + 1
	 * because of the header row.
	 */
	private ArrayList<MoralExchangeInfoModel> exchangeInfoModels;
	private MoralExchangeInfoModel m;
	private GiftListUsecase giftListUsecase;
	private ExchangeGiftUsecase exchangeGiftUsecase;
	private Network network;
	private String studentName, studentImg, msg, failed;
	private int studentId, giftId, teacherId;
	private Double studentTotlalScore;
	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	private MoralExchangeInfoAdapter moralExchangeInfoAdapter;
	private DisplayImageOptions options;
	private View view;
	private Boolean isSuccess;
	/**
	 * Holds the most recently created instance; onDestroy clears it only if it still points at
	 * this instance.
	 */
	public static MoralExchangeInfoActivity activity;

	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.lv_report)
	ListView lv_report;
	@AbIocView(id = R.id.sum)
	TextView sum;
	@AbIocView(click = "buttonOnClick", id = R.id.sub)
	TextView sub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_exchangeinfo_activity);
		activity = this;
		studentName = getIntent().getStringExtra("studentName");
		// Missing extras fall back to 0 for the id and 0.0 for the score, which the header then
		// shows as "0.0".
		studentId = getIntent().getIntExtra("studentId", 0);
		studentImg = getIntent().getStringExtra("studentImg");
		studentTotlalScore = getIntent().getDoubleExtra("studentTotalScore",
				0.0);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_teacherhead)
				.showImageOnFail(R.drawable.img_teacherhead).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		network = new Network();
		// Connectivity is checked once here for the initial load; the exchange path checks again
		// just before sending.
		isNet = ConnectivityManagerUtil
				.connectivityManagerUtil(MoralExchangeInfoActivity.this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		// Both the gift-list and the exchange requests send this teacher id.
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		initView();
		getGiftListUsecase();
	}

	@Override
	protected void onDestroy() {
		if (activity == this && isFinishing()) {
			activity = null;
		}
		super.onDestroy();
	}

	private void initView() {// 初始化显示
		ivBack.setVisibility(View.VISIBLE);
		txtTitle.setText("礼品兑换");
		// 对控件的操作
		lv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the header view, so list items are offset by one
				for (int i = 0; i < exchangeInfoModels.size(); i++) {
					// Tapping position 3 selects index 2; tapping the header at position 0 gives
					// -1, which matches no index, so every item is unchecked. Because every other
					// item is unchecked on each tap, at most one item is checked at a time.
					if (position - 1 == i) {
						if (exchangeInfoModels.get(i).getIsChecked()) {
							exchangeInfoModels.get(i).setIsChecked(false);
							// Clearing sum and zeroing giftId together is what makes the exchange
							// button treat the selection as empty.
							sum.setText("");
							giftId = 0;
						} else {
							exchangeInfoModels.get(i).setIsChecked(true);

							sum.setText("共计德币：" + exchangeInfoModels.get(i).getPrice());
							giftId = exchangeInfoModels.get(i).getGiftId();
						}
					} else {
						exchangeInfoModels.get(i).setIsChecked(false);
					}
				}
				// Rows are redrawn from the updated checked flags.
				moralExchangeInfoAdapter.notifyDataSetChanged();
			}
		});
	}

	private void getGiftListUsecase() {
		// With no connection nothing is sent and no message is shown, so the list stays empty.
		if (isNet) {
			customProgressDialog.show();
			giftListUsecase = new GiftListUsecase(this, teacherId);
			// Request id 0 routes the response to the gift-list branch of onSuccess and onFailed.
			giftListUsecase.setRequestId(0);
			network.send(giftListUsecase, 1);
			giftListUsecase.addListener(this);
		}
	}

	private void getExchangeGiftUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			exchangeGiftUsecase = new ExchangeGiftUsecase(this, teacherId,
					studentId, giftId);
			// Request id 1 routes the response to the exchange branch.
			exchangeGiftUsecase.setRequestId(1);
			network.send(exchangeGiftUsecase, 1);
			exchangeGiftUsecase.addListener(this);
		}
	}

	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			this.finish();
			break;
		case R.id.sub:
			// The toast appears only when both sum and giftId are empty; otherwise the exchange is
			// sent.
			if (sum.getText().equals("") && giftId == 0) {
				AbToastUtil.showToast(this, "请点击选择礼品");
			} else {
				getExchangeGiftUsecase();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject jsoResult = new JSONObject(success);
			if (requestId == 0) {
				JSONArray array = jsoResult.getJSONArray("data");
				// A new list replaces the old one, and every gift starts unchecked.
				exchangeInfoModels = new ArrayList<MoralExchangeInfoModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					m = new MoralExchangeInfoModel();
					m.setGiftId(obj.getInt("id"));
					m.setGiftImg(obj.getString("giftImg"));
					m.setGiftName(obj.getString("giftName"));
					m.setPrice(obj.getDouble("giftPrice"));
					m.setIsChecked(false);
					exchangeInfoModels.add(m);
				}
				// The list is built here, but it is shown only when handler processes message 0.
				handler.sendEmptyMessage(0);
			} else if (requestId == 1) {
				isSuccess = true;
				// optString is used, so a missing msg field does not throw and is not sent down
				// the failure path.
				msg = jsoResult.optString("msg");
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			// A malformed response is logged and then handled as a failed request.
			e.printStackTrace();
			onFailed("数据解析失败", requestId);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 礼品列表查询成功
				customProgressDialog.dismiss();
				// The adapter is set before the header view is added; the header then takes row 0
				// and shifts the gift rows down by one, which the click listener relies on.
				moralExchangeInfoAdapter = new MoralExchangeInfoAdapter();
				moralExchangeInfoAdapter
						.setContent(MoralExchangeInfoActivity.this);
				moralExchangeInfoAdapter.setData(exchangeInfoModels);
				lv_report.setAdapter(moralExchangeInfoAdapter);
				view = getLayoutInflater().inflate(
						R.layout.moral_exchangeinfo_head, null);
				CircleImageView img = (CircleImageView) view
						.findViewById(R.id.iv_circle_icon);
				TextView name = (TextView) view
						.findViewById(R.id.txt_circle_name);
				TextView score = (TextView) view.findViewById(R.id.score);
				name.setText(studentName);
				score.setText(studentTotlalScore.toString());
				ImageLoader.getInstance().displayImage(studentImg, img, options);
				lv_report.addHeaderView(view);
				break;
			case 1:// 礼品列表查询失败
				customProgressDialog.dismiss();
				AbToastUtil.showToast(MoralExchangeInfoActivity.this, failed);
				break;
			case 2:// 兑换结果
				customProgressDialog.dismiss();
				Intent intent_exchange = new Intent();
				intent_exchange.setClass(MoralExchangeInfoActivity.this,
						MoralExStatueActivity.class);
				intent_exchange.putExtra("isSuccess", isSuccess);
				// The outer class is named because this method's msg parameter hides the msg
				// field.
				intent_exchange.putExtra("msg", MoralExchangeInfoActivity.this.msg);
				intent_exchange.putExtra("tag", 1);
				startActivity(intent_exchange);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onFailed(String failed, int requestId) {
		if (requestId == 0) {
			this.failed = failed;
			// A gift-list failure only shows a toast with the failure text; the list stays as it
			// was.
			handler.sendEmptyMessage(1);
		} else if (requestId == 1) {
			// A failed exchange still opens the status screen, with isSuccess false and the
			// failure text as its message.
			isSuccess = false;
			msg = failed;
			handler.sendEmptyMessage(2);
		}
	}
}
