/*
 * Lets a student pick a small dimension after scanning a code, then binds the student to it.
 * onCreate reads the scanned text and student ID from the intent and requests the list of
 * dimensions for them. The list reply fills the ListView through the handler. Tapping a row stores
 * its ID and opens a confirmation popup, and confirming sends the bind request, whose reply is
 * shown as a toast before the screen closes. Each network reply reaches onSuccess or onFailed and
 * is passed to the handler by message code.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.SelectSchoolsAdapter;
import com.lormetor.model.GetSchoolsListModel;
import com.lormetor.usecase.GetRqCodeUseCase;
import com.lormetor.usecase.SmallTypeListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：班牌选择小维度
 */
public class SmallTypeActivity extends Activity implements UseCaseListener, View.OnClickListener {

	private Network network;
	private ImageView ivBack;
	private TextView txtTitle;
	private ListView lvSmalltype;
	private SmallTypeListUsecase smallTypeUsecase;
	private CustomProgressDialog customProgressDialog;
	private GetRqCodeUseCase getRqCodeUseCase;
	private PopupWindow popupWindow;
	private TextView popuppwindow_noNeed;
	private TextView popuppwindow_need;
	/**
	 * ID of the row last tapped; the bind request reads it, so it must be set before the popup's
	 * confirm button is pressed.
	 */
	private int smallTypeId;
	/**
	 * Reuses the school model: schoolId holds the dimension ID and schoolName holds its display
	 * name.
	 */
	private ArrayList<GetSchoolsListModel> schoolsListModels;
	private SelectSchoolsAdapter schoolsAdapter;
	private String failed;
	private boolean isNet;
	private int studentId;
	private String qrCode;
	private LinearLayout smalltype;// 最外层整体布局

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 加载小类别成功
				customProgressDialog.dismiss();
				schoolsAdapter = new SelectSchoolsAdapter();
				schoolsAdapter.setContent(SmallTypeActivity.this);
				schoolsAdapter.setData(schoolsListModels);
				lvSmalltype.setAdapter(schoolsAdapter);
				break;
			case 1:// 请求失败
				customProgressDialog.dismiss();
				AbToastUtil.showToast(SmallTypeActivity.this, failed);
				break;
			case 2:// 添加学生班牌返回
				customProgressDialog.dismiss();
				AbToastUtil.showToast(SmallTypeActivity.this, failed);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smalltype);
		initView();
		// The scanned text arrives under the "result" key and is sent with both the list request
		// and the bind request.
		qrCode = getIntent().getStringExtra("result");
		studentId = getIntent().getIntExtra("studentId", 0);
		network = new Network();
		// Connectivity is checked here for the list request and again before the bind request.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		smallTypeUsecase();
	}

	private void initView() {
		smalltype = (LinearLayout) findViewById(R.id.smalltype);
		txtTitle = (TextView) findViewById(R.id.tvBarTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		txtTitle.setText("选择小维度");
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		lvSmalltype = (ListView) findViewById(R.id.lv_smalltype);
		lvSmalltype.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row position indexes schoolsListModels directly, which works because the
				// adapter was given that same list.
				smallTypeId = schoolsListModels.get(arg2).getSchoolId();
				String name = schoolsListModels.get(arg2).getSchoolName();
				showPopuwindow(smallTypeId, name);
			}

		});
	}

	// 调API将学生与班牌做绑定;
	private void getRqCodeUseCase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			// Sends the student, the scanned code and the tapped dimension ID; request ID 1 sends
			// the reply into the bind branch of onSuccess.
			getRqCodeUseCase = new GetRqCodeUseCase(this, studentId, qrCode, smallTypeId);
			getRqCodeUseCase.setRequestId(1);
			network.send(getRqCodeUseCase,1);
			getRqCodeUseCase.addListener(this);
		} else {
			AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	// 获取选择小维度接口
	private void smallTypeUsecase() {
		// Uses the connectivity value read in onCreate; when offline, only a toast is shown, and
		// this screen makes no further list request.
		if (isNet) {
			customProgressDialog.show();
			smallTypeUsecase = new SmallTypeListUsecase(this, studentId, qrCode);
			smallTypeUsecase.setRequestId(0);
			network.send(smallTypeUsecase,1);
			smallTypeUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	/**************************************** 点击 *****************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}

	/*********************************** 监听获取返回 ***************************************/
	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject _joResult = new JSONObject(success);
			if (requestId == 0) {
				JSONArray smallarr = _joResult.getJSONArray("data");
				// A new list is built for each reply, and the handler hands it to a new adapter.
				schoolsListModels = new ArrayList<GetSchoolsListModel>();
				for (int i = 0; i < smallarr.length(); i++) {
					JSONObject smallObj = smallarr.getJSONObject(i);
					GetSchoolsListModel getSchoolsListModel = new GetSchoolsListModel();
					// Maps the reply's dimension ID and name fields onto the model's schoolId and
					// schoolName.
					getSchoolsListModel.setSchoolId(smallObj.getInt("mstMoralClassSID"));
					getSchoolsListModel.setSchoolName(smallObj.getString("moralClassSName"));
					schoolsListModels.add(getSchoolsListModel);
				}
				if (schoolsListModels != null) {
					handler.sendEmptyMessage(0);
				}
			} else if (requestId == 1) {
				// The bind reply's "msg" is the toast shown before the screen closes. A reply
				// without it still counts as bound and shows an empty toast.
				failed = _joResult.optString("msg");
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			failed = "数据解析失败";
			// A parse failure from either request uses code 1, so the screen stays open, unlike a
			// successful bind.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		// Serves both requests; the screen stays open, so after a failed bind the student can tap
		// a row again.
		handler.sendEmptyMessage(1);
	}

	/************************************* 弹框 ***********************************************/
	private void showPopuwindow(int id, String name) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.dialog_smalltype, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup is anchored to the outermost layout and fills the screen.
		popupWindow.showAtLocation(smalltype, Gravity.CENTER, 0, 0);
		TextView popuppwindow_title = (TextView) popupView.findViewById(R.id.title);
		TextView popuppwindow_tv_hint = (TextView) popupView.findViewById(R.id.tv_hint);
		TextView popuppwindow_tv_hint1 = (TextView) popupView.findViewById(R.id.tv_hint1);
		TextView popuppwindow_tv_hint3 = (TextView) popupView.findViewById(R.id.tv_hint3);

		popuppwindow_title.setText("温馨提示");
		popuppwindow_tv_hint1.setVisibility(View.VISIBLE);
		popuppwindow_tv_hint3.setVisibility(View.VISIBLE);
		popuppwindow_tv_hint.setText("  " + name + "  ");
		popuppwindow_noNeed = (TextView) popupView.findViewById(R.id.no_need);
		popuppwindow_need = (TextView) popupView.findViewById(R.id.need);
		popuppwindow_need.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The popup is closed first; the bind request then shows the progress dialog, or
				// only a toast when offline.
				popupWindow.dismiss();
				getRqCodeUseCase();
			}
		});

		popuppwindow_noNeed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
}
