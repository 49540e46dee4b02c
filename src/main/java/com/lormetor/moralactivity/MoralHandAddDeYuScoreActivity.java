/*
 * Lets a teacher enter moral-education points by hand, either for students chosen earlier (addtype
 * 0) or for a group (addtype 1), both passed in the launching intent. On start it requests the
 * score categories with their items (request id 0). The user ticks items, and the confirm button
 * gathers the ticked item ids and sends an add-score request (request id 1). Both replies arrive
 * through onSuccess or onFailed, which post a message code to the handler. The handler fills the
 * list or shows a success or failure popup, and isSubmitting blocks a second submit until the
 * reply arrives.
 */
package com.lormetor.moralactivity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lormetor.moraladapter.MoralChooseChildWeiduAdapter;
import com.lormetor.moraladapter.MoreHandAddDeYuScoreAdapter;
import com.lormetor.moralmodel.MoralRelListModel;
import com.lormetor.moralusecase.AddScoreHandUsecase;
import com.lormetor.moralusecase.MoralRelListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.HorizontalListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * @description: 德育积分手动录入
 */
public class MoralHandAddDeYuScoreActivity extends AbActivity implements
		UseCaseListener {

	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;

	@AbIocView(id = R.id.txt_addtype)
	TextView txt_addtype;

	@AbIocView(id = R.id.tv_groupname)
	TextView tv_groupname;

	private ListView lv_choosechild;

	private ArrayList<MoralRelListModel> moralRelListModels;
	/**
	 * Item list of the most recently parsed category; it is reassigned for each category in
	 * onSuccess.
	 */
	private ArrayList<MoralRelListModel.UseList> usechileLists;

	// 选中的孩子
	private ArrayList<StudentListModel> managebabysModelsss = new ArrayList<StudentListModel>();
	/**
	 * Ids sent with the add-score request; filled only in student mode (addtype 0), so it stays
	 * empty in group mode, where teamId is used.
	 */
	private ArrayList<Integer> studentIds = new ArrayList<Integer>();

	/**
	 * Rebuilt on every confirm from chooseuselists, in the same order.
	 */
	private ArrayList<Integer> relIds = new ArrayList<Integer>();

	/**
	 * Ticked items from the last confirm; also handed to the success screen.
	 */
	private ArrayList<MoralRelListModel.UseList> chooseuselists = new ArrayList<MoralRelListModel.UseList>();

	private PopupWindow popupWindow0, popupWindow1;

	private HorizontalListView horizon_lv;

	private CustomProgressDialog customProgressDialog;

	private Network network;

	private MoralChooseChildWeiduAdapter moralChooseChildWeiduAdapter;

	private MoreHandAddDeYuScoreAdapter moreHandAddDeYuScoreAdapter;

	private MoralRelListUsecase moralRelListUsecase;
	private AddScoreHandUsecase addScoreHandUsecase;
	/**
	 * Error text and request id saved by onFailed so the handler can read them later.
	 */
	private String failed;
	private int requestId;
	/**
	 * True from sending the add-score request until message 2 or 3 is handled.
	 */
	private boolean isSubmitting;

	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	@AbIocView(click = "buttonOnClick", id = R.id.iv_sure)
	ImageView iv_sure;

	private boolean isNet;
	private int teacherId;
	private int addtype;
	private int teamId;
	private String chooseteamName;
	/**
	 * Static handle used by the popup buttons to close this screen; cleared in onDestroy.
	 */
	public static MoralHandAddDeYuScoreActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_handaddscore_activity);
		activity = this;
		network = new Network();
		// Checked once here for the category load; addScoreHandUsecase checks again before
		// submitting.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		// Both ids default to -1 when the extra is absent, and then neither mode branch in
		// initView runs.
		addtype = getIntent().getIntExtra("addtype", -1);
		teamId = getIntent().getIntExtra("chooseteamId", -1);
		chooseteamName = getIntent().getStringExtra("chooseteamName");
		// In student mode this list must be present, because initView iterates it.
		managebabysModelsss = (ArrayList<StudentListModel>) getIntent()
				.getSerializableExtra("managebabysModelss");
		initView();
	}

	private void initView() {
		txtTitle.setText("德育积分录入");
		horizon_lv = (HorizontalListView) findViewById(R.id.horizon_lv);
		lv_choosechild = (ListView) findViewById(R.id.lv_choosechild);
		moralChooseChildWeiduAdapter = new MoralChooseChildWeiduAdapter();
		moralChooseChildWeiduAdapter.setContent(this);
		if (addtype == 0) {
			txt_addtype.setText("您选择的学生：");
			tv_groupname.setVisibility(View.GONE);
			horizon_lv.setVisibility(View.VISIBLE);
			moreHandAddDeYuScoreAdapter = new MoreHandAddDeYuScoreAdapter();
			moreHandAddDeYuScoreAdapter.setContent(this);
			moreHandAddDeYuScoreAdapter.setData(managebabysModelsss);
			horizon_lv.setAdapter(moreHandAddDeYuScoreAdapter);
			// Copy each student's id in list order for the request.
			for (int i = 0; i < managebabysModelsss.size(); i++) {
				studentIds.add(managebabysModelsss.get(i).getStudentId());
			}
		} else if (addtype == 1) {
			txt_addtype.setText("您选择的群组：");
			tv_groupname.setVisibility(View.VISIBLE);
			tv_groupname.setText("@ " + chooseteamName);
			horizon_lv.setVisibility(View.GONE);
		}
		moralRelListUsecase();
	}

	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.iv_sure:
			// Ignore taps while a submit is pending.
			if (isSubmitting) {
				break;
			}
			// Clear before rebuilding so repeated taps do not stack duplicate ids.
			chooseuselists.clear();
			relIds.clear();
			// 积分类别尚未加载时视为未选择
			if (moralRelListModels != null) {
				for (int i = 0; i < moralRelListModels.size(); i++) {
					ArrayList<MoralRelListModel.UseList> useList = moralRelListModels
							.get(i).getUseList();
					for (int j = 0; j < useList.size(); j++) {
						if (useList.get(j).isChoose()) {
							chooseuselists.add(useList.get(j));
						}
					}
				}
			}
			// Example: categories [A, B] and [C] with A and C ticked give relIds = [id of A, id of
			// C].
			if (chooseuselists.size() > 0) {
				Log.e("chooseuselists.size()",
						new StringBuilder().append(chooseuselists.size())
								.toString());
				for (int i = 0; i < chooseuselists.size(); i++) {
					relIds.add(chooseuselists.get(i).getMoralReID());
				}
				addScoreHandUsecase();
			} else {
				AbToastUtil.showToast(this, "请选择加分项目");
			}
			break;
		}
	}

	/***
	 * 获取积分类别
	 */
	private void moralRelListUsecase() {
		// isNet is read in onCreate just before this call. If there was no connection then, the
		// list is never loaded, so submit only asks for an item to be chosen.
		if (isNet) {
			// Request id 0 lets onSuccess and onFailed tell this reply apart from the submit
			// reply.
			moralRelListUsecase = new MoralRelListUsecase(this, teacherId);
			moralRelListUsecase.setRequestId(0);
			network.send(moralRelListUsecase, 1);
			moralRelListUsecase.addListener(this);
		}
	}

	/***
	 * 加分接口
	 */
	private void addScoreHandUsecase() {
		// If the device is offline here, nothing is sent and isSubmitting stays false, so the user
		// can tap again.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			isSubmitting = true;
			customProgressDialog.show();
			addScoreHandUsecase = new AddScoreHandUsecase(this, teacherId,
					addtype, studentIds, teamId, relIds);
			addScoreHandUsecase.setRequestId(1);
			network.send(addScoreHandUsecase, 1);
			addScoreHandUsecase.addListener(this);
		}
	}

	/**
	 * Parses the reply by request id and posts a handler message rather than touching views
	 * directly.
	 */
	@Override
	public void onSuccess(String success, int requestId) {
		JSONObject _joResult;
		try {
			_joResult = new JSONObject(success);
			if (requestId == 0) {
				// Each element of "data" is a category with lId, lName and a nested useList of
				// score items.
				JSONArray array = _joResult.getJSONArray("data");
				moralRelListModels = new ArrayList<MoralRelListModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObj = array.getJSONObject(i);
					MoralRelListModel moralrelListModel = new MoralRelListModel();
					moralrelListModel.setLid(jsonObj.getInt("lId"));
					moralrelListModel.setlName(jsonObj.getString("lName"));
					JSONArray usejsonArray = jsonObj.getJSONArray("useList");
					usechileLists = new ArrayList<MoralRelListModel.UseList>();
					for (int j = 0; j < usejsonArray.length(); j++) {
						JSONObject useObj = usejsonArray
								.getJSONObject(j);
						MoralRelListModel.UseList useList = new MoralRelListModel.UseList();
						useList.setMoralReID(useObj.getInt("moralReID"));
						useList.setMoralCardScore(useObj
								.getInt("moralCardScore"));
						useList.setMoralClassImgUrl(useObj
								.getString("moralClassImgUrl"));
						useList.setMoralSName(useObj.getString("moralSName"));
						useList.setMoralLName(useObj.getString("moralLName"));
						// Every item starts unticked, so a fresh load never carries over earlier
						// choices.
						useList.setChoose(false);
						usechileLists.add(useList);
					}
					moralrelListModel.setUseList(usechileLists);
					moralRelListModels.add(moralrelListModel);
				}
				// An empty category array posts nothing, so the list is never given an adapter.
				if (moralRelListModels.size() > 0) {
					handler.sendEmptyMessage(0);
				}
			} else if (requestId == 1) {
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply of either kind goes through the same failure path as a network
			// error.
			onFailed("数据解析失败", requestId);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		this.requestId = requestId;
		if (requestId == 1) {
			handler.sendEmptyMessage(3);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity, and
	 * messages run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				moralChooseChildWeiduAdapter.setData(moralRelListModels,
						usechileLists);
				lv_choosechild.setAdapter(moralChooseChildWeiduAdapter);
				break;
			// Also dismisses the progress dialog, which is shown only during a submit.
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(MoralHandAddDeYuScoreActivity.this,
						failed);
				break;
			// Clearing isSubmitting here and in case 3 reopens the confirm button.
			case 2:
				isSubmitting = false;
				customProgressDialog.dismiss();
				showPopuwindow0();
				break;
			case 3:
				isSubmitting = false;
				customProgressDialog.dismiss();
				showPopuwindow1();
				break;
			}
		}
	};

	/**** 积分录入成功 ****/
	private void showPopuwindow0() {
		// 加载弹窗布局
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// Success popup with three choices: view details, finish this screen, or return further
		// back.
		View popupView = layoutInflater.inflate(
				R.layout.popupwindow_addscore, null);

		// 加载动画
		popupView.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_ins));

		// 加载popup动画
		LinearLayout ll_popup = (LinearLayout) popupView
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in_2));

		// A full-screen popup anchored to the title view at the bottom; focusable, so it takes key
		// events.
		popupWindow0 = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow0.setFocusable(true);
		popupWindow0.setOutsideTouchable(true);
		popupWindow0.setContentView(popupView);
		popupWindow0.showAtLocation(txtTitle, Gravity.BOTTOM, 0, 0);

		popupWindow0.update();
		ImageView btn_scon = (ImageView) popupView.findViewById(R.id.btn_scon);
		ImageView btn_home = (ImageView) popupView.findViewById(R.id.btn_home);
		

		TextView txt_info = (TextView) popupView.findViewById(R.id.txt_info);
		// Opens the success screen with the same extras it reads: the ticked items plus either the
		// students or the group name.
		txt_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MoralHandAddDeYuScoreActivity.this,
						MoralHandAddScoreSuccessActivity.class);
				intent.putExtra("addtype", addtype);
				if (addtype == 0) {
					intent.putExtra("chooseuselists", chooseuselists);
					intent.putExtra("managebabysModelsss",
							managebabysModelsss);
				} else if (addtype == 1) {
					intent.putExtra("chooseteamName", chooseteamName);
					intent.putExtra("chooseuselists", chooseuselists);
				}
				startActivity(intent);
			}
		});
		// Closes only this screen.
		btn_scon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				popupWindow0.dismiss();
			}
		});
		// Also finishes the instance held in MoralClassStudentSecondActivity.activity, skipping
		// back past the student screen.
		btn_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				MoralClassStudentSecondActivity.activity.finish();
				popupWindow0.dismiss();
			}
		});
	}

	/**** 积分录入失败 ****/
	private void showPopuwindow1() {
		// 加载弹窗布局
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// Failure popup with the same two close buttons as the success popup, but without the
		// details link.
		View popupView = layoutInflater.inflate(
				R.layout.popupwindow_addscorefailed, null);

		// 加载动画
		popupView.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_ins));

		// 加载popup动画
		LinearLayout ll_popupfours = (LinearLayout) popupView
				.findViewById(R.id.ll_popupfours);
		ll_popupfours.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in_2));

		popupWindow1 = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		// PopupWindow needs a background drawable on older platform versions before outside
		// touches or back can dismiss it.
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.setContentView(popupView);
		popupWindow1.showAtLocation(txtTitle, Gravity.BOTTOM, 0, 0);

		popupWindow1.update();
		ImageView btn_scon = (ImageView) popupView.findViewById(R.id.btn_scon);
		ImageView btn_home = (ImageView) popupView.findViewById(R.id.btn_home);
		btn_scon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				popupWindow1.dismiss();
			}
		});
		btn_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				MoralClassStudentSecondActivity.activity.finish();
				popupWindow1.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle only if it still points to this instance, so a newer instance
		// keeps its reference.
		if (activity == this) {
			activity = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes directly and consumes the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
