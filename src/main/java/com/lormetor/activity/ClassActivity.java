/*
 * Shows the students of the teacher whose id is stored in shared preferences in a searchable list,
 * and acts on a tapped row according to the "ispositioning" intent extra: it opens a map, places a
 * phone call, opens the QR scanner or opens OfficialNetActivity. Each request goes through Network
 * with a request id. onSuccess and onFailed parse the JSON reply by that id, store the results in
 * fields such as studentListModels, tel, flag and failed, and then post a code to handler, which
 * does all view work. The list request is sent again when a search is submitted and from the retry
 * popup shown after a failed list load.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.lormetor.adapter.ManageBabysAdapter;
import com.lormetor.model.StudentListModel;
import com.lormetor.usecase.CheckClassTimeUsecase;
import com.lormetor.usecase.GetStudentListUsecase;
import com.lormetor.usecase.GetStudentTelUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.AlertDialogShow;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassActivity extends AbActivity implements UseCaseListener {
	/**
	 * Created once in initView and reused for every load; its mode comes from the intent extra.
	 */
	private ManageBabysAdapter manageBabysAdapter;
	@AbIocView(id = R.id.lv_class)
	ListView lv_class;

	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.edt_name)
	EditText edt_name;

	private ArrayList<StudentListModel> studentListModels;
	private GetStudentListUsecase getStudentListUsecase;
	private GetStudentTelUsecase getStudentTelUsecase;
	private CheckClassTimeUsecase checkClassTimeUsecase;
	private Network network;
	private CustomProgressDialog customProgressDialog;
	private boolean isNet;

	/**
	 * Name filter sent with every student-list request. It stays empty until the user submits a
	 * search and is kept for later reloads, such as the one from the retry popup.
	 */
	private String whereStr = "";

	/**
	 * Read once in onCreate from the shared preferences key "teacherId".
	 */
	private int teacherId;

	/**
	 * Text shown by handler cases 1 and 4; onSuccess or onFailed writes it just before sending the
	 * message.
	 */
	private String failed;

	/**
	 * Student last tapped in one-touch-call mode; case 3 reuses it when flag is 1.
	 */
	private int studentId;

	private String tel;
	private PopupWindow popupWindows;

	/**
	 * begindate, enddate and flag are filled from a request-id-2 response and read only in handler
	 * case 3.
	 */
	private String begindate;
	private String enddate;
	private int flag;
	/**
	 * Message codes come from onSuccess and onFailed: 0 means the list is ready, 1 a failure or
	 * empty result to toast, 2 a fetched phone number, 3 a class-time result and 4 a failed list
	 * request. Every case dismisses the progress dialog first.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// The adapter is rebound on each successful load, so a new list replaces the old
				// rows.
				manageBabysAdapter.setData(studentListModels);
				lv_class.setAdapter(manageBabysAdapter);
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(ClassActivity.this, failed);
				break;
			case 2:
				customProgressDialog.dismiss();
				// getString turns a JSON null into the text "null", so a null "data" arrives here
				// as "null" and is reported as a student not bound to a watch device. An empty
				// string is reported as a failure to get the number.
				if (tel.equals("null")) {
					AbToastUtil.showToast(ClassActivity.this,
							getResources().getString(R.string.theStudent_notBound_watchDevice));
					return;
				}
				if (tel.equals("")) {
					AbToastUtil.showToast(ClassActivity.this, getResources().getString(R.string.theStudent_phoneNumber_getFailed));
					return;
				}
				Intent intent = new Intent();
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:" + tel));
				startActivity(intent);
				break;
			case 3:
				customProgressDialog.dismiss();
				// flag 0 shows a dialog with the range, for example begindate "a" and enddate "b"
				// give "a~b". flag 1 goes on to fetch the phone number for studentId. Any other
				// value only dismisses the progress dialog.
				if (flag == 0) {
					new AlertDialogShow(ClassActivity.this, begindate + "~"
							+ enddate);
				} else if (flag == 1) {
					getStudentTelUsecase(studentId);
				}
				break;
			case 4:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(ClassActivity.this, failed);
				// Only failures of the list request get the retry popup; its OK button reloads the
				// list.
				showPopuwindow();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_class);
		network = new Network();
		// Connectivity is checked here and again before each later request.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		initView();
		getStudentListUsecase();

	}

	/**
	 * Checks connectivity again, shows the progress dialog and sends the list request with id 0,
	 * so onSuccess parses the reply as the student list. When offline it only shows a toast and
	 * the current rows stay.
	 */
	private void getStudentListUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getStudentListUsecase = new GetStudentListUsecase(ClassActivity.this,
					teacherId,whereStr);
			getStudentListUsecase.setRequestId(0);
			network.send(getStudentListUsecase, 1);
			getStudentListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(ClassActivity.this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	/**
	 * Follows the same flow with request id 1; the reply's "data" is the phone number string that
	 * case 2 reads.
	 */
	private void getStudentTelUsecase(int studentId) {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getStudentTelUsecase = new GetStudentTelUsecase(ClassActivity.this,
					studentId);
			getStudentTelUsecase.setRequestId(1);
			network.send(getStudentTelUsecase, 1);
			getStudentTelUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(ClassActivity.this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	private void checkClassTimeUsecase(int studentId) {
		// Relies on the isNet value stored by the last check and does not check connectivity
		// again. Request id 2 sends the reply to the class-time branch of onSuccess.
		if (isNet) {
			customProgressDialog.show();
			checkClassTimeUsecase = new CheckClassTimeUsecase(ClassActivity.this,
					studentId);
			checkClassTimeUsecase.setRequestId(2);
			network.send(checkClassTimeUsecase, 1);
			checkClassTimeUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(ClassActivity.this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		manageBabysAdapter = new ManageBabysAdapter();
		manageBabysAdapter.setContent(this);
		// Precondition: the starting intent must carry the "ispositioning" extra, because equals
		// is called on it directly. The adapter mode is the extra plus one: "2" gives the title
		// rqcode_selector and mode "3". A value that matches no branch leaves both the title and
		// the mode unset.
		if (getIntent().getStringExtra("ispositioning").equals("0")) {
			txtTitle.setText(getResources().getString(R.string.safe_location));
			manageBabysAdapter.setIspositioning("1");
		} else if (getIntent().getStringExtra("ispositioning").equals("1")) {
			txtTitle.setText(getResources().getString(R.string.one_touch_call));
			manageBabysAdapter.setIspositioning("2");
		} else if (getIntent().getStringExtra("ispositioning").equals("2")) {
			txtTitle.setText(getResources().getString(R.string.rqcode_selector));
			manageBabysAdapter.setIspositioning("3");
		} else if (getIntent().getStringExtra("ispositioning").equals("3")) {
			txtTitle.setText("成长档案");
			manageBabysAdapter.setIspositioning("4");
		} else if (getIntent().getStringExtra("ispositioning").equals("4")) {
			txtTitle.setText("学业表现");
			manageBabysAdapter.setIspositioning("5");
		}else if (getIntent().getStringExtra("ispositioning").equals("5")) {
			txtTitle.setText("体能报告");
			manageBabysAdapter.setIspositioning("6");
		}
		ivBack.setVisibility(View.VISIBLE);
		edt_name.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// An IME send action arrives as actionId, and a hardware Enter comes with a
				// non-null KeyEvent; either one submits the search.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				whereStr = edt_name.getText().toString();
				// The rows are cleared at once so stale results do not show while the filtered
				// request runs. The list is null until a first load has succeeded.
				if (studentListModels != null) {
					studentListModels.clear();
					manageBabysAdapter.setData(studentListModels);
					manageBabysAdapter.notifyDataSetChanged();
				}
				getStudentListUsecase();
				    // Returning true consumes the action, so the IME does not handle it further.
				    return true;
                }
				return false;
			}
		});
		
		lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The title text doubles as the mode: each branch compares it with a string set in
				// initView, so a change to a title text must be matched here. position indexes
				// studentListModels, the same list the adapter shows.
				if (txtTitle.getText().equals(getResources().getString(R.string.safe_location))) {
					// 打开定位地图
					Intent intent = new Intent(ClassActivity.this,
							MapActivity.class);
					intent.putExtra("studentId", studentListModels.get(position)
							.getStudentId());
					intent.putExtra("studentName", studentListModels.get(position)
							.getName());
					startActivity(intent);
				} else if (txtTitle.getText().equals(getResources().getString(R.string.one_touch_call))) {
					// Kept in a field so that handler case 3 can reuse it.
					studentId = studentListModels.get(position).getStudentId();
					getStudentTelUsecase(studentId);
				} else if (txtTitle.getText().equals(getResources().getString(R.string.rqcode_selector))) {
					Intent intent = new Intent(ClassActivity.this,
							CaptureActivity.class);
					// The scanner screen receives "ishome" as true together with the student's id.
					intent.putExtra("ishome", true);
					intent.putExtra("studentId", studentListModels.get(position)
							.getStudentId());
					startActivity(intent);
				}else if (txtTitle.getText().equals("成长档案")) {
					Intent intent = new Intent(ClassActivity.this,
							OfficialNetActivity.class);
					// OfficialNetActivity receives type 3 together with the student's id.
					intent.putExtra("type", 3);
					intent.putExtra("studentId", studentListModels.get(position)
							.getStudentId());
					startActivity(intent);
				}
			}
		});
	}

	/* 回退事件监听 */
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求成功
	 */
	@Override
	public void onSuccess(String success, int requestId) {
		JSONObject _joResult;
		try {
			// The request id picks the parser: 0 for the list, 1 for the phone number, 2 for the
			// class time. Any other id is parsed as JSON but sends no message.
			_joResult = new JSONObject(success);
			if (requestId == 0) {
				JSONArray studentListModelsarray = _joResult
						.getJSONArray("data");
				studentListModels = new ArrayList<StudentListModel>();
				// Each element must have headimgurl, studentName and studentId. A missing key
				// throws, and the whole response goes to the catch block.
				for (int i = 0; i < studentListModelsarray.length(); i++) {
					JSONObject studentListModelsarrayOdj = studentListModelsarray
							.getJSONObject(i);
					StudentListModel studentListModel = new StudentListModel();
					studentListModel
							.setHeadimgurl(studentListModelsarrayOdj
									.getString("headimgurl"));
					studentListModel.setName(studentListModelsarrayOdj
							.getString("studentName"));
					studentListModel.setStudentId(studentListModelsarrayOdj
							.getInt("studentId"));
					studentListModels.add(studentListModel);
				}
				// An empty "data" array is reported through failed as no_search_results instead of
				// showing an empty list.
				if (studentListModels.size() > 0) {
					handler.sendEmptyMessage(0);
				} else {
					failed = getResources().getString(R.string.no_search_results);
					handler.sendEmptyMessage(1);
				}
			} else if (requestId == 1) {

				tel = _joResult.getString("data");
				handler.sendEmptyMessage(2);

			} else if (requestId == 2) {
				JSONObject jsonObject = _joResult.getJSONObject("data");
				flag = jsonObject.getInt("flag");
				begindate = jsonObject.getString("begindate");
				enddate = jsonObject.getString("enddate");
				handler.sendEmptyMessage(3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse failures go through onFailed with the same request id, so a malformed list
			// reply also brings up the retry popup.
			onFailed("数据解析失败", requestId);
		}
	}

	/**
	 * 请求失败
	 */
	@Override
	public void onFailed(String failed, int requestId) {
		// Example: onFailed("timeout", 0) stores "timeout" and sends message 4, which shows a
		// toast and the retry popup. With request id 1 or 2, message 1 only shows the toast.
		this.failed = failed;
		if (requestId == 0) {
			handler.sendEmptyMessage(4);
		} else {
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * Each call inflates a new full-screen popup centred on the title view and replaces the
	 * reference held in popupWindows.
	 */
	private void showPopuwindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = mLayoutInflater.inflate(
				R.layout.popupwindow_http, null);
		 popupWindows = new PopupWindow(
				 popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		 popupWindows.setFocusable(true);
		 popupWindows.setOutsideTouchable(true);
		 popupWindows.setBackgroundDrawable(new BitmapDrawable());
		 popupWindows.showAtLocation(txtTitle, Gravity.CENTER, 0, 0);
		 TextView txt_ok = (TextView) popupView
				.findViewById(R.id.txt_ok);
		 txt_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		 // The popup is dismissed before reloading. The reload uses the current whereStr, so the
		 // same search is tried again.
		 popupWindows.dismiss();
				 getStudentListUsecase();
			}
		});
	}
}
