/*
 * Shows a line chart of evaluation scores for one class, either per week of a term or per day of a
 * week, with the data fetched from the network. onCreate reads the teacher id from shared
 * preferences and reads the term, week, analysis type and class list from the intent. initView
 * then fills the class and category pickers from that list and starts the week or day request. The
 * use case calls onSuccess or onFailed, which parse the reply into evaluationAnalysisModels and
 * post a message to the handler; the handler dismisses the progress dialog and builds the chart
 * from getDateDemoDataset and getDemoRenderer. Confirming a new class or category in either popup
 * removes the chart, clears the data and repeats the same request with the new ids.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.lormetor.model.EvaluationAnalysisModel;
import com.lormetor.projectrankmodel.GetNewCategoriesStatisticQueryReduceScoreModel;
import com.lormetor.usecase.DayEvaluationAnalysisUsecase;
import com.lormetor.usecase.WeekEvaluationAnalysisUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeekEvaluationAnalysisActivity extends Activity implements OnClickListener,UseCaseListener{
	private TextView tvBarTitle;
	private Network network;
	private boolean isNet;
	private ImageView ivBack;
	private CustomProgressDialog customProgressDialog;
	private WeekEvaluationAnalysisUsecase weekEvaluationAnalysisUsecase;
	private DayEvaluationAnalysisUsecase dayEvaluationAnalysisUsecase;
	/**
	 * classId and parentProjectId are the filters sent with every request. parentProjectId 0
	 * stands for the "全部" entry. Both change only when a popup's confirm button is pressed.
	 */
	private int teacherId,termId,weekId,classId,parentProjectId;
	private TextView tv_weidulist,tv_classlist;
	private PopupWindow popupWindow1,popupWindow2;
	/**
	 * Display lists for the two wheel pickers. classsNames follows the order of yaxis.
	 * parentProjects has "全部" at index 0, followed by the labels of the first yaxis entry.
	 */
	private ArrayList<String> parentProjects,classsNames;
	/**
	 * Hold the wheel selection while a popup is open. Each popup resets its value to "" so that
	 * confirming with no reported selection falls back to a default.
	 */
	private String parentProject,classsName;
	private ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis> yaxis;
	/**
	 * Filled by onSuccess, then reordered in place by the handler. getDemoRenderer reads it after
	 * that reordering, so chart point i+1 and text label i+1 refer to the same model.
	 */
	ArrayList<EvaluationAnalysisModel> evaluationAnalysisModels;
	private GraphicalView chart;
	private String failed,xStr,yStr,titleName;
	private LinearLayout scoreCharts;
	/**
	 * Y-axis bounds. min is fixed at 0, and max is taken from the data before each chart is drawn.
	 */
	private double max,min;
	/**
	 * 1 selects the weekly analysis (request id 0) and 2 the daily one (request id 1). The popups
	 * treat any value other than 1 as daily.
	 */
	private int fxType;
	/**
	 * Created with the activity, so handleMessage runs on the thread that owns the views.
	 * onSuccess and onFailed pass their results through it instead of touching views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				min=0;
				// Sorts by the natural ordering of EvaluationAnalysisModel, then reads the last
				// element's score as the y maximum. This step requires a non-empty list.
				Collections.sort(evaluationAnalysisModels);
				max=evaluationAnalysisModels.get(evaluationAnalysisModels.size()-1).getyScore();
				// Reorders by xName (week id or day index) so the points run along the x axis in
				// that order. The score ordering above serves only to find max.
				Collections.sort(evaluationAnalysisModels,new Comparator<EvaluationAnalysisModel>() {

					@Override
					public int compare(EvaluationAnalysisModel b1,
							EvaluationAnalysisModel b2) {
						return b1.getxName().compareTo(b2.getxName());
					}

				});
				chart = ChartFactory.getLineChartView(WeekEvaluationAnalysisActivity.this, getDateDemoDataset(), getDemoRenderer());
				scoreCharts.addView(chart);
				break;
			// Same steps as case 0. The message code only records which request produced the data.
			case 1:
				customProgressDialog.dismiss();
				min=0;
				Collections.sort(evaluationAnalysisModels);
				max=evaluationAnalysisModels.get(evaluationAnalysisModels.size()-1).getyScore();
				Collections.sort(evaluationAnalysisModels,new Comparator<EvaluationAnalysisModel>() {

					@Override
					public int compare(EvaluationAnalysisModel b1,
							EvaluationAnalysisModel b2) {
						return b1.getxName().compareTo(b2.getxName());
					}

				});
				chart = ChartFactory.getLineChartView(WeekEvaluationAnalysisActivity.this, getDateDemoDataset(), getDemoRenderer());
				scoreCharts.addView(chart);
				break;

			// Failure path: shows the message that onFailed stored in the failed field.
			case 2:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(WeekEvaluationAnalysisActivity.this, failed);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluationanalysis);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this,"teacherId");
		// termId arrives as a string extra and is parsed here. weekId and fxType arrive as ints
		// and default to 0 when absent.
		termId = Integer.valueOf(getIntent().getStringExtra("termId"));
		weekId = getIntent().getIntExtra("weekId",0);
		fxType = getIntent().getIntExtra("fxType", 0);
		// The class list for the pickers. initView reads its first entry, so it must hold at least
		// one class.
		yaxis = (ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis>)getIntent().getSerializableExtra("yaxis");
		initView();
	}
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
		tv_weidulist = (TextView) findViewById(R.id.tv_weidulist);
		tv_classlist = (TextView) findViewById(R.id.tv_classlist);
		scoreCharts = (LinearLayout) findViewById(R.id.scoreCharts);
		ivBack.setOnClickListener(this);
		tv_weidulist.setOnClickListener(this);
		tv_classlist.setOnClickListener(this);
		// The first class is the initial filter. Its category labels are the only ones offered,
		// whichever class is chosen later.
		classId=yaxis.get(0).getClassId();
		classsNames = new ArrayList<String>();
		for (int i = 0; i < yaxis.size(); i++) {
			String classsName = yaxis.get(i).getClassName();
			classsNames.add(classsName);
		}
		tv_classlist.setText(yaxis.get(0).getClassName());
		parentProjectId=0;
		parentProjects = new ArrayList<String>();
		parentProjects.add("全部");
		for (int j = 0; j < yaxis.get(0).getNameinfosssy().size(); j++) {
			parentProjects.add(yaxis.get(0).getNameinfosssy().get(j).getLabel());
		}
		tv_weidulist.setText("全部");
		// Any other fxType leaves the titles unset and sends no request.
		if(fxType==1){
			tvBarTitle.setText("周评比分析");
			xStr="";
			yStr="周评比分值";
			titleName=getIntent().getStringExtra("termName");
			weekEvaluationAnalysisUsecase();
		}else if(fxType==2){
			tvBarTitle.setText("日评比分析");
			xStr="星期";
			yStr="日评比分值";
			// For the daily view the chart title combines the term and week names; for example,
			// termName "A" and weekName "B" give "A(B)".
			titleName=getIntent().getStringExtra("termName")+"("+getIntent().getStringExtra("weekName")+")";
			dayEvaluationAnalysisUsecase();
		}
	}
	private void weekEvaluationAnalysisUsecase(){
		// Connectivity is checked again on every call, because this also runs after each popup
		// confirm.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			weekEvaluationAnalysisUsecase = new WeekEvaluationAnalysisUsecase(this,teacherId,termId,classId,parentProjectId);
			// Request id 0 tells onSuccess to parse the weekly reply shape.
			weekEvaluationAnalysisUsecase.setRequestId(0);//网络请求   请求标记
			network.send(weekEvaluationAnalysisUsecase, 1);//优先级  网络请求
			weekEvaluationAnalysisUsecase.addListener(this);//监听
		}else {
			AbToastUtil.showToast(this,"当前网络连接失败，请检查网络");
		}
	}
	private void dayEvaluationAnalysisUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			// The day use case also takes weekId, passed before termId.
			dayEvaluationAnalysisUsecase= new DayEvaluationAnalysisUsecase(this,teacherId,weekId,termId,classId,parentProjectId);
			// Request id 1 selects the daily parsing branch in onSuccess.
			dayEvaluationAnalysisUsecase.setRequestId(1);//网络请求   请求标记
			network.send(dayEvaluationAnalysisUsecase, 1);//优先级  网络请求
			dayEvaluationAnalysisUsecase.addListener(this);//监听
		}else {
			AbToastUtil.showToast(this,"当前网络连接失败，请检查网络");
		}
	
	}
	@Override
	public void onSuccess(String success, int requestId) {
		try {
			// Both branches rebuild evaluationAnalysisModels from scratch. Any JSON error,
			// including a missing key, lands in the catch and is reported through onFailed.
			JSONObject joResult = new JSONObject(success);
			if (requestId==0) {
				// Weekly replies use the key "lists", and each item supplies weekId as x and
				// totalScore as y.
				JSONArray array = joResult.getJSONArray("lists");
				evaluationAnalysisModels= new ArrayList<EvaluationAnalysisModel>();
				for (int i= 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					EvaluationAnalysisModel e= new EvaluationAnalysisModel();
					e.setxName(obj.getInt("weekId"));
					e.setyScore(obj.getInt("totalScore"));
					evaluationAnalysisModels.add(e);
				}
				handler.sendEmptyMessage(0);
			}else if(requestId==1){
				// Daily replies use the key "Lists" with a capital L.
				JSONArray array = joResult.getJSONArray("Lists");
				evaluationAnalysisModels= new ArrayList<EvaluationAnalysisModel>();
				for (int i= 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					EvaluationAnalysisModel e= new EvaluationAnalysisModel();
					// dayIndex 0 is stored as 7, so after sorting by xName it comes after the
					// other days and is labelled "星期7". For example, indexes 0, 1, 2 become 7, 1,
					// 2 and plot in the order 1, 2, 7.
					if (obj.getInt("dayIndex")==0) {
						e.setxName(7);
					}else {
						e.setxName(obj.getInt("dayIndex"));
					}
					e.setyScore(obj.getInt("totalScore"));
					evaluationAnalysisModels.add(e);
				}
				handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			onFailed("数据解析失败", requestId);
		}
	}
	@Override
	public void onFailed(String failed, int requestId) {
		// Stored in a field because the handler message carries only the code 2.
		this.failed=failed;
		handler.sendEmptyMessage(2);
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tv_classlist:
			showPopuwindow2();
			break;
		case R.id.tv_weidulist:
			showPopuwindow1();
			break;
		default:
			break;
		}
	}
	

	
	// 下拉框（维度）
	private void showPopuwindow1() {
		// Cleared on each opening. If the wheel listener reports nothing before OK, the confirm
		// handler treats the choice as "全部".
		parentProject="";
		final View popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popuppwindow_dialog, null);
		popupWindow1= new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.showAtLocation(ivBack, Gravity.CENTER,0,0);
		WheelView wv1=(WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle = (TextView) popupView.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok=(TextView) popupView.findViewById(R.id.txt_ok);
		TextView txt_no=(TextView) popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText(getResources().getString(R.string.the_first_few_weeks));
		wv1.setOffset(2);
		wv1.setItems(parentProjects);
		// Preselects the row matching the label currently shown, so reopening the picker starts at
		// the active category.
		for (int i = 0; i < parentProjects.size(); i++) {
			if (tv_weidulist.getText().toString().equals(parentProjects.get(i))) {
				wv1.setSeletion(i);
			}
		}
		wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.d("====WheelView======","[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
				parentProject=item;
			}
		});
		txt_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (parentProject.equals("")) {
					parentProject="全部";
				}
				tv_weidulist.setText(parentProject);
				// "全部" maps to id 0. Any other label is looked up among the first class's
				// categories, where the last match wins and an unmatched label keeps the previous
				// id.
				if (parentProject.equals("全部")) {
					parentProjectId=0;
				}else {
					for (int i = 0; i <yaxis.get(0).getNameinfosssy().size(); i++) {
						if (parentProject.equals(yaxis.get(0).getNameinfosssy().get(i).getLabel())) {
							parentProjectId=yaxis.get(0).getNameinfosssy().get(i).getId();
							
						}
					}
				}
				// The old chart view and data are discarded before the new request, so the handler
				// adds a single fresh chart to scoreCharts.
				if (chart!=null) {
					scoreCharts.removeView(chart);
					chart=null;
				}
				if (evaluationAnalysisModels!=null) {
					evaluationAnalysisModels.clear();
				}
				if(fxType==1){
					weekEvaluationAnalysisUsecase();
				}else {
					dayEvaluationAnalysisUsecase();
				}
				popupWindow1.dismiss();
			}
		}); 
		txt_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
		
	}
	//下拉框（班级）
	@SuppressLint("NewApi")
	private void showPopuwindow2() {
		// Stays empty until the wheel reports a choice; if nothing is reported, OK falls back to
		// the first class.
		classsName="";
		final View popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popuppwindow_dialog, null);
		popupWindow2= new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true); 
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.showAtLocation(ivBack, Gravity.CENTER,0,0);
		WheelView wv1=(WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle = (TextView) popupView.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok=(TextView) popupView.findViewById(R.id.txt_ok);
		TextView txt_no=(TextView) popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText(getResources().getString(R.string.semester));
		wv1.setOffset(1);
		wv1.setItems(classsNames);
		// Row 0 is the default, then it is overridden by the row whose name equals the class
		// shown.
		wv1.setSeletion(0);
		for (int i = 0; i < classsNames.size(); i++) {
			if (tv_classlist.getText().toString().equals(classsNames.get(i))) {
				wv1.setSeletion(i);
			}
		}
		wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.e("====WheelView======","[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
				classsName=item;
			}
		});
		txt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (classsName.equals("")) {
					classsName=yaxis.get(0).getClassName();
				}
				tv_classlist.setText(classsName);
				// Looks up the id by display name. With duplicate names, the last matching class
				// wins; an unmatched name keeps the previous id.
				for (int i = 0; i < yaxis.size(); i++) {
					if (classsName.equals(yaxis.get(i).getClassName())) {
						classId=yaxis.get(i).getClassId();
					}
				}
				if (chart!=null) {
					scoreCharts.removeView(chart);
					chart=null;
				}
				if (evaluationAnalysisModels!=null) {
					evaluationAnalysisModels.clear();
				}
				if(fxType==1){
					weekEvaluationAnalysisUsecase();
				}else {
					dayEvaluationAnalysisUsecase();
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
	
	/**
	 * Builds an XY multiple series dataset
	 * 
	 * @return the XY multiple series dataset
	 */
	private XYMultipleSeriesDataset getDateDemoDataset() {
		final XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	    final String[] titles = new String[] { titleName };
	    // x positions are 1..n in list order, not the week or day values. For example, three
	    // models give x = {1, 2, 3}, and getDemoRenderer places the real names on those positions
	    // as text labels.
	    final double[] x = new double[evaluationAnalysisModels.size()]; //X坐标值  	      
	    for (int j=0;j<evaluationAnalysisModels.size();j++) {
	      x[j] = j+1;
	    }
	        
	
		List<double[]> xValues = new ArrayList<double[]>();  
	    for (int i = 0; i < titles.length; i++) { 	  
	      xValues.add(x);  
	    }  
	      
	    //准备y值数据  
	    final List<double[]> yValues = new ArrayList<double[]>();
	    // Builds one identical y array per model, but addXYSeries reads only index 0 because
	    // titles has a single entry.
	    for (int i = 0; i < evaluationAnalysisModels.size(); i++) {  
	      final double[] y = new double[evaluationAnalysisModels.size()];  
	      for (int j=0;j<evaluationAnalysisModels.size();j++) {
		      y[j] = evaluationAnalysisModels.get(j).getyScore();
		    }
	      yValues.add(y);  
	    }  
	      
	    addXYSeries(dataset, titles, xValues, yValues, 0);  
		return dataset;
	}
	
	/**
	 * Pairs titles[i] with xValues[i] and yValues[i] to build one series each. Each series takes
	 * its length from the x array, so the matching y array must be at least that long.
	 */
	public void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles, List<double[]> xValues,  
		      List<double[]> yValues, int scale) {  
		    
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
	/**
	 * Builds an XY multiple series renderer.
	 * 
	 * @return the XY multiple series renderers
	 */
	private XYMultipleSeriesRenderer getDemoRenderer() {
		// One color and one point style, giving the single series a blue line with filled circles.
		int[] colors = new int[] { Color.BLUE};
	    PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };  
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
		    r.setLineWidth(5);
		    renderer.addSeriesRenderer(r);
		  
		}
		 // 是否绘制点  
		int lengths = renderer.getSeriesRendererCount();  
	    for (int i = 0; i < lengths; i++) {  
	      ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);  
	    }  
	      
	   //设置背景颜色
	    renderer.setMarginsColor(Color.argb(0, 0xF3, 0xF3, 0xF3));    
	    renderer.setMargins(new int[] {50, 50, 50, 50}); 
	    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		// Screens narrower than 500 pixels get a fixed legend height of 150.
		if (width < 500) {
		    renderer.setLegendHeight(150);
		}
		// 设置颜色
		renderer.setXLabelsColor(Color.GRAY);  
		renderer.setYLabelsColor(0,  Color.GRAY);  
		// The x range runs from 0.5 to n+0.5, so points at 1..n sit half a step from each edge;
		// for example, 4 weeks span 0.5 to 4.5. The y range runs from min 0 to the maximum score
		// found by the handler.
		setChartSettings(renderer, "评比分析表", xStr, yStr, .5, evaluationAnalysisModels.size()+.5, min, max, Color.GRAY,
		        getResources().getColor(R.color.green_color));  
		//设置网格数量
		renderer.setXLabels(0);//不显示x轴坐标数字
		renderer.setYLabels(10); //设置y自动分割成的网格数 
	    renderer.setShowGrid(true); 
		renderer.setClickEnabled(true);
		renderer.setXLabelsAlign(Align.CENTER);//设置label显示在x轴刻度的什么位置
		renderer.setYLabelsAlign(Align.CENTER);
		// Week labels read "第N周" and are rotated 90 degrees, while day labels read "星期N" with no
		// rotation. Label i+1 sits at point x = i+1 from getDateDemoDataset.
		for(int i=0;i<evaluationAnalysisModels.size();i++){//添加字符显示在x轴的刻度位置，显示。
			if(fxType==1){
				renderer.setXLabelsAngle(90);
				renderer.addXTextLabel( i+1, "第"+evaluationAnalysisModels.get(i).getxName()+"周");
			}else{
				renderer.setXLabelsAngle(0);
				renderer.addXTextLabel( i+1, "星期"+evaluationAnalysisModels.get(i).getxName());
			}
		}
	    return renderer;  
	}
	
	/**
	 * Applies the chart title, both axis titles, the x and y ranges and the two colors to the
	 * renderer in one call, so getDemoRenderer sets them together.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title,  
		      String xTitle, String yTitle,double xMin, double xMax, double yMin, double yMax, int axesColor,  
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
