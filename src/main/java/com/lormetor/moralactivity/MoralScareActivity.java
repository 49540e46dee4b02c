/*
 * Shows moral-education scores either for a class (intent extra "type" 1) or for a student (type
 * 2), in three views: a pie chart with a category list under it, a monthly line chart, and an
 * expandable list of score records. Creation requests only the category list. When that reply is
 * handled (handler message 2), the first pie request goes out with category id -1. Each request
 * method sends a usecase tagged with a request id; onSuccess parses the reply into fields and
 * posts a handler message, and all view building happens in handleMessage. isShow records the
 * current view, and the two popups tear down that view's state and request its data again for the
 * chosen view or category id.
 */
package com.lormetor.moralactivity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.EducationInfoAdapter;
import com.lormetor.chartview.PieChart01View;
import com.lormetor.model.EducationInfoModel.DayInfoModel;
import com.lormetor.model.EducationInfoModel.DetailList;
import com.lormetor.moraladapter.MoralAnalsisRadarCharAdapter;
import com.lormetor.moralmodel.GetGradeLargeClassModel;
import com.lormetor.moralmodel.GetPieAndRadarCharModel;
import com.lormetor.moralmodel.GetStudentEducationModel;
import com.lormetor.moralusecase.ClassMoralScoreDetailUsecase;
import com.lormetor.moralusecase.GetPieAndRadarCharDateUsecase;
import com.lormetor.moralusecase.GradeLargeClassUsecase;
import com.lormetor.moralusecase.MonthyClassesDataUsecase;
import com.lormetor.moralusecase.MonthyDataUsecase;
import com.lormetor.moralusecase.MoralScoreDetailUsecase;
import com.lormetor.moralusecase.StudentMoralAnalyzeDataUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.WheelView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header buttons and as the listener for every usecase it
 * sends; request ids 0 to 4 pick the parsing branch in onSuccess.
 */
