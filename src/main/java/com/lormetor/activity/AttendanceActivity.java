/*
 * Requests the teacher's week list once; each spinner selection then requests that week's data.
 * The class view gets an analysis grouped by weekday and period, and the student view gets one row
 * per day. onSuccess parses the reply on the worker thread into fields and posts requestId as the
 * message code, so handler cases 0, 1 and 2 match request ids 0, 1 and 2, and code 3 shows the
 * failure text. Every message first dismisses the progress dialog.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.GetAttendAnalysisAdapter;
import com.lormetor.model.GetattendanalysisModel;
import com.lormetor.usecase.GetAllAttendUsecase;
import com.lormetor.usecase.GetAttendAnalysisUsecase;
import com.lormetor.usecase.GetWeekListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤: extra "attendance" "0" is the class's weekly attendance by day and period, "1" the days of one student
 * (extras studentId, studentName); a day opens its detail (AttendancesActivity).
 */
public class AttendanceActivity extends AbActivity implements UseCaseListener {
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	@AbIocView(id = R.id.sp_week)
	Spinner sp_week;
	@AbIocView(id = R.id.lt_head)
	LinearLayout lt_head;
	@AbIocView(id = R.id.elv_attend)
	ExpandableListView elv_attend;
	@AbIocView(id = R.id.lv_attend)
	ListView lv_attend;
	private Network network;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Checked once for the week list and checked again before each week query.
	 */
	private boolean isNet;
	private boolean isStudent;
	private int teacherId;
	private int studentId;
	/**
	 * weekIds and weekNames are parallel: spinner position i selects the id at i in weekIds.
	 */
	private ArrayList<Integer> weekIds = new ArrayList<Integer>();
	private ArrayList<String> weekNames = new ArrayList<String>();
	private ArrayList<GetattendanalysisModel> analysis;
	/**
	 * days and dayTexts are parallel, so a tapped row's position also picks its date for the
	 * detail page.
	 */
	private ArrayList<String> days;
	private ArrayList<String> dayTexts;
	private String failed;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			customProgressDialog.dismiss();
			switch (msg.what) {
			case 0:
				// Setting the adapter selects the first week, and its onItemSelected call starts
				// the first data request; an empty week list starts none.
				sp_week.setAdapter(new ArrayAdapter<String>(AttendanceActivity.this, android.R.layout.simple_spinner_dropdown_item, weekNames));
				break;
			case 1:
				// A fresh adapter is built for every reply, so the table always shows only the
				// latest week.
				GetAttendAnalysisAdapter adapter = new GetAttendAnalysisAdapter();
				adapter.setContent(AttendanceActivity.this);
				adapter.setData(analysis);
				elv_attend.setAdapter(adapter);
				break;
			case 2:
				lv_attend.setAdapter(new ArrayAdapter<String>(AttendanceActivity.this, android.R.layout.simple_list_item_1, dayTexts));
				// The list is still replaced, cleared by an empty reply, before the toast explains
				// it.
				if (days.isEmpty()) {
					AbToastUtil.showToast(AttendanceActivity.this, "本周暂无考勤记录");
				}
				break;
			// Code 3 is used for both parse errors and request failures.
			default:
				AbToastUtil.showToast(AttendanceActivity.this, failed);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		// Any value other than "1", including a missing extra, gives the class view.
		isStudent = "1".equals(getIntent().getStringExtra("attendance"));
		// Defaults to 0 when the extra is absent, which is the case in the class view, where it is
		// not used.
		studentId = getIntent().getIntExtra("studentId", 0);
		txtTitle.setText(isStudent ? getIntent().getStringExtra("studentName") + "的考勤" : "考勤统计");
		ivBack.setVisibility(View.VISIBLE);
		// The class view shows the header and the expandable table; the student view shows only
		// the flat day list.
		lt_head.setVisibility(isStudent ? View.GONE : View.VISIBLE);
		elv_attend.setVisibility(isStudent ? View.GONE : View.VISIBLE);
		lv_attend.setVisibility(isStudent ? View.VISIBLE : View.GONE);
		sp_week.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (isStudent) {
					getAllAttendUsecase(weekIds.get(position));
				} else {
					getAttendAnalysisUsecase(weekIds.get(position));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		lv_attend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AttendanceActivity.this, AttendancesActivity.class);
				intent.putExtra("studentId", studentId);
				intent.putExtra("date", days.get(position));
				startActivity(intent);
			}
		});
		getWeekListUsecase();
	}

	private void getWeekListUsecase() {
		// With no network at start, only a toast is shown; the spinner stays empty, so no week
		// query follows.
		if (isNet) {
			customProgressDialog.show();
			GetWeekListUsecase getWeekListUsecase = new GetWeekListUsecase(this, teacherId);
			getWeekListUsecase.setRequestId(0);
			network.send(getWeekListUsecase, 1);
			getWeekListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	private void getAttendAnalysisUsecase(int nwId) {
		// Connectivity is checked again; when offline, nothing happens and no toast appears.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			GetAttendAnalysisUsecase getAttendAnalysisUsecase = new GetAttendAnalysisUsecase(this, nwId, teacherId);
			getAttendAnalysisUsecase.setRequestId(1);
			network.send(getAttendAnalysisUsecase, 1);
			getAttendAnalysisUsecase.addListener(this);
		}
	}

	private void getAllAttendUsecase(int nwId) {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			GetAllAttendUsecase getAllAttendUsecase = new GetAllAttendUsecase(this, nwId, studentId);
			getAllAttendUsecase.setRequestId(2);
			network.send(getAllAttendUsecase, 1);
			getAllAttendUsecase.addListener(this);
		}
	}

	public void buttonOnClick(View v) {
		if (v.getId() == R.id.ivBack) {
			finish();
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			// All three replies carry a top-level data array; a missing key throws JSONException
			// and takes the parse-failure path.
			JSONArray data = new JSONObject(success).getJSONArray("data");
			if (requestId == 0) {
				for (int i = 0; i < data.length(); i++) {
					weekIds.add(data.getJSONObject(i).getInt("nwId"));
					weekNames.add(data.getJSONObject(i).getString("weekName"));
				}
			} else if (requestId == 1) {
				// Replaced on every reply rather than appended to, so switching weeks discards the
				// old rows.
				analysis = new ArrayList<GetattendanalysisModel>();
				for (int i = 0; i < data.length(); i++) {
					GetattendanalysisModel model = new GetattendanalysisModel();
					model.setWeek(data.getJSONObject(i).getString("week"));
					model.setListdates(new ArrayList<GetattendanalysisModel.listdate>());
					JSONArray list = data.getJSONObject(i).getJSONArray("list");
					for (int j = 0; j < list.length(); j++) {
						GetattendanalysisModel.listdate row = new GetattendanalysisModel.listdate();
						row.setPeriod(list.getJSONObject(j).getInt("period"));
						// The three counters are stored as given for each period and passed to the
						// adapter unchanged.
						row.setNumstatue0(list.getJSONObject(j).getInt("numstatue0"));
						row.setNumstatue1(list.getJSONObject(j).getInt("numstatue1"));
						row.setNumstatue2(list.getJSONObject(j).getInt("numstatue2"));
						model.getListdates().add(row);
					}
					analysis.add(model);
				}
			} else {
				days = new ArrayList<String>();
				dayTexts = new ArrayList<String>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject day = data.getJSONObject(i);
					days.add(day.getString("date"));
					// Row text is the date, four spaces, morningIn, " ~ " and noonOut.
					dayTexts.add(day.getString("date") + "    " + day.getString("morningIn") + " ~ " + day.getString("noonOut"));
				}
			}
			// requestId doubles as the handler code, so ids and cases must stay in step.
			handler.sendEmptyMessage(requestId);
		} catch (JSONException e) {
			e.printStackTrace();
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		handler.sendEmptyMessage(3);
	}
}
