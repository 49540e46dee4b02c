/*
 * Shows a grade's class-by-class score table in two modes: weekly statistics with praise and
 * criticism remarks, and per-day deduction scores with an optional conclusion and picture.
 * Start-up runs a fixed chain: the term list (request 1) picks the current term, then the week
 * list (request 0) picks the current week, then weekly statistics (request 2) are loaded.
 * onSuccess parses each JSON reply into fields chosen by request id and posts a message code to
 * handler, which does the view updates and table building. termId, nwId, dayIndex and fxType are
 * shared by the click handlers and both picker popups, and they decide what the next request
 * sends. Row scroll views are collected in mHScrollViews so that scrolling one moves the others.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.GetTermListModel;
import com.lormetor.projectrankmodel.GetNewCategoriesStatisticQueryReduceScoreModel;
import com.lormetor.projectrankmodel.GetNwModel;
import com.lormetor.projectrankusecase.GetNewCategoriesStatisticQueryUsecaseUsecase;
import com.lormetor.projectrankusecase.GetNwListUsecase;
import com.lormetor.projectrankusecase.GetclassMoralReportStatisticUsecase;
import com.lormetor.usecase.DayReduceScoreUsecase;
import com.lormetor.usecase.GetTermListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.CHTableScrollView;
import com.lormetor.view.SildingFinishLayout;
import com.lormetor.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 四大类评分统计的列表详情页面
 */
public class FourNewCategoriesRatingstatisActivity extends Activity implements OnClickListener, UseCaseListener {

