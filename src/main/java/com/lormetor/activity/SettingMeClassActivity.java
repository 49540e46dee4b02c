/*
 * Lets a teacher see the classes they follow and add or change one by picking a school class on a
 * wheel popup. onCreate sends two requests: the followed-class list and the school's full class
 * list. Both answer through onSuccess or onFailed with a request id. The JSON is parsed there, and
 * a message whose what code tells the handler which UI step to run is posted. Button and row taps
 * set tag to 1 for add or 2 for edit and open the popup, whose OK button turns the chosen label
 * into a class id and sends the matching request; success clears the list and fetches it again.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.lormetor.adapter.ClassListAdapter;
import com.lormetor.model.GetClassListModel;
import com.lormetor.model.GetclassSchoolTotalListModel;
import com.lormetor.usecase.GetAddTeacherClassUsecase;
import com.lormetor.usecase.GetClassListUsecase;
import com.lormetor.usecase.GetClassSchoolTotalListUsecase;
import com.lormetor.usecase.GetEditTeacherClassUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.WheelView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingMeClassActivity extends AbActivity implements
		UseCaseListener {
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;// 返回键
	@AbIocView(id = R.id.ivAdd, click = "buttonOnClick")
	ImageView ivAdd;// 新增关注班级
	private ListView lv_class;
	private ClassListAdapter classListAdapter;
	// 获取学生班级关系表
	private ArrayList<GetClassListModel> classListModels = new ArrayList<GetClassListModel>();
	// 年级班级列表
	private ArrayList<GetclassSchoolTotalListModel> classSchoolTotalListModels = new ArrayList<GetclassSchoolTotalListModel>();
	private GetClassListUsecase getClassListUsecase;
	private GetClassSchoolTotalListUsecase getClassSchoolTotalListUsecase;
	// 添加老师班级关系表
	private GetAddTeacherClassUsecase getAddTeacherClassUsecase;
	// 修改老师班级
	private GetEditTeacherClassUsecase getEditTeacherClassUsecase;
	// popupWindow
	private PopupWindow popupWindow1;
	/**
	 * Label last reported by the wheel; reset to empty each time the popup opens.
	 */
	private String schoolclassnamepop;
	/**
	 * Wheel labels, one per school class in the same order as classSchoolTotalListModels; null
	 * until message 1 is handled, which is how taps know whether the full list has arrived.
	 */
	private ArrayList<String> calssTotalLists;

	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	private Network network;
	private int teacherId;
	// 新增关注班级还是修改班级
	private int tag;
	/**
	 * Relation id of the tapped row, passed to the edit request together with classIds.
	 */
	private int relId;
	private String failed;
	private int requestId;
	/**
	 * Id of the school class picked last; -1 until the full list arrives, then the first entry's
	 * id unless a popup choice matches another entry.
	 */
	private int firstgetId = -1;
	/**
	 * classId carries the pick for an add request and classIds the pick for an edit request; both
	 * stay -1 until OK is pressed.
	 */
	private int classId = -1;
	private int classIds = -1;

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there;
	 * what codes 0 to 3 follow the request ids, and 4 covers any failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 班级列表显示
			case 0:
				classListAdapter.setData(classListModels);
				lv_class.setAdapter(classListAdapter);
				break;
			// 学校班级全部列表
			case 1:
				// Rebuilt each time so labels line up with the model list index by index; a label
				// is grade name then class name with no separator, e.g. "Grade 1" and "Class 3"
				// give "Grade 1Class 3".
				calssTotalLists = new ArrayList<String>();
				for (int i = 0; i < classSchoolTotalListModels.size(); i++) {
					String classstr = classSchoolTotalListModels.get(i)
							.getGradeName()
							+ classSchoolTotalListModels.get(i).getName();
					calssTotalLists.add(classstr);
				}
				// Message 1 is only sent when the list is non-empty, so index 0 exists here.
				firstgetId = classSchoolTotalListModels.get(0).getId();
				break;
			case 2:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(SettingMeClassActivity.this, "新增关注班级成功");
				// Cleared before refetching because the request-0 branch of onSuccess appends
				// without clearing.
				if (classListModels.size() > 0) {
					classListModels.clear();
				}
				classListAdapter.notifyDataSetChanged();
				// Resets the default pick to the first school class for the next popup.
				firstgetId = classSchoolTotalListModels.get(0).getId();
				getClassListUsecase();
				break;
			case 3:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(SettingMeClassActivity.this, "修改关注班级成功");
				if (classListModels.size() > 0) {
					classListModels.clear();
				}
				classListAdapter.notifyDataSetChanged();
				firstgetId = classSchoolTotalListModels.get(0).getId();
				getClassListUsecase();
				break;
			// 错误处理
			case 4:
				// failed was stored by onFailed just before this message was posted.
				customProgressDialog.dismiss();
				AbToastUtil.showToast(SettingMeClassActivity.this, failed);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting_meclass);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		// The teacher id from shared preferences goes into every request this screen sends.
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		initView();
		// Both requests start at once and may answer in either order, since each fills its own
		// list and message.
		getClassListUsecase();
		getClassSchoolTotalListUsecase();
	}

	private void initView() {
		txtTitle.setText(getResources().getString(R.string.me_teacherclass));
		ivBack.setVisibility(View.VISIBLE);
		ivAdd.setVisibility(View.VISIBLE);
		lv_class = (ListView) findViewById(R.id.lv_class);
		classListAdapter = new ClassListAdapter();
		classListAdapter.setContent(this);
		lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// tag 2 marks an edit; the row's relation id is kept for the edit request.
				tag = 2;
				relId = classListModels.get(position).getRelId();
				// Until the full class list has been handled, a tap only starts fetching it; the
				// popup does not open by itself when the list arrives, so the user taps again.
				if (calssTotalLists != null) {
					showPopuwindow1();
				} else {
					getClassSchoolTotalListUsecase();
				}
			}
		});
	}

	// 获取学生班级关系表
	private void getClassListUsecase() {
		// A new use case is built per call; request id 0 routes its answer to the class-list
		// branch of onSuccess.
		getClassListUsecase = new GetClassListUsecase(this, teacherId);
		getClassListUsecase.setRequestId(0);
		network.send(getClassListUsecase, 1);
		getClassListUsecase.addListener(this);
	}

	// 学校班级全部列表
	private void getClassSchoolTotalListUsecase() {
		getClassSchoolTotalListUsecase = new GetClassSchoolTotalListUsecase(
				this, teacherId);
		// Request id 1 routes the answer to the branch that fills classSchoolTotalListModels.
		getClassSchoolTotalListUsecase.setRequestId(1);
		network.send(getClassSchoolTotalListUsecase, 1);
		getClassSchoolTotalListUsecase.addListener(this);
	}

	// 新增关注班级
	private void getAddTeacherClassUsecase() {
		// Connectivity is sampled before each request. When it is false, no request is sent
		// and no dialog is shown.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getAddTeacherClassUsecase = new GetAddTeacherClassUsecase(this,
					teacherId, classId);
			// Request id 2 makes onSuccess post message 2, which refreshes the list.
			getAddTeacherClassUsecase.setRequestId(2);
			network.send(getAddTeacherClassUsecase, 1);
			getAddTeacherClassUsecase.addListener(this);
		}
	}

	// 修改关注班级
	private void getEditTeacherClassUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getEditTeacherClassUsecase = new GetEditTeacherClassUsecase(this,
					teacherId, classIds, relId);
			// Request id 3 makes onSuccess post message 3, which refreshes the list.
			getEditTeacherClassUsecase.setRequestId(3);
			network.send(getEditTeacherClassUsecase, 1);
			getEditTeacherClassUsecase.addListener(this);
		}
	}

	// 按钮
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		// 返回按钮监听
		case R.id.ivBack:
			this.finish();
			break;
		// 新增关注班级
		case R.id.ivAdd:
			// tag 1 marks an add; the popup's OK handler reads it.
			tag = 1;
			if (calssTotalLists != null) {
				showPopuwindow1();
			} else {
				getClassSchoolTotalListUsecase();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(String success, int requestId) {
		// A response that does not parse is logged and reported as a failure.
		try {
			// Each branch reads a top-level "data" array; a missing key or a wrong field type
			// throws JSONException and ends in the failure path.
			JSONObject _joResult = new JSONObject(success);
			if (requestId == 0) {
				// 获取学生班级关系表
				JSONArray classListModelsarray = _joResult
						.getJSONArray("data");
				for (int i = 0; i < classListModelsarray.length(); i++) {
					JSONObject classListModelsOdj = classListModelsarray
							.getJSONObject(i);
					GetClassListModel getClassListModel = new GetClassListModel();
					getClassListModel.setCode(classListModelsOdj
							.getString("classCode"));
					getClassListModel.setCurfocus(classListModelsOdj
							.getInt("curfocus"));
					getClassListModel.setName(classListModelsOdj
							.getString("className"));
					getClassListModel.setClassId(classListModelsOdj
							.getInt("classId"));
					// The JSON field termId is stored through setTeaCourseId.
					getClassListModel.setTeaCourseId(classListModelsOdj
							.getInt("termId"));
					getClassListModel.setRelId(classListModelsOdj
							.getInt("relId"));
					classListModels.add(getClassListModel);
				}
				// An empty answer posts nothing, so the list view keeps its current adapter state.
				if (classListModels.size() > 0) {
					handler.sendEmptyMessage(0);
				}
			} else if (requestId == 1) {
				JSONArray classSchoolListModelsarray = _joResult
						.getJSONArray("data");
				// Cleared first so a refetch replaces rather than duplicates the school class
				// list.
				classSchoolTotalListModels.clear();
				for (int i = 0; i < classSchoolListModelsarray.length(); i++) {
					JSONObject classSchoolListObj = classSchoolListModelsarray
							.getJSONObject(i);
					GetclassSchoolTotalListModel getclassSchoolTotalListModel = new GetclassSchoolTotalListModel();
					getclassSchoolTotalListModel.setId(classSchoolListObj
							.getInt("id"));
					getclassSchoolTotalListModel
							.setName(classSchoolListObj
									.getString("name"));
					getclassSchoolTotalListModel.setGradeId(classSchoolListObj
							.getInt("gradeId"));
					getclassSchoolTotalListModel
							.setGradeName(classSchoolListObj
									.getString("gradeName"));
					classSchoolTotalListModels
							.add(getclassSchoolTotalListModel);
				}
				if (classSchoolTotalListModels.size() > 0) {
					handler.sendEmptyMessage(1);
				}
			} else if (requestId == 2) {
				// Add and edit answers only need to be valid JSON; their contents are not read.
				handler.sendEmptyMessage(2);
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
		// The fields hand the text to the handler, which shows it on the main thread.
		this.failed = failed;
		this.requestId = requestId;
		handler.sendEmptyMessage(4);
	}

	/**
	 * 弹出popuwindow
	 * 
	 */
	private void showPopuwindow1() {
		schoolclassnamepop = "";
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popuppwindow_dialog, null);
		// A new full-screen window is built on every call; txtTitle only supplies the window to
		// attach to.
		popupWindow1 = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		/*
		 * 一定要设置setBackgroudDrawable,不然运行时按背景键或touch外面，popwindow不会消失的
		 */
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.showAtLocation(txtTitle, Gravity.CENTER_VERTICAL
				| Gravity.CENTER_HORIZONTAL, 0, 0);

		WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle = (TextView) popupView
				.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		TextView txt_no = (TextView) popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText("学校班级");
		wv1.setOffset(2);
		wv1.setItems(calssTotalLists);
		for (int i = 0; i < calssTotalLists.size(); i++) {
			wv1.setSeletion(0);
		}

		// Stores the label of the item the wheel reports as selected.
		wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.d("====WheelView======", "[Dialog]selectedIndex: "
						+ selectedIndex + ", item: " + item);
				schoolclassnamepop = item;
			}
		});
		txt_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If the wheel never reported a selection, the first school class label is used,
				// matching the initial selection of index 0.
				if (schoolclassnamepop.equals("")) {
					for (int i = 0; i < classSchoolTotalListModels.size(); i++) {
						schoolclassnamepop = classSchoolTotalListModels.get(0)
								.getGradeName()
								+ classSchoolTotalListModels.get(0).getName();
					}
				}
				// Finds the id by comparing labels; when two classes share a label the last one
				// wins, and with no match firstgetId keeps its previous value.
				for (int i = 0; i < classSchoolTotalListModels.size(); i++) {
					String classstr = classSchoolTotalListModels.get(i)
							.getGradeName()
							+ classSchoolTotalListModels.get(i).getName();
					if (schoolclassnamepop.equals(classstr)) {
						firstgetId = classSchoolTotalListModels.get(i).getId();

					}
				}
				// tag picks the request; the popup closes either way, and the request shows the
				// progress dialog only when connected.
				if (tag == 1) {
					classId = firstgetId;
					getAddTeacherClassUsecase();
				} else if (tag == 2) {
					classIds = firstgetId;
					getEditTeacherClassUsecase();
				}

				popupWindow1.dismiss();
			}
		});
		txt_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});

	}
}
