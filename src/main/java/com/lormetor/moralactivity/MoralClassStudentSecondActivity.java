/*
 * Runs the moral-education score entry screen, where a teacher picks students or a group and then
 * opens the score entry activity. On creation it requests the teacher's student list and group
 * list through use cases sent by Network. Replies come back to onSuccess or onFailed with a
 * request id (0 students, 1 scan, 2 groups, 3 delete). These are parsed into fields and turned
 * into handler messages that update the grids, toasts and popups. Selected students are kept in
 * managebabysModelss, which either the add button or a successful card scan passes on to
 * MoralHandAddDeYuScoreActivity.
 */
package com.lormetor.moralactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.model.StudentListModel;
import com.lormetor.moraladapter.MoralClassGroupGrideViewAdapter;
import com.lormetor.moraladapter.MoralClassStudentGrideViewAdapter;
import com.lormetor.moraladapter.MoralGroupInfoGrideViewAdapter;
import com.lormetor.moralmodel.ClassGroupListModel;
import com.lormetor.moralusecase.ClassStudentListUsecase;
import com.lormetor.moralusecase.DelTeamBaseInfoUsecase;
import com.lormetor.moralusecase.GlassGroupListUsecase;
import com.lormetor.moralusecase.ScanAuthenticationUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 德育积分录入
 * 
 */