	private ImageView ivBack, ivFx, iv_submitbatsss;
	private Network network;
	private ScrollView sl_scrollview;
	/**
	 * Last connectivity result; each request method refreshes it before sending, except the
	 * term-list request.
	 */
	private boolean isNet;
	/**
	 * True when the screen diagonal is at least 6 inches (see isPad); the table list then gets a
	 * fixed height of 600 pixels.
	 */
	private boolean ispad;
	private String classstr3;
	private PopupWindow popupWindow1,popupWindow2;
	private TextView tv_schoolterm, tv_schoolweek, tv_praiseword, tv_criticizeword,
			txt_week_true, txt_day_false, txt_week_false, txt_day_true, tv_wordbar;
	/**
	 * classstr3s holds term names for the term picker and stays null until the term list arrives,
	 * so tapping the term label either opens the picker or re-requests the terms.
	 */
	private ArrayList<String> classstr3s,stringList0,stringList1;
	private ArrayList<GetTermListModel> getTermListModels;
	private int schoolId;
	/**
	 * The header scroll view is always entry 0, followed by one scroll view per inflated row;
	 * onScrollChanged keeps them all at the same offset.
	 */
	protected List<CHTableScrollView> mHScrollViews = new ArrayList<CHTableScrollView>();
	/**
	 * Keyed by column header text, plus the key "title" that the adapter sets for each new row.
	 */
	HashMap<String, TextView> mColumnControls = new HashMap<String, TextView>();
	private ListView mListView;
	LinearLayout titleLinearLayout;
	private GetNewCategoriesStatisticQueryUsecaseUsecase getNewCategoriesStatisticQueryUsecaseUsecase;
	private String goodAprraise, badAprraise, goodContent, badContent;
	private EditText edit_praise, edit_criticize;
	/**
	 * selectedGradeid comes from the intent and is copied into gradeId just before each request.
	 */
	private int selectedGradeid,gradeId;
	private int requestId, teacherId;
	/**
	 * Message from the last failed request, shown by handler codes 5 and 6.
	 */
	private String failed;
	private CustomProgressDialog customProgressDialog;
	/**
	 * xaxis carries the column headers (only element 0 is read when building the table), and yaxis
	 * holds one entry per class row.
	 */
	private ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis> xaxis;
	private ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis> yaxis;
	private ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis.NameInfosX> nameInfosXList;
	private ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis.NameInfosssY> nameInfosyList;
    private GetTermListUsecase getTermListUsecase;
    private GetNwListUsecase getNwListUsecase;
    /**
     * Stays "-1" until a term with state 1 or a picked term replaces it; it is parsed with
     * Integer.parseInt before every request, so it must stay a numeric string.
     */
    private String termId="-1";
    /**
     * Stays -1 until the week list picks a week; handler code 0 only requests statistics when this
     * is 0 or more.
     */
    private int nwId=-1;
    /**
     * An access id of 3, or getIsGradeManage being true, lets the edit-remarks block appear, but
     * only on Fridays.
     */
    private int getUserAccessId;
    private boolean getIsGradeManage;
    /**
     * Week names for the week picker; while null, tapping the week label re-requests the weeks
     * instead of opening the picker.
     */
    private ArrayList<String> nwlLists;
    private LinearLayout edit_words_btn,noedit_words_btn;
    /**
     * Today's weekday as one Chinese character from 日 (Sunday) to 六 (Saturday), computed in GMT+8
     * in initView.
     */
    private String mWay;
    private ArrayList<GetNwModel> getNwModels;
	/**
	 * The server's currentWeek value; handler code 0 uses it to choose which week to show first.
	 */
	private int geturlcurrentWeek;
	private int week;
	private LinearLayout ll_word;
	private GetclassMoralReportStatisticUsecase getclassMoralReportStatisticUsecase;
	/**
	 * Week name picked on the week wheel; it is reset to "" each time the popup opens, so "" means
	 * the wheel was not moved.
	 */
	private String babyweek;
	private RelativeLayout lv_day;
	private LinearLayout lv_week;
	private RadioGroup radiogroups;
	private RadioButton radiobutton1;
	private RadioButton radiobutton2;
	private RadioButton radiobutton3;
	private RadioButton radiobutton4;
	private RadioButton radiobutton5;
	private RadioButton radiobutton6;
	private RadioButton radiobutton7;
	private DayReduceScoreUsecase dayReduceScoreUsecase;
	private ImageView iv_imgbar;
	/**
	 * Conclusion text and picture URL from the day-mode reply; an empty path hides the picture.
	 */
	private String conclude,concludePicWebPath;
	/**
	 * The same placeholder is used while loading, for an empty URI and on failure; RGB_565 stores
	 * two bytes per pixel with no alpha.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.img_teacherhead) // 加载图片时的图片
	.showImageForEmptyUri(R.drawable.img_teacherhead) // 没有图片资源时的默认图片
	.showImageOnFail(R.drawable.img_teacherhead) // 加载失败时的图片
	.cacheInMemory(true) // 启用内存缓存
	.cacheOnDisk(true) // 启用外存缓存
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build(); // 创建配置过得DisplayImageOption对象
	/**
	 * Day sent with the day request: 0 for Sunday and 1 to 6 for Monday to Saturday.
	 */
	private int dayIndex;
	/**
	 * The scroll view excluded in onScrollChanged, so the view whose scroll is being passed on is
	 * not scrolled back onto itself.
	 */
	public HorizontalScrollView mTouchView;
	/**
	 * 1 means weekly mode and 2 means day mode; it picks which request a week change repeats and
	 * the fxType extra sent to the analysis screen.
	 */
	private int fxType=1;
	/**
	 * Reads ids from shared preferences and grade and access data from the intent, builds the
	 * views, then starts the term → week → statistics chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the window refuses the
		// feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fournewcategoriesratingstatis);
		
		network = new Network();
		// Connectivity is sampled here and again before each request.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",R.anim.anim_dialog);
		// teacherId is sent with every request; schoolId is only used by the day request.
		schoolId = AbSharedUtil.getInt(this, "schoolId");
		teacherId=AbSharedUtil.getInt(this, "teacherId");
		// Missing extras default to grade 0, access 0 and no grade management.
		selectedGradeid = getIntent().getIntExtra("selectedGradeid", 0);
		getUserAccessId = getIntent().getIntExtra("getUserAccessId", 0);
		getIsGradeManage = getIntent().getBooleanExtra("getIsGradeManage",false);
	    initView();
	    getTermListUsecase();
	}

	/**
	 * Looks up the views, decides whether the Friday edit block is visible, wires every click
	 * listener to onClick and sets up swipe-to-finish.
	 */
	private void initView() {
		ivBack = (ImageView) this.findViewById(R.id.ivBack);
		ivFx=(ImageView) this.findViewById(R.id.ivFx);
		sl_scrollview=(ScrollView) this.findViewById(R.id.sl_scrollview);
		tv_schoolterm = (TextView) this.findViewById(R.id.tv_schoolterm);
		tv_schoolweek = (TextView) this.findViewById(R.id.tv_schoolweek);
		iv_submitbatsss = (ImageView) this.findViewById(R.id.iv_submitbatsss);
		edit_words_btn = (LinearLayout) this.findViewById(R.id.edit_words_btn);
		edit_words_btn.setVisibility(View.GONE);
		noedit_words_btn = (LinearLayout) this.findViewById(R.id.noedit_words_btn);
		noedit_words_btn.setVisibility(View.GONE);
		edit_praise = (EditText) this.findViewById(R.id.edit_praise);
		edit_criticize = (EditText) this.findViewById(R.id.edit_criticize);
		tv_praiseword = (TextView) this.findViewById(R.id.tv_praiseword);
		tv_criticizeword = (TextView) this.findViewById(R.id.tv_criticizeword);
		txt_week_true=(TextView) this.findViewById(R.id.txt_week_true);
		txt_day_false=(TextView) this.findViewById(R.id.txt_day_false);
		txt_week_false=(TextView) this.findViewById(R.id.txt_week_false);
		txt_day_true=(TextView) this.findViewById(R.id.txt_day_true);
		lv_day=(RelativeLayout) this.findViewById(R.id.lv_day);
		ll_word=(LinearLayout) this.findViewById(R.id.ll_word);
		lv_week=(LinearLayout) this.findViewById(R.id.lv_week);
		radiogroups=(RadioGroup) this.findViewById(R.id.radiogroups);
		radiobutton1=(RadioButton) this.findViewById(R.id.radiobutton1);
		radiobutton2=(RadioButton) this.findViewById(R.id.radiobutton2);
		radiobutton3=(RadioButton) this.findViewById(R.id.radiobutton3);
		radiobutton4=(RadioButton) this.findViewById(R.id.radiobutton4);
		radiobutton5=(RadioButton) this.findViewById(R.id.radiobutton5);
		radiobutton6=(RadioButton) this.findViewById(R.id.radiobutton6);
		radiobutton7=(RadioButton) this.findViewById(R.id.radiobutton7);
		tv_wordbar=(TextView) this.findViewById(R.id.tv_wordbar);
		iv_imgbar=(ImageView) this.findViewById(R.id.iv_imgbar);
		ispad=isPad();
		if(ispad){
			Log.e("isPad", "是平板设备");
		}else if(!ispad){
			Log.e("isPad", "是手机设备  不是是平板");
		}
		/*
		 * 获取当前星期几
		 */
		Calendar c = Calendar.getInstance();
		// The zone is fixed to GMT+8, so the weekday does not depend on the device's own zone.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// Calendar numbers the days 1 for Sunday through 7 for Saturday, and the chain below maps
		// each number to its character.
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));

		if ("1".equals(mWay)) {
			mWay = "日";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		
		// Remarks can only be written on Friday (五), and then only by access id 3 or a grade
		// manager; on every other day the edit block stays hidden.
		if(mWay.equals("五")){
			if(getUserAccessId==3){
				edit_words_btn.setVisibility(View.VISIBLE);
			}else if(getIsGradeManage){
				edit_words_btn.setVisibility(View.VISIBLE);
			}else if(getUserAccessId!=3&&getIsGradeManage==false){
				edit_words_btn.setVisibility(View.GONE);
			}
		}else{
			edit_words_btn.setVisibility(View.GONE);
		}

		sl_scrollview.smoothScrollBy(0, 0);
		ivBack.setOnClickListener(this);
		tv_schoolterm.setOnClickListener(this);
		tv_schoolweek.setOnClickListener(this);
		iv_submitbatsss.setOnClickListener(this);
		iv_submitbatsss.setOnClickListener(this);
		radiobutton1.setOnClickListener(this);
		radiobutton2.setOnClickListener(this);
		radiobutton3.setOnClickListener(this);
		radiobutton4.setOnClickListener(this);
		radiobutton5.setOnClickListener(this);
		radiobutton6.setOnClickListener(this);
		radiobutton7.setOnClickListener(this);
		txt_day_false.setOnClickListener(this);
		txt_week_false.setOnClickListener(this);
		ivFx.setOnClickListener(this);
		SildingFinishLayout sildingFinishLayout = (SildingFinishLayout) this
				.findViewById(R.id.sildingFinishLayout);
		sildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
					public void onSildingFinish() {
					    // The static CHTableScrollView.activityNum is set to 3 before finishing,
					    // just as the back button and onBackPressed do.
					    CHTableScrollView.activityNum=3;
						FourNewCategoriesRatingstatisActivity.this.finish();
					}
				});
		sildingFinishLayout.setTouchView(sildingFinishLayout);
		sildingFinishLayout.setTouchView(sildingFinishLayout);
		sl_scrollview.requestDisallowInterceptTouchEvent(true);
	}
	
	/**
	 * Requests the week list as request 0; the id set here is what routes the reply in onSuccess
	 * and onFailed.
	 */
	private void getNwListUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			getNwListUsecase = new GetNwListUsecase(FourNewCategoriesRatingstatisActivity.this, teacherId);
			getNwListUsecase.setRequestId(0);
			network.send(getNwListUsecase, 1);
			getNwListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this,"当前网络连接失败，请检查网络");
		}
	}
	
	/**
	 * Requests the term list as request 1, without a connectivity check first; its reply starts
	 * the week request.
	 */
	private void getTermListUsecase() {
			getTermListUsecase = new GetTermListUsecase(FourNewCategoriesRatingstatisActivity.this, teacherId);
			getTermListUsecase.setRequestId(1);
			network.send(getTermListUsecase, 1);
			getTermListUsecase.addListener(this);
	}
	
	/**
	 * Requests weekly statistics as request 2 for the current term, week and grade, with the
	 * progress dialog shown until handler code 2 or 6 dismisses it.
	 */
	private void getNewCategoriesStatisticQueryUsecaseUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			// A termId of "-1" parses to -1 and is still sent; handler code 0 is the only caller
			// that checks it first.
			int inttermId = Integer.parseInt(termId);
		    int weekId=nwId;
		    gradeId=selectedGradeid;
			getNewCategoriesStatisticQueryUsecaseUsecase = new GetNewCategoriesStatisticQueryUsecaseUsecase(FourNewCategoriesRatingstatisActivity.this,teacherId,gradeId,inttermId,weekId);
			getNewCategoriesStatisticQueryUsecaseUsecase.setRequestId(2);
			network.send(getNewCategoriesStatisticQueryUsecaseUsecase, 1);
			getNewCategoriesStatisticQueryUsecaseUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}
	
	/**
	 * Sends the typed remarks as request 3 together with the current term, week and grade; success
	 * shows a toast and reloads the weekly table.
	 */
	private void getclassMoralReportStatisticUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			int inttermId = Integer.parseInt(termId);
			gradeId=selectedGradeid;
			int weekId=nwId;
			getclassMoralReportStatisticUsecase = new GetclassMoralReportStatisticUsecase(FourNewCategoriesRatingstatisActivity.this,teacherId,inttermId,weekId,gradeId,goodContent,badContent);
			getclassMoralReportStatisticUsecase.setRequestId(3);
			network.send(getclassMoralReportStatisticUsecase, 1);
			getclassMoralReportStatisticUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}
	
	/**
	 * Requests day statistics as request 4, using schoolId and dayIndex; the reply is handled by
	 * message code 7.
	 */
	private void dayReduceScoreUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			int inttermId = Integer.parseInt(termId);
		    int weekId=nwId;
		    gradeId=selectedGradeid;
			dayReduceScoreUsecase = new DayReduceScoreUsecase(FourNewCategoriesRatingstatisActivity.this,schoolId,weekId,dayIndex,gradeId,inttermId);
			dayReduceScoreUsecase.setRequestId(4);
			network.send(dayReduceScoreUsecase, 1);
			dayReduceScoreUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	/**
	 * Dispatches every clickable view in the page; mode switches, day buttons and picker fallbacks
	 * all end in one of the request methods.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			CHTableScrollView.activityNum=3;
			finish();
			overridePendingTransition(0, R.anim.base_slide_right_out);
			break;
		case R.id.ivFx:
			// Opens the analysis screen with the current mode, week and term ids and names, and
			// the yaxis list of the table now shown.
			Intent intent=new Intent(FourNewCategoriesRatingstatisActivity.this,WeekEvaluationAnalysisActivity.class);
			if(fxType==1){
				intent.putExtra("fxType", 1);
			}else{
				intent.putExtra("fxType", 2);
			}
			intent.putExtra("weekId", nwId);
			intent.putExtra("weekName",tv_schoolweek.getText().toString());
			intent.putExtra("termId",termId);
			intent.putExtra("termName",tv_schoolterm.getText().toString());
			intent.putExtra("yaxis",yaxis);
			startActivity(intent);
			break;
		case R.id.tv_schoolterm:
			// The picker needs classstr3s, so a term list that failed to load is requested again
			// instead.
			if(classstr3s!=null){
				showPopuwindow2();
			}else{
				getTermListUsecase();
			}
			break;
		// Switches to day mode: swaps which label of each week/day pair is shown, shows the day
		// bar and conclusion block, and hides the weekly block.
		case R.id.txt_day_false:
			fxType=2;
			txt_week_true.setVisibility(View.GONE);
			txt_day_true.setVisibility(View.VISIBLE);
			txt_week_false.setVisibility(View.VISIBLE);
			txt_day_false.setVisibility(View.GONE);
			lv_day.setVisibility(View.VISIBLE);
			ll_word.setVisibility(View.VISIBLE);
			lv_week.setVisibility(View.GONE);
			// Old axis data is cleared in place; a successful reply replaces both lists with new
			// ones.
			if(xaxis!=null){
				xaxis.clear();
			}
			if(yaxis!=null){
				yaxis.clear();
			}
			// Preselects today's button and dayIndex; for example on Wednesday mWay is "三", so
			// dayIndex becomes 3 and radiobutton3 is checked, while Sunday maps to radiobutton7
			// with 0.
			if("日".equals(mWay)){
				dayIndex=0;
				radiogroups.check(R.id.radiobutton7);
			}else if("一".equals(mWay)){
				dayIndex=1;
				radiogroups.check(R.id.radiobutton1);
			}else if("二".equals(mWay)){
				dayIndex=2;
				radiogroups.check(R.id.radiobutton2);
			}else if("三".equals(mWay)){
				dayIndex=3;
				radiogroups.check(R.id.radiobutton3);
			}else if("四".equals(mWay)){
				dayIndex=4;
				radiogroups.check(R.id.radiobutton4);
			}else if("五".equals(mWay)){
				dayIndex=5;
				radiogroups.check(R.id.radiobutton5);
			}else if("六".equals(mWay)){
				dayIndex=6;
				radiogroups.check(R.id.radiobutton6);
			}
			dayReduceScoreUsecase();
			break;
		// Switches back to weekly mode and reloads the weekly statistics for the same term and
		// week.
		case R.id.txt_week_false:
			fxType=1;
			txt_week_true.setVisibility(View.VISIBLE);
			txt_day_true.setVisibility(View.GONE);
			txt_week_false.setVisibility(View.GONE);
			txt_day_false.setVisibility(View.VISIBLE);
			lv_day.setVisibility(View.GONE);
			ll_word.setVisibility(View.GONE);
			lv_week.setVisibility(View.VISIBLE);
			if(xaxis!=null){
				xaxis.clear();
			}
			if(yaxis!=null){
				yaxis.clear();
			}
			getNewCategoriesStatisticQueryUsecaseUsecase();
			break;
		case R.id.tv_schoolweek:
			if(nwlLists!=null){
				showPopuwindow1();
			}else{
				getNwListUsecase();
			}
			break;
		// radiobutton1 to radiobutton6 set dayIndex 1 to 6 (Monday to Saturday) and radiobutton7
		// sets 0 (Sunday); each reloads the day table.
		case R.id.radiobutton1:
			dayIndex=1;
			if(xaxis!=null){
				xaxis.clear();
			}
			if(yaxis!=null){
				yaxis.clear();
			}
			dayReduceScoreUsecase();
			break;
		case R.id.radiobutton2:
			dayIndex=2;
			if(xaxis!=null){
				xaxis.clear();
			}
			if(yaxis!=null){
				yaxis.clear();
			}
			dayReduceScoreUsecase();
			break;
		case R.id.radiobutton3:
			dayIndex=3;
			if(xaxis!=null){
				xaxis.clear();
			}
			if(yaxis!=null){
				yaxis.clear();
			}
			dayReduceScoreUsecase();
			break;
		case R.id.radiobutton4:
			dayIndex=4;
			if(xaxis!=null){
				xaxis.clear();
			}
			if(yaxis!=null){
				yaxis.clear();
			}
			dayReduceScoreUsecase();
			break;
		case R.id.radiobutton5:
			dayIndex=5;
			if(xaxis!=null){
				xaxis.clear();
			}
			if(yaxis!=null){
				yaxis.clear();
			}
			dayReduceScoreUsecase();
			break;
		case R.id.radiobutton6:
			dayIndex=6;
			if(xaxis!=null){
				xaxis.clear();
			}
			if(yaxis!=null){
				yaxis.clear();
			}
			dayReduceScoreUsecase();
			break;
		case R.id.radiobutton7:
			dayIndex=0;
			if(xaxis!=null){
				xaxis.clear();
			}
			if(yaxis!=null){
				yaxis.clear();
			}
			dayReduceScoreUsecase();
			break;
		case R.id.iv_submitbatsss:
			// At least one of the two trimmed fields must be non-empty; the empty one is sent as
			// "".
			if(edit_praise.getText().toString().trim().equals("")&&edit_criticize.getText().toString().trim().equals("")){
				AbToastUtil.showToast(this, "请先填写表扬或者批评内容");
			}else{
				if(!edit_praise.getText().toString().trim().equals("")){
					goodContent=edit_praise.getText().toString().trim();
				}else{
					goodContent="";
				}
				
				if(!edit_criticize.getText().toString().trim().equals("")){
					badContent=edit_criticize.getText().toString().trim();
				}else{
					badContent="";
				}
				getclassMoralReportStatisticUsecase();
			}
			break;
		}
	}
	
	/**
	 * Registers a newly inflated row scroll view; if the last registered view is scrolled, for
	 * example to 120 px, the new row is moved to 120 px as well, in a task posted to the list so
	 * it runs after the current pass.
	 */
	public void addHViews(final CHTableScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			CHTableScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			if (scrollX != 0) {
				mListView.post(new Runnable() {
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	/**
	 * Moves every registered scroll view except mTouchView to the given offset, so the header and
	 * all rows scroll as one.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHTableScrollView scrollView : mHScrollViews) {
			// 防止重复滑动
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	/**
	 * The tag set on the inflated view is the column key or a "Title_" index.
	 */
	private View newView(int res_id, String tag_name) {
		View itemView = LayoutInflater.from(FourNewCategoriesRatingstatisActivity.this).inflate(res_id,null);
		itemView.setTag(tag_name);
		return itemView;
	}
	
	/**
	 * Runs all view updates. Codes: 0 weeks parsed, 1 terms parsed, 2 weekly table, 3 remarks
	 * submitted, 5 failure of a term or week request, 6 failure of any other request, 7 day table.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Collects week names and picks the shown week: if currentWeek is above 1, the week
			// whose id equals it (currentWeek 5 selects week id 5); if it is 1, the first entry;
			// otherwise nwId keeps its value.
			case 0:
				nwlLists=new ArrayList<String>();
				for (int i = 0; i < getNwModels.size(); i++) {
					String nwName = getNwModels.get(i).getNwName();
					nwlLists.add(nwName);
					if(geturlcurrentWeek>1){
						if(getNwModels.get(i).getNwId()==geturlcurrentWeek){
							nwId=getNwModels.get(i).getNwId();
							tv_schoolweek.setText(getNwModels.get(i).getNwName());
						}
	            	}else if(geturlcurrentWeek==1){
	            		nwId=getNwModels.get(0).getNwId();
						tv_schoolweek.setText(getNwModels.get(0).getNwName());
	            	}
				}
				
				// Statistics are only requested once both a week and a term are set, that is when
				// neither is still -1.
				if(nwId>=0&&Integer.valueOf(termId)>=0){
					getNewCategoriesStatisticQueryUsecaseUsecase();
				}else{
					AbToastUtil.showToast(FourNewCategoriesRatingstatisActivity.this,"请选择学期或周数！");
				}
				break;
			case 1:	
				// The last term with state 1 becomes the shown term; if none has it, termId stays
				// "-1" and the week request below still runs.
				classstr3s=new ArrayList<String>();
				for (int i = 0; i < getTermListModels.size(); i++) {
					classstr3s.add(getTermListModels.get(i).getTermName());
					if(getTermListModels.get(i).getState()==1){
						tv_schoolterm.setText(getTermListModels.get(i).getTermName());
						termId=getTermListModels.get(i).getTermId();
					}
				}
				// Weeks are fetched only after terms, so termId is already set when code 0 checks
				// it.
				getNwListUsecase();
				break;
			case 2:		
				// If either remark came back non-empty, the read-only block is shown with "无评价"
				// for the missing one; otherwise the edit block follows the same Friday rule as
				// initView.
				if(goodAprraise.length() > 0 || badAprraise.length() > 0){
					edit_words_btn.setVisibility(View.GONE);
					noedit_words_btn.setVisibility(View.VISIBLE);
					if(goodAprraise.length() > 0 ){
						tv_praiseword.setText(goodAprraise+"");
					}else{
						tv_praiseword.setText("无评价");
					}
					if(badAprraise.length() > 0){
						tv_criticizeword.setText(badAprraise+"");
					}else{
						tv_criticizeword.setText("无评价");	
					}
					
				}else if(goodAprraise.length() <= 0 && badAprraise.length() <= 0){
					noedit_words_btn.setVisibility(View.GONE);
				if(mWay.equals("五")){
					if(getUserAccessId==3){
						edit_words_btn.setVisibility(View.VISIBLE);
					}else if(getIsGradeManage){
						edit_words_btn.setVisibility(View.VISIBLE);
					}else if(getUserAccessId!=3&&getIsGradeManage==false){
						edit_words_btn.setVisibility(View.GONE);
					}
					}else{
					edit_words_btn.setVisibility(View.GONE);
				}
				}
				// The table is built before the dialog is dismissed.
				getProjectList();
				customProgressDialog.dismiss();
				break;
			case 3:
				// Clears both inputs and reloads the weekly statistics, so the saved remarks come
				// back through code 2 and switch the page to the read-only block.
				customProgressDialog.dismiss();
				AbToastUtil.showToast(FourNewCategoriesRatingstatisActivity.this, "提交成功");
				edit_praise.setText("");
				edit_criticize.setText("");
				if(xaxis!=null){
					xaxis.clear();
				}
				if(yaxis!=null){
					yaxis.clear();
				}
				getNewCategoriesStatisticQueryUsecaseUsecase();
				break;
			case 5:
				// Code 5 does not dismiss the dialog, since the term and week requests never show
				// it; code 6 does.
				AbToastUtil.showToast(FourNewCategoriesRatingstatisActivity.this,failed);
				break;
			case 6:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(FourNewCategoriesRatingstatisActivity.this,failed);
				
				break;
			case 7:
				// The conclusion block is shown only for non-empty text; the picture is then
				// loaded with the shared options and opens in the zoom viewer at index 0 when
				// tapped.
				if(conclude != null && conclude.length() > 0 ){
				ll_word.setVisibility(View.VISIBLE);
				tv_wordbar.setText(conclude+"");
				if(concludePicWebPath.equals("") || concludePicWebPath.length() <= 0){
					iv_imgbar.setVisibility(View.GONE);
				}else{
					iv_imgbar.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(concludePicWebPath, iv_imgbar, options);
					final String[] urls = new String[1];
					urls[0] = concludePicWebPath;
					iv_imgbar.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							enterPhotoDetailed(urls,0);
						}
					});
				}
				}else{
					ll_word.setVisibility(View.GONE);
				}
				// Day mode builds the shorter table, without the flag and advice columns.
				getProjectList2();
				customProgressDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Parses the reply for the given request id into fields and posts a message code; any
	 * exception, including a missing key read with getInt or getString, is passed on to onFailed
	 * as a parse failure.
	 */
	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject _joResult = new JSONObject(success);
			// Each week holds its id, name and a dayList of named ids; an empty week array posts
			// nothing, so the page stays as it was.
			if(requestId==0){
				geturlcurrentWeek=_joResult.getInt("currentWeek");
				JSONArray nwArray=_joResult.getJSONArray("data");
				getNwModels=new ArrayList<GetNwModel>();
				for (int i = 0; i < nwArray.length(); i++) {
					JSONObject getNwModelObj = nwArray.getJSONObject(i);
					GetNwModel getNwModel = new GetNwModel();
					getNwModel.setNwId(getNwModelObj.getInt("weekId"));
					getNwModel.setNwName(getNwModelObj.getString("weekName"));
					JSONArray jsonArray=getNwModelObj.getJSONArray("dayList");
					ArrayList<GetNwModel.DayListsss> dayLists= new ArrayList<GetNwModel.DayListsss>();
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject daylistobj=jsonArray.getJSONObject(j);
						GetNwModel.DayListsss dayListsss=new GetNwModel.DayListsss();
						dayListsss.setName(daylistobj.getString("name"));
						dayListsss.setId(daylistobj.getInt("id"));
						dayLists.add(dayListsss);
					}
					getNwModel.setDayListsss(dayLists);
					getNwModels.add(getNwModel);
				}
				if(getNwModels.size()>0){
					handler.sendEmptyMessage(0);
				}
			}else if(requestId==1){
				// An empty term array posts nothing, so the week request is never made.
				getTermListModels=new ArrayList<GetTermListModel>();
				JSONArray getTermListModelArray = _joResult.getJSONArray("data");
				for (int i = 0; i < getTermListModelArray.length(); i++) {
					JSONObject getTermListModelObj = getTermListModelArray.getJSONObject(i);
					GetTermListModel getTermListModel = new GetTermListModel();
					getTermListModel.setTermId(getTermListModelObj.getString("id"));
					getTermListModel.setTermName(getTermListModelObj.getString("name"));
					getTermListModel.setState(getTermListModelObj.getInt("state"));
					getTermListModels.add(getTermListModel);
				}
				if(getTermListModels.size()>0){
					handler.sendEmptyMessage(1);
				}
			}else if(requestId == 2){
				// optString gives "" for a missing key, which is why handler code 2 can test the
				// lengths directly.
				goodAprraise = _joResult.optString("goodAprraise");
				badAprraise = _joResult.optString("badAprraise");
				// The weekly reply uses the keys "xaxis" and "yaxis"; the day reply below uses
				// "xAxis" and "yAxis".
				JSONArray xArray = _joResult.getJSONArray("xaxis");
				xaxis = new ArrayList<>();
				for (int i = 0; i < xArray.length(); i++) {
					JSONObject xOdj = xArray.getJSONObject(i);
					GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis xasixData = new GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis();
					xasixData.setClassLabel(xOdj.getString("classLabel"));// class表头
					xasixData.setTotalScoreLabel(xOdj.getString("totalScoreLabel"));// 总分表头
					xasixData.setRankLabel(xOdj.getString("rankLabel"));// 排名表头
					xasixData.setFlagNumLabel(xOdj.getString("flagNumLabel"));//小红旗表头
					xasixData.setAdviceLabel(xOdj.getString("adviceLabel"));//建议表头
					// Each nameInfos label becomes one score column header, in the order it
					// arrives.
					JSONArray nameInfosxArray = xOdj.getJSONArray("nameInfos");
					nameInfosXList = new ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis.NameInfosX>();
					for (int j = 0; j < nameInfosxArray.length(); j++) {
						JSONObject nameinfosssxOdj = nameInfosxArray.getJSONObject(j);
						GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis.NameInfosX nameInfosX = new GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis.NameInfosX();
						nameInfosX.setId(nameinfosssxOdj.getInt("id"));
						nameInfosX.setLabel(nameinfosssxOdj.getString("label"));
						nameInfosXList.add(nameInfosX);
					}
					xasixData.setNameInfosx(nameInfosXList);
					xaxis.add(xasixData);
				}
				JSONArray yArray = _joResult.getJSONArray("yaxis");
				yaxis = new ArrayList<>();
				for (int i = 0; i < yArray.length(); i++) {
					JSONObject yOdj = yArray.getJSONObject(i);
					GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis yasixData = new GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis();
					yasixData.setClassId(yOdj.getInt("classId"));
					yasixData.setClassName(yOdj.getString("className"));
					yasixData.setTotalScore(yOdj.getDouble("totalScore"));
					yasixData.setRank(yOdj.getInt("rank"));
					yasixData.setFlagNum(yOdj.getString("flagNum"));
					yasixData.setAdvice(yOdj.getString("advice"));
					// Each row's nameInfos scores must arrive in the same order and number as the
					// header's nameInfos, since the table matches them by position.
					JSONArray nameInfosyArray = yOdj.getJSONArray("nameInfos");
					nameInfosyList = new ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis.NameInfosssY>();
					for (int j = 0; j < nameInfosyArray.length(); j++) {
						JSONObject nameinfosssyOdj = nameInfosyArray.getJSONObject(j);
						GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis.NameInfosssY nameinfosssy = new GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis.NameInfosssY();
						nameinfosssy.setId(nameinfosssyOdj.getInt("id"));
						nameinfosssy.setScore(nameinfosssyOdj.getDouble("score"));
						nameinfosssy.setLabel(nameinfosssyOdj.getString("label"));
						nameInfosyList.add(nameinfosssy);
					}
					yasixData.setNameinfosssy(nameInfosyList);
					yaxis.add(yasixData);
				}
				handler.sendEmptyMessage(2);
			}else if(requestId == 3){
				handler.sendEmptyMessage(3);
			}else if(requestId == 4){
				// Only the class, total and rank headers are read here, matching the shorter table
				// that getProjectList2 builds.
				conclude = _joResult.optString("conclude");
				concludePicWebPath = _joResult.optString("concludePicWebPath");
				// A picture path containing "path=default" is treated as having no picture.
				if(concludePicWebPath.contains("path=default")){
					concludePicWebPath = "";
				}
				JSONArray xArray = _joResult.getJSONArray("xAxis");
				xaxis = new ArrayList<>();
				for (int i = 0; i < xArray.length(); i++) {
					JSONObject xOdj = xArray.getJSONObject(i);
					GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis xasixData = new GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis();
					xasixData.setClassLabel(xOdj.getString("classLabel"));// class表头
					xasixData.setTotalScoreLabel(xOdj.getString("totalScoreLabel"));// 总分表头
					xasixData.setRankLabel(xOdj.getString("rankLabel"));// 排名表头
					JSONArray nameInfosxArray = xOdj.getJSONArray("nameInfos");
					nameInfosXList = new ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis.NameInfosX>();
					for (int j = 0; j < nameInfosxArray.length(); j++) {
						JSONObject nameinfosssxOdj = nameInfosxArray.getJSONObject(j);
						GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis.NameInfosX nameInfosX = new GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis.NameInfosX();
						nameInfosX.setId(nameinfosssxOdj.getInt("id"));
						nameInfosX.setLabel(nameinfosssxOdj.getString("label"));
						nameInfosXList.add(nameInfosX);
					}
					xasixData.setNameInfosx(nameInfosXList);
					xaxis.add(xasixData);
				}
				JSONArray yArray = _joResult.getJSONArray("yAxis");
				yaxis = new ArrayList<>();
				for (int i = 0; i < yArray.length(); i++) {
					JSONObject yOdj = yArray.getJSONObject(i);
					GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis yasixData = new GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis();
					yasixData.setClassId(yOdj.getInt("classId"));
					yasixData.setClassName(yOdj.getString("className"));
					yasixData.setTotalScore(yOdj.getDouble("totalScore"));
					yasixData.setRank(yOdj.getInt("rank"));
			
					// Day rows take their category scores from "psList" and do not read flagNum or
					// advice.
					JSONArray nameInfosyArray = yOdj.getJSONArray("psList");
					nameInfosyList = new ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis.NameInfosssY>();
					for (int j = 0; j < nameInfosyArray.length(); j++) {
						JSONObject nameinfosssyOdj = nameInfosyArray.getJSONObject(j);
						GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis.NameInfosssY nameinfosssy = new GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis.NameInfosssY();
						nameinfosssy.setId(nameinfosssyOdj.getInt("id"));
						nameinfosssy.setScore(nameinfosssyOdj.getDouble("score"));
						nameinfosssy.setLabel(nameinfosssyOdj.getString("label"));
						nameInfosyList.add(nameinfosssy);
					}
					yasixData.setNameinfosssy(nameInfosyList);
					yaxis.add(yasixData);
				}
				handler.sendEmptyMessage(7);
			}
		} catch (Exception e) {
			onFailed("数据解析失败", requestId);
		}
	}

	/**
	 * Stores the message and id, then posts 5 for the term and week requests (ids 0 and 1) or 6
	 * for every other request.
	 */
	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		this.requestId = requestId;
		if (requestId!=0&&requestId!=1) {
			handler.sendEmptyMessage(6);
		} else{
			handler.sendEmptyMessage(5);
		}
	}
	
	/**
	 * Builds the weekly table. Columns are the class label, one per category label, then total,
	 * rank, flag count and advice; with four categories that is 9 columns, indexes 0 to 8, and the
	 * flag count sits at index 7.
	 */
	private void getProjectList(){
		ArrayList<String> strX = new ArrayList<String>();
		// The header row is emptied before refilling, so repeated loads do not stack headers.
		if (titleLinearLayout != null) {
			titleLinearLayout.removeAllViews();
			titleLinearLayout = null;
		}
		strX.add(xaxis.get(0).getClassLabel());
		for(int k =0 ;k<xaxis.get(0).getNameInfosx().size();k++){
			strX.add(xaxis.get(0).getNameInfosx().get(k).getLabel());
		}
		strX.add(xaxis.get(0).getTotalScoreLabel());
		strX.add(xaxis.get(0).getRankLabel());
		strX.add(xaxis.get(0).getFlagNumLabel());
		strX.add(xaxis.get(0).getAdviceLabel());
		String[] array = new String[strX.size()];
		//strX转换为array数组
		String[] cols = strX
				.toArray(array);
		String intArrayString=Arrays.toString(cols);
		Log.e("cols",intArrayString+"");
		titleLinearLayout = (LinearLayout) this.findViewById(R.id.scrollLinearLayout);
		for (int i = 0; i < cols.length; i++) {
			// Column 0 is not added to the scrolling header, because the class name lives in each
			// row's fixed item_title view.
			if (i != 0) {
				View linearLay = newView(R.layout.row_title_edit_view5,"Title_" + i);
				TextView et = (TextView) linearLay.findViewById(R.id.tevEditView);
				et.setText(cols[i]);
				titleLinearLayout.addView(linearLay);
				}
		}
    	List<Map<String, String>> datas = new  ArrayList<Map<String, String>>();
    	CHTableScrollView headerScroll = (CHTableScrollView) this.findViewById(R.id.item_scroll_title);
		// The header is registered first after clearing, so the row scroll views the adapter adds
		// later line up behind it.
		mHScrollViews.clear();
		mHScrollViews.add(headerScroll);
    	mListView = (ListView) this.findViewById(R.id.scroll_list);
		if(ispad){
			ViewGroup.LayoutParams para = mListView.getLayoutParams();
			para.height = 600;
			mListView.setLayoutParams(para);
		}
		// Each row's strings follow the same order as cols: class name, category scores, total,
		// rank, flag count and advice.
		ArrayList<ArrayList<String>> strsY=new ArrayList<ArrayList<String>>();
        for (int l =0;l<yaxis.size();l++) {
        	ArrayList<String> strY=new ArrayList<String>();
        	strY.add(yaxis.get(l).getClassName());
        	for(int l2 =0;l2<yaxis.get(l).getNameinfosssy().size();l2++){
        		strY.add(String.valueOf(yaxis.get(l).getNameinfosssy().get(l2).getScore()));
        	}
        	strY.add(String.valueOf(yaxis.get(l).getTotalScore()));
        	strY.add(String.valueOf(yaxis.get(l).getRank()));
        	strY.add(String.valueOf(yaxis.get(l).getFlagNum()));
        	strY.add(yaxis.get(l).getAdvice());
        	strsY.add(strY);
        }
        // Rows are stored as maps keyed by header text, so header labels must be distinct, and
        // each row needs at least cols.length values or get(j) throws.
        for (int i = 0; i < strsY.size(); i++) {
			Map<String, String> data = new HashMap<String, String>();
			for (int j = 0; j < cols.length; j++) {
				data.put(cols[j], strsY.get(i).get(j).toString());
			}
			datas.add(data);
		}
        	mColumnControls.clear();
			// One styled TextView is made per scrolling column and stored by header text,
			// replacing the previous load's entries.
			for (int i = 0; i < cols.length; i++) {
				if (i != 0) {
					TextView etItem = null;
					etItem = new TextView(this);
					etItem.setWidth(35);
					etItem.setTextSize(13);
					etItem.setTextColor(getResources().getColor(R.color.text_color));
					etItem.setBackgroundColor(getResources().getColor(R.color.gray_four));
					etItem.setGravity(Gravity.CENTER);
					mColumnControls.put(cols[i], etItem);
				}
			}
			ScrollAdapter2 adapter=new ScrollAdapter2(FourNewCategoriesRatingstatisActivity.this, datas, R.layout.row_item_edit5, cols);
		    mListView.setAdapter(adapter);
	}
	
    
    /**
     * Builds the day table the same way as getProjectList but with only class, category, total and
     * rank columns; with four categories that is 7 columns, indexes 0 to 6.
     */
    private void getProjectList2(){
    	
		ArrayList<String> strX = new ArrayList<String>();
		if (titleLinearLayout != null) {
			titleLinearLayout.removeAllViews();
			titleLinearLayout = null;
		}
		strX.add(xaxis.get(0).getClassLabel());
		for(int k =0 ;k<xaxis.get(0).getNameInfosx().size();k++){
			strX.add(xaxis.get(0).getNameInfosx().get(k).getLabel());
		}
		strX.add(xaxis.get(0).getTotalScoreLabel());
		strX.add(xaxis.get(0).getRankLabel());
		
		String[] array = new String[strX.size()];
		//strX转换为array数组
		String[] cols = strX
				.toArray(array);
		String intArrayString=Arrays.toString(cols);
		Log.e("cols",intArrayString+"");
		titleLinearLayout = (LinearLayout) this.findViewById(R.id.scrollLinearLayout);
		for (int i = 0; i < cols.length; i++) {
			if (i != 0) {
				View linearLay = newView(R.layout.row_title_edit_view5,"Title_" + i);
				TextView et = (TextView) linearLay.findViewById(R.id.tevEditView);
				et.setText(cols[i]);
				titleLinearLayout.addView(linearLay);
				}
		}
    	List<Map<String, String>> datas = new  ArrayList<Map<String, String>>();
    	CHTableScrollView headerScroll = (CHTableScrollView) this.findViewById(R.id.item_scroll_title);
		mHScrollViews.clear();
		mHScrollViews.add(headerScroll);
    	mListView = (ListView) this.findViewById(R.id.scroll_list);
		if(ispad){
			ViewGroup.LayoutParams para = mListView.getLayoutParams();
			para.height = 600;
			mListView.setLayoutParams(para);
		}
		ArrayList<ArrayList<String>> strsY=new ArrayList<ArrayList<String>>();
        for (int l =0;l<yaxis.size();l++) {
        	ArrayList<String> strY=new ArrayList<String>();
        	strY.add(yaxis.get(l).getClassName());
        	for(int l2 =0;l2<yaxis.get(l).getNameinfosssy().size();l2++){
        		strY.add(String.valueOf(yaxis.get(l).getNameinfosssy().get(l2).getScore()));
        	}
        	strY.add(String.valueOf(yaxis.get(l).getTotalScore()));
        	strY.add(String.valueOf(yaxis.get(l).getRank()));
        	strsY.add(strY);
        }
        for (int i = 0; i < strsY.size(); i++) {
			Map<String, String> data = new HashMap<String, String>();
			for (int j = 0; j < cols.length; j++) {
				data.put(cols[j], strsY.get(i).get(j).toString());
			}
			datas.add(data);
		}
        	mColumnControls.clear();
			for (int i = 0; i < cols.length; i++) {
				if (i != 0) {
					TextView etItem = null;
					etItem = new TextView(this);
					etItem.setWidth(35);
					etItem.setTextSize(13);
					etItem.setTextColor(getResources().getColor(R.color.gray_color));
					etItem.setBackgroundColor(getResources().getColor(R.color.gray_four));
					etItem.setGravity(Gravity.CENTER);
					mColumnControls.put(cols[i], etItem);
				}
			}
			ScrollAdapter2 adapter=new ScrollAdapter2(FourNewCategoriesRatingstatisActivity.this, datas, R.layout.row_item_edit5, cols);
		    mListView.setAdapter(adapter);
	}
    
    /**
     * Opens a full-screen week wheel preset to the week now shown; confirming maps the chosen name
     * to nwId and reloads whichever mode fxType names.
     */
    private void showPopuwindow1() {
		babyweek="";
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popuppwindow_dialog,null);
		popupWindow1 = new PopupWindow(popupView,android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow1.setFocusable(true);
        popupWindow1.setOutsideTouchable(true);
		// 需要设置一下此参数，点击外边可消失
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		// ivBack is only the anchor for the window token; Gravity.CENTER with zero offsets centres
		// the popup.
		popupWindow1.showAtLocation(ivBack, Gravity.CENTER, 0, 0);
		WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle=(TextView) popupView.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok=(TextView) popupView.findViewById(R.id.txt_ok);
		TextView txt_no=(TextView) popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText(getResources().getString(R.string.the_first_few_weeks));
        wv1.setOffset(2);
        wv1.setItems(nwlLists);
        // Preselects the entry equal to the shown week; if none matches, the wheel keeps its
        // default position.
        for (int i = 0; i < nwlLists.size(); i++) {
        	if(tv_schoolweek.getText().toString().equals(nwlLists.get(i))){
        		wv1.setSeletion(i);
        	}
		}
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    public void onSelected(int selectedIndex, String item) {
                        Log.d("====WheelView======", "[Dialog]selectedIndex: " + selectedIndex+ ", item: " + item);
                        babyweek=item;
                    }
                });
        txt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	          // babyweek is still empty only if the wheel was never moved; the shown week is kept.
	          if(babyweek.equals("")){
	        	  babyweek=tv_schoolweek.getText().toString();
	          }
	          tv_schoolweek.setText(babyweek);
	          // Week ids are found by name, so if two weeks share a name the later one wins.
	          for (int i = 0; i < getNwModels.size(); i++) {
				if(babyweek.equals(getNwModels.get(i).getNwName())){
					nwId=getNwModels.get(i).getNwId();
	          	}
			}
	          if(xaxis!=null){
	        	  xaxis.clear();
	          }
	          if(yaxis!=null){
	        	  yaxis.clear();
	          }
	          if(fxType==1){
	        	  getNewCategoriesStatisticQueryUsecaseUsecase();
	          }else{
	        	  dayReduceScoreUsecase(); 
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
    
    /**
     * Opens the term wheel; confirming sets termId from the chosen name and always reloads weekly
     * statistics, whatever fxType is.
     */
    private void showPopuwindow2() {
		classstr3="";
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popuppwindow_dialog,null);
		popupWindow2 = new PopupWindow(popupView,android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow2.setFocusable(true);
        popupWindow2.setOutsideTouchable(true);
		// 需要设置一下此参数，点击外边可消失
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        popupWindow2.showAtLocation(ivBack, Gravity.CENTER, 0, 0);
		WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle=(TextView) popupView.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok=(TextView) popupView.findViewById(R.id.txt_ok);
		TextView txt_no=(TextView) popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText(getResources().getString(R.string.semester));
        wv1.setOffset(1);
        wv1.setItems(classstr3s);
        // Index 0 is selected first so that a shown term missing from the list still leaves a
        // valid selection.
        wv1.setSeletion(0) ;
        for (int i = 0; i < classstr3s.size(); i++) {
        	if(tv_schoolterm.getText().toString().equals(classstr3s.get(i))){
        		wv1.setSeletion(i);
        	}
		}
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    public void onSelected(int selectedIndex, String item) {
                        Log.e("====WheelView======", "[Dialog]selectedIndex: " + selectedIndex+ ", item: " + item);
                        classstr3=item;
                    }
                });
        txt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	          // If the wheel was not moved, the choice falls back to the term with state 1, not to
	          // the term currently shown.
	          if(classstr3.equals("")){
	        	  for (int i = 0; i < getTermListModels.size(); i++) {
	  				if(getTermListModels.get(i).getState() == 1){
	  					classstr3=getTermListModels.get(i).getTermName();
	  				}
	  			}
	          }
	          tv_schoolterm.setText(classstr3);
	          for (int i = 0; i < getTermListModels.size(); i++) {
				  if(classstr3.equals(getTermListModels.get(i).getTermName())){
					  termId=getTermListModels.get(i).getTermId();
	          	}
	          }
	          if(xaxis!=null){
	        	  xaxis.clear();
	          }
	          if(yaxis!=null){
	        	  yaxis.clear();
	          }
	          getNewCategoriesStatisticQueryUsecaseUsecase();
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
	 * After the default back handling, sets the shared activityNum to 3 and plays the same
	 * slide-out animation as the back button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	  CHTableScrollView.activityNum=3;
	  overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	
	 // 判断设备是否为平板
	private boolean isPad() {
		 // Estimates the diagonal in inches as sqrt((widthPx/xdpi)² + (heightPx/ydpi)²); for
		 // example 1080×1920 at 440 dpi gives about 2.45 and 4.36 inches, so sqrt(25.07) ≈ 5.0,
		 // which counts as a phone.
		 WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		 Display display = wm.getDefaultDisplay();
		 float f=display.getWidth();
		 float f1=display.getHeight();
		 DisplayMetrics dm = new DisplayMetrics();  
	     display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels/dm.xdpi, 2);  
		double y = Math.pow(dm.heightPixels/dm.ydpi, 2);  
		double screenInches = Math.sqrt(x+y); // 屏幕尺寸  
		if (screenInches >= 6.0) {  
	        return true;  
		}else{
	        return false;  
		} 
	}
	
	/**
	 * Adapter for the table rows; each row has a fixed title cell and one scrolling cell for every
	 * other entry in from, filled from that row's map.
	 */
	class ScrollAdapter2 extends BaseAdapter {

		private Context context;
		private List<? extends Map<String, ?>> datas;
		private int res;
		private String[] from;

		/**
		 * from is the ordered column key array, and each map in data must hold a value for every
		 * key in it.
		 */
		public ScrollAdapter2(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from) {
			this.context = context;
			this.datas = data;
			this.res = resource;
			this.from = from;
		}

		public int getCount() {
			return datas.size();
		}

		public Object getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is built once: the title view plus one inflated cell per other column, kept as
		 * an array in the view's tag so recycled rows only need setText.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(context).inflate(res, null);
				mColumnControls.put("title",(TextView)v.findViewById(R.id.item_title));
				View chsv = v.findViewById(R.id.item_scroll);
				LinearLayout ll = (LinearLayout) chsv.findViewById(R.id.item_scroll_layout);
				View[] views = new View[from.length];
				for (int i = 0; i < from.length; i++) {
					if (i == 0) {
						views[0] = v.findViewById(R.id.item_title);
						} else {
							View linearLay = newView(R.layout.row_item_edit_view5,from[i]);
							final TextView td = (TextView) linearLay.findViewById(R.id.ievEditView);
							td.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {	
								}
							});
							ll.addView(linearLay);
							views[i] = td;
					}
				}
				v.setTag(views);
				// Registers the row's scroll view so it takes the current horizontal offset and
				// follows later scrolls.
				addHViews((CHTableScrollView)chsv);
			}
    
			// 对应views集
			View[] holders = (View[]) v.getTag();
			int len = holders.length;
			// Null values would throw here, so every map must hold a value for every key.
			for (int i = 0; i < len; i++) {
				((TextView) holders[i]).setText(datas.get(position).get(from[i]).toString());
				// Index 7 gets a red-flag icon and red text; in the weekly table with four
				// categories that is the flag-count column, and the day table with four categories
				// has no index 7.
				if(i==7){
					Drawable img  = getResources().getDrawable(R.drawable.img_hongqi3);
			    	img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			    	((TextView) holders[i]).setCompoundDrawables(img, null, null, null);
			    	((TextView) holders[i]).setTextColor(getResources().getColor(R.color.red_colorss));
				}
			}
			return v;
		}

	}
	/**
	 * Opens the zoom viewer with the URL array and the index to show first.
	 */
	protected void enterPhotoDetailed(String[] urls,int position) {
		Intent intent = new Intent(this, ImagePagerZoomActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
}