public class MoralScareActivity extends Activity implements OnClickListener,
		UseCaseListener {

	/**
	 * A single Network instance sends every usecase, and each request method passes 1 as the
	 * second argument.
	 */
	private Network network;
	private ImageView back;
	private boolean isNet;
	/**
	 * popupWindow holds the category wheel and popupWindow1 the view-switch menu; each is rebuilt
	 * every time it is opened.
	 */
	private PopupWindow popupWindow;
	private PopupWindow popupWindow1;
	private RelativeLayout iv_focusbaby, term, scan_btn;
	private GetPieAndRadarCharDateUsecase getPieAndRadarCharDateUsecase;
	private CustomProgressDialog customProgressDialog;
	private RelativeLayout relativeLayoutss;
	/**
	 * Top-level category entries from reply 0. They are passed to PieChart01View, and for a
	 * student their lSumScore values are summed into the displayed total.
	 */
	private ArrayList<GetPieAndRadarCharModel.LList> lListList;
	private GetPieAndRadarCharModel getPieAndRadarCharModel;
	/**
	 * Per-category sub-entries from reply 0, padded when short, that feed the list adapter shown
	 * under the pie header.
	 */
	private ArrayList<GetPieAndRadarCharModel.SList> sListList;
	private MoralAnalsisRadarCharAdapter moralAnalsisRadarCharAdapter;
	/**
	 * Text shown by handler case 1: either the server's failure message or the fixed parse-error
	 * string set in onSuccess.
	 */
	private String failed;
	private ListView lv_radarcharview;
	private int teacherId;/* 教师id */
	private int classId;/* 班级id */
	private int studentId;/* 学生id */
	/**
	 * Kept as the raw intent string and parsed with Integer.valueOf inside each request that sends
	 * it; the category-list and student-detail requests do not use it.
	 */
	private String termId;
	/**
	 * Category list from reply 1. Wheel selections are matched against these names to find
	 * moralClasLId.
	 */
	private ArrayList<GetGradeLargeClassModel> getGradeLargeClassModels;
	/**
	 * Category names in the same order as getGradeLargeClassModels; used as the wheel items.
	 */
	private ArrayList<String> classstr2s;
	private GradeLargeClassUsecase gradeLargeClassUsecase;
	private LinearLayout ll_charview, ll_info;
	private TextView scare_txt, txt_deyuaverage, txt_rank, name_txt,
			selete_txt, change_txt;
	private ExpandableListView mExpandableListView;
	private EducationInfoAdapter educationInfoAdapter;
	private ArrayList<DayInfoModel> dayInfoModels;
	private DayInfoModel dayInfoModel;
	private ArrayList<DetailList> detailLists;
	private DetailList detailList;
	private ArrayList<GetStudentEducationModel> getresultHistoryModels;
	/**
	 * Y-axis bounds for the line chart, taken from reply 3.
	 */
	private double max, min;
	private ImageView change_img, name_img;
	private LinearLayout ll_deyuaverage, ll_rank;
	private RelativeLayout activity_classeducation;
	/**
	 * Working copies rebuilt by getDateDemoDataset on every chart build, holding only the entries
	 * whose arrive flag is true.
	 */
	ArrayList<GetStudentEducationModel> getresultHistoryModels0;
	private String classstr2, classstr3;
	private ArrayList<String> classstr3s;
	GetStudentEducationModel analyzeModel;
	ArrayList<GetStudentEducationModel.list> lists0;
	private ArrayList<GetStudentEducationModel.list> lists;
	private GraphicalView chart;
	private LinearLayout scoreCharts;
	/**
	 * Set by reply 2 or reply 3 and shown through toString. Handler case 3 reads it only for a
	 * class.
	 */
	private Double totalScore;
	/**
	 * Student total from reply 4, shown by handler case 3 for type 2.
	 */
	private int moralScore;
	/* 当前显示的视图：0 饼状图，1 折线图，2 列表 */
	private int isShow = 0;
	private MonthyClassesDataUsecase monthyClassesDataUsecase;
	private MonthyDataUsecase monthyDataUsecase;/* 学生 */
	private StudentMoralAnalyzeDataUsecase studentMoralAnalyzeDataUsecase;/* 学生 */
	private MoralScoreDetailUsecase moralScoreDetailUsecase;/* 学生 */
	private ClassMoralScoreDetailUsecase classMoralScoreDetailUsecase;
	/**
	 * Y-axis title for the line chart. It changes only when reply 3 has at least one series, so
	 * otherwise it keeps its previous value (null before the first such reply).
	 */
	private String xStr;
	/**
	 * Category filter sent with every data request. It is -1 at the start and again after the
	 * category list loads, and changes only when the wheel popup is confirmed.
	 */
	private int moralClasLId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_scare_activity);
		network = new Network();
		// Connectivity is checked once here for the first request; every later request method
		// checks again.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",R.anim.anim_dialog);
		// Read from shared preferences. Only the category-list request and the class detail
		// request send it.
		teacherId = AbSharedUtil.getInt(this, "teacherId");/* 获取老师id */
		termId = getIntent().getStringExtra("currentshcooltermId");
		/* 班级德育 */
		if (this.getIntent().getIntExtra("type", 0) == 1) {
			classId = this.getIntent().getIntExtra("classId", 0);
		} else if (this.getIntent().getIntExtra("type", 0) == 2) {
			/* 学生德育 */
			studentId = this.getIntent().getIntExtra("studentId", 0);
		}

		initView();

		// Only the category list is requested here. The first pie request waits for its reply in
		// handler case 2, which makes the pie view (isShow 0) the starting view.
		getGradeLargeClassUsecase();

	}

	private void initView() {
		iv_focusbaby = (RelativeLayout) findViewById(R.id.iv_focusbaby);
		term = (RelativeLayout) findViewById(R.id.term);
		scan_btn = (RelativeLayout) findViewById(R.id.scan_btn);
		ll_charview = (LinearLayout) findViewById(R.id.ll_charview);
		// 学生雷达图
		lv_radarcharview = (ListView) findViewById(R.id.lv_radarcharview);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		ll_deyuaverage = (LinearLayout) findViewById(R.id.ll_deyuaverage);
		txt_deyuaverage = (TextView) findViewById(R.id.txt_deyuaverage);
		ll_rank = (LinearLayout) findViewById(R.id.ll_rank);
		txt_rank = (TextView) findViewById(R.id.txt_rank);
		scare_txt = (TextView) findViewById(R.id.scare_txt);
		name_txt = (TextView) findViewById(R.id.name_txt);
		selete_txt = (TextView) findViewById(R.id.selete_txt);
		change_txt = (TextView) findViewById(R.id.change_txt);
		change_img = (ImageView) findViewById(R.id.change_img);
		name_img = (ImageView) findViewById(R.id.name_img);
		scoreCharts = (LinearLayout) findViewById(R.id.scoreCharts);
		mExpandableListView = (ExpandableListView) findViewById(R.id.lv_attendanceanlysis);
		activity_classeducation = (RelativeLayout) findViewById(R.id.activity_classeducation);
		back = (ImageView) findViewById(R.id.back);
		// Average and rank open other screens, iv_focusbaby opens the category wheel, and scan_btn
		// opens the view-switch menu; all of these go through onClick.
		ll_deyuaverage.setOnClickListener(this);
		ll_rank.setOnClickListener(this);
		iv_focusbaby.setOnClickListener(this);
		term.setOnClickListener(this);
		scan_btn.setOnClickListener(this);
		back.setOnClickListener(this);
		name_img.setVisibility(View.VISIBLE);
		iv_focusbaby.setClickable(true);
		// The average-and-rank row is shown only for a class, because only class replies carry
		// rank and avgScore.
		if (this.getIntent().getIntExtra("type", 0) == 1) {
			ll_info.setVisibility(View.VISIBLE);
		} else if (this.getIntent().getIntExtra("type", 0) == 2) {
			ll_info.setVisibility(View.GONE);
		}

	}

	/* 德育大类列表 */
	private void getGradeLargeClassUsecase() {
		// isNet is read in onCreate just before this, and again by every later request method.
		// Without a connection, a request method sends nothing.
		if (isNet) {
			// The progress dialog is shown before every send and is dismissed by whichever handler
			// case the reply or failure posts.
			customProgressDialog.show();
			gradeLargeClassUsecase = new GradeLargeClassUsecase(this, teacherId);
			gradeLargeClassUsecase.setRequestId(1);
			network.send(gradeLargeClassUsecase, 1);
			gradeLargeClassUsecase.addListener(this);
		}
	}

	/* 按照班级获取以年的班级 */
	private void classMoralScoreDetailUsecase() {
		// Sends request 2; the class's month groups of per-student records arrive as handler
		// message 3.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			classMoralScoreDetailUsecase = new ClassMoralScoreDetailUsecase(this, teacherId,
					Integer.valueOf(termId), moralClasLId);
			classMoralScoreDetailUsecase.setRequestId(2);
			network.send(classMoralScoreDetailUsecase, 1);
			classMoralScoreDetailUsecase.addListener(this);
		}
	}

	/* 学生德育分数明细 */
	private void moralScoreDetailUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			moralScoreDetailUsecase = new MoralScoreDetailUsecase(this, studentId,
					moralClasLId);
			// Request id 4 is parsed into the same dayInfoModels as request 2 and also posts
			// message 3, so the class and student list views share one builder.
			moralScoreDetailUsecase.setRequestId(4);
			network.send(moralScoreDetailUsecase, 1);
			moralScoreDetailUsecase.addListener(this);
		}
	}

	/* 按照班级获取以月的班级 */
	private void monthyClassesDataUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			monthyClassesDataUsecase = new MonthyClassesDataUsecase(this, classId,
					Integer.valueOf(termId), moralClasLId);
			// The class and student monthly usecases both use request id 3, so one parsing branch
			// and one chart builder serve both.
			monthyClassesDataUsecase.setRequestId(3);
			network.send(monthyClassesDataUsecase, 1);
			monthyClassesDataUsecase.addListener(this);
		}
	}

	/* 按照月获取学生数据 */
	private void monthyDataUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			monthyDataUsecase = new MonthyDataUsecase(this, studentId,
					Integer.valueOf(termId), moralClasLId);
			monthyDataUsecase.setRequestId(3);
			network.send(monthyDataUsecase, 1);
			monthyDataUsecase.addListener(this);
		}
	}

	/* 班级饼状图和雷达图数据 */
	private void getPieAndRadarCharDateUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getPieAndRadarCharDateUsecase = new GetPieAndRadarCharDateUsecase(this,
					classId,
					Integer.valueOf(termId), moralClasLId);
			// The class and student pie usecases both use request id 0; onSuccess reads rank and
			// averages only when the intent type is 1.
			getPieAndRadarCharDateUsecase.setRequestId(0);
			network.send(getPieAndRadarCharDateUsecase, 1);
			getPieAndRadarCharDateUsecase.addListener(this);
		}
	}

	/* 学生饼状图和雷达图数据 */
	private void studentMoralAnalyzeDataUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			studentMoralAnalyzeDataUsecase = new StudentMoralAnalyzeDataUsecase(this,
					studentId,
					Integer.valueOf(termId), moralClasLId);
			studentMoralAnalyzeDataUsecase.setRequestId(0);
			network.send(studentMoralAnalyzeDataUsecase, 1);
			studentMoralAnalyzeDataUsecase.addListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The average and rank screens are started with no extras, so nothing about the current
		// class or term is passed to them.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_focusbaby:
			showPopuwindow2();
			break;
		case R.id.scan_btn:
			showPopuwindows();
			break;
		case R.id.ll_deyuaverage:/* 班级德育平均值 */
			Intent intent = new Intent(MoralScareActivity.this,MoralScareDeYuAverAgeActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_rank:/* 班级德育排名 */
			Intent intent2 = new Intent(MoralScareActivity.this,
					MoralScareYearRankActivity.class);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * Parses each reply by request id into fields, then posts a handler message. If a field is
	 * missing or the JSON is malformed, the exception is caught and the failure message is posted,
	 * so the handler dismisses the progress dialog and shows the error.
	 */
	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject _joResult = new JSONObject(success);
			if (requestId == 0) {
				JSONObject jsonObject = _joResult.getJSONObject("data");
				getPieAndRadarCharModel = new GetPieAndRadarCharModel();
				// Only class replies are read for rank, sumScore and avgScore here. A student's
				// sumScore is computed later in handler case 0 from the lList totals.
				if (this.getIntent().getIntExtra("type", 0) == 1) {
					getPieAndRadarCharModel.setRank(jsonObject.getInt("rank"));
					getPieAndRadarCharModel.setSumScore(jsonObject
							.getDouble("sumScore"));
					getPieAndRadarCharModel.setAvgScore(jsonObject
							.getDouble("avgScore"));
				}
				JSONArray lListArray = jsonObject.getJSONArray("lList");
				lListList = new ArrayList<GetPieAndRadarCharModel.LList>();
				for (int i = 0; i < lListArray.length(); i++) {
					JSONObject lListObj = lListArray.getJSONObject(i);
					GetPieAndRadarCharModel.LList lList = new GetPieAndRadarCharModel.LList();
					lList.setlId(lListObj.getInt("lId"));
					lList.setlName(lListObj.getString("lName"));
					// lSumScore is read as an int, so the pie slices and the student total are
					// whole numbers.
					lList.setlSumScore(lListObj.getInt("lSumScore"));
					lListList.add(lList);
				}
				getPieAndRadarCharModel.setlList(lListList);

				JSONArray sListArray = jsonObject.getJSONArray("sList");
				sListList = new ArrayList<GetPieAndRadarCharModel.SList>();
				for (int i = 0; i < sListArray.length(); i++) {
					JSONObject sListObj = sListArray.getJSONObject(i);
					GetPieAndRadarCharModel.SList sList = new GetPieAndRadarCharModel.SList();
					sList.setlId(sListObj.getInt("lId"));
					sList.setlName(sListObj.getString("lName"));
					JSONArray sDtoArray = sListObj.getJSONArray("sDtoList");
					ArrayList<GetPieAndRadarCharModel.SList.SDtoList> sDtoList = new ArrayList<GetPieAndRadarCharModel.SList.SDtoList>();
					for (int j = 0; j < sDtoArray.length(); j++) {
						JSONObject sDtoObj = sDtoArray.getJSONObject(j);
						GetPieAndRadarCharModel.SList.SDtoList sDtoLists = new GetPieAndRadarCharModel.SList.SDtoList();
						sDtoLists.setsId(sDtoObj.getInt("sId"));
						sDtoLists.setsName(sDtoObj.getString("sName"));
						sDtoLists.setsSumScore(sDtoObj.getInt("sSumScore"));
						sDtoList.add(sDtoLists);
					}

					// A sub-list with three or fewer entries gets four blank entries (id 0, empty
					// name, score 0) appended. For example, 2 real entries become 6, while a list
					// of 4 or more is left unchanged.
					if (sDtoList.size() <= 3) {
						for (int x = 0; x < 4; x++) {
							GetPieAndRadarCharModel.SList.SDtoList sDtoLists = new GetPieAndRadarCharModel.SList.SDtoList();
							sDtoLists.setsId(0);
							sDtoLists.setsName("");
							sDtoLists.setsSumScore(0);
							sDtoList.add(sDtoLists);
						}
					}
					sList.setsDtoList(sDtoList);
					sListList.add(sList);
				}
				getPieAndRadarCharModel.setsList(sListList);
				handler.sendEmptyMessage(0);
			} else if (requestId == 1) {
				/* 德育大类列表 */
				getGradeLargeClassModels = new ArrayList<GetGradeLargeClassModel>();
				// Unlike reply 0, "data" here is an array, one object per category pairing
				// mstMoralClassLID with its name. The entry with id -1 is singled out in handler
				// case 2.
				JSONArray getGradeLargeClassModelArray = _joResult
						.getJSONArray("data");
				for (int i = 0; i < getGradeLargeClassModelArray.length(); i++) {
					JSONObject obj = getGradeLargeClassModelArray
							.getJSONObject(i);
					GetGradeLargeClassModel l = new GetGradeLargeClassModel();
					l.setMoralClassLID(obj.getInt("mstMoralClassLID"));
					l.setMoralClassLName(obj.getString("moralClassLName"));
					getGradeLargeClassModels.add(l);
				}
				handler.sendEmptyMessage(2);

			} else if (requestId == 2) {
				/* 按班级年 */
				JSONArray list1 = _joResult.getJSONArray("list");
				// totalScore is read at the top level of this reply, not inside "data" as reply 3
				// does.
				totalScore = _joResult.getDouble("totalScore");
				dayInfoModels = new ArrayList<DayInfoModel>();
				for (int i = 0; i < list1.length(); i++) {
					JSONObject obj = list1.getJSONObject(i);
					dayInfoModel = new DayInfoModel();
					// Each group is labelled by yearMonth, and its children are the per-student
					// records under studentScoreInfos.
					dayInfoModel.setDateName(obj.getString("yearMonth"));
					dayInfoModel.setScore(obj.getDouble("sumScore"));
					JSONArray studentScoreInfos = obj
							.getJSONArray("studentScoreInfos");
					detailLists = new ArrayList<DetailList>();
					for (int j = 0; j < studentScoreInfos.length(); j++) {
						JSONObject js = studentScoreInfos.getJSONObject(j);
						detailList = new DetailList();
						detailList.setMoralCardScore(js
								.getInt("moralCardScore"));
						detailList.setMoralClassName(js
								.getString("moralClassName"));
						detailList.setRegDate(js.getString("regDate"));
						detailList.setStudentName(js.getString("studentName"));
						detailLists.add(detailList);
					}
					dayInfoModel.setDetailLists(detailLists);
					dayInfoModels.add(dayInfoModel);
				}
				handler.sendEmptyMessage(3);
			} else if (requestId == 3) {
				/* 按班级月 */
				JSONObject jsonObject = _joResult.getJSONObject("data");
				// min and max become the y-axis range in getDemoRenderer, and sumScore becomes the
				// displayed total.
				max = jsonObject.getDouble("max");
				min = jsonObject.getDouble("min");
				totalScore = jsonObject.getDouble("sumScore");
				JSONArray getresultHistoryModelArray = jsonObject
						.getJSONArray("dataList");
				getresultHistoryModels = new ArrayList<GetStudentEducationModel>();
				for (int i = 0; i < getresultHistoryModelArray.length(); i++) {
					JSONObject getresultHistoryModelObj = getresultHistoryModelArray
							.getJSONObject(i);
					GetStudentEducationModel getStudentEducationModel = new GetStudentEducationModel();
					getStudentEducationModel.setName(getresultHistoryModelObj
							.getString("name"));
					JSONArray listsArray = getresultHistoryModelObj
							.getJSONArray("list");
					lists = new ArrayList<GetStudentEducationModel.list>();
					for (int j = 0; j < listsArray.length(); j++) {
						JSONObject listssObj = listsArray.getJSONObject(j);
						GetStudentEducationModel.list listss = new GetStudentEducationModel.list();
						listss.setMonth(listssObj.getString("month"));
						listss.setScore(listssObj.getDouble("score"));
						// The arrive flag decides whether this month becomes a plotted point in
						// getDateDemoDataset.
						listss.setArrive(listssObj.getBoolean("arrive"));
						lists.add(listss);
					}
					getStudentEducationModel.setLists(lists);
					getresultHistoryModels.add(getStudentEducationModel);
				}
				// Message 4 is posted for an empty dataList too; case 4 then only dismisses the
				// dialog and leaves the chart area empty, as the chart builders read element 0.
				if (getresultHistoryModels.size() > 0) {
					if (this.getIntent().getIntExtra("type", 0) == 1) {
						xStr = "班级德育平均值";
					} else if (this.getIntent().getIntExtra("type", 0) == 2) {
						xStr = "学生德育平均值";
					}
				}
				handler.sendEmptyMessage(4);
			} else if (requestId == 4) {
				/* 按学生月 */
				JSONObject data = _joResult.getJSONObject("data");
				// Read as an int and shown as the student's total by handler case 3.
				moralScore = data.getInt("moralScore");
				JSONArray list1 = data.getJSONArray("list");
				dayInfoModels = new ArrayList<DayInfoModel>();
				for (int i = 0; i < list1.length(); i++) {
					JSONObject obj = list1.getJSONObject(i);
					dayInfoModel = new DayInfoModel();
					// This reply uses different keys (dateName, totalMonthyScore, detailList) but
					// fills the same model as reply 2, so the same list adapter displays it.
					dayInfoModel.setDateName(obj.getString("dateName"));
					dayInfoModel.setScore(obj.getDouble("totalMonthyScore"));
					JSONArray studentScoreInfos = obj
							.getJSONArray("detailList");
					detailLists = new ArrayList<DetailList>();
					for (int j = 0; j < studentScoreInfos.length(); j++) {
						JSONObject js = studentScoreInfos.getJSONObject(j);
						detailList = new DetailList();
						detailList.setMoralCardScore(js
								.getInt("moralCardScore"));
						detailList.setMoralClassName(js
								.getString("moralClassName"));
						detailList.setRegDate(js.getString("regDate"));
						detailList.setStudentName(js.getString("studentName"));
						detailLists.add(detailList);
					}
					dayInfoModel.setDetailLists(detailLists);
					dayInfoModels.add(dayInfoModel);
				}
				handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			// The pie teardown in both popups runs only while this model is non-null, so a failed
			// pie parse leaves nothing for them to clear.
			if (requestId == 0) {
				getPieAndRadarCharModel = null;
			}
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// The server's message is stored for the toast in handler case 1, and no data field is
		// touched.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/* 按班级获取以年的班级 */
			case 3:
				customProgressDialog.dismiss();
				// A new adapter replaces the previous one on each reply, so the dayInfoModels
				// cleared by the popups are not shown again.
				educationInfoAdapter = new EducationInfoAdapter();
				educationInfoAdapter.setContent(MoralScareActivity.this);
				educationInfoAdapter.setData(dayInfoModels);
				mExpandableListView.setAdapter(educationInfoAdapter);
				mExpandableListView.setGroupIndicator(null);
				if (MoralScareActivity.this.getIntent().getIntExtra("type", 0) == 1) {
					// For a class the total comes from reply 2 (totalScore); for a student it
					// comes from reply 4 (moralScore).
					scare_txt.setText(totalScore.toString());
				} else if (MoralScareActivity.this.getIntent().getIntExtra(
						"type", 0) == 2) {
					scare_txt.setText(moralScore + "");
				}
				break;
			/* 进入页面时获取德育大类列表后 */
			case 2:
				customProgressDialog.dismiss();
				// Names are rebuilt in reply order. The entry whose id is -1 supplies the label
				// shown in name_txt.
				classstr2s = new ArrayList<String>();
				for (int i = 0; i < getGradeLargeClassModels.size(); i++) {
					String classstr = getGradeLargeClassModels.get(i)
							.getMoralClassLName();
					classstr2s.add(classstr);
					if (getGradeLargeClassModels.get(i).getMoralClassLID() == -1) {
						name_txt.setText(getGradeLargeClassModels.get(i)
								.getMoralClassLName());// 显示是全部班级还是全部学生
						moralClasLId = getGradeLargeClassModels.get(i)
								.getMoralClassLID();
					}
				}
				// Whatever the loop found, the first data request is always sent with category id
				// -1.
				moralClasLId=-1;
				if (MoralScareActivity.this.getIntent().getIntExtra("type", 0) == 1) {
					// Starts the pie view, matching the initial isShow value of 0.
					getPieAndRadarCharDateUsecase();
				} else if (MoralScareActivity.this.getIntent().getIntExtra("type", 0) == 2) {
					studentMoralAnalyzeDataUsecase();
				}
				break;
			case 0:
				if (MoralScareActivity.this.getIntent().getIntExtra("type", 0) == 1) {
					// The double is converted exactly to BigDecimal and then rounded HALF_UP to
					// two places; for example, 87.456 is shown as 87.46.
					BigDecimal b = new BigDecimal(
							getPieAndRadarCharModel.getAvgScore());
					BigDecimal avgScoresss = b.setScale(2,
							RoundingMode.HALF_UP);
					txt_deyuaverage.setText(avgScoresss + "");
					txt_rank.setText(getPieAndRadarCharModel.getRank() + "");
				} else if (MoralScareActivity.this.getIntent().getIntExtra(
						"type", 0) == 2) {
					// A student's total is the sum of the category lSumScore values; for example,
					// 10, 20 and 5 give 35.0. It is stored in the model so the shared line below
					// shows it.
					Double sumScore = 0.0;
					for (int i = 0; i < lListList.size(); i++) {
						sumScore += lListList.get(i).getlSumScore();
					}
					getPieAndRadarCharModel.setSumScore(sumScore);
				}
				scare_txt.setText(getPieAndRadarCharModel.getSumScore() + "");
				// The header is inflated with the list as its parent only to get layout params; it
				// is not attached until addHeaderView.
				relativeLayoutss = (RelativeLayout) getLayoutInflater()
						.inflate(R.layout.moral_headrelativelayout,
								lv_radarcharview, false);
				// 饼状图
				PieChart01View pieChart01View = new PieChart01View(MoralScareActivity.this,lListList);
				relativeLayoutss.addView(pieChart01View, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
				// Every run adds another header, so the popups remove the previous header before
				// sending a new pie request.
				lv_radarcharview.addHeaderView(relativeLayoutss);
				moralAnalsisRadarCharAdapter = new MoralAnalsisRadarCharAdapter();
				moralAnalsisRadarCharAdapter.setContent(MoralScareActivity.this);
				moralAnalsisRadarCharAdapter.setData(sListList);
				lv_radarcharview.setAdapter(moralAnalsisRadarCharAdapter);
				customProgressDialog.dismiss();
				break;
			/* 按班级，月 */
			case 4:
				customProgressDialog.dismiss();
				if (getresultHistoryModels.isEmpty()) {
					break;
				}
				// Each run adds a new chart view to scoreCharts, which is why the popups remove
				// the old chart before sending a new monthly request.
				chart = ChartFactory.getLineChartView(
						MoralScareActivity.this, getDateDemoDataset(),
						getDemoRenderer());
				chart.setBackgroundResource(R.drawable.img_moral_education_background);
				scoreCharts.setBackgroundResource(R.drawable.img_moral_education_background);
				scoreCharts.addView(chart);
				// Shows the sumScore read from reply 3.
				scare_txt.setText(totalScore.toString());
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(MoralScareActivity.this, failed);
				break;
			}
		};
	};

	@SuppressLint("InlinedApi")
	private void showPopuwindows() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popupwindow_moralscare, null);
		popupWindow1 = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.showAsDropDown(scan_btn, -8, 0);
		TextView txt_liebiao = (TextView) popupView
				.findViewById(R.id.txt_liebiao);
		TextView txt_zhexiantu = (TextView) popupView
				.findViewById(R.id.txt_zhexiantu);
		TextView txt_leidatu = (TextView) popupView
				.findViewById(R.id.txt_leidatu);
		txt_liebiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// List item: only the expandable list is visible, and the average-and-rank row is
				// hidden even for a class.
				change_txt.setText("列表");
				iv_focusbaby.setClickable(true);
				name_img.setVisibility(View.VISIBLE);
				mExpandableListView.setVisibility(View.VISIBLE);
				scoreCharts.setVisibility(View.GONE);
				ll_charview.setVisibility(View.GONE);
				ll_info.setVisibility(View.GONE);
				isShow = 2;
				// The old groups are cleared before the request; handler case 3 then installs a
				// new adapter with the fresh list.
				if (dayInfoModels != null) {
					dayInfoModels.clear();
				}

				if (MoralScareActivity.this.getIntent().getIntExtra("type", 0) == 1) {
					classMoralScoreDetailUsecase();
				} else if (MoralScareActivity.this.getIntent().getIntExtra(
						"type", 0) == 2) {
					moralScoreDetailUsecase();
				}
				popupWindow1.dismiss();
			}
		});

		txt_zhexiantu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				change_txt.setText("折线图");
				iv_focusbaby.setClickable(true);
				name_img.setVisibility(View.VISIBLE);
				mExpandableListView.setVisibility(View.GONE);
				scoreCharts.setVisibility(View.VISIBLE);
				ll_charview.setVisibility(View.GONE);
				ll_info.setVisibility(View.GONE);
				isShow = 1;
				// Removes the previous chart so the addView in case 4 does not stack a second
				// chart under the first.
				if (chart != null) {
					scoreCharts.removeView(chart);
					chart = null;
				}

				if (getresultHistoryModels != null) {
					getresultHistoryModels.clear();
				}
				if (MoralScareActivity.this.getIntent().getIntExtra("type", 0) == 1) {
					monthyClassesDataUsecase();
				} else if (MoralScareActivity.this.getIntent().getIntExtra(
						"type", 0) == 2) {
					monthyDataUsecase();
				}
				popupWindow1.dismiss();
			}
		});

		txt_leidatu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pie item: the average-and-rank row returns only for a class, matching initView.
				change_txt.setText("饼状图");
				iv_focusbaby.setClickable(true);
				name_img.setVisibility(View.VISIBLE);
				ll_charview.setVisibility(View.VISIBLE);
				mExpandableListView.setVisibility(View.GONE);
				scoreCharts.setVisibility(View.GONE);
				if (MoralScareActivity.this.getIntent().getIntExtra("type", 0) == 1) {
					ll_info.setVisibility(View.VISIBLE);
				} else if (MoralScareActivity.this.getIntent().getIntExtra(
						"type", 0) == 2) {
					ll_info.setVisibility(View.GONE);
				}
				isShow = 0;
				// Clears the lists, removes the pie header and drops the adapter so case 0 can
				// rebuild them. The null check skips this before the first pie reply and after a
				// failed one.
				if (getPieAndRadarCharModel != null) {
					getPieAndRadarCharModel = null;
					sListList.clear();
					lListList.clear();
					relativeLayoutss.removeAllViews();
					lv_radarcharview.removeHeaderView(relativeLayoutss);
					moralAnalsisRadarCharAdapter.notifyDataSetChanged();
					moralAnalsisRadarCharAdapter = null;
				}

				if (MoralScareActivity.this.getIntent().getIntExtra("type", 0) == 1) {
					getPieAndRadarCharDateUsecase();
				} else if (MoralScareActivity.this.getIntent().getIntExtra(
						"type", 0) == 2) {
					studentMoralAnalyzeDataUsecase();
				}
				popupWindow1.dismiss();
			}
		});
	}

	/**
	 * Returns early until handler case 2 has filled classstr2s, or if the server sent no
	 * categories.
	 */
	private void showPopuwindow2() {
		if (classstr2s == null || classstr2s.isEmpty()) {
			return;
		}
		// Reset on every open, so confirming without moving the wheel falls back to item 0, which
		// is also the initial selection.
		classstr2 = "";
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popuppwindow_dialog, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(activity_classeducation, Gravity.CENTER, 0,
				0);
		WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle = (TextView) popupView
				.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		TextView txt_no = (TextView) popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText("维度");
		wv1.setOffset(1);
		wv1.setItems(classstr2s);
		wv1.setSeletion(0);
		wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.e("====WheelView======", "[Dialog]selectedIndex: "
						+ selectedIndex + ", item: " + item);
				classstr2 = item;
			}
		});
		txt_ok.setOnClickListener(new OnClickListener() {// 点击确定

					@Override
					public void onClick(View v) {
						if (classstr2.equals("")) {
							classstr2 = classstr2s.get(0);// 表示第一个
						}
						// A linear scan with no break: if two categories share a name, the last
						// match's id wins, and if none matches, moralClasLId keeps its old value.
						for (int i = 0; i < getGradeLargeClassModels.size(); i++) {
							if (classstr2
									.equals(getGradeLargeClassModels.get(i)
											.getMoralClassLName())) {
								moralClasLId = getGradeLargeClassModels.get(i)
										.getMoralClassLID();
							}
						}
						name_txt.setText(classstr2);// 显示是全部班级还是全部学生
						// Only the current view is refetched. The three checks exclude each other
						// because isShow holds one value; each clears that view's state the same
						// way the view-switch menu does.
						if (isShow == 0) {
							if (getPieAndRadarCharModel != null) {
								getPieAndRadarCharModel = null;
								sListList.clear();
								lListList.clear();
								relativeLayoutss.removeAllViews();
								lv_radarcharview.removeHeaderView(relativeLayoutss);
								moralAnalsisRadarCharAdapter.notifyDataSetChanged();
								moralAnalsisRadarCharAdapter = null;
							}

							if (MoralScareActivity.this.getIntent().getIntExtra(
									"type", 0) == 1) {
								getPieAndRadarCharDateUsecase();
							} else if (MoralScareActivity.this.getIntent()
									.getIntExtra("type", 0) == 2) {
								studentMoralAnalyzeDataUsecase();
							}
						}
						if (isShow == 1) {
							if (chart != null) {
								scoreCharts.removeView(chart);
								chart = null;
							}

							if (getresultHistoryModels != null) {
								getresultHistoryModels.clear();
							}
							if (MoralScareActivity.this.getIntent()
									.getIntExtra("type", 0) == 1) {
								monthyClassesDataUsecase();
							} else if (MoralScareActivity.this.getIntent()
									.getIntExtra("type", 0) == 2) {
								monthyDataUsecase();
							}
						}
						if (isShow == 2) {
							if (dayInfoModels != null) {
								dayInfoModels.clear();
							}

							if (MoralScareActivity.this.getIntent()
									.getIntExtra("type", 0) == 1) {
								classMoralScoreDetailUsecase();
							} else if (MoralScareActivity.this.getIntent()
									.getIntExtra("type", 0) == 2) {
								moralScoreDetailUsecase();
							}
						}
						popupWindow.dismiss();

					}
				});

		txt_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/* 折线图设置（开始） */
	private XYMultipleSeriesDataset getDateDemoDataset() {
		// One series title per entry of the monthly reply, taken from its name.
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		String[] titles = new String[getresultHistoryModels.size()];
		for (int i = 0; i < getresultHistoryModels.size(); i++) {
			titles[i] = getresultHistoryModels.get(i).getName();
		}
		if (getresultHistoryModels0 != null) {
			getresultHistoryModels0.clear();
		}
		if (analyzeModel != null) {
			analyzeModel = null;
		}
		// Keeps only the months whose arrive flag is true; for example, 6 months with 2 not
		// arrived give 4 points for that series.
		getresultHistoryModels0 = new ArrayList<GetStudentEducationModel>();
		for (int j = 0; j < getresultHistoryModels.size(); j++) {
			analyzeModel = new GetStudentEducationModel();
			lists0 = new ArrayList<GetStudentEducationModel.list>();
			for (int i = 0; i < getresultHistoryModels.get(j).getLists().size(); i++) {
				if (getresultHistoryModels.get(j).getLists().get(i).isArrive()) {
					lists0.add(getresultHistoryModels.get(j).getLists().get(i));
				}
			}
			analyzeModel.setLists(lists0);
			getresultHistoryModels0.add(analyzeModel);
		}
		// Index 0 exists because case 4 builds the chart only for a non-empty list.
		double[] x = new double[getresultHistoryModels0.get(0).getLists().size()];
		// X values run 1 to n, where n is the first series' filtered count, and this one array is
		// shared by every series.
		for (int j = 0; j < getresultHistoryModels0.get(0).getLists().size(); j++) {
			x[j] = j + 1;
		}
		List<double[]> xValues = new ArrayList<double[]>();
		for (int i = 0; i < titles.length; i++) {
			xValues.add(x);
		}
		List<double[]> yValues = new ArrayList<double[]>();
		double[] y = null;
		// Each series gets its own y array of filtered scores, in the same order as its months.
		for (int i = 0; i < getresultHistoryModels0.size(); i++) {
			y = new double[getresultHistoryModels0.get(i).getLists().size()];
			for (int j = 0; j < getresultHistoryModels0.get(i).getLists()
					.size(); j++) {
				y[j] = getresultHistoryModels0.get(i).getLists().get(j)
						.getScore();
			}
			yValues.add(y);
		}
		// Every series is added with scale 0.
		addXYSeries(dataset, titles, xValues, yValues, 0);
		return dataset;
	}

	/**
	 * Pairs titles[i] with xValues.get(i) and yValues.get(i). Each series takes its point count
	 * from its x array, reading the y value at the same index.
	 */
	public void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles,
			List<double[]> xValues, List<double[]> yValues, int scale) {
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries(titles[i], scale);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
	}

	private XYMultipleSeriesRenderer getDemoRenderer() {
		// The fourteen theme colours are taken in order: series i gets colorss[i], and below it
		// gets styless[i] of eighteen point styles.
		int colorss[] = { getResources().getColor(R.color.performance_1),
				getResources().getColor(R.color.performance_2),
				getResources().getColor(R.color.performance_15),
				getResources().getColor(R.color.performance_4),
				getResources().getColor(R.color.performance_5),
				getResources().getColor(R.color.performance_6),
				getResources().getColor(R.color.performance_7),
				getResources().getColor(R.color.performance_8),
				getResources().getColor(R.color.performance_9),
				getResources().getColor(R.color.performance_10),
				getResources().getColor(R.color.performance_11),
				getResources().getColor(R.color.performance_12),
				getResources().getColor(R.color.performance_13),
				getResources().getColor(R.color.performance_14) };
		int[] colors = new int[getresultHistoryModels.size()];
		for (int i = 0; i < getresultHistoryModels.size(); i++) {
			colors[i] = colorss[i];
		}
		PointStyle[] styless = new PointStyle[] { PointStyle.CIRCLE,
				PointStyle.DIAMOND, PointStyle.X, PointStyle.SQUARE,
				PointStyle.TRIANGLE, PointStyle.POINT, PointStyle.CIRCLE,
				PointStyle.DIAMOND, PointStyle.POINT, PointStyle.SQUARE,
				PointStyle.TRIANGLE, PointStyle.X, PointStyle.CIRCLE,
				PointStyle.DIAMOND, PointStyle.POINT, PointStyle.SQUARE,
				PointStyle.TRIANGLE, PointStyle.X };
		PointStyle[] styles = new PointStyle[getresultHistoryModels.size()];
		for (int i = 0; i < getresultHistoryModels.size(); i++) {
			styles[i] = styless[i];

		}
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(30);
		renderer.setChartTitleTextSize(30);
		renderer.setLabelsTextSize(25);
		renderer.setLegendTextSize(25);
		renderer.setPointSize(6f);
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setLineWidth(5f);
			renderer.addSeriesRenderer(r);
		}
		int lengths = renderer.getSeriesRendererCount();
		// Every series renderer is set to draw filled points.
		for (int i = 0; i < lengths; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}
		renderer.setMarginsColor(Color.argb(0, 243, 243, 243));
		renderer.setMargins(new int[] { 50, 50, 50, 50 });
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Screens narrower than 500 px get a legend height of 150.
		if (width < 500) {
			renderer.setLegendHeight(150);
		}
		renderer.setXLabelsColor(Color.GRAY);
		renderer.setYLabelsColor(0, Color.GRAY);
		// The x axis spans 0.5 to n + 0.5, where n is the first series' unfiltered month count, so
		// points at 1 to n sit half a step from the edges; for example, 5 months give 0.5 to 5.5.
		// The y range is the reply's min to max.
		setChartSettings(renderer, "德育分析表", "月份", xStr, 0.5,
				getresultHistoryModels.get(0).getLists().size() + 0.5, min,
				max, Color.GRAY, getResources().getColor(R.color.green_color));
		// Zero numeric x labels leave only the month text labels added below.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		renderer.setShowGrid(true);
		renderer.setClickEnabled(true);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.CENTER);
		for (int i = 0; i < getresultHistoryModels.get(0).getLists().size(); i++) {
			// The label at x = i + 1 is month i of the first series, unfiltered. The three leading
			// newlines push the text down below the axis.
			renderer.addXTextLabel(i + 1,
					"\n\n\n"
							+ getresultHistoryModels.get(0).getLists().get(i)
									.getMonth());
		}
		return renderer;
	}

	/**
	 * Applies the chart title, the two axis titles, both axis ranges, the axis colour and the
	 * label colour to the renderer in one call.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
	/* 折线图（结束） */
}
