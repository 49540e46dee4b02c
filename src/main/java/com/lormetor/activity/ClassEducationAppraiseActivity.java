/*
 * Lets a teacher award a moral-education score to one student. On creation it requests the
 * teacher's list of moral relations, shows the first one and its card score, lets the user pick
 * another from a wheel popup, and submits the chosen relation for the student. Network results
 * arrive in onSuccess/onFailed keyed by request id (1 = relation list, 2 = add score), and are
 * handed to the handler, which updates views, dismisses the progress dialog and shows toasts. The
 * parsed models, the name list, relId and moralCardScore are shared by the handler, the popup and
 * the submit path, and the popup does nothing until the list has loaded.
 */
package com.lormetor.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.model.GetMoralRelListModel;
import com.lormetor.usecase.GetEducationAddScoreUseCase;
import com.lormetor.usecase.GetEducationMoralRelListUseCase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.WheelView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassEducationAppraiseActivity extends AbActivity implements
UseCaseListener {
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	@AbIocView(click = "buttonOnClick", id = R.id.txt_relation)
	TextView txt_relation;
	@AbIocView(id = R.id.txt_scroe)
	TextView txt_scroe;
	@AbIocView(click = "buttonOnClick", id = R.id.txt_submit)
	TextView txt_submit;
	@AbIocView(id = R.id.txt_baby)
	TextView txt_baby;
	@AbIocView(id = R.id.txt_classname)
	TextView txt_classname;
	private CustomProgressDialog customProgressDialog;
	private Network network;
	private boolean isNet;
	private int teacherId;
	/**
	 * Id (moralReID) of the chosen relation; 0 until the list handler or the popup sets it, and
	 * sent as-is by the add-score request.
	 */
	private int relId;
	private int studentId;
	private GetEducationMoralRelListUseCase getEducationMoralRelListUseCase;
	private GetEducationAddScoreUseCase getEducationAddScoreUseCase;
	private String failed;
	/**
	 * The progress dialog is shown before a request only while this is 0, and nothing in this
	 * class changes it.
	 */
	private int isfrest = 0;
	/**
	 * Relation names in the same order as getMoralRelListModels, fed to the wheel; null until a
	 * non-empty list has arrived.
	 */
	private ArrayList<String> moralRelListnames;
	private ArrayList<GetMoralRelListModel> getMoralRelListModels;
	/**
	 * Name picked on the wheel during one popup session; the popup resets it to an empty string,
	 * which means no scroll happened.
	 */
	private String moralRelListname;
	private PopupWindow popupWindow2;
	private int moralCardScore;
	/**
	 * Sent unchanged with every add-score request, since nothing here modifies it.
	 */
	private int rewardMethod = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revier);
		network = new Network();
		// Connectivity is sampled once here for the initial list load; the submit path samples it
		// again.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);

		teacherId = AbSharedUtil.getInt(this, "teacherId");
		// Defaults to 0 when the launching intent carries no studentId.
		studentId = getIntent().getIntExtra("studentId", 0);
		
		txt_baby.setText(getIntent().getStringExtra("studentName"));
		txt_classname.setText(getIntent().getStringExtra("studentClassName"));

		initView();

		// Requested right away, so the first relation and its score appear without user action;
		// until then relId stays 0.
		getEducationMoralRelListUseCase();

	}

	private void initView() {
		txtTitle.setText("德育评价");
		ivBack.setVisibility(View.VISIBLE);
	}

	private void getEducationMoralRelListUseCase() {
		if (isNet) {
			if (isfrest == 0) {
				customProgressDialog.show();
			}
			getEducationMoralRelListUseCase = new GetEducationMoralRelListUseCase(
			this, teacherId);
			getEducationMoralRelListUseCase.setRequestId(1);
			// Request id 1 is what onSuccess switches on to parse the relation list.
			network.send(getEducationMoralRelListUseCase, 1);
			getEducationMoralRelListUseCase.addListener(this);
		} else {
			AbToastUtil.showToast(this, "当前网络连接失败，请检查网络");
		}
	}
	
	private void getEducationAddScoreUseCase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			if (isfrest == 0) {
				customProgressDialog.show();
			}
			getEducationAddScoreUseCase = new GetEducationAddScoreUseCase(
			this, studentId, relId, teacherId,rewardMethod);
			getEducationAddScoreUseCase.setRequestId(2);
			network.send(getEducationAddScoreUseCase, 1);
			getEducationAddScoreUseCase.addListener(this);
		} else {
			AbToastUtil.showToast(this, "当前网络连接失败，请检查网络");
		}
	}

	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		case R.id.txt_submit:
			// Only the displayed score text is checked; the list handler sets it to the form "5分"
			// once a non-empty list loads.
			if (TextUtils.isEmpty(txt_scroe.getText().toString())) {
				AbToastUtil.showToast(this, "分值不能为空");
				return;
			}
			getEducationAddScoreUseCase();
			break;
		
		case R.id.txt_relation:
			showPopuwindow2();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject _joResult;
			_joResult = new JSONObject(success);
			switch (requestId) {
			case 0:

				break;
			case 1:
				// getInt and getString throw when a key is missing, so one incomplete item rejects
				// the whole response through onFailed.
				JSONArray allDatasArray = _joResult.getJSONArray("data");
				getMoralRelListModels = new ArrayList<GetMoralRelListModel>();
				for (int i = 0; i < allDatasArray.length(); i++) {
					JSONObject allDatasObj = allDatasArray.getJSONObject(i);
					GetMoralRelListModel getMoralRelListModel = new GetMoralRelListModel();
					getMoralRelListModel.setMstMoralClassUseID(allDatasObj
							.getInt("mstMoralClassUseID"));
					getMoralRelListModel.setTbscmpId(allDatasObj
							.getInt("tbscmpId"));
					getMoralRelListModel.setTbsgradeId(allDatasObj
							.getInt("tbsgradeId"));
					getMoralRelListModel.setMoralReID(allDatasObj
							.getInt("moralReID"));
					getMoralRelListModel.setMoralCardScore(allDatasObj
							.getInt("moralCardScore"));
					getMoralRelListModel.setMoralRelName(allDatasObj
							.getString("moralRelName"));
					getMoralRelListModel.setRegDate(allDatasObj
							.getString("regDate"));
					getMoralRelListModel.setRegUser(allDatasObj
							.getString("regUser"));
					
					getMoralRelListModel.setUpdUser(allDatasObj
							.getString("updUser"));
					getMoralRelListModel.setUpdDate(allDatasObj
							.getString("updDate"));
					getMoralRelListModel.setGradeName(allDatasObj
							.getString("gradeName"));
					getMoralRelListModel.setRelationName(allDatasObj
							.getString("relationName"));
					getMoralRelListModels.add(getMoralRelListModel);
				}
				// An empty list only closes the dialog, so relId stays 0 and the score text stays as
				// it was.
				handler.sendEmptyMessage(2);

				break;
				
			case 2:
				// A submit response, whatever its message, is shown as a toast and then closes the
				// activity.
				failed = _joResult.optString("msg");
				handler.sendEmptyMessage(3);

			default:
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			onFailed("数据解析失败", requestId);
		}
	}

	/**
	 * Created during construction on the main thread, so view updates run there whichever thread
	 * calls onSuccess or onFailed; message 1 is a failure toast, 2 a loaded list, 3 a finished
	 * submit.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(ClassEducationAppraiseActivity.this,
						failed);
				break;

			case 2:
				customProgressDialog.dismiss();
				if (getMoralRelListModels != null) {
					if (getMoralRelListModels.size() > 0) {
						customProgressDialog.dismiss();
						moralRelListnames = new ArrayList<String>();
						for (int i = 0; i < getMoralRelListModels.size(); i++) {
							String relationName = getMoralRelListModels.get(i)
									.getRelationName();
							moralRelListnames.add(relationName);
						}

						// The first entry becomes the default selection; e.g. a first entry with
						// moralCardScore 5 shows its relationName and "5分".
						relId = getMoralRelListModels.get(0).getMoralReID();
						moralCardScore = getMoralRelListModels.get(0).getMoralCardScore();
						txt_relation.setText(getMoralRelListModels.get(0)
								.getRelationName());
						txt_scroe.setText(moralCardScore+"分");
					} else {
						customProgressDialog.dismiss();
					}
				}
				break;
				
			case 3:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(ClassEducationAppraiseActivity.this,
						failed);
				
				finish();
				break;
			}
		}
	};

	@Override
	public void onFailed(String failed, int requestId) {

		// Stores the message where handler message 1 reads it, since sendEmptyMessage carries no
		// payload.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * Builds a fresh full-screen popup on each open, with a wheel of relation names and OK/cancel
	 * buttons that either apply the choice or just dismiss.
	 */
	private void showPopuwindow2() {
		// The relation list has not been loaded yet
		if (moralRelListnames == null) {
			return;
		}
		moralRelListname = "";
		LayoutInflater inflater = (LayoutInflater) this
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView2 = inflater.inflate(
		R.layout.popuppwindow_dialog, null);

		popupWindow2 = new PopupWindow(popupView2,
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT);

		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);

		// A background drawable is set so outside touches and the back key can dismiss the popup.
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());

		popupWindow2.showAtLocation(txt_relation, Gravity.CENTER, 0, 0);

		WheelView wv3 = (WheelView) popupView2
		.findViewById(R.id.wheel_class1);
		final TextView txt_dialogtitle1 = (TextView) popupView2
		.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok1 = (TextView) popupView2
		.findViewById(R.id.txt_ok);
		TextView txt_no1 = (TextView) popupView2
		.findViewById(R.id.txt_no);

		txt_dialogtitle1.setText(getResources().getString(R.string.moralRelListnames));

		wv3.setOffset(2);
		wv3.setItems(moralRelListnames);

		// Preselects the row matching the currently shown relation; with duplicate names the last
		// match wins.
		for (int i = 0; i < moralRelListnames.size(); i++) {
			if (txt_relation.getText().toString().equals(moralRelListnames.get(i))) {
				wv3.setSeletion(i);
			}
		}

		wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				moralRelListname = item;
			}
		});

		txt_ok1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No scroll during this session means the user confirmed the relation already
				// shown.
				if (moralRelListname.equals("")) {
					moralRelListname = txt_relation.getText()
							.toString();
				}
				// Looks the model up by name to get relId and score; duplicate names resolve to
				// the last match, and with no match both keep their previous values.
				for (int i = 0; i < getMoralRelListModels.size(); i++) {
					if (moralRelListname.equals(getMoralRelListModels.get(i)
							.getRelationName())) {
						relId = getMoralRelListModels.get(i)
								.getMoralReID();
						moralRelListname = getMoralRelListModels.get(i)
								.getRelationName();
						moralCardScore = getMoralRelListModels.get(i).getMoralCardScore();
					}
				}
					txt_relation.setText(moralRelListname);
					txt_scroe.setText(moralCardScore+"分");
					popupWindow2.dismiss();
			}
		});

		txt_no1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow2.dismiss();
			}
		});

	}

}
