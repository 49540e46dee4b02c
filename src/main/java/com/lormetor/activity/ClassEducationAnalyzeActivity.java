/*
 * Runs the moral-education analysis screen, which draws a line chart of monthly scores either for
 * a whole class or for one student. Requests run in a fixed chain: classes, students, terms, large
 * classes, then the class-average chart. Each response is parsed in onSuccess and handed by
 * message number to the handler, which fills a spinner and starts the next request. Once the first
 * chart is drawn, isLoading turns 1, and after that any change to a spinner removes the old chart
 * and fetches a new one. The chart's dataset and renderer are both built from
 * getresultHistoryModels, so they always describe the same series.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.chart.ChartFactory;
import com.ab.view.chart.GraphicalView;
import com.ab.view.chart.PointStyle;
import com.ab.view.chart.XYMultipleSeriesDataset;
import com.ab.view.chart.XYMultipleSeriesRenderer;
import com.ab.view.chart.XYSeries;
import com.ab.view.chart.XYSeriesRenderer;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.ClassesAdapter;
import com.lormetor.adapter.GradeLargeClassAdapter;
import com.lormetor.adapter.StudentsAdapter;
import com.lormetor.adapter.TermAdapter;
import com.lormetor.model.GetClassEducationAnalyzeModel;
import com.lormetor.model.GetClassListModel;
import com.lormetor.model.GetTermListModel;
import com.lormetor.model.GradeLargeClassModel;
import com.lormetor.model.StudentListModel;
import com.lormetor.usecase.GetClassListUsecase;
import com.lormetor.usecase.GetDeyuChartDataUseCase;
import com.lormetor.usecase.GetStudentListUsecase;
import com.lormetor.usecase.GetTermListUsecase;
import com.lormetor.usecase.GetgradeLargeClassUseCase;
import com.lormetor.usecase.GetmonthyClassesDataUseCase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级德育分析页面
 *
 */
