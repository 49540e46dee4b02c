/*
 * Shows a teacher's moral-education home screen: the class ranking list, the teacher's name and
 * class, and entry points to the scan, exchange, report and analysis screens. onCreate builds the
 * views and sends four network requests, tagged with request ids 0 to 3, for the class ranking,
 * term list, exchange mode and scan type, with this activity registered as listener on each.
 * onSuccess parses each JSON reply by its id into fields and posts a handler message with the same
 * number; the handler then updates the views, and any failure posts message 4. The click handlers
 * read the fields those replies fill, so until a reply arrives they see null or zero defaults.
 */
package com.lormetor.moralactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.GetTermListModel;
import com.lormetor.moraladapter.MoralMainAdapter;
import com.lormetor.moralmodel.MoralMainModel;
import com.lormetor.moralusecase.ClassMoralListUsecase;
import com.lormetor.moralusecase.GetExchangeModeRewardTypeUsecase;
import com.lormetor.moralusecase.GetGetScanTypeUsecase;
import com.lormetor.usecase.GetTermListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoralMainActivity extends Activity implements View.OnClickListener,
		UseCaseListener {

	private RelativeLayout moral_exchange, moral_report, moral_analysis;
	private ImageView scan_btn;
	private ImageView message_btn;
	private ImageView back;
	/**
	 * Connectivity is checked once in onCreate. When it is false, the three guarded requests are
	 * skipped entirely, and the screen gets no ranking data and no message about it.
	 */
	private boolean isNet;
	private Network network;
	private ClassMoralListUsecase classMoralListUsecase;
	private GetExchangeModeRewardTypeUsecase getExchangeModeRewardTypeUsecase;
	private GetTermListUsecase getTermListUsecase;
	private int teacherId;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Set only by the class ranking reply (request id 0). While it is null, every click handler
	 * except back does nothing.
	 */
	private MoralMainModel moralMainModel;
	private MoralMainAdapter moralMainAdapter;
	private CircleImageView iv_focusbaby;
	private TextView txt_focusbaby;
	private TextView txt_baby;
	private ListView month_lv;
	private ArrayList<MoralMainModel.MoralRankList> moralRankList;
	private MoralMainModel.MoralRankList r;
	private int schoolId;
	/**
	 * Text for the next toast. It is either the message from onFailed or a fixed parse-error
	 * message, and handler case 4 reads it.
	 */
	private String failed;
	/**
	 * Exchange mode from reply 2: 0 opens MoralExchangeActivity and 1 opens
	 * MoralExchangeSecondActivity. It stays 0 until that reply is parsed.
	 */
	private int rewardType;
	/**
	 * Scan mode from reply 3: 0 opens the class student list for class managers only, and 1 opens
	 * the second student screen for any teacher. It starts at 0.
	 */
	private int scanType;
	private ArrayList<GetTermListModel> getTermListModels;
	/**
	 * Name and id of the term whose state is 1, chosen in handler case 1. Both stay null if the
	 * term list is empty or has no such term, and are then passed on as null extras.
	 */
	private String currentshcoolterm;
	private String currentshcooltermId;
	private DisplayImageOptions options;
	private GetGetScanTypeUsecase getGetScanTypeUsecase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_main_activity);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(
				MoralMainActivity.this, "", R.anim.anim_dialog);
		// Loading, empty-URI and failed images all fall back to the default teacher head drawable.
		// RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_teacherhead)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.img_teacherhead)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.img_teacherhead)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		teacherId = AbSharedUtil.getInt(MoralMainActivity.this, "teacherId");
		// initView both binds the views and starts the requests, so teacherId, network and the
		// dialog must be set before it runs.
		initView();
	}

	private void initView() {
		moral_exchange = (RelativeLayout) findViewById(R.id.moral_exchange);
		moral_report = (RelativeLayout) findViewById(R.id.moral_report);
		moral_analysis = (RelativeLayout) findViewById(R.id.moral_analysis);
		scan_btn = (ImageView) findViewById(R.id.scan_btn);
		message_btn = (ImageView) findViewById(R.id.message_btn);
		back = (ImageView) findViewById(R.id.back);
		iv_focusbaby = (CircleImageView) findViewById(R.id.iv_focusbaby);
		txt_focusbaby = (TextView) findViewById(R.id.txt_focusbaby);
		txt_baby = (TextView) findViewById(R.id.txt_baby);
		month_lv = (ListView) findViewById(R.id.month_lv);

		moral_exchange.setOnClickListener(this);
		moral_report.setOnClickListener(this);
		moral_analysis.setOnClickListener(this);
		scan_btn.setOnClickListener(this);
		message_btn.setOnClickListener(this);
		back.setOnClickListener(this);
		// The row position indexes the same ranking list the adapter was given. For example,
		// position 2 opens the third student's record as type 2 for the current term.
		month_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent_analysis = new Intent();
				intent_analysis.setClass(MoralMainActivity.this,
						MoralScareActivity.class);
				intent_analysis.putExtra("studentId", moralMainModel
						.getMoralRankList().get(position).getStudentId());
				intent_analysis.putExtra("currentshcooltermId",
						currentshcooltermId);
				intent_analysis.putExtra("type", 2);
				startActivity(intent_analysis);
			}
		});

		// Nothing here orders the four replies, which is why each click handler checks the field
		// it needs instead of assuming a reply has arrived.
		getClassMoralListUsecase();
		getTermListUsecase();
		getExchangeModeRewardTypeUsecase();
		getGetScanTypeUsecase();
	}

	/**
	 * 获取获取扫一扫类型
	 * 
	 */
	private void getGetScanTypeUsecase() {
		if (isNet == true) {
			getGetScanTypeUsecase = new GetGetScanTypeUsecase(
					MoralMainActivity.this, teacherId);
			// The request id comes back in onSuccess and onFailed and selects the branch that
			// parses the reply.
			getGetScanTypeUsecase.setRequestId(3);
			network.send(getGetScanTypeUsecase, 1);
			getGetScanTypeUsecase.addListener(MoralMainActivity.this);
		}
	}

	/**
	 * 获取获取学校统一兑换模式
	 * 
	 */
	private void getExchangeModeRewardTypeUsecase() {
		if (isNet == true) {
			getExchangeModeRewardTypeUsecase = new GetExchangeModeRewardTypeUsecase(
					MoralMainActivity.this, teacherId);
			getExchangeModeRewardTypeUsecase.setRequestId(2);
			network.send(getExchangeModeRewardTypeUsecase, 1);
			getExchangeModeRewardTypeUsecase.addListener(MoralMainActivity.this);
		}
	}

	/**
	 * 获取班级德育排行列表
	 * 
	 */
	private void getClassMoralListUsecase() {
		if (isNet == true) {
			// Only this request shows the dialog, but handler cases 0, 2, 3 and 4 all dismiss it.
			// Whichever of those messages is handled first closes it.
			customProgressDialog.show();
			classMoralListUsecase = new ClassMoralListUsecase(
					MoralMainActivity.this, teacherId);
			classMoralListUsecase.setRequestId(0);
			network.send(classMoralListUsecase, 1);
			classMoralListUsecase.addListener(MoralMainActivity.this);
		}
	}

	/**
	 * 获取老师可操作学期列表
	 * 
	 */
	private void getTermListUsecase() {
		// Unlike the other three requests, this one is sent without checking isNet.
		getTermListUsecase = new GetTermListUsecase(MoralMainActivity.this,
				teacherId);
		getTermListUsecase.setRequestId(1);
		network.send(getTermListUsecase, 1);
		getTermListUsecase.addListener(MoralMainActivity.this);
	}

	// 监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回事件
		case R.id.back:
			finish();
			break;
		case R.id.scan_btn:
			if (moralMainModel != null) {
				if (scanType == 0) {
					if (moralMainModel.getIsClassManage()) {
						Intent intent = new Intent();
						intent.setClass(MoralMainActivity.this,
								MoralClassStudentActivity.class);
						startActivity(intent);
					} else {
						AbToastUtil.showToast(MoralMainActivity.this, "您不是班主任");
					}
				} else if (scanType == 1) {
					Intent intent = new Intent(MoralMainActivity.this,
							MoralClassStudentSecondActivity.class);
					startActivity(intent);
				}
			}
			break;
		// 兑换事件
		case R.id.moral_exchange:
			if (moralMainModel != null) {
				if (moralMainModel.getIsClassManage()) {
					// A teacher who is not a class manager gets a toast before rewardType is
					// looked at. A rewardType other than 0 or 1 does nothing.
					if (rewardType == 0) {
						Intent intent_exchange = new Intent(
								MoralMainActivity.this,
								MoralExchangeActivity.class);
						startActivity(intent_exchange);
					} else if (rewardType == 1) {
						Intent intent_exchange = new Intent(
								MoralMainActivity.this,
								MoralExchangeSecondActivity.class);
						// Only the second exchange screen receives the term name.
						intent_exchange.putExtra("currentshcoolterm",
								currentshcoolterm);
						startActivity(intent_exchange);
					}
				} else {
					AbToastUtil.showToast(MoralMainActivity.this, "您不是班主任");
				}
			}
			break;
		// 报告
		case R.id.moral_report:
			if (moralMainModel != null) {
				if (moralMainModel.getIsClassManage()) {
					Intent intent_report = new Intent();
					intent_report.setClass(MoralMainActivity.this,
							MoralReportActivity.class);
					startActivity(intent_report);
				} else {
					AbToastUtil.showToast(MoralMainActivity.this, "您不是班主任");
				}
			}
			break;
		// 分析报告
		case R.id.moral_analysis:
			if (moralMainModel != null) {
				Intent intent_analysis = new Intent();
				intent_analysis.setClass(MoralMainActivity.this,
						MoralScareActivity.class);
				// Type 1 asks MoralScareActivity for the whole class, keyed by classId. The
				// ranking row click sends type 2 with a studentId instead.
				intent_analysis.putExtra("classId", moralMainModel.getCurClassId());
				intent_analysis.putExtra("currentshcooltermId",
						currentshcooltermId);
				intent_analysis.putExtra("type", 1);
				startActivity(intent_analysis);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject jsoResult;
			// Each reply is a JSON object. A missing key or a wrong type throws JSONException,
			// which ends in handler case 4 with a parse-error toast.
			jsoResult = new JSONObject(success);
			if (requestId == 0) {
				JSONObject obj = jsoResult.getJSONObject("data");
				// The model is assigned before its fields are parsed, so a parse error partway
				// through leaves a non-null, partly filled model that the click handlers will act
				// on.
				moralMainModel = new MoralMainModel();
				moralMainModel.setCurClassId(obj.getInt("curClassId"));
				moralMainModel.setCurClassName(obj.getString("curClassName"));
				moralMainModel.setIsClassManage(obj
						.getBoolean("isClassManage"));
				moralMainModel.setTeacherHeadImg(obj
						.getString("teacherHeadImg"));
				moralMainModel.setTeacherId(obj.getInt("teacherId"));
				moralMainModel.setTeacherName(obj.getString("teacherName"));
				JSONArray jsArray = obj.getJSONArray("moralRankList");
				// A new list replaces any earlier one. An empty moralRankList array gives an empty
				// list and an empty ListView.
				moralRankList = new ArrayList<MoralMainModel.MoralRankList>();
				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject rank = jsArray.getJSONObject(i);
					r = new MoralMainModel.MoralRankList();
					r.setAvatar((rank.getString("avatar")));
					r.setName(rank.getString("name"));
					r.setRank(rank.getInt("rank"));
					r.setScore(rank.getInt("score"));
					r.setStudentId(rank.getInt("studentId"));
					moralRankList.add(r);
				}
				moralMainModel.setMoralRankList(moralRankList);
				// Views are changed only inside the handler. It was created with the activity, so
				// it runs on the main thread.
				handler.sendEmptyMessage(0);
			} else if (requestId == 1) {
				getTermListModels = new ArrayList<GetTermListModel>();
				JSONArray getTermListModelArray = jsoResult
						.getJSONArray("data");
				for (int i = 0; i < getTermListModelArray.length(); i++) {
					JSONObject getTermListModelObj = getTermListModelArray
							.getJSONObject(i);
					GetTermListModel getTermListModel = new GetTermListModel();
					getTermListModel.setTermId(getTermListModelObj
							.getString("id"));
					getTermListModel.setTermName(getTermListModelObj
							.getString("name"));
					getTermListModel.setState(getTermListModelObj
							.getInt("state"));
					getTermListModels.add(getTermListModel);
				}
				// With no terms, no message is posted, and the current term name and id stay null.
				if (getTermListModels.size() > 0) {
					handler.sendEmptyMessage(1);
				}
			} else if (requestId == 2) {
				JSONObject jsonObject = jsoResult.getJSONObject("data");
				rewardType = jsonObject.getInt("rewardType");
				// schoolId is written by both reply 2 and reply 3, and the one parsed last wins.
				schoolId = jsonObject.getInt("schoolId");
				handler.sendEmptyMessage(2);
			} else if (requestId == 3) {
				JSONObject jsonObject = jsoResult.getJSONObject("data");
				scanType = jsonObject.getInt("type");
				schoolId = jsonObject.getInt("schoolId");
				handler.sendEmptyMessage(3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// The requestId is ignored, so a failure of any of the four requests shows a toast with
		// the given text.
		this.failed = failed;
		handler.sendEmptyMessage(4);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				moralMainAdapter = new MoralMainAdapter();
				moralMainAdapter.setContent(MoralMainActivity.this);
				moralMainAdapter.setData(moralMainModel.getMoralRankList());
				month_lv.setAdapter(moralMainAdapter);
				if (moralMainModel.getIsClassManage()) {
					txt_focusbaby.setText(moralMainModel.getTeacherName()
							+ "(班主任)");
				} else {
					txt_focusbaby.setText(moralMainModel.getTeacherName());
				}
				txt_baby.setText(moralMainModel.getCurClassName());
				// The head image URL is read from the stored "headimgurl" value, not from the
				// teacherHeadImg parsed in reply 0.
				ImageLoader.getInstance().displayImage(
						AbSharedUtil.getString(MoralMainActivity.this,
								"headimgurl"), iv_focusbaby, options);
				break;
			case 1:
				// The loop does not stop at the first match, so the last term with state 1 wins.
				// For states [0, 1, 1], the third term becomes current.
				for (int i = 0; i < getTermListModels.size(); i++) {
					if (getTermListModels.get(i).getState() == 1) {
						currentshcoolterm = getTermListModels.get(i)
								.getTermName();
						currentshcooltermId = getTermListModels.get(i)
								.getTermId();
					}
				}
				break;
			case 2:
				// Replies 2 and 3 only close the dialog here. Their values are used later by the
				// click handlers.
				customProgressDialog.dismiss();
				break;
			case 3:
				customProgressDialog.dismiss();
				break;
			case 4:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(MoralMainActivity.this, failed);
				break;
			}
		}

	};
}
