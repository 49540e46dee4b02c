/*
 * Shows a student's profile and serves as a hub to that student's parent phone, performance,
 * attendance and location screens, and can dial the student's watch. Two requests share this
 * activity as listener and are told apart by request id: 0 loads the profile into getStudentModel,
 * 1 fetches the watch number into tel. onSuccess and onFailed only store results in fields and
 * post a what code to handler, which dismisses the progress dialog and updates views on the main
 * thread. A failed profile load opens a full-screen popup whose OK button retries the load, and
 * rows other than back do nothing until a profile exists.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.GetStudentModel;
import com.lormetor.usecase.GetStudentTelUsecase;
import com.lormetor.usecase.GetStudentUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝资料
 */
public class BabyActivity extends AbActivity implements UseCaseListener {

	@AbIocView(click = "buttonOnClick", id = R.id.iv_back)
	ImageView ivBack;
	@AbIocView(id = R.id.iv_head_icon)
	CircleImageView iv_head_icon;
	@AbIocView(id = R.id.txt_baby_name)
	TextView txt_baby_name;
	@AbIocView(id = R.id.txt_baby_gender)
	TextView txt_baby_gender;
	@AbIocView(id = R.id.txt_baby_birthday)
	TextView txt_baby_birthday;
	@AbIocView(id = R.id.txt_baby_school)
	TextView txt_baby_school;
	@AbIocView(id = R.id.txt_baby_weight)
	TextView txt_baby_weight;
	@AbIocView(id = R.id.txt_baby_height)
	TextView txt_baby_height;
	@AbIocView(id = R.id.txt_baby_class)
	TextView txt_baby_class;
	@AbIocView(click = "buttonOnClick", id = R.id.txt_reward)
	LinearLayout txt_reward;// 出勤
	@AbIocView(click = "buttonOnClick", id = R.id.txt_redbox)
	LinearLayout txt_redbox;// 表现
	@AbIocView(click = "buttonOnClick", id = R.id.txt_managementbaby)
	LinearLayout txt_managementbaby;// 家长电话
	@AbIocView(click = "buttonOnClick", id = R.id.txt_setting)
	LinearLayout txt_setting;// 呼叫学生手表
	@AbIocView(click = "buttonOnClick", id = R.id.txt_about_us)
	LinearLayout txt_about_us;// 位置记录
	private DisplayImageOptions options;
	private GetStudentUsecase getStudentUsecase;
	private CustomProgressDialog customProgressDialog;
	private Network network;
	private boolean isNet;
	private String failed;
	private GetStudentModel getStudentModel;
	/**
	 * Watch number from the request id 1 response, read only by the what 2 branch of handler.
	 */
	private String tel;
	private String begindate;
	private String enddate;
	private GetStudentTelUsecase getStudentTelUsecase;
	private int flag;
	private PopupWindow popupWindows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);

		// Uses img_head while loading and for empty or failed URLs, caches in memory and on disk,
		// and decodes as RGB_565, which takes two bytes per pixel instead of four but drops
		// transparency.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_head)
				.showImageForEmptyUri(R.drawable.img_head).showImageOnFail(R.drawable.img_head).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		getStudentUsecase();
	}

	/**
	 * 获取学生资料
	 */
	private void getStudentUsecase() {
		// Connectivity is re-read on every call so a retry from the popup sees the current network
		// state.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			// The student id comes from the launching intent each time and defaults to 0 when
			// absent.
			getStudentUsecase = new GetStudentUsecase(this, getIntent().getIntExtra("studentId", 0));
			getStudentUsecase.setRequestId(0);
			network.send(getStudentUsecase, 1);
			getStudentUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	/**
	 * 获取学生手表电话号码
	 */
	private void getStudentTelUsecase(int studentId) {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getStudentTelUsecase = new GetStudentTelUsecase(this, studentId);
			getStudentTelUsecase.setRequestId(1);
			network.send(getStudentTelUsecase, 1);
			getStudentTelUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				ImageLoader.getInstance().displayImage(getStudentModel.getHeadimgurl(), iv_head_icon, options);
				txt_baby_name.setText(getStudentModel.getName());
				// sex 0 is shown as 男 and 1 as 女 after the babysex label; any other value shows
				// 未设置 with no label.
				if (getStudentModel.getSex() == 0) {
					txt_baby_gender.setText(getResources().getString(R.string.babysex) + "男");
				} else if (getStudentModel.getSex() == 1) {
					txt_baby_gender.setText(getResources().getString(R.string.babysex) + "女");
				} else {
					txt_baby_gender.setText("未设置");
				}
				// Values are joined straight onto their labels; getString turns a JSON null into
				// the text "null", so a null birthday shows as the label followed by null.
				txt_baby_birthday
						.setText(getResources().getString(R.string.babybirthday) + getStudentModel.getBrithday());
				txt_baby_height.setText(getResources().getString(R.string.babyheight) + getStudentModel.getHeight());
				txt_baby_weight.setText(getResources().getString(R.string.babyweight) + getStudentModel.getWeight());
				txt_baby_school.setText(getResources().getString(R.string.babyschool) + getStudentModel.getSchool());
				txt_baby_class.setText(getResources().getString(R.string.babyclass) + getStudentModel.getClasss());
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(BabyActivity.this, failed);
				break;
			case 2:
				customProgressDialog.dismiss();
				// A JSON null in data comes back from getString as the text "null", which this
				// branch treats as no watch bound, while an empty string means no number was
				// returned.
				if (tel.equals("null")) {
					AbToastUtil.showToast(BabyActivity.this,
							getResources().getString(R.string.theStudent_notBound_watchDevice));
				} else if (tel.equals("")) {
					AbToastUtil.showToast(BabyActivity.this,
							getResources().getString(R.string.theStudent_phoneNumber_getFailed));
				} else {
					Intent intent = new Intent();
					// ACTION_CALL dials at once instead of opening the dialer and needs the
					// CALL_PHONE permission; without it startActivity throws SecurityException.
					intent.setAction("android.intent.action.CALL");
					intent.setData(Uri.parse("tel:" + tel));
					startActivity(intent);
				}
				break;

			// what 4 comes only from a failed profile load (request id 0), so besides the toast it
			// offers the retry popup; other failures use what 1 and only toast.
			case 4:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(BabyActivity.this, failed);
				showPopuwindow();
				break;
			}
		};
	};

	public void buttonOnClick(View v) {
		// Until the profile loads getStudentModel is null, so every row except back returns here
		// instead of dereferencing it.
		if (getStudentModel == null && v.getId() != R.id.iv_back) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_back:
			BabyActivity.this.finish();
			break;
		case R.id.txt_managementbaby:// 家长电话
			Intent intentParentsPhone = new Intent(this, ParentsPhoneActivity.class);
			intentParentsPhone.putExtra("studentId", getStudentModel.getStudentId());
			intentParentsPhone.putExtra("studentName", getStudentModel.getName());
			startActivity(intentParentsPhone);
			break;
		case R.id.txt_redbox:// 表现
			Intent intent1 = new Intent(this, PerformanceActivity.class);
			intent1.putExtra("studentId", getStudentModel.getStudentId());
			intent1.putExtra("studentName", getStudentModel.getName());
			startActivity(intent1);
			break;
		case R.id.txt_reward:// 出勤
			Intent intent0 = new Intent(this, AttendanceActivity.class);
			intent0.putExtra("studentId", getStudentModel.getStudentId());
			intent0.putExtra("studentName", getStudentModel.getName());
			intent0.putExtra("attendance", "1");
			startActivity(intent0);
			break;
		case R.id.txt_setting:// 呼叫学生手表
			getStudentTelUsecase(getStudentModel.getStudentId());
			break;
		case R.id.txt_about_us:// 位置记录
			Intent intentMap = new Intent(this, MapActivity.class);
			intentMap.putExtra("studentId", getStudentModel.getStudentId());
			intentMap.putExtra("studentName", getStudentModel.getName());
			startActivity(intentMap);
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject _joResult = new JSONObject(success);
			if (requestId == 0) {
				// The profile reads every key with getString or getInt, so one missing key or a
				// non-numeric sex or id fails the whole parse.
				JSONObject jsonObject = _joResult.getJSONObject("data");
				getStudentModel = new GetStudentModel();
				getStudentModel.setBrithday(jsonObject.getString("birthDate"));
				getStudentModel.setClasss(jsonObject.getString("className"));
				getStudentModel.setHeadimgurl(jsonObject.getString("heading"));
				getStudentModel.setHeight(jsonObject.getString("height"));
				getStudentModel.setName(jsonObject.getString("name"));
				getStudentModel.setSchool(jsonObject.getString("schoolName"));
				getStudentModel.setSex(jsonObject.getInt("sex"));
				getStudentModel.setStudentId(jsonObject.getInt("id"));
				getStudentModel.setTel(jsonObject.getString("tel"));
				getStudentModel.setWeight(jsonObject.getString("weight"));
				handler.sendEmptyMessage(0);
			} else if (requestId == 1) {
				// For request id 1 the data value itself is the phone number, not an object.
				tel = _joResult.getString("data");
				handler.sendEmptyMessage(2);
			} else if (requestId == 2) {
				handler.sendEmptyMessage(3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (requestId == 0) {
				// The model was assigned before its setters ran, so a throw midway would leave a
				// half-filled object that buttonOnClick accepts; nulling it keeps the rows
				// disabled.
				getStudentModel = null;
			}
			// Routing through onFailed gives a parse error the same handling as a network failure:
			// the retry popup for request id 0, a plain toast otherwise.
			onFailed("数据解析失败", requestId);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// failed is stored before posting because handler reads the field when it runs.
		this.failed = failed;
		if (requestId == 0) {
			handler.sendEmptyMessage(4);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 显示popuwindows
	 */
	private void showPopuwindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = mLayoutInflater.inflate(R.layout.popupwindow_http, null);
		// The popup fills the screen; focusable and outside-touchable together with a background
		// drawable let an outside tap or the back key dismiss it, since PopupWindow relies on a
		// background for that on older platform versions.
		popupWindows = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindows.setFocusable(true);
		popupWindows.setOutsideTouchable(true);
		popupWindows.setBackgroundDrawable(new BitmapDrawable());
		// ivBack only supplies the window token for placement; the popup is centered on the
		// screen.
		popupWindows.showAtLocation(ivBack, Gravity.CENTER, 0, 0);
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		txt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each failure builds a new popup, so this one is dismissed before retrying to
				// avoid leaving it open behind the next.
				popupWindows.dismiss();
				getStudentUsecase();
			}
		});
	}
}