public class ClassEducationAnalyzeActivity extends Activity implements View.OnClickListener,UseCaseListener {
	private Network network;
	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	private int teacherId;
	private int tbsmpId;
	private int classId;
	private int studentId;
	/**
	 * Empty until a chart response arrives, because both chart parsers overwrite it with the
	 * termId the server sends back.
	 */
	private String termId="";
	/**
	 * The student-list request shows the progress dialog only while this is 0.
	 */
	private int isfrest=0;
	/**
	 * Large-class filter sent with both chart requests; the spinner3 listener folds -1 into 0, so
	 * 0 covers both values.
	 */
	private int largeId=0;
	/**
	 * 0 while the class tab is active and 1 while the student tab is active; the spinner2 and
	 * spinner3 listeners read it to pick which chart to request.
	 */
	private int isClass=0;
	/**
	 * Stays 0 until the first chart is drawn (handler message 4). While it is 0, spinner listeners
	 * only record IDs and never send requests, so the initial adapter selections do not break the
	 * load chain.
	 */
	private int isLoading = 0;
	/**
	 * Always empty here; it is passed unchanged as the filter of the student-list request.
	 */
	private String whereStr;
	/**
	 * Filled once, from the class-list response. New entries are appended and the list is never
	 * cleared.
	 */
	private ArrayList<GetClassListModel> classListModels=new ArrayList<GetClassListModel>();
	private ArrayList<StudentListModel> studentListModels;
	private ArrayList<GetTermListModel> getTermListModels;
	/**
	 * Series from the most recent chart response, one per name in dataList. Both
	 * getDateDemoDataset and getDemoRenderer read it, and each relies on it being non-empty.
	 */
	private ArrayList<GetClassEducationAnalyzeModel> getresultHistoryModels;
	/**
	 * Rebuilt on every chart draw to hold only the months whose arrive flag is true.
	 */
	ArrayList<GetClassEducationAnalyzeModel> analyzeModels ;
	GetClassEducationAnalyzeModel analyzeModel;
	ArrayList<GetClassEducationAnalyzeModel.list> filteredLists;
	private ArrayList<GradeLargeClassModel> gradeLargeClassModels;
	private ArrayList<GetClassEducationAnalyzeModel.list> lists;
	private GetDeyuChartDataUseCase getDeyuChartDataUseCase;
	private GetmonthyClassesDataUseCase getmonthyClassesDataUseCase;
	private GetClassListUsecase getClassListUsecase;
	private GetStudentListUsecase getStudentListUsecase;
	private GetTermListUsecase getTermListUsecase;
	private GetgradeLargeClassUseCase getgradeLargeClassUseCase;
	private TextView txtTitle;
	private ImageView ivBack;
	private TextView txt_classdeyu;
	private TextView tvTab_classdeyu;
	private TextView txt_studentdeyu;
	private TextView tvTab_studentdeyu;
	private RelativeLayout relative_deyuschool;
	private RelativeLayout relative_homework;
	private Spinner spinner0;
	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;
	private LinearLayout scoreCharts;
	private ClassesAdapter classesAdapter;
	private StudentsAdapter studentsAdapter;
	private TermAdapter termAdapter;
	private  GradeLargeClassAdapter gradeLargeClassAdapter;
	/**
	 * Y-axis bounds taken straight from the chart response's min and max.
	 */
	private double min;
	private double max;
	/**
	 * Message that onFailed stores for handler case 1 to show in a toast.
	 */
	private String failed;
	/**
	 * Set by the chart parsers and passed to setChartSettings as the Y-axis title.
	 */
	private String xStr;
	/**
	 * The chart view currently inside scoreCharts. Spinner listeners remove it and null it before
	 * the next chart is added.
	 */
	private GraphicalView chart;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classeducationanalyze);
		network= new Network();
		// Connectivity is checked here and again before each later request that depends on it.
		isNet= ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		// teacherId comes from shared preferences and keys the class, student, term and
		// large-class requests.
		teacherId=AbSharedUtil.getInt(this, "teacherId");
		tbsmpId=AbSharedUtil.getInt(this, "schoolId");
		whereStr="";
		initView();
		// Only the class list is requested here; each later request is started by the handler once
		// the previous response has been applied.
		getClassListUsecase();
	}
	//班级数据
	private void getClassListUsecase(){
		getClassListUsecase=new GetClassListUsecase(this,teacherId);
		// onSuccess uses this request ID to pick the parser, and the parser in turn picks the
		// handler message.
		getClassListUsecase.setRequestId(0);
		network.send(getClassListUsecase, 1);
		getClassListUsecase.addListener(this);
	}
	//学生数据
	private void getStudentListUsecase(){
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			if(isfrest==0){
				customProgressDialog.show();
			}
			// Students are fetched by teacher, not by the selected class.
			getStudentListUsecase=new GetStudentListUsecase(this,teacherId,whereStr);
			getStudentListUsecase.setRequestId(1);
			network.send(getStudentListUsecase, 1);
			getStudentListUsecase.addListener(this);
		}else{
			AbToastUtil.showToast(ClassEducationAnalyzeActivity.this, "当前网络连接失败，请检查网络");
		}
	}
	//学期数据
	private void getTermListUsecase(){
		getTermListUsecase=new  GetTermListUsecase(this,teacherId);
		getTermListUsecase.setRequestId(2);
		network.send(getTermListUsecase, 1);
		getTermListUsecase.addListener(this);
	}

	//个人走势图表数据
	private void getDeyuChartDataUseCase(){
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			// Builds the student trend request from the studentId, termId and largeId currently
			// selected.
			getDeyuChartDataUseCase=new GetDeyuChartDataUseCase(this,studentId,termId,largeId);
			getDeyuChartDataUseCase.setRequestId(3);
			network.send(getDeyuChartDataUseCase, 1);
			getDeyuChartDataUseCase.addListener(this);
		}else{
			AbToastUtil.showToast(ClassEducationAnalyzeActivity.this, "当前网络连接失败，请检查网络");
		}
	}
	//大班级集合数据
	private void getgradeLargeClassUseCase(){
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			getgradeLargeClassUseCase=new GetgradeLargeClassUseCase(this,teacherId);
			getgradeLargeClassUseCase.setRequestId(4);
			network.send(getgradeLargeClassUseCase, 1);
			getgradeLargeClassUseCase.addListener(this);
		}else{
			AbToastUtil.showToast(ClassEducationAnalyzeActivity.this, "当前网络连接失败，请检查网络");
		}
	}
	//班级平均分图表数据
	private void getmonthyClassesDataUseCase(){
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			// Builds the class-average request from the classId set by the spinner0 listener, plus
			// the current termId and largeId.
			getmonthyClassesDataUseCase=new GetmonthyClassesDataUseCase(this,classId,termId,largeId);
			getmonthyClassesDataUseCase.setRequestId(5);
			network.send(getmonthyClassesDataUseCase, 1);
			getmonthyClassesDataUseCase.addListener(this);
		}else{
			AbToastUtil.showToast(ClassEducationAnalyzeActivity.this, "当前网络连接失败，请检查网络");
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				//班级数据
				case 0:

					// Message 0 is sent only when at least one class was parsed.
					classesAdapter.setData(classListModels);
					spinner0.setAdapter(classesAdapter);

					// Preselects the class whose name equals the "className" extra. If several
					// match, the last one wins; if none match, the spinner stays at position 0.
					for (int j = 0; j < classListModels.size(); j++) {
						if (getIntent().getStringExtra("className").equals(classListModels.get(j).getName())) {
							spinner0.setSelection(j);
						}
					}
					//学生数据
					getStudentListUsecase();
					break;
				case 1:
					// Shared failure path for every request, including JSON parse errors rerouted
					// by onSuccess.
					customProgressDialog.dismiss();
					AbToastUtil.showToast(ClassEducationAnalyzeActivity.this, failed);
					break;
				case 2:
					customProgressDialog.dismiss();
					studentsAdapter.setData(studentListModels);
					spinner1.setAdapter(studentsAdapter);
					// With an empty list, studentId keeps its previous value, which is 0 before
					// any selection.
					if (studentListModels.size()>0) {
						studentId=studentListModels.get(0).getStudentId();
					}
					//学期数据

					getTermListUsecase();
					break;
				case 3:
					customProgressDialog.dismiss();
					//学期数据
					termAdapter.setData(getTermListModels);
					// Filling the term spinner leads straight into the large-class request; the
					// term itself is not read here.
					spinner2.setAdapter(termAdapter);
					//大班级数据
					getgradeLargeClassUseCase();
					break;
				case 4:
					customProgressDialog.dismiss();
					// The dataset and the renderer are both derived from getresultHistoryModels,
					// which the chart parser has just replaced.
					chart = ChartFactory.getLineChartView(ClassEducationAnalyzeActivity.this, getDateDemoDataset(), getDemoRenderer());
					chart.setBackgroundResource(R.drawable.img_moral_education_background);
					scoreCharts.setBackgroundResource(R.drawable.img_moral_education_background);
					// Adds the chart without removing any earlier one; the spinner listeners are
					// what remove the old chart before each refetch.
					scoreCharts.addView(chart);
					// Only on the first draw, the term spinner is moved to the term the server
					// reported in its response. If that changes the selection, the spinner2
					// listener then runs with isLoading already 1 and requests the chart for that
					// term.
					if(isLoading==0){
						for (int j = 0; j < getTermListModels.size(); j++) {
							if (termId.equals(getTermListModels.get(j).getTermId())) {
								spinner2.setSelection(j);
							}
						}
					}
					isLoading = 1;
					break;
				case 5:
					customProgressDialog.dismiss();
					// Filling the large-class spinner ends the setup chain; the next step is the
					// first class-average chart.
					gradeLargeClassAdapter.setData(gradeLargeClassModels);
					spinner3.setAdapter(gradeLargeClassAdapter);
					//班级平均分图表数据
					getmonthyClassesDataUseCase();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * 初始化控件
	 */
	private void initView() {
		txtTitle = (TextView) findViewById(R.id.tvBarTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		txtTitle.setText("德育分析");
		txt_classdeyu = (TextView) findViewById(R.id.txt_classdeyu);
		tvTab_classdeyu = (TextView) findViewById(R.id.tvTab_classdeyu);
		txt_studentdeyu = (TextView) findViewById(R.id.txt_studentdeyu);
		tvTab_studentdeyu = (TextView) findViewById(R.id.tvTab_studentdeyu);
		relative_deyuschool = (RelativeLayout) findViewById(R.id.relative_deyuschool);
		relative_homework = (RelativeLayout) findViewById(R.id.relative_homework);
		relative_deyuschool.setOnClickListener(this);
		relative_homework.setOnClickListener(this);
		spinner0 = (Spinner) findViewById(R.id.spinner0);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		scoreCharts = (LinearLayout) findViewById(R.id.scoreCharts);
		classesAdapter = new ClassesAdapter();
		classesAdapter.setContent(this);
		studentsAdapter = new StudentsAdapter();
		studentsAdapter.setContent(this);
		termAdapter=new TermAdapter();
		termAdapter.setContent(this);
		gradeLargeClassAdapter=new GradeLargeClassAdapter();
		gradeLargeClassAdapter.setContent(this);
		spinner0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				// classId is assigned only here, even while isLoading is 0, so the class chart
				// request uses whatever class is selected.
				classId= classListModels.get(pos).getClassId();
				// Removing and clearing first means the old chart does not stay on screen and does
				// not pile up under the next addView in handler case 4.
				if (chart != null) {
					scoreCharts.removeView(chart);
					chart=null;
				}
				if (getresultHistoryModels!=null) {
					getresultHistoryModels.clear();
				}
				// This listener always requests the class chart, whichever tab isClass says is
				// active.
				if (isLoading != 0) {

					getmonthyClassesDataUseCase();
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				// Like spinner0, this listener always requests the student chart, regardless of
				// isClass.
				studentId=studentListModels.get(pos).getStudentId();
				if (chart != null) {
					scoreCharts.removeView(chart);
					chart=null;
				}
				if (getresultHistoryModels!=null) {
					getresultHistoryModels.clear();
				}
				if (isLoading != 0) {

					getDeyuChartDataUseCase();
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				if (chart != null) {
					scoreCharts.removeView(chart);
					chart=null;
				}
				if (getresultHistoryModels!=null) {
					getresultHistoryModels.clear();
				}
				if(isLoading!=0){
					// The term ID is taken from the spinner only after the first load; before
					// that, termId comes from the chart response.
					termId=getTermListModels.get(pos).getTermId();
					// With isClass 0 the class-average chart is refetched; with 1 the student
					// trend chart is refetched.
					if(isClass==0){

						getmonthyClassesDataUseCase();
					}else if(isClass==1){

						getDeyuChartDataUseCase();
					}
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				largeId=gradeLargeClassModels.get(pos).getMstMoralClassLID();
				// Example: an entry with mstMoralClassLID -1 results in largeId 0, the same value
				// as an entry with ID 0.
				if (largeId==-1||largeId==0) {
					largeId=0;
				}
				if (chart != null) {
					scoreCharts.removeView(chart);
					chart=null;
				}
				if (getresultHistoryModels!=null) {
					getresultHistoryModels.clear();
				}
				if(isLoading!=0){
					if(isClass==0){

						getmonthyClassesDataUseCase();
					}else if(isClass==1){

						getDeyuChartDataUseCase();
					}
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			//切换到班级德育分析界面
			case R.id.relative_deyuschool:
				// Switching tabs only changes colours, spinner visibility and isClass; no chart is
				// fetched until a spinner changes.
				txt_classdeyu.setTextColor(getResources().getColor(R.color.green_color));
				txt_studentdeyu.setTextColor(getResources().getColor(R.color.gray_color));
				tvTab_classdeyu.setVisibility(View.VISIBLE);
				tvTab_studentdeyu.setVisibility(View.GONE);
				spinner0.setVisibility(View.VISIBLE);
				spinner1.setVisibility(View.GONE);
				isClass=0;
				break;
			//切换到个人德育分析界面
			case R.id.relative_homework:
				txt_studentdeyu.setTextColor(getResources().getColor(R.color.green_color));
				txt_classdeyu.setTextColor(getResources().getColor(R.color.gray_color));
				tvTab_studentdeyu.setVisibility(View.VISIBLE);
				tvTab_classdeyu.setVisibility(View.GONE);
				spinner1.setVisibility(View.VISIBLE);
				spinner0.setVisibility(View.GONE);
				isClass=1;
				break;
			default:
				break;
		}
	}
	@Override
	public void onSuccess(String success, int requestId) {

		try {
			// A body that is not a JSON object throws JSONException and ends up in onFailed.
			JSONObject _joResult = new JSONObject(success);
			//班级数据
			if(requestId==0){
				JSONArray  classListModelsarray = _joResult.getJSONArray("data");
				for (int i = 0; i < classListModelsarray.length(); i++) {
					JSONObject classListModelsOdj = classListModelsarray.getJSONObject(i);
					GetClassListModel getClassListModel = new GetClassListModel();
					getClassListModel.setCode(classListModelsOdj.getString("classCode"));
					// getInt and getString throw when the key is missing, which aborts the whole
					// parse; optInt falls back to 0 for a missing teaCourseId.
					getClassListModel.setCurfocus(classListModelsOdj.getInt("curfocus"));
					getClassListModel.setName(classListModelsOdj.getString("className"));
					getClassListModel.setTeaCourseId(classListModelsOdj.optInt("teaCourseId"));
					getClassListModel.setClassId(classListModelsOdj.getInt("classId"));
					classListModels.add(getClassListModel);
				}
				// With no classes, no message is sent and the load chain stops here.
				if (classListModels.size()>0) {
					handler.sendEmptyMessage(0);
				}

			}else if(requestId==1){
				//学生数据
				JSONArray  studentListModelsarray = _joResult.getJSONArray("data");
				// Replaced on every response, so the student spinner shows only the latest list.
				studentListModels=new ArrayList<StudentListModel>();
				for (int i = 0; i < studentListModelsarray .length(); i++) {
					JSONObject studentListModelsarrayOdj = studentListModelsarray .getJSONObject(i);
					StudentListModel studentListModel= new StudentListModel();
					studentListModel.setHeadimgurl(studentListModelsarrayOdj.getString("headimgurl"));
					studentListModel.setName(studentListModelsarrayOdj.getString("studentName"));
					studentListModel.setStudentId(studentListModelsarrayOdj.getInt("studentId"));
					studentListModels.add(studentListModel);
				}
				// The student list is posted even when empty, so the load chain goes on to the
				// class average chart.
				handler.sendEmptyMessage(2);
			}
			//学期数据
			else if(requestId==2){
				getTermListModels = new ArrayList<GetTermListModel>();
				JSONArray getTermListModelArray = _joResult.getJSONArray("data");
				for (int i = 0; i < getTermListModelArray.length(); i++) {
					JSONObject getTermListModelObj = getTermListModelArray
							.getJSONObject(i);
					GetTermListModel getTermListModel = new GetTermListModel();
					getTermListModel.setTermId(getTermListModelObj.getString("id"));
					getTermListModel.setTermName(getTermListModelObj.getString("name"));
					getTermListModels.add(getTermListModel);
				}

				// An empty term list stops the chain before the large classes and the first chart
				// are loaded.
				if (getTermListModels.size() > 0) {
					handler.sendEmptyMessage(3);
				}

			}
			//个人走势图表数据
			else if(requestId==3){
				// Student trend response: data holds termId, max, min and dataList, where each
				// entry is a named series with a list of month/score/arrive points.
				JSONObject jsonObject = _joResult.getJSONObject("data");
				termId=jsonObject.getString("termId");
				max=jsonObject.getDouble("max");
				min=jsonObject.getDouble("min");
				JSONArray getresultHistoryModelArray = jsonObject.getJSONArray("dataList");
				getresultHistoryModels = new ArrayList<GetClassEducationAnalyzeModel>();
				for (int i = 0; i < getresultHistoryModelArray.length(); i++) {
					JSONObject getresultHistoryModelObj = getresultHistoryModelArray.getJSONObject(i);
					GetClassEducationAnalyzeModel getStudentEducationModel= new GetClassEducationAnalyzeModel();
					getStudentEducationModel.setName(getresultHistoryModelObj.getString("name"));
					JSONArray listsArray = getresultHistoryModelObj.getJSONArray("list");
					 lists=new ArrayList<GetClassEducationAnalyzeModel.list>();
					for (int j = 0; j < listsArray.length(); j++) {
						JSONObject listssObj = listsArray.getJSONObject(j);
						GetClassEducationAnalyzeModel.list listss= new GetClassEducationAnalyzeModel.list();
						listss.setMonth(listssObj.getString("month"));
						listss.setScore(listssObj.getDouble("score"));
						// arrive is kept as parsed; getDateDemoDataset later drops the points
						// where it is false.
						listss.setArrive(listssObj.getBoolean("arrive"));
						lists.add(listss);
					}
					getStudentEducationModel.setLists(lists);

					getresultHistoryModels.add(getStudentEducationModel);
				}
				// An empty dataList leaves the old chart removed and no new chart drawn, because
				// message 4 is not sent.
				if (getresultHistoryModels.size() > 0) {
					xStr="分数";
					handler.sendEmptyMessage(4);
				}

			}
			//大班级数据
			else if(requestId==4){

				JSONArray  allDatasArray = _joResult.getJSONArray("data");
				gradeLargeClassModels=new ArrayList<GradeLargeClassModel>();
				for (int i = 0; i < allDatasArray.length(); i++) {
					JSONObject allDatasObj = allDatasArray.getJSONObject(i);
					GradeLargeClassModel gradeLargeClassModel = new GradeLargeClassModel();
					gradeLargeClassModel.setMoralClassLName(allDatasObj.getString("moralClassLName"));
					gradeLargeClassModel.setMoralClassSName(allDatasObj.getString("moralClassSName"));
					gradeLargeClassModel.setMoralClassLIdentify(allDatasObj.getString("moralClassLIdentify"));
					gradeLargeClassModel.setMoralClassSIdentify(allDatasObj.getString("moralClassSIdentify"));
					// mstMoralClassLID is the value the spinner3 listener reads into largeId.
					gradeLargeClassModel.setMstMoralClassLID(allDatasObj.getInt("mstMoralClassLID"));
					gradeLargeClassModel.setRegUser(allDatasObj.getString("regUser"));
					gradeLargeClassModel.setRegDate(allDatasObj.getString("regDate"));
					gradeLargeClassModel.setUpdUser(allDatasObj.getString("updUser"));
					gradeLargeClassModel.setUpdDate(allDatasObj.getString("updDate"));
					gradeLargeClassModels.add(gradeLargeClassModel);
				}
				// An empty large-class list stops the chain before the first chart request.
				if (gradeLargeClassModels.size()>0) {
					handler.sendEmptyMessage(5);
				}

			}
			//班级平均分图表数据
			else if(requestId==5){
				// The class-average response is parsed the same way as the student one; the only
				// difference is the Y-axis title set below.
				JSONObject jsonObject = _joResult.getJSONObject("data");
				termId=jsonObject.getString("termId");
				max=jsonObject.getDouble("max");
				min=jsonObject.getDouble("min");
				JSONArray getresultHistoryModelArray = jsonObject.getJSONArray("dataList");
				getresultHistoryModels = new ArrayList<GetClassEducationAnalyzeModel>();
				for (int i = 0; i < getresultHistoryModelArray.length(); i++) {
					JSONObject getresultHistoryModelObj = getresultHistoryModelArray.getJSONObject(i);
					GetClassEducationAnalyzeModel getStudentEducationModel= new GetClassEducationAnalyzeModel();
					getStudentEducationModel.setName(getresultHistoryModelObj.getString("name"));
					JSONArray listsArray = getresultHistoryModelObj.getJSONArray("list");
					 lists=new ArrayList<GetClassEducationAnalyzeModel.list>();
					for (int j = 0; j < listsArray.length(); j++) {
						JSONObject listssObj = listsArray.getJSONObject(j);
						GetClassEducationAnalyzeModel.list listss= new GetClassEducationAnalyzeModel.list();
						listss.setMonth(listssObj.getString("month"));
						listss.setScore(listssObj.getDouble("score"));
						listss.setArrive(listssObj.getBoolean("arrive"));
						lists.add(listss);
					}
					getStudentEducationModel.setLists(lists);

					getresultHistoryModels.add(getStudentEducationModel);
				}
				if (getresultHistoryModels.size() > 0) {
					xStr="班级德育平均值";
					handler.sendEmptyMessage(4);
				}

			}
		} catch (JSONException e) {
			// Any missing key or wrong type in any response is reported as "数据解析失败" through the
			// same failure message.
			e.printStackTrace();
			onFailed("数据解析失败", requestId);
		}
	}
	@Override
	public void onFailed(String failed, int requestId) {
		// Kept in a field because the handler message carries no payload.
		this.failed=failed;
		handler.sendEmptyMessage(1);
	}
	private XYMultipleSeriesDataset getDateDemoDataset() {

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// One title per series, in response order; the titles line up with the yValues built below
		// by index.
		String[] titles = new String[getresultHistoryModels.size()];
		for (int i = 0; i < getresultHistoryModels.size(); i++) {
			titles[i] = getresultHistoryModels.get(i).getName();
		}
		if (analyzeModels!=null) {
			analyzeModels.clear();
		}
		if (analyzeModel!=null) {
			analyzeModel=null;
		}
		analyzeModels = new ArrayList<GetClassEducationAnalyzeModel>();
		// 只保留已到达月份的数据
		for (int j = 0; j < getresultHistoryModels.size(); j++) {
			// Each series gets a fresh model holding only the points with arrive true, in their
			// original order.
			analyzeModel = new GetClassEducationAnalyzeModel();
			filteredLists = new ArrayList<GetClassEducationAnalyzeModel.list>();
			for (int i = 0; i < getresultHistoryModels.get(j).getLists().size(); i++) {
				if (getresultHistoryModels.get(j).getLists().get(i).isArrive()) {
					filteredLists.add(getresultHistoryModels.get(j).getLists().get(i));
				}
			}
			analyzeModel.setLists(filteredLists);
			analyzeModels.add(analyzeModel);
		}
		// X positions are 1..n, where n is the number of arrived points in the first series.
		// Example: months 9, 10 and 11 with only 9 and 10 arrived give x = {1, 2}.
		double[] x = new double[analyzeModels.get(0).getLists().size()];
		for (int j = 0; j < analyzeModels.get(0).getLists().size(); j++) {
			x[j]=j+1;
		}
		// The same x array is used for every series, so each series is plotted at the first
		// series' positions.
		List<double[]> xValues = new ArrayList<double[]>();
		for (int i = 0; i <titles.length; i++) {
			xValues.add(x);
		}
		List<double[]> yValues = new ArrayList<double[]>();
		// Y values are the filtered scores, index-aligned with x and with titles.
		for (int i = 0; i < analyzeModels.size(); i++) {
			double[] y = new double[analyzeModels.get(i).getLists().size()];
			for (int j = 0; j < analyzeModels.get(i).getLists().size(); j++) {
				y[j] = analyzeModels.get(i).getLists().get(j).getScore();
			}
			yValues.add(y);
		}
		addXYSeries(dataset, titles, xValues, yValues, 0);
		return dataset;
	}

	public void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles,
							List<double[]> xValues, List<double[]> yValues, int scale) {
		// Pairs titles[i] with xValues.get(i) and yValues.get(i) into one XYSeries per title.
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries(titles[i], scale);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			// The number of points comes from the x array, so yV must hold at least that many
			// scores.
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
	}

	// 点的线条的颜色和点的颜色
	private XYMultipleSeriesRenderer getDemoRenderer() {
		// Fourteen line colours; series i takes colorss[i], so the number of series must not
		// exceed this list.
		int[] colorss = new int[] {
				getResources().getColor(R.color.performance_1),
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
		int [] colors = new int[getresultHistoryModels.size()];
		for (int i = 0; i < getresultHistoryModels.size(); i++) {
			colors[i] = colorss[i];
		}
		// Eighteen point styles, assigned by series index in the same way as the colours.
		PointStyle[] styless = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND,
				PointStyle.X, PointStyle.SQUARE, PointStyle.TRIANGLE, PointStyle.POINT,
				PointStyle.CIRCLE, PointStyle.DIAMOND,
				PointStyle.POINT, PointStyle.SQUARE,
				PointStyle.TRIANGLE, PointStyle.X,
				PointStyle.CIRCLE, PointStyle.DIAMOND,
				PointStyle.POINT, PointStyle.SQUARE,
				PointStyle.TRIANGLE, PointStyle.X};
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
		// Walks back through the renderers just added to turn on filled points for each series.
		int lengths = renderer.getSeriesRendererCount();
		for (int i = 0; i < lengths; i++) {
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			seriesRenderer.setFillPoints(true);
		}

		// Alpha 0 makes the margin colour fully transparent.
		renderer.setMarginsColor(Color.argb(0, 243, 243, 243));
		renderer.setMargins(new int[] { 50, 50, 50, 50 });
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Display width in pixels; below 500 the legend is given a fixed height of 150.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		if (width < 500) {
			renderer.setLegendHeight(150);

		}


		renderer.setXLabelsColor(Color.GRAY);
		renderer.setYLabelsColor(0, Color.GRAY);

		// The X range spans every month of the first series, arrived or not, padded by 0.5 on each
		// side. Example: 5 months give 0.5 to 5.5, even if only 3 points are plotted at 1 to 3.
		setChartSettings(renderer, "德育分析表", "月份", xStr, 0.5,
				getresultHistoryModels.get(0).getLists().size()+0.5,min,max, Color.GRAY,
				getResources().getColor(R.color.green_color));
		// 设置X轴显示多少个标记点
		renderer.setXLabels(0);
		// 设置Y轴显示多少个标记点
		renderer.setYLabels(10);
		// 显示网格
		renderer.setShowGrid(true);
		// 点击出现数据值
		renderer.setClickEnabled(true);

		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.CENTER);

		// Month text labels are placed at 1..n over the unfiltered months of the first series,
		// each prefixed with three line breaks.
		for (int i = 0; i < getresultHistoryModels.get(0).getLists().size(); i++) {
			renderer.addXTextLabel(i+1, "\n\n\n"+getresultHistoryModels.get(0).getLists().get(i).getMonth());
		}

		return renderer;
	}

	/**
	 * Applies the title, the axis titles, both axis ranges and the axis and label colours to the
	 * renderer in one call.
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

}
