/*
 * Loads a teacher's profile from the server, shows the avatar, academic title, sex, birth date and
 * entry date, and lets the user change them. Each request builds a use case, sends it through
 * Network and registers this activity as listener. onSuccess and onFailed parse replies and post
 * message codes to handler, which updates the views. Pending edits stay in choose_sexid,
 * birthDate, entryDate and academicTitleId until submit sends them together; after a successful
 * save they are reset and the profile is fetched again. An avatar change goes from camera or
 * gallery to the system crop, then to a Base64 upload, then to a refetch.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.GetAcademicTitleModel;
import com.lormetor.model.GetTeacherModel;
import com.lormetor.usecase.EditTeacherBaseInfoUsecase;
import com.lormetor.usecase.GetAcademicTitleListUsecase;
import com.lormetor.usecase.GetTeacherUsecase;
import com.lormetor.usecase.UpdateImageUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.BabyHeadimageChooseDialog;
import com.lormetor.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页面
 */
public class SettingMeInFoActivity extends AbActivity implements UseCaseListener {
	/**
	 * Each request method builds a fresh use case and stores it in its field, replacing the
	 * previous one; the request ids 0 to 3 set on them are what onSuccess branches on.
	 */
	private EditTeacherBaseInfoUsecase editTeacherBaseInfoUsecase;
	/**
	 * Created once in onCreate and shared by all four request kinds.
	 */
	private Network network;// 网络请求对象
	/**
	 * Camera output Uri set through sendcameraUri; onActivityResult crops it when request code 1
	 * returns, and skips the crop while it is still null.
	 */
	private Uri fromFile;
	private boolean isNet;// 判断网络是否连接成功
	private CustomProgressDialog customProgressDialog;// 提示框
	private GetTeacherUsecase getTeacherUsecase;
	private UpdateImageUsecase updateImageUsecase;
	/**
	 * Latest profile parsed from request 0; set to null after a successful submit until the
	 * refetch arrives, which the title popup's OK handler checks before falling back to it.
	 */
	private GetTeacherModel getTeacherModel;
	/**
	 * Sex chooser popup; popupWindow holds the date picker and popupWindow2 the title wheel, and
	 * each is rebuilt every time it opens.
	 */
	private PopupWindow popupWindows;
	private PopupWindow popupWindow;
	private PopupWindow popupWindow2;
	/**
	 * Views are bound by AbIocView; the click attribute names buttonOnClick, so that method's name
	 * and its single View parameter must stay as they are for taps to arrive.
	 */
	@AbIocView(id = R.id.tv_teacherworkername)
	TextView tv_teacherworkername;
	@AbIocView(id = R.id.tv_sex)
	TextView tv_sex;
	@AbIocView(id = R.id.tv_birthday)
	TextView tv_birthday;
	@AbIocView(id = R.id.tv_workday)
	TextView tv_workday;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.iv_head_icon, click = "buttonOnClick")
	CircleImageView iv_head_icon;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	@AbIocView(id = R.id.txt_changehead, click = "buttonOnClick")
	RelativeLayout txt_changehead;
	@AbIocView(id = R.id.txt_changesex, click = "buttonOnClick")
	RelativeLayout txt_changesex;
	@AbIocView(id = R.id.txt_changework, click = "buttonOnClick")
	RelativeLayout txt_changework;

	@AbIocView(id = R.id.txt_changebirthday, click = "buttonOnClick")
	RelativeLayout txt_changebirthday;
	@AbIocView(id = R.id.txt_changeworkday, click = "buttonOnClick")
	RelativeLayout txt_changeworkday;
	@AbIocView(id = R.id.tv_submit, click = "buttonOnClick")
	TextView tv_submit;
	/**
	 * Read once in onCreate from shared preferences under the key teacherId and sent with each
	 * request.
	 */
	private int teacherId;
	/**
	 * choose_sex is the label picked in the sex popup; choose_sexid is 0 for male and 1 for
	 * female, and -1 means no pending change, which both submit and the post-save reset rely on.
	 */
	private String choose_sex;
	private int choose_sexid = -1;
	private DisplayImageOptions options;
	/**
	 * birthDate and entryDate hold pending yyyy-MM-dd values from the date picker; null means
	 * unchanged.
	 */
	private String birthDate;
	private String entryDate;
	/**
	 * Pending title id; 0 is the no-change value checked by submit and restored after a save.
	 */
	private int academicTitleId;
	/**
	 * Filled from request 2's reply and cleared before each refill, so repeated fetches do not
	 * duplicate entries.
	 */
	private ArrayList<GetAcademicTitleModel> getAcademicTitleModels = new ArrayList<GetAcademicTitleModel>();
	/**
	 * Names in the same order as getAcademicTitleModels; null until handler case 2 runs, which
	 * buttonOnClick uses to choose between refetching and opening the wheel.
	 */
	private ArrayList<String> academicTitleNames;
	private GetAcademicTitleListUsecase getAcademicTitleListUsecase;
	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there
	 * and views can be changed whatever thread the use case callbacks run on. Codes 0 to 3 match
	 * the successful request ids and 4 is any failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Every result message except the title list dismisses the progress dialog.
				customProgressDialog.dismiss();
				ImageLoader.getInstance().displayImage(
						getTeacherModel.getHeadimgurl(),
						iv_head_icon, options);
				// A JSON null read with getString comes back as the text "null", so that string
				// marks an unset title; the same check guards both dates below.
				if(getTeacherModel.getAcademicTitleName().equals("null")){
					tv_teacherworkername.setText("未设置"); // 老师工作
				}else{
					tv_teacherworkername.setText( new StringBuilder().append(getTeacherModel
							.getAcademicTitleName()).toString()); // 老师工作
				}
				

				// Sex code 0 is male and 1 female; any other value shows the unset text, which
				// leaves the sex popup with no button preselected.
				if(getTeacherModel.getSex() == 0){
					tv_sex.setText("男"); // 老师性别
				}else if(getTeacherModel.getSex() == 1){
					tv_sex.setText("女"); // 老师性别
				}else{
					tv_sex.setText("性别: 未设置");
				}
				
				
				
				if(getTeacherModel.getBirthDate().equals("null")){
					tv_birthday.setText("未设置"); // 老师生日
					
				}else{
					// Parsing with yyyy-MM-dd reads only the leading date, so a value with a
					// trailing time part is shown as just the date; if parsing throws, the field
					// keeps today's placeholder from initView.
					try {
						Date date = ConverToDate(getTeacherModel
								.getBirthDate());
						String BirthDate = ConverToString(date);
						tv_birthday.setText(new StringBuilder().append(BirthDate) .toString()); // 老师生日
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(getTeacherModel.getEntryDate().equals("null")){
					tv_workday.setText("未设置"); // 老师入校时间
					
				}else{
					try {
						Date date = ConverToDate(getTeacherModel.getEntryDate());
						String EntryDate = ConverToString(date);
						tv_workday.setText( new StringBuilder().append(EntryDate) .toString()); // 老师入校时间
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;
			case 1:
				customProgressDialog.dismiss();
				// Refetch so the model holds the server's avatar URL, not only the local cropped
				// bitmap.
				getTeacherUsecase();
				AbToastUtil.showToast(SettingMeInFoActivity.this, "修改头像成功");
				break;
			case 2:// 职称
				// Rebuilt on each list reply; once it is non-null, the title row opens the wheel
				// instead of refetching.
				academicTitleNames = new ArrayList<String>();
				for (int i = 0; i < getAcademicTitleModels.size(); i++) {
					GetAcademicTitleModel getAcademicTitleModel = getAcademicTitleModels
							.get(i);
					academicTitleNames.add(getAcademicTitleModel.getName());
				}
				break;
			case 3:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(SettingMeInFoActivity.this, "修改成功");
				if (getTeacherModel != null) {
					getTeacherModel = null;
				}
				// Putting all four pending values back to their sentinels returns submit to its
				// no-change state; the refetch then repaints the views from the saved profile.
				choose_sexid = -1;
				birthDate = null;
				entryDate = null;
				academicTitleId = 0;
				getTeacherUsecase();
				break;
			case 4:
				customProgressDialog.dismiss();
				// failed was stored by onFailed just before this message was sent.
				AbToastUtil.showToast(SettingMeInFoActivity.this, failed);
				break;
			default:
				break;
			}
		};
	};
	private int tag;// 1，改出生日期，2，改入园时间
	private String leavedaystart;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private Bitmap rcbBitmap;
	private String image;
	private String failed;
	private int requestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting_meinfo);
		network = new Network();
		// Connectivity is checked here and again before each later request.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		// A loading, empty or failing avatar URL shows the default head image; RGB_565 uses two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_teacherhead)
		.showImageForEmptyUri(R.drawable.img_teacherhead)
		.showImageOnFail(R.drawable.img_teacherhead)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		initView();
	}

	private void initView() {
		txtTitle.setText(getResources().getString(R.string.me_changeinfo));
		ivBack.setVisibility(View.VISIBLE);
		// Today's date is a placeholder for both dates until handler case 0 replaces it; a date
		// the server sends as null shows the unset text instead.
		SimpleDateFormat   sdf  = new SimpleDateFormat("yyyy-MM-dd");
		tv_birthday.setText(sdf.format(new Date()));
		tv_workday.setText(sdf.format(new Date()));
		// Both requests are sent one after the other; the title list feeds the wheel and the
		// profile feeds the views, and they may reply in either order.
		getTeacherUsecase();
		getAcademicTitleListUsecase();
	}

	// 获取老师个人信息
	private void getTeacherUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			// Request id 0 routes the reply to the profile branch of onSuccess.
			getTeacherUsecase = new GetTeacherUsecase(this, teacherId);
			getTeacherUsecase.setRequestId(0);
			network.send(getTeacherUsecase, 1);
			getTeacherUsecase.addListener(this);

		} else {
			AbToastUtil.showToast(SettingMeInFoActivity.this, "当前网络连接失败，请检查网络");
		}

	}

	// 修改头像
	private void updateImageUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			// image must already hold the Base64 avatar built in onActivityResult.
			updateImageUsecase = new UpdateImageUsecase(this, teacherId, image);
			updateImageUsecase.setRequestId(1);
			network.send(updateImageUsecase, 1);
			updateImageUsecase.addListener(this);

		} else {
			AbToastUtil.showToast(SettingMeInFoActivity.this, "当前网络连接失败，请检查网络");
		}
	}

	// 获取职位信息
	private void getAcademicTitleListUsecase() {
		getAcademicTitleListUsecase = new GetAcademicTitleListUsecase(this,
				teacherId);
		// Request id 2: the reply fills getAcademicTitleModels and, if the list is non-empty,
		// posts message 2.
		getAcademicTitleListUsecase.setRequestId(2);
		network.send(getAcademicTitleListUsecase, 1);
		getAcademicTitleListUsecase.addListener(this);
	}

	// 修改个人基本信息
	private void editTeacherBaseInfoUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			// Sends all four pending values at once, including the no-change sentinels (-1, null,
			// 0) for fields the user did not touch.
			editTeacherBaseInfoUsecase = new EditTeacherBaseInfoUsecase(this,
					teacherId, choose_sexid, birthDate, entryDate,
					academicTitleId);
			editTeacherBaseInfoUsecase.setRequestId(3);
			network.send(editTeacherBaseInfoUsecase, 1);
			editTeacherBaseInfoUsecase.addListener(this);

		} else {
			AbToastUtil.showToast(SettingMeInFoActivity.this, "当前网络连接失败，请检查网络");
		}
	}

	// 响应点击
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			SettingMeInFoActivity.this.finish();
			break;
		case R.id.tv_submit:
			// Submit is refused only while every field holds its sentinel; changing any one, e.g.
			// sex to female (choose_sexid 1), sends the request.
			if (choose_sexid == -1 && birthDate == null && entryDate == null
					&& academicTitleId == 0) {
				AbToastUtil.showToast(SettingMeInFoActivity.this, "未做任何操作，无需提交");
			} else {
				editTeacherBaseInfoUsecase();
			}
			break;
		case R.id.txt_changehead:
			// The third argument 1 is passed as is to the chooser; onActivityResult treats request
			// code 1 as a camera result and 2 as a gallery result.
			Dialog babyheaddialog = new BabyHeadimageChooseDialog(this,
					SettingMeInFoActivity.this, 1);
			babyheaddialog.show();
			break;
		case R.id.txt_changesex:
			showPopuwindow();
			break;
		case R.id.txt_changework:
			// With no title list yet, the tap only refetches it; a tap after the reply has been
			// handled opens the wheel.
			if (academicTitleNames == null) {
				getAcademicTitleListUsecase();
			} else {
				showPopuwindow2();
			}
			break;
		case R.id.txt_changebirthday:
			tag = 1;
			// Resetting to empty makes OK without any scroll save today's date.
			leavedaystart = "";
			getDataPick();
			break;
		case R.id.txt_changeworkday:
			tag = 2;
			leavedaystart = "";
			getDataPick();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			// A JSONException in any branch falls to the catch and is reported like a network
			// failure with the same request id.
			JSONObject joResult = new JSONObject(success);
			if (requestId == 0) {
				JSONObject jsonObject;
				// getInt and getString throw if a key is missing, so a reply lacking any of these
				// fields fails as a whole and the views are not updated.
				jsonObject = joResult.getJSONObject("data");
				getTeacherModel = new GetTeacherModel();
				getTeacherModel.setId(jsonObject.getInt("id"));
				getTeacherModel.setSchoolId(jsonObject.getInt("schoolId"));
				getTeacherModel.setAcademicTitleId(jsonObject
						.getInt("academicTitleId"));
				getTeacherModel.setAcademicTitleName(jsonObject
						.getString("academicTitleName"));
				getTeacherModel.setSex(jsonObject.getInt("sex"));
				getTeacherModel
						.setEntryDate(jsonObject.getString("entryDate"));
				getTeacherModel.setBirthDate(jsonObject
						.getString("birthDate"));
				getTeacherModel.setSchoolName(jsonObject
						.getString("schoolName"));
				getTeacherModel.setCode(jsonObject.getString("code"));
				getTeacherModel.setHeadimgurl(jsonObject.getString("avatar"));
				getTeacherModel.setTeacherName(jsonObject.getString("name"));
				getTeacherModel.setTel(jsonObject.getString("tel"));
				handler.sendEmptyMessage(0);
			} else if (requestId == 1) {
				handler.sendEmptyMessage(1);
			} else if (requestId == 2) {
				JSONArray jsonArray = joResult.getJSONArray("data");
				getAcademicTitleModels.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					GetAcademicTitleModel getAcademicTitleModel = new GetAcademicTitleModel();
					getAcademicTitleModel.setId(jsonObject.getInt("id"));
					getAcademicTitleModel.setSchoolId(jsonObject
							.getInt("schoolId"));
					getAcademicTitleModel.setName(jsonObject.getString("name"));
					getAcademicTitleModels.add(getAcademicTitleModel);

				}
				// An empty list posts nothing, so academicTitleNames stays null and the title row
				// keeps refetching on tap.
				if (getAcademicTitleModels.size() > 0) {
					handler.sendEmptyMessage(2);
				}
			} else if (requestId == 3) {
				handler.sendEmptyMessage(3);
			}

		} catch (JSONException e) {

			e.printStackTrace();
			onFailed("数据解析失败", requestId);
		}

	}

	@Override
	public void onFailed(String failed, int requestId) {
		// Kept in fields because sendEmptyMessage carries no payload; a second failure before the
		// handler runs overwrites the first message.
		this.failed = failed;
		this.requestId = requestId;
		handler.sendEmptyMessage(4);
	}

	// 老师设置性别
	private void showPopuwindow() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popupwindow_sex, null);
		// A background drawable together with outside touch lets a tap outside the content dismiss
		// the popup; focusable lets it receive key events such as back.
		popupWindows = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popupWindows.setFocusable(true);
		popupWindows.setOutsideTouchable(true);
		popupWindows.setBackgroundDrawable(new BitmapDrawable());
		popupWindows.showAtLocation(txtTitle, Gravity.CENTER, 0, 0);

		TextView view = (TextView) popupView.findViewById(R.id.txt_dialogtitle);
		final RadioGroup sex = (RadioGroup) popupView.findViewById(R.id.sex);
		final RadioButton male = (RadioButton) popupView.findViewById(R.id.male);
		final RadioButton female = (RadioButton) popupView.findViewById(R.id.female);
		TextView course_no = (TextView) popupView.findViewById(R.id.course_no);
		TextView course_ok = (TextView) popupView.findViewById(R.id.course_ok);

		// Preselection comes from the displayed text, so it reflects a choice confirmed earlier
		// even if not yet submitted.
		if (tv_sex.getText().toString().equals("女")) {
			sex.check(R.id.female);
		} else if (tv_sex.getText().toString().equals("男")) {
			sex.check(R.id.male);
		}

		sex.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only a change of checked button writes the pending values, so pressing OK
				// without touching the group leaves choose_sexid as it was.
				if (male.getId() == checkedId) {
					choose_sex = "男";
					choose_sexid = 0;
				}
				if (female.getId() == checkedId) {
					sex.check(R.id.female);
					choose_sex = "女";
					choose_sexid = 1;
				}
			}
		});

		course_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (choose_sex != null && !choose_sex.equals("")) {
					// Only the label is applied here; choose_sexid was already set when the radio
					// button changed.
					tv_sex.setText(choose_sex);
				}
				popupWindows.dismiss();
			}
		});
		course_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindows.dismiss();
			}
		});
	}

	/**
	 * Name picked on the wheel; empty means the wheel has not moved since the popup opened.
	 */
	private String academicTitleNamep;// 职称

	// 选择职称
	private void showPopuwindow2() {
		academicTitleNamep = "";
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popuppwindow_dialog,
				null);
		popupWindow2 = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.showAtLocation(txtTitle, Gravity.CENTER, 0, 0);

		com.lormetor.view.WheelView wv1 = (com.lormetor.view.WheelView) popupView
				.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle = (TextView) popupView
				.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		TextView txt_no = (TextView) popupView.findViewById(R.id.txt_no);

		txt_dialogtitle.setText("职   称");

		wv1.setOffset(2);
		wv1.setItems(academicTitleNames);

		// Preselects the row whose name equals the displayed title; with duplicate names the last
		// match wins.
		for (int i = 0; i < academicTitleNames.size(); i++) {
			if (tv_teacherworkername.getText().toString()
					.equals(academicTitleNames.get(i))) {

				wv1.setSeletion(i);
			}
		}

		wv1.setOnWheelViewListener(new com.lormetor.view.WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.d("====WheelView======", "[Dialog]selectedIndex: "
						+ selectedIndex + ", item: " + item);
				academicTitleNamep = item;

			}
		});

		txt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no wheel move, OK falls back to the name whose id equals the teacher's
				// saved title id.
				if (academicTitleNamep.equals("") && getTeacherModel != null) {
					for (int i = 0; i < getAcademicTitleModels.size(); i++) {
						if (getAcademicTitleModels.get(i).getId() == getTeacherModel
								.getAcademicTitleId()) {

							academicTitleNamep = getAcademicTitleModels.get(i)
									.getName();
						}
					}
				}

				tv_teacherworkername.setText(academicTitleNamep);
				// Maps the chosen name back to its id for submit; if no name matches,
				// academicTitleId keeps its previous value while the label still changes.
				for (int i = 0; i < getAcademicTitleModels.size(); i++) {
					if (academicTitleNamep.equals(getAcademicTitleModels
							.get(i).getName())) {
						academicTitleId = getAcademicTitleModels.get(i).getId();

					}
				}
				popupWindow2.dismiss();

			}
		});
		txt_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow2.dismiss();
			}
		});
	}

	private void getDataPick() {
		// The picker opens on today: the year, month and day wheels are positioned from these
		// values.
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);
		int curYear = c.get(Calendar.YEAR);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.wheel_date_picker,
				null);
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(txt_changehead, Gravity.CENTER, 0, 0);
		year = (WheelView) popupView.findViewById(R.id.year);
		TextView txt_dialogtitle = (TextView) popupView
				.findViewById(R.id.txt_dialogtitle);
		TextView txt_no = (TextView) popupView.findViewById(R.id.txt_no);
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		txt_dialogtitle.setText("请选择日期及时间");

		txt_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		txt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leavedaystart.equals("")) {
					SimpleDateFormat   sdf  = new SimpleDateFormat("yyyy-MM-dd");
					leavedaystart = sdf.format(new Date());
				}
				if (tag == 1) {
					tv_birthday.setText(leavedaystart);
					birthDate = leavedaystart;

				} else if (tag == 2) {
					tv_workday.setText(leavedaystart);
					entryDate = leavedaystart;
				}

				popupWindow.dismiss();
			}
		});

		// 年
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				this, norYear - 50, 2050);
		// The year wheel covers norYear-50 through 2050, so index i is year norYear-50+i and index
		// 50 is the current year; the scroll listener reverses this with the same offset of 50.
		numericWheelAdapter1.setLabel("年");
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(true);

		year.addScrollingListener(scrollListener);

		// 月
		month = (WheelView) popupView.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				this, 1, 12, "%02d");
		// Months 1 to 12 shown with two digits; index 0 is month 1.
		numericWheelAdapter2.setLabel("月");
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(true);

		month.addScrollingListener(scrollListener);

		// 日

		day = (WheelView) popupView.findViewById(R.id.day);

		// The day wheel's length follows today's month, e.g. 28 or 29 for February, and the scroll
		// listener rebuilds it as the other wheels change.
		initDay(curYear, curMonth);
		day.setCyclic(true);
		day.addScrollingListener(scrollListener);
		year.setVisibleItems(7);// 设置显示行数
		month.setVisibleItems(7);
		day.setVisibleItems(7);
		// Only i = 0 passes the check, so this puts the year wheel on index 50, the current year.
		for (int i = 0; i < 2050 - curYear + 1; i++) {
			if (i + curYear == curYear) {
				year.setCurrentItem(i + 50);
			}

		}
		for (int i = 0; i < 12; i++) {
			if (curMonth == i + 1) {
				month.setCurrentItem(i);
			}
		}
		// Day index is the date minus 1, because the adapter's range starts at 1.
		day.setCurrentItem(curDate - 1);
	}

	/**
	 * Declared below getDataPick, but as an instance field it is initialised when the activity is
	 * constructed, before any picker opens.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			Calendar c = Calendar.getInstance();
			// 年份滚轮从当前年份减50开始
			int n_year = year.getCurrentItem() + c.get(Calendar.YEAR) - 50;
			int n_month = month.getCurrentItem() + 1;

			// Rebuilds the day wheel whenever any wheel settles, so its length follows the chosen
			// year and month. A day index past the new month's end is moved to its last day.
			initDay(n_year, n_month);
			if (day.getCurrentItem() > getDay(n_year, n_month) - 1) {
				day.setCurrentItem(getDay(n_year, n_month) - 1);
			}
			// Pads month and day to two digits, e.g. month index 2 and day index 4 give -03-05,
			// producing the yyyy-MM-dd form that the OK handler stores.
			leavedaystart = new StringBuilder()
					.append((year.getCurrentItem() + c.get(Calendar.YEAR) - 50))
					.append("-")
					.append(((month.getCurrentItem() + 1) < 10) ? "0"
							+ (month.getCurrentItem() + 1) : (month
							.getCurrentItem() + 1))
					.append("-")
					.append(((day.getCurrentItem() + 1) < 10) ? "0"
							+ (day.getCurrentItem() + 1) : (day
							.getCurrentItem() + 1)).toString();

		}
	};

	/**
	 * Replaces the day adapter each time; the scroll listener then moves the current index back if
	 * the new month is shorter.
	 */
	private void initDay(int year, int month) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, getDay(year, month), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Treats a year as leap when it is divisible by 4: February gives 29 then and 28 otherwise,
	 * and months 4, 6, 9 and 11 fall to the default of 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	// 修改头像
	public void sendcameraUri(Uri fromFile) {
		this.fromFile = fromFile;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {// 调用相机拍照
				if (fromFile != null) {
					startPhotoZoom(fromFile);
				}
				Log.e("fromFile=========", "" + fromFile);
			} else if (requestCode == 2) {// 调用相册
				// The gallery result's data Uri goes straight to the crop.
				startPhotoZoom(data.getData());
				Log.e("data.getData()=========", "" + data.getData());
			} else if (requestCode == 3) {// 取得裁剪后的图片
				// The crop was started with return-data true, so the cropped bitmap arrives in the
				// extras under the key data.
				Bundle extras = data.getExtras();
				Log.e("extras=========", "" + extras);
				if (extras != null) {
					rcbBitmap = extras.getParcelable("data");
					Log.e("rcbBitmap=========", "" + rcbBitmap);
					iv_head_icon.setImageBitmap(rcbBitmap);
					// 上传图片
					image = Bitmap2Byte(rcbBitmap);
					Log.e("image++++++++", image + "");
					updateImageUsecase();
				}
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop action for a 1:1 crop returned as a 100x100 bitmap in the result
		// extras; its reply arrives as request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	// 图片压缩
	public String Bitmap2Byte(Bitmap bitmap) {
		// Stays null when bitmap is null or compression throws, and that null is returned.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();

				// PNG is lossless and ignores the quality value; 100 only matters for lossy
				// formats.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				baos.flush();
				baos.close();

				byte[] byteArray = baos.toByteArray();
				// Base64.DEFAULT inserts line breaks into long output.
				result = Base64.encodeToString(byteArray, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing a ByteArrayOutputStream has no effect, so the second flush and close in
			// finally change nothing.
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String ConverToString(Date date) {

		// Each call builds its own SimpleDateFormat with the same yyyy-MM-dd pattern the pickers
		// produce.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}

	public static Date ConverToDate(String strDate) throws Exception {

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Throws ParseException when the text does not begin with a yyyy-MM-dd date; text after
		// the date is ignored.
		return df.parse(strDate);
	}
}
