/*
 * Lists posts for a teacher to audit or recommend, loads them page by page from the server, and
 * sends the chosen ids back. The intent extra "type" picks the mode: 1 shows unaudited posts with
 * pass and fail buttons, and 2 shows passed posts with a recommend button. Each request goes
 * through Network with a request id: 0 for the list, 1 for an audit, 2 for a recommendation.
 * onSuccess and onFailed parse or record the reply and post a message to handler, which updates
 * the list or closes the screen. Taps on rows toggle each item's selection flag, and the ids of
 * the selected items are collected into id.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lormetor.adapter.DiantaiNewMediaAdapter;
import com.lormetor.model.AuditListModel;
import com.lormetor.moralusecase.AddAuditUsecase;
import com.lormetor.moralusecase.AddRecommendFlagUsecase;
import com.lormetor.moralusecase.AuditListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 点滴审核模块
 */
public class DiantaiExaminediaActivity extends Activity implements
		OnClickListener, UseCaseListener {
	private int schoolId;
	private int classId;
	private ImageView ivBack;
	private TextView txt_add;
	private TextView txt_flag;
	private TextView txt_noadd;
	private PullToRefreshListView lv_recomlist;
	private LinearLayout lv_add;
	private ArrayList<AuditListModel> auditListModels;// 存新数据
	private ArrayList<AuditListModel> auditListModels1;// 存老数据
	private AuditListUsecase auditListUsecase;
	private DiantaiNewMediaAdapter diantaiRecommendAdapter;
	/**
	 * Ids of the currently selected posts, sent by both audit and recommend requests; rebuilt
	 * after every selection tap and emptied on pull-down refresh.
	 */
	private ArrayList<Integer> id = new ArrayList<Integer>();
	private AddAuditUsecase addAuditUsecase;
	/**
	 * Also carries the result sent by an audit request: onClick sets 2 for pass or 1 for fail just
	 * before addAuditUsecase reads it.
	 */
	private int auditStatus;// 审核状态 0未审核 1审核不通过 2审核通过
	private int teacherId;
	private AddRecommendFlagUsecase addRecommendFlagUsecase;
	private int recommendFlag;// 推荐标记
	/**
	 * Page to request next; starts at 1, pull-up raises it, pull-down resets it, and a failed list
	 * request above page 1 steps it back so the same page is asked for again.
	 */
	private int pageNo = 1;
	private boolean isNet; // 判断有没有网络
	private CustomProgressDialog customProgressDialog;
	/**
	 * Text shown by handler: either the error passed to onFailed or the server's "msg" from an
	 * audit or recommend reply.
	 */
	private String failed;
	private Network network;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diantaiexamine);
		network = new Network();
		// Connectivity is checked here and again before every later request.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		// 初始化自定义Dialog
		customProgressDialog = new CustomProgressDialog(
				DiantaiExaminediaActivity.this, "",
				R.anim.anim_dialog);
		// Values read once from shared preferences; schoolId and classId scope the list request
		// and teacherId is sent with each audit.
		schoolId = AbSharedUtil.getInt(this, "schoolId");
		classId = AbSharedUtil.getInt(this, "classId");
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
		txt_add = (TextView) findViewById(R.id.txt_add);
		txt_noadd = (TextView) findViewById(R.id.txt_noadd);
		txt_flag = (TextView) findViewById(R.id.txt_flag);
		lv_add = (LinearLayout) findViewById(R.id.lv_add);

		txt_add.setOnClickListener(this);
		txt_noadd.setOnClickListener(this);
		txt_flag.setOnClickListener(this);
		ivBack.setOnClickListener(this);

		// Only types 1 and 2 send a first request; any other value loads nothing here, and a later
		// pull requests status 0, the field's default.
		if (getIntent().getIntExtra("type", 0) == 1) {// 待审核
			txt_add.setVisibility(View.VISIBLE);
			txt_noadd.setVisibility(View.VISIBLE);
			txt_flag.setVisibility(View.GONE);
			tvBarTitle.setText("未审核");
			auditStatus = 0;
			auditListUsecase(auditStatus);// 0待审核
		} else if (getIntent().getIntExtra("type", 0) == 2) {// 已审核
			txt_add.setVisibility(View.GONE);
			txt_noadd.setVisibility(View.GONE);
			txt_flag.setVisibility(View.VISIBLE);
			tvBarTitle.setText("已审核");
			auditStatus = 2;
			auditListUsecase(auditStatus);// 2已审核
		}

		lv_recomlist = (PullToRefreshListView) findViewById(R.id.lv_recomlist);
		// BOTH enables pull-down to reload from page 1 and pull-up to append the next page.
		lv_recomlist.setMode(PullToRefreshBase.Mode.BOTH);
		lv_recomlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// auditListModels stays null until the first list reply is parsed, so nothing is
				// cleared before then.
				if (auditListModels != null) {
					auditListModels.clear();
					auditListModels1.clear();
				}
				pageNo = 1;
				id.clear();
				auditListUsecase(auditStatus);
			}

			// 加载更多
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request; if it fails, onFailed lowers it again, so
				// pageNo 3 goes to 4 and back to 3.
				pageNo++;
				auditListUsecase(auditStatus);
			}
		});
		diantaiRecommendAdapter = new DiantaiNewMediaAdapter();
		diantaiRecommendAdapter.setContent(this);
		auditListModels1 = new ArrayList<AuditListModel>();
		diantaiRecommendAdapter
				.setOnSelectedCommentListener(new DiantaiNewMediaAdapter.OnSelectedCommentListener() {

					@Override
					public void onSelectedCommentListener(int num) {
						// num indexes auditListModels1, the same list given to the adapter, so the
						// toggle changes the tapped row.
						if (auditListModels1.get(num).getIsSelecte()) {// 已经选中
							auditListModels1.get(num).setIsSelecte(false);
						} else {
							auditListModels1.get(num).setIsSelecte(true);
						}
						// 按当前选中状态重新收集id
						id.clear();
						// Example: rows with ids 5, 7, 9 where rows 0 and 2 are selected give id =
						// [5, 9].
						for (int i = 0; i < auditListModels1.size(); i++) {
							if (auditListModels1.get(i).getIsSelecte()) {
								id.add(auditListModels1.get(i).getId());
							}
						}
					}

				});
	}

	// 加载列表数据
	private void auditListUsecase(int statue) {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			auditListUsecase = new AuditListUsecase(
					DiantaiExaminediaActivity.this, schoolId, classId, statue,
					pageNo);
			// Request id 0 sends the reply to the list-parsing branch of onSuccess and lets
			// onFailed roll back pageNo.
			auditListUsecase.setRequestId(0);
			network.send(auditListUsecase, 1);
			auditListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(DiantaiExaminediaActivity.this,
					"当前网络连接失败，请检查网络");
		}
	}

	// 审核通过or不通过点击添加操作
	private void addAuditUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			// auditStatus here is the result just set by onClick, 2 for pass or 1 for fail, not
			// the status used to filter the list.
			addAuditUsecase = new AddAuditUsecase(this, id, teacherId,
					auditStatus);
			addAuditUsecase.setRequestId(1);
			network.send(addAuditUsecase, 1);
			addAuditUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, "当前网络连接失败，请检查网络");
		}
	}

	// 推荐标记
	private void addRecommendFlagUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			// recommendFlag is only set to 1, in onClick, before this call.
			addRecommendFlagUsecase = new AddRecommendFlagUsecase(this, id,
					recommendFlag);
			addRecommendFlagUsecase.setRequestId(2);
			network.send(addRecommendFlagUsecase, 1);
			addRecommendFlagUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, "当前网络连接失败，请检查网络");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			// Plays the slide-out animation in place of the default transition; onBackPressed does
			// the same for the back key.
			overridePendingTransition(0, R.anim.base_slide_right_out);
			break;
		case R.id.txt_add:
			// Each action needs at least one selected post; otherwise a toast is shown and no
			// request is made.
			if (id.size() > 0) {
				auditStatus = 2;
				addAuditUsecase();
			} else {
				AbToastUtil.showToast(DiantaiExaminediaActivity.this,
						"请选择审核要通过的帖子");
			}
			break;
		case R.id.txt_flag:
			if (id.size() > 0) {
				recommendFlag = 1;
				addRecommendFlagUsecase();
			} else {
				AbToastUtil.showToast(DiantaiExaminediaActivity.this,
						"请选择要推荐的帖子");
			}
			break;
		case R.id.txt_noadd:
			if (id.size() > 0) {
				auditStatus = 1;
				addAuditUsecase();
			} else {
				AbToastUtil.showToast(DiantaiExaminediaActivity.this,
						"请选择审核不通过的帖子");
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 列表加载成功
				customProgressDialog.dismiss();
				// New rows are appended to the list the adapter holds; page 1 hands that list to
				// the adapter and attaches it, while later pages only need a change notice because
				// the same list object grew.
				auditListModels1.addAll(auditListModels);
				if (pageNo == 1) {
					diantaiRecommendAdapter.setData(auditListModels1);
					lv_recomlist.setAdapter(diantaiRecommendAdapter);
				} else {
					diantaiRecommendAdapter.notifyDataSetChanged();
				}
				lv_recomlist.onRefreshComplete();
				break;
			case 1:// 请求失败
				customProgressDialog.dismiss();
				lv_recomlist.onRefreshComplete();
				AbToastUtil.showToast(DiantaiExaminediaActivity.this, failed);
				break;

			case 2:// 审核or推荐添加返回
				customProgressDialog.dismiss();
				AbToastUtil.showToast(DiantaiExaminediaActivity.this, failed);
				// After an audit or recommend reply the screen closes, whatever the message says.
				finish();
				break;
			default:
				break;
			}
		}

	};
	private TextView tvBarTitle;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	public void onSuccess(String success, int requestId) {
		JSONObject object;
		try {
			object = new JSONObject(success);
			if (requestId == 0) {
				// Each element of data holds base (the post fields), participateInfo (parallel
				// arrays of participant ids and names) and thumbUpInfo; a missing key throws
				// JSONException.
				JSONArray array = object.getJSONArray("data");
				auditListModels = new ArrayList<AuditListModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					JSONObject base = o.getJSONObject("base");
					AuditListModel auditListModel = new AuditListModel();
					auditListModel.setClassId(base.getInt("classId"));
					auditListModel.setId(base.getInt("id"));
					auditListModel.setMediaType(base.getString("mediaType"));
					auditListModel.setMediaUrl(base.getString("mediaUrl"));
					// recommendFlag may be null in the reply, in which case the setter is not
					// called.
					if (!base.isNull("recommendFlag")) {
						auditListModel.setRecommendFlag(base
								.getInt("recommendFlag"));
					}
					auditListModel.setSchoolId(base.getInt("schoolId"));
					auditListModel.setThemeId(base.getInt("themeId"));
					auditListModel.setThemeName(base.getString("themeName"));
					auditListModel.setTitle(base.getString("description"));
					auditListModel.setUpdateTime(base.getString("updateTime"));
					auditListModel.setUploaderId(base.getInt("uploaderId"));
					auditListModel.setUploaderName(base.getString("uploaderName"));
					auditListModel.setUploadTime(base.getString("uploadTime"));

					JSONObject participateInfo = o
							.getJSONObject("participateInfo");
					JSONArray participatorIds = participateInfo
							.getJSONArray("participatorIds");
					ArrayList<Integer> participatorIdss = new ArrayList<Integer>();
					for (int j = 0; j < participatorIds.length(); j++) {
						Integer participatorId = participatorIds.getInt(j);
						participatorIdss.add(participatorId);
					}
					auditListModel.setParticipatorIds(participatorIdss);

					JSONArray participatorNames = participateInfo
							.getJSONArray("participatorNames");
					ArrayList<String> participatorNamess = new ArrayList<String>();
					for (int j = 0; j < participatorNames.length(); j++) {
						String participatorName = participatorNames.getString(j);
						participatorNamess.add(participatorName);
					}
					auditListModel.setParticipatorNames(participatorNamess);
					JSONObject thumbUpInfo = o.getJSONObject("thumbUpInfo");
					AuditListModel.ThumbUpInfo thumbUpInfo2 = new AuditListModel.ThumbUpInfo();
					thumbUpInfo2.setThumbed(thumbUpInfo.getBoolean("thumbed"));
					thumbUpInfo2.setThumbUpNum(thumbUpInfo.getInt("thumbUpNum"));
					auditListModel.setThumbUpInfos(thumbUpInfo2);
					auditListModel.setIsSelecte(false);
					auditListModels.add(auditListModel);
				}
				handler.sendEmptyMessage(0);
			} else if (requestId == 1) {//审核 添加
				// These replies are not checked for success; the msg text is shown and the screen
				// then closes.
				failed = object.optString("msg");
				handler.sendEmptyMessage(2);
			} else if (requestId == 2) {//推荐标记
				failed = object.optString("msg");
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse errors take the failure path, so a malformed list page also steps pageNo back.
			onFailed("数据解析失败", requestId);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		// Only list requests are paged; the rollback keeps pageNo at the last page that loaded,
		// and page 1 is never lowered.
		if (requestId == 0 && pageNo > 1) {
			pageNo--;
		}
		handler.sendEmptyMessage(1);
	}

}
