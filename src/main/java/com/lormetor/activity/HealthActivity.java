/*
 * Shows a ranking of the class's students by step count for the teacher id saved in shared
 * preferences. The annotated view fields are assigned through AbActivity's @AbIocView mechanism
 * rather than findViewById. A request tagged 0 fills a list whose rank comes from the reply order.
 * The handler then shows the list, does nothing for an empty result, or on failure shows a toast
 * and a full-screen popup. The popup's OK button sends the same request again.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.lormetor.adapter.BabyRunnerAdapter;
import com.lormetor.model.GetstudentStepsModel;
import com.lormetor.usecase.GetStudentStepsUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Descrip:HealthActivity运动界面
 **/
public class HealthActivity extends AbActivity implements UseCaseListener {
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.lv_babyrun)
	ListView lv_babyrun;
	/**
	 * The click attribute names buttonOnClick as a string, so renaming that method breaks the back
	 * button.
	 */
	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	private Network network;
	private boolean isNet;
	private GetStudentStepsUsecase getStudentStepsUsecase;
	private int teacherId;
	private CustomProgressDialog customProgressDialog;
	private ArrayList<GetstudentStepsModel> getstudentStepsModels;
	private BabyRunnerAdapter babyRunnerAdapter;
	private PopupWindow popupWindows;
	private String failed;
	private int number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		// Read once here; a retry from the popup reuses this value and does not read the
		// preference again.
		teacherId = AbSharedUtil.getInt(HealthActivity.this, "teacherId");
		initView();
		getStudentStepsUsecase();
	}

	private void initView() {
		txtTitle.setText(getResources().getString(R.string.movement_tv));
		ivBack.setVisibility(View.VISIBLE);
		
		// 班级宝贝排名
		View headLayout = getLayoutInflater().inflate(R.layout.babyrun_head,
				null);
		// The header is added before the handler first calls setAdapter, which older ListView
		// versions require.
		lv_babyrun.addHeaderView(headLayout);
	}

	// 班级宝贝排名
	private void getStudentStepsUsecase() {
		// The network is rechecked on every call, so a retry from the popup sees the current state
		// rather than the one from onCreate.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getStudentStepsUsecase = new GetStudentStepsUsecase(
					HealthActivity.this, teacherId);
			// The request id 0 is what onSuccess tests for; other ids are ignored.
			getStudentStepsUsecase.setRequestId(0);
			network.send(getStudentStepsUsecase, 1);
			getStudentStepsUsecase.addListener(HealthActivity.this);
		} else {
			AbToastUtil.showToast(HealthActivity.this,
					getResources()
							.getString(
									R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				babyRunnerAdapter = new BabyRunnerAdapter();
				babyRunnerAdapter.setContent(HealthActivity.this);
				babyRunnerAdapter.setData(getstudentStepsModels);
				lv_babyrun.setAdapter(babyRunnerAdapter);
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(HealthActivity.this, failed);
				// Showing a popup window on an activity that is finishing is avoided, because its
				// window may already be going away.
				if (!isFinishing()) {
					showPopuwindow();
				}
				break;
			// An empty result only closes the dialog; the list keeps just its header and no
			// message appears.
			case 2:
				customProgressDialog.dismiss();
				break;
			}
		}
	};

	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject _joResult = new JSONObject(success);
			if (requestId == 0) {
				// 班级宝贝排名
				JSONArray getstudentStepsArray = _joResult
						.getJSONArray("data");
				getstudentStepsModels = new ArrayList<GetstudentStepsModel>();
				for (int i = 0; i < getstudentStepsArray.length(); i++) {
					JSONObject getstudentStepsArrayObj = getstudentStepsArray
							.getJSONObject(i);
					GetstudentStepsModel getstudentStepsModel = new GetstudentStepsModel();
					// Rank comes from the array position, not from comparing steps: three entries
					// get 1, 2 and 3 in the order the server sent them.
					getstudentStepsModel.setSort(i + 1);
					getstudentStepsModel.setStudentStep(getstudentStepsArrayObj
							.getInt("studentStep"));
					getstudentStepsModel
							.setStudentImageUrl(getstudentStepsArrayObj
									.getString("studentImageUrl"));
					getstudentStepsModel.setStudentName(getstudentStepsArrayObj
							.getString("studentName"));
					getstudentStepsModels.add(getstudentStepsModel);
				}
				// Message 0 needs at least one student; zero students take message 2.
				if (getstudentStepsModels.size() > 0) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		} catch (JSONException e) {
			// A malformed reply is reported like a failure, so the dialog closes and retry is offered.
			e.printStackTrace();
			onFailed("数据解析失败", requestId);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// The parameter shadows the field, so "this." keeps the text for the toast in handler case
		// 1.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}

	// popuwindow弹出框
	private void showPopuwindow() {

		// 加载弹出框的布局
		View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popupwindow_http, null);

		// 实例化popuwindow弹出窗口
		popupWindows = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 得到焦点
		popupWindows.setFocusable(true);
		// Together with the background drawable set next, this lets a touch outside the popup
		// dismiss it.
		popupWindows.setOutsideTouchable(true);
		// 刷新状态
		popupWindows.setBackgroundDrawable(new BitmapDrawable());
		// 显示弹出窗口的位置
		popupWindows.showAtLocation(txtTitle, Gravity.CENTER, 0, 0);

		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		// OK dismisses the popup first, then re-runs the request, which shows the dialog again;
		// another failure opens a new popup.
		txt_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindows.dismiss();
				getStudentStepsUsecase();
			}
		});
	}

}