@SuppressLint("HandlerLeak")
public class MoralClassStudentSecondActivity extends AbActivity implements
		UseCaseListener {
	@AbIocView(id = R.id.txt_studentslv)
	TextView txt_studentslv;
	@AbIocView(id = R.id.txt_extext)
	TextView txt_extext;
	@AbIocView(id = R.id.tvTab_studentslv)
	TextView tvTab_studentslv;
	@AbIocView(id = R.id.tvTab_ex)
	TextView tvTab_ex;

	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;

	/**
	 * Student grid, looked up in initView and filled by handler message 0; shown on the student
	 * tab.
	 */
	private GridView gridview_studentName;

	/**
	 * Group grid, filled by handler message 3 from classGroupListss; shown on the group tab.
	 */
	private GridView gridview_group;

	@AbIocView(click = "buttonOnClick", id = R.id.ivScan)
	ImageView ivScan;
	@AbIocView(click = "buttonOnClick", id = R.id.ivAdd)
	ImageView ivAdd;

	@AbIocView(click = "buttonOnClick", id = R.id.rl_studentslv)
	RelativeLayout rl_studentslv;
	@AbIocView(click = "buttonOnClick", id = R.id.rl_ex)
	RelativeLayout rl_ex;
	/**
	 * Read from shared preferences in onCreate and sent with the student, scan and group requests.
	 */
	private int teacherId;
	/**
	 * Sent as the name filter of the student list request; it stays empty in this class.
	 */
	private String studentName = ""; // 姓名
	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;

	/**
	 * Every student from the last list reply; rebuilt by onSuccess for request 0, and its isChoose
	 * flags mark the current selection.
	 */
	private ArrayList<StudentListModel> managebabysModels;

	/**
	 * Students currently selected, or the single scanned student; passed as an extra when score
	 * entry starts, and cleared on tab switch and resume.
	 */
	private ArrayList<StudentListModel> managebabysModelss = new ArrayList<StudentListModel>();

	private MoralClassStudentGrideViewAdapter moralClassStuGrideViewAdapter;
	private MoralClassGroupGrideViewAdapter moralClassGroupGrideViewAdapter;

	private boolean isNet;
	private Network network;
	private CustomProgressDialog customProgressDialog;
	private ClassStudentListUsecase classStudentListUsecase;

	/**
	 * 1 until the first onResume has run, then 2, so the resume after onCreate does not reload
	 * what initView already requested.
	 */
	private int first = 1;

	private ScanAuthenticationUsecase scanAuthenticationUsecase;
	private String qrCode;// 二维码
	private int scangetstudentId;
	private String scangetstudentName;

	private int addtype = -1; // 1 群体加分 0 个人加分

	private GlassGroupListUsecase glassGroupListUsecase;
	/**
	 * Groups parsed from the group list reply; onSuccess only appends, so each caller clears it
	 * before a reload.
	 */
	private ArrayList<ClassGroupListModel> classGroupListss = new ArrayList<ClassGroupListModel>();

	/**
	 * Member list of the group being parsed; a new list is made for every group, so each model
	 * keeps its own members.
	 */
	private ArrayList<ClassGroupListModel.TeamStudents> teamListss;

	private PopupWindow popupWindow;
	/**
	 * Toast text for handler message 1: the server's failure text, or a fixed parse-error message.
	 */
	private String failed;
	/**
	 * Delete-confirmation popup, opened from the group action popup.
	 */
	private PopupWindow popupWindow1;
	/**
	 * Member popup, opened from the group action popup.
	 */
	private PopupWindow popupWindow2;

	/**
	 * Set to the new instance in onCreate and cleared in onDestroy.
	 */
	public static MoralClassStudentSecondActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_classsecond_activity);
		activity = this;
		network = new Network();
		// Connectivity is checked here and again before each later request. While it is false, a
		// request method returns without sending anything and without showing the dialog.
		isNet = ConnectivityManagerUtil
				.connectivityManagerUtil(MoralClassStudentSecondActivity.this);
		customProgressDialog = new CustomProgressDialog(
				MoralClassStudentSecondActivity.this, "", R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(MoralClassStudentSecondActivity.this,
				"teacherId");
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this instance and the activity is finishing, so a
		// newer instance is not unset.
		if (activity == this && isFinishing()) {
			activity = null;
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void initView() {

		txtTitle.setText("德育积分录入");
		gridview_studentName = (GridView) findViewById(R.id.gridview_studentName);
		gridview_group = (GridView) findViewById(R.id.gridview_group);
		moralClassStuGrideViewAdapter = new MoralClassStudentGrideViewAdapter();
		moralClassStuGrideViewAdapter
				.setContent(MoralClassStudentSecondActivity.this);

		moralClassGroupGrideViewAdapter = new MoralClassGroupGrideViewAdapter();
		moralClassGroupGrideViewAdapter
				.setContent(MoralClassStudentSecondActivity.this);
		gridview_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A position equal to the group count is past the last group, so it is treated as
				// the add-group entry; it opens MoralAddGroupActivity with the full student list
				// and type 1.
				if (position == classGroupListss.size()) {
					Intent intent1 = new Intent(
							MoralClassStudentSecondActivity.this,
							MoralAddGroupActivity.class);
					intent1.putExtra("managebabysModels", managebabysModels);
					intent1.putExtra("type", 1);
					startActivity(intent1);
				} else {
					String chooseteamName = classGroupListss.get(position)
							.getTeamName();
					int chooseteamId = classGroupListss.get(position)
							.getTeamId();
					int size = classGroupListss.get(position).getTeamStudents()
							.size();
					ArrayList<ClassGroupListModel.TeamStudents> chooseteamStudents = classGroupListss
							.get(position).getTeamStudents();
					showPopuwindows(chooseteamName, chooseteamId, size,
							chooseteamStudents);

				}

			}
		});

		// Both lists are requested at once; each reply arrives with its own request id, so the
		// order in which they complete does not matter.
		getClassStudentListUsecase();
		getClassGroupListUsecase();
	}

	private static int choosecount = 0;

	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		case R.id.ivScan:
			Intent intent = new Intent(MoralClassStudentSecondActivity.this,
					CaptureActivity.class);
			intent.putExtra("scantype", 1);
			// Request code 1 is matched in onActivityResult to read the scanned code.
			startActivityForResult(intent, 1);

			break;

		case R.id.ivAdd:
			// Individual scoring needs at least one selected student; otherwise only a toast is
			// shown.
			if (managebabysModelss.size() > 0) {
				Log.e("managebabysModelss.size()", managebabysModelss.size()
						+ "");
				addtype = 0;
				Intent intent1 = new Intent(
						MoralClassStudentSecondActivity.this,
						MoralHandAddDeYuScoreActivity.class);
				intent1.putExtra("managebabysModelss", managebabysModelss);
				intent1.putExtra("addtype", addtype);
				startActivity(intent1);
			} else {
				AbToastUtil.showToast(MoralClassStudentSecondActivity.this,
						"请选择学生");
			}
			break;
		// Shows the student tab: green title, visible underline, student grid visible, group grid
		// hidden.
		case R.id.rl_studentslv:
			txt_studentslv.setTextColor(getResources().getColor(
					R.color.green_color));
			tvTab_studentslv.setVisibility(View.VISIBLE);
			txt_extext
					.setTextColor(getResources().getColor(R.color.text_color));
			tvTab_ex.setVisibility(View.GONE);
			gridview_studentName.setVisibility(View.VISIBLE);
			gridview_group.setVisibility(View.GONE);
			break;
		// Shows the group tab. Student selections are dropped as well, so the add button goes away
		// and the scan button comes back.
		case R.id.rl_ex:
			txt_studentslv.setTextColor(getResources().getColor(
					R.color.text_color));
			tvTab_studentslv.setVisibility(View.GONE);
			txt_extext
					.setTextColor(getResources().getColor(R.color.green_color));
			tvTab_ex.setVisibility(View.VISIBLE);
			gridview_studentName.setVisibility(View.GONE);
			gridview_group.setVisibility(View.VISIBLE);

			// 刷新时将学生选中清空
			if (managebabysModels != null) {
				for (int i = 0; i < managebabysModels.size(); i++) {
					managebabysModels.get(i).isChoose = false;
				}
			}
			moralClassStuGrideViewAdapter.notifyDataSetChanged();
			choosecount = 0;
			managebabysModelss.clear();
			ivAdd.setVisibility(View.GONE);
			ivScan.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// On later resumes (for example after returning from score entry or group creation), the
		// selection is reset and the group list is cleared and fetched again. This way a group
		// that was added or changed appears.
		if (first == 2) {
			// 刷新时将学生选中清空
			if (managebabysModels != null) {
				for (int i = 0; i < managebabysModels.size(); i++) {
					managebabysModels.get(i).isChoose = false;
				}
			}
			moralClassStuGrideViewAdapter.notifyDataSetChanged();
			choosecount = 0;
			ivAdd.setVisibility(View.GONE);
			ivScan.setVisibility(View.VISIBLE);
			managebabysModelss.clear();
			classGroupListss.clear();
			getClassGroupListUsecase();
		}
		// Set after the check, so the first resume only marks that it has happened.
		first = 2;
	}

	// 学生列表
	private void getClassStudentListUsecase() {
		// Uses isNet as set in onCreate; request id 0 sends the reply to the student branch of
		// onSuccess.
		if (isNet) {
			customProgressDialog.show();
			classStudentListUsecase = new ClassStudentListUsecase(
					MoralClassStudentSecondActivity.this, teacherId,
					studentName);
			classStudentListUsecase.setRequestId(0);
			network.send(classStudentListUsecase, 1);
			classStudentListUsecase.addListener(this);
		}
	}

	// 学生扫描
	private void scanAuthenticationUsecase() {
		// Request id 1; the reply carries the scanned student's id and name.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			scanAuthenticationUsecase = new ScanAuthenticationUsecase(
					MoralClassStudentSecondActivity.this, teacherId, qrCode);
			scanAuthenticationUsecase.setRequestId(1);
			network.send(scanAuthenticationUsecase, 1);
			scanAuthenticationUsecase.addListener(this);
		}
	}

	// 获取班级群列表
	private void getClassGroupListUsecase() {
		// Request id 2; callers clear classGroupListss first because the reply is appended to it.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			glassGroupListUsecase = new GlassGroupListUsecase(
					MoralClassStudentSecondActivity.this, teacherId);
			glassGroupListUsecase.setRequestId(2);
			network.send(glassGroupListUsecase, 1);
			glassGroupListUsecase.addListener(this);
		}
	}

	// 删除群
	private void delTeamBaseInfoUsecase(int chooseteamIds) {
		// Request id 3; a success only triggers message 4, which clears and reloads the groups.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			DelTeamBaseInfoUsecase delTeamBaseInfoUsecase = new DelTeamBaseInfoUsecase(
					MoralClassStudentSecondActivity.this, chooseteamIds);
			delTeamBaseInfoUsecase.setRequestId(3);
			network.send(delTeamBaseInfoUsecase, 1);
			delTeamBaseInfoUsecase.addListener(this);
		}
	}

	/**
	 * Created on the main thread, so the view and toast work below runs there whatever thread
	 * onSuccess or onFailed is called on. Message 0 means students loaded, 1 failure, 2 scan ok, 3
	 * groups loaded and 4 group deleted.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// The adapter is set again on each student load, so the grid always shows the
				// newest managebabysModels.
				moralClassStuGrideViewAdapter.setData(managebabysModels);
				gridview_studentName.setAdapter(moralClassStuGrideViewAdapter);
				moralClassStuGrideViewAdapter
						.setOnSelectedListeners(new MoralClassStudentGrideViewAdapter.OnSelectedListeners() {

							@Override
							public void onSelectedListeners(int item, int counts) {

								// The selection is rebuilt from the isChoose flags on every change
								// rather than updated per item. For example, with flags true,
								// false, true the list holds the first and third students.
								managebabysModelss.clear();
								for (int i = 0; i < managebabysModels.size(); i++) {
									if (managebabysModels.get(i).isChoose) {
										managebabysModelss
												.add(managebabysModels.get(i));
									}
								}

								// Exactly one of the two buttons is visible: add when something is
								// selected, scan otherwise.
								if (managebabysModelss.size() > 0) {
									ivAdd.setVisibility(View.VISIBLE);
									ivScan.setVisibility(View.GONE);
								} else {
									ivAdd.setVisibility(View.GONE);
									ivScan.setVisibility(View.VISIBLE);
								}

							}
						});
				break;

			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(MoralClassStudentSecondActivity.this,
						failed);
				break;

			case 2:
				customProgressDialog.dismiss();

				AbToastUtil.showToast(MoralClassStudentSecondActivity.this,
						"学籍卡扫描成功");
				// The scanned student is appended to whatever is already selected, and score entry
				// starts at once in individual mode.
				StudentListModel studentListModel1 = new StudentListModel();
				studentListModel1.setName(scangetstudentName);
				studentListModel1.setStudentId(scangetstudentId);
				managebabysModelss.add(studentListModel1);
				addtype = 0;

				Intent intent = new Intent(
						MoralClassStudentSecondActivity.this,
						MoralHandAddDeYuScoreActivity.class);
				intent.putExtra("managebabysModelss", managebabysModelss);
				intent.putExtra("addtype", addtype);
				startActivity(intent);
				break;

			case 3:
				customProgressDialog.dismiss();
				moralClassGroupGrideViewAdapter.setData(classGroupListss);
				gridview_group.setAdapter(moralClassGroupGrideViewAdapter);
				break;

			case 4:
				customProgressDialog.dismiss();
				AbToastUtil
						.showToast(MoralClassStudentSecondActivity.this, "删除群成功");

				// The list is cleared before the reload because the group reply appends to it.
				if (classGroupListss.size() > 0) {
					classGroupListss.clear();
				}

				getClassGroupListUsecase();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onSuccess(String success, int requestId) {
		JSONObject jsoResult;

		try {
			// Any missing key or wrong type below throws JSONException, which is reported through
			// message 1.
			jsoResult = new JSONObject(success);
			if (requestId == 0) {
				JSONArray array = jsoResult.getJSONArray("list");

				// A fresh list replaces the old one, so a reload never duplicates students. Each
				// student starts unselected.
				managebabysModels = new ArrayList<StudentListModel>();

				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					StudentListModel studentListModel = new StudentListModel();
					studentListModel.setHeadimgurl(obj.getString("avatar"));
					studentListModel.setStudentClassName(obj
							.getString("studentClassName"));
					studentListModel.setName(obj.getString("studentName"));
					studentListModel.setStudentId(obj.getInt("studentId"));
					studentListModel.setStudentRestScore(obj
							.getDouble("studentRestScore"));
					studentListModel.setStudentTotalScore(obj
							.getDouble("studentTotalScore"));
					studentListModel.isChoose = false;

					managebabysModels.add(studentListModel);

				}

				// The handler is used so that the adapter is bound on the main thread.
				handler.sendEmptyMessage(0);

			} else if (requestId == 1) {
				JSONObject jsonObject = jsoResult.getJSONObject("data");
				scangetstudentName = jsonObject.getString("studentName");
				scangetstudentId = jsonObject.getInt("studentId");

				handler.sendEmptyMessage(2);

			} else if (requestId == 2) {
				// Each group in "data" brings its id, name and a "teamStudents" array of members.
				JSONArray grouparray = jsoResult.getJSONArray("data");

				for (int i = 0; i < grouparray.length(); i++) {
					JSONObject groupObject = grouparray.getJSONObject(i);
					ClassGroupListModel classGroupListModel = new ClassGroupListModel();
					classGroupListModel.setTeamId(groupObject.getInt("teamId"));
					classGroupListModel.setTeamName(groupObject
							.getString("teamName"));
					JSONArray teamArray = groupObject
							.getJSONArray("teamStudents");
					// Must be a new list for each group; reusing one would give every group the
					// same members.
					teamListss = new ArrayList<ClassGroupListModel.TeamStudents>();
					for (int j = 0; j < teamArray.length(); j++) {
						JSONObject teamObj = teamArray.getJSONObject(j);
						ClassGroupListModel.TeamStudents teamStudents = new ClassGroupListModel.TeamStudents();
						teamStudents.setStudentId(teamObj.getInt("studentId"));
						teamStudents.setStudentName(teamObj
								.getString("studentName"));
						teamStudents.setStudentHeadImg(teamObj
								.getString("studentHeadImg"));
						teamListss.add(teamStudents);
					}

					classGroupListModel.setTeamStudents(teamListss);

					// Appends, so a second reply without a clear first would show each group
					// twice.
					classGroupListss.add(classGroupListModel);
				}

				handler.sendEmptyMessage(3);
			} else if (requestId == 3) {

				handler.sendEmptyMessage(4);

			}

		} catch (JSONException e) {
			// Parse errors are reported with a fixed message instead of the raw reply.
			e.printStackTrace();
			failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}

	}

	@Override
	public void onFailed(String failed, int requestId) {
		// The server text is stored in the field first so that message 1 can show it.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing happens when no intent comes back, as with a cancelled scan; resultCode is not
		// checked.
		if (data != null) {
			switch (requestCode) {
			case 1:
				// The scanned text is stored in qrCode, which scanAuthenticationUsecase then
				// sends.
				qrCode = data.getStringExtra("result");
				scanAuthenticationUsecase();
				break;
			}
		}

	}

	private void showPopuwindows(String chooseteamName, int chooseteamId,
			int size, ArrayList<ClassGroupListModel.TeamStudents> chooseteamStudents) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(
				R.layout.popupwindow_choosegroup, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// 自定义view添加触摸事件
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 这行代码是为了解决当我按返回键，PopupWindow不會消失問題

		// Gravity 17 is Gravity.CENTER; the full-screen popup is anchored to the title view's
		// window.
		popupWindow.showAtLocation(txtTitle, 17, 0, 0);

		TextView txt_groupname = (TextView) popupView
				.findViewById(R.id.txt_groupname);
		TextView txt_sureaddscore = (TextView) popupView
				.findViewById(R.id.txt_sureaddscore);
		TextView txt_groupinfo = (TextView) popupView
				.findViewById(R.id.txt_groupinfo);
		TextView txt_deletergroup = (TextView) popupView
				.findViewById(R.id.txt_deletergroup);
		TextView txt_no = (TextView) popupView.findViewById(R.id.txt_no);

		// Header text: the group name with the member count, for example "A(5人)" for five members.
		txt_groupname.setText(chooseteamName + "(" + size + "人)");
		txt_sureaddscore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();

				addtype = 1;

				Intent intent = new Intent(
						MoralClassStudentSecondActivity.this,
						MoralHandAddDeYuScoreActivity.class);
				intent.putExtra("chooseteamName", chooseteamName);
				intent.putExtra("chooseteamId", chooseteamId);
				intent.putExtra("addtype", addtype);
				startActivity(intent);

			}
		});

		txt_groupinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The member popup is opened before this one is dismissed, and it gets the members
				// captured when the group was tapped.
				showPopuwindowsss(chooseteamStudents);
				popupWindow.dismiss();
			}
		});
		txt_deletergroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showPopuwindowss(chooseteamId);
				popupWindow.dismiss();
			}
		});
		txt_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});

	}

	private void showPopuwindowss(final int chooseteamId) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(
				R.layout.popupwindow_deletergroup, null);
		popupWindow1 = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// 自定义view添加触摸事件
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());// 这行代码是为了解决当我按返回键，PopupWindow不會消失問題

		popupWindow1.showAtLocation(txtTitle, 17, 0, 0);
		TextView course_ok;
		TextView course_no;
		course_ok = (TextView) popupView.findViewById(R.id.course_ok);
		course_no = (TextView) popupView.findViewById(R.id.course_no);

		course_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion needs this second confirmation; the request is sent before the popup
				// closes.
				delTeamBaseInfoUsecase(chooseteamId);
				popupWindow1.dismiss();
			}
		});

		course_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();

			}
		});

	}

	/**
	 * Shows a group's members in a wrap-content centered popup, using a grid local to the popup
	 * rather than the activity's student grid.
	 */
	private void showPopuwindowsss(ArrayList<ClassGroupListModel.TeamStudents> chooseteamStudents) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(
				R.layout.popupwindow_groupinfo, null);
		popupWindow2 = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 自定义view添加触摸事件
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());// 这行代码是为了解决当我按返回键，PopupWindow不會消失問題

		// Centered over the screen like the other popups; it closes on an outside touch or the
		// back key, because focusable and outside-touchable are set together with a background.
		popupWindow2.showAtLocation(txtTitle, 17, 0, 0);

		GridView gridview_studentName;

		gridview_studentName = (GridView) popupView
				.findViewById(R.id.gridview_studentName);
		MoralGroupInfoGrideViewAdapter moralGroupInfoGrideViewAdapter = new MoralGroupInfoGrideViewAdapter();
		moralGroupInfoGrideViewAdapter
				.setContent(MoralClassStudentSecondActivity.this);
		moralGroupInfoGrideViewAdapter.setData(chooseteamStudents);
		gridview_studentName.setAdapter(moralGroupInfoGrideViewAdapter);

	}

}
