/*
 * Shows today's summary form for the four-category rating, with the current term and week, and
 * submits the summary with at most one picture. onCreate asks for the term list; the handler then
 * asks for the week list, so the two requests always run in that order. A picture picked through
 * ImageBucketChooseActivity arrives in tempImages, is uploaded in onResume, and its returned
 * address is kept in img. Submitting sends request 2 with the grade id from the intent, term,
 * week, weekday index, text and img. Network replies come back through onSuccess and onFailed,
 * which hand the result to the handler so the views are only changed there.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.ImagePublishAdapter2;
import com.lormetor.model.ImageItem;
import com.lormetor.projectrankusecase.GetNwListUsecase;
import com.lormetor.projectrankusecase.GetaddProjectDayConclusionUsecase;
import com.lormetor.usecase.GetTermListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.util.IntentConstants;
import com.lormetor.view.CHTableScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 四项评比今日小结：当前学期、当前周、今天，填写小结、可加一张图片后提交（显示在日表的标语栏）
 */
public class FourNewCategoriesToDayBarActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, UseCaseListener {
	/**
	 * Indexed by DAY_OF_WEEK minus one, so Sunday is slot 0.
	 */
	private static final String[] DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	/**
	 * 相册选中的图片，instance 为 4 时由 ImageChooseActivity 写入，onResume 上传后清空
	 */
	public static ArrayList<ImageItem> tempImages;
	private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	private GridView gv_images;
	public HorizontalScrollView mTouchView;
	private TextView tv_schoolterm, tv_schoolweek;
	private EditText edit_conclude;
	private Network network;
	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	/**
	 * termId and nwId stay -1 until the term and week replies are parsed, and onClick refuses to
	 * submit while either is negative.
	 */
	private int teacherId, termId = -1, nwId = -1, dayIndex;
	/**
	 * img is null until the picture upload reports back through handler message 4.
	 */
	private String termName, nwName, failed, img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fournewcategoriestodaybar);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		tv_schoolterm = (TextView) findViewById(R.id.tv_schoolterm);
		tv_schoolweek = (TextView) findViewById(R.id.tv_schoolweek);
		edit_conclude = (EditText) findViewById(R.id.edit_conclude);
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the zone is fixed at GMT+8
		// whatever the device zone is. For example, Monday gives 2 - 1 = 1, which shows 星期一 and is
		// sent as dayIndex 1.
		dayIndex = c.get(Calendar.DAY_OF_WEEK) - 1;
		((TextView) findViewById(R.id.tv_whatday)).setText(DAYS[dayIndex]);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.txt_submit).setOnClickListener(this);
		gv_images = (GridView) findViewById(R.id.gv_images);
		// The adapter holds the same images list, so adding or clearing pictures only needs
		// notifyDataSetChanged.
		gv_images.setAdapter(new ImagePublishAdapter2(this, images));
		gv_images.setOnItemClickListener(this);
		if (isNet) {
			GetTermListUsecase getTermListUsecase = new GetTermListUsecase(this, teacherId);
			getTermListUsecase.setRequestId(0);
			network.send(getTermListUsecase, 1);
			getTermListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, "当前网络连接失败，请检查网络");
		}
	}

	/**
	 * 从相册选回的图片显示并上传，上传得到的地址作为 img 提交
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Only the first returned picture is used; the picker is opened with a limit of 1.
		if (tempImages != null && !tempImages.isEmpty()) {
			images.add(tempImages.get(0));
			((ImagePublishAdapter2) gv_images.getAdapter()).notifyDataSetChanged();
			try {
				// Request id 3 is the one that onSuccess and the failure branch of the handler
				// treat as the picture upload.
				AddshoolnoticeActivity.upload(this, network, images.get(0), 3, this);
			} catch (Exception e) {
				images.clear();
				((ImagePublishAdapter2) gv_images.getAdapter()).notifyDataSetChanged();
				AbToastUtil.showToast(this, "图片读取失败");
			}
		}
		// Cleared on every resume so a picture is consumed once and not added again on a later
		// resume.
		tempImages = null;
	}

	/** 添加图片：只在还没有图片时显示 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (images.isEmpty()) {
			AbSharedUtil.putInt(this, "instance", 4);
			// The stored instance value of 4 is what marks the picker result as belonging to this
			// page.
			startActivity(new Intent(this, ImageBucketChooseActivity.class).putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, 1));
		}
	}

	@Override
	public void onClick(View v) {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (v.getId() == R.id.ivBack) {
			onBackPressed();
		} else if (edit_conclude.getText().toString().trim().equals("")) {
			AbToastUtil.showToast(this, "请填写当日小结");
		} else if (termId < 0 || nwId < 0) {
			AbToastUtil.showToast(this, "请选择学期或周数！");
		} else if (!images.isEmpty() && img == null) {
			AbToastUtil.showToast(this, "图片上传中，请稍候");
		} else if (isNet) {
			customProgressDialog.show();
			GetaddProjectDayConclusionUsecase usecase = new GetaddProjectDayConclusionUsecase(this,
					getIntent().getIntExtra("selectedGradeid", 0), termId, nwId, dayIndex, edit_conclude.getText().toString().trim(), img);
			usecase.setRequestId(2);
			network.send(usecase, 1);
			usecase.addListener(this);
		}
	}

	/** 本页没有表格，无需联动 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
	}

	/**
	 * Message what values: 0, 1 and 2 are the successful request ids, 3 is any failure with the
	 * request id in arg1, and 4 carries the uploaded picture address.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The week request is only sent once the term has been shown, which chains request 1
			// after request 0.
			case 0:// 学期，再取周
				tv_schoolterm.setText(termName);
				GetNwListUsecase getNwListUsecase = new GetNwListUsecase(FourNewCategoriesToDayBarActivity.this, teacherId);
				getNwListUsecase.setRequestId(1);
				network.send(getNwListUsecase, 1);
				getNwListUsecase.addListener(FourNewCategoriesToDayBarActivity.this);
				break;
			case 1:// 周
				tv_schoolweek.setText(nwName);
				break;
			// Reaches here for request 2, whose reply is parsed but not read.
			case 2:// 提交成功
				customProgressDialog.dismiss();
				AbToastUtil.showToast(FourNewCategoriesToDayBarActivity.this, "提交成功");
				onBackPressed();
				break;
			case 4:// 图片已上传
				img = (String) msg.obj;
				break;
			case 3:
				// Only an upload failure clears the picture, so the user can pick another; other
				// failures keep it.
				if (msg.arg1 == 3) {// 图片上传失败，可重新添加
					images.clear();
					((ImagePublishAdapter2) gv_images.getAdapter()).notifyDataSetChanged();
				}
				customProgressDialog.dismiss();
				AbToastUtil.showToast(FourNewCategoriesToDayBarActivity.this, failed);
				break;
			}
		}
	};

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject result = new JSONObject(success);
			if (requestId == 0) {
				JSONArray terms = result.getJSONArray("data");
				// Takes the term whose state is 1. If several match, the last one wins; if none
				// match, termId stays -1 and submitting stays blocked.
				for (int i = 0; i < terms.length(); i++) {
					if (terms.getJSONObject(i).getInt("state") == 1) {
						termId = Integer.parseInt(terms.getJSONObject(i).getString("id"));
						termName = terms.getJSONObject(i).getString("name");
					}
				}
			} else if (requestId == 3) {
				handler.obtainMessage(4, result.getString("uploadedImgUrl")).sendToTarget();
				// The early return is needed because sending an empty message 3 would land in the
				// failure case of the handler.
				return;
			} else if (requestId == 1) {
				JSONArray weeks = result.getJSONArray("data");
				for (int i = 0; i < weeks.length(); i++) {
					// Keeps the week whose weekId equals the reply's currentWeek. If no week
					// matches, nwId stays -1.
					if (weeks.getJSONObject(i).getInt("weekId") == result.getInt("currentWeek")) {
						nwId = weeks.getJSONObject(i).getInt("weekId");
						nwName = weeks.getJSONObject(i).getString("weekName");
					}
				}
			}
			handler.sendEmptyMessage(requestId);
		} catch (Exception e) {
			e.printStackTrace();
			failed = "数据解析失败";
			handler.obtainMessage(3, requestId, 0).sendToTarget();
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		handler.obtainMessage(3, requestId, 0).sendToTarget();
	}

	@Override
	public void onBackPressed() {
		CHTableScrollView.activityNum = 3;
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
}
