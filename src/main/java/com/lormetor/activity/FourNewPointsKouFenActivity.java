/*
 * Shows a per-class table of deduction scores for one term, week and weekday, and lets the user
 * open the details behind a single score. Loading runs as a chain. onCreate asks for the term list
 * (request id 1), and handler case 1 picks the term with state 1 and asks for the week list (id
 * 0). Case 0 picks the current week and today's weekday and asks for the statistics (id 2). Case 2
 * shows the conclude banner and builds the table in getProjectList. Network replies reach
 * onSuccess or onFailed, which only parse into fields and post a message number, so every view
 * change happens in the handler. The pickers and day buttons change termId, nwId or
 * choose_weeknameId and ask for the statistics again. The header and each row have a horizontal
 * CHTableScrollView, and mHScrollViews keeps them aligned.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.lormetor.projectrankusecase.GetNewStatisticReduceScoreUsecase;
import com.lormetor.projectrankusecase.GetNwListUsecase;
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
 * Description: 四新报表扣分
 */
public class FourNewPointsKouFenActivity extends Activity implements View.OnClickListener, UseCaseListener {
	private ImageView ivBack, iv_imgbar;
	private TextView tv_schoolterm, tv_schoolweek, tv_wordbar;
	/**
	 * nwId stays -1 until a week is chosen, and handler case 0 asks for the statistics only when
	 * it is at least 0. choose_weeknameId holds a day id taken from dayLists, not a weekday
	 * number. geturlcurrentWeek is the server's "currentWeek" value.
	 */
	private int nwId = -1, choose_weeknameId, geturlcurrentWeek, requestId, teacherId, gradeId;
	/**
	 * termId is a string that starts as "-1" and is passed to Integer.parseInt before requests.
	 * mWay holds Calendar.DAY_OF_WEEK as text, from "1" for Sunday to "7" for Saturday.
	 */
	private String termId = "-1", babyweek, mWay, choose_weeknames, conclude, failed, concludePicWebPath;
	/**
	 * Holds the header scroll view plus one scroll view for each row that is on screen, and
	 * onScrollChanged moves all of them together.
	 */
	protected List<CHTableScrollView> mHScrollViews = new ArrayList<CHTableScrollView>();
	/**
	 * onScrollChanged skips this view, so the view being dragged is not moved again by its own
	 * scroll.
	 */
	public HorizontalScrollView mTouchView;
	private LinearLayout ll_word;
	/**
	 * -1 means nothing is picked. The cell click listener opens the detail screen only when
	 * neither value is -1.
	 */
	private int classId = -1, childProjectId = -1;
	private RadioButton radiobutton1, radiobutton2, radiobutton3, radiobutton4, radiobutton5, radiobutton6, radiobutton7;
	private GetNwListUsecase getNwListUsecase;
	private GetTermListUsecase getTermListUsecase;
	private GetNewStatisticReduceScoreUsecase getNewStatisticReduceScoreUsecase;
	private PopupWindow popupWindow1, popupWindow2;
	private ArrayList<GetNwModel> getNwModels;
	private CustomProgressDialog customProgressDialog;
	private boolean isNet, ispad;
	/**
	 * nwlLists holds week names and classstr3s holds term names for the wheel pickers. Both stay
	 * null until their request succeeds, and onClick uses that null to choose between fetching and
	 * showing the picker.
	 */
	private ArrayList<String> nwlLists, classstr3s;
	private ArrayList<GetTermListModel> getTermListModels;
	private Network network;
	private RadioGroup radiogroups;
	LinearLayout titleLinearLayout;
	private DisplayImageOptions options;
	{
		// Used by ImageLoader for the conclude picture in handler case 2. The same head drawable
		// is shown while loading, for an empty uri and on failure.
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.img_teacherhead)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.img_teacherhead)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.img_teacherhead)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	private ListView mListView;
	private String classstr3;
	/**
	 * Only element 0 is read, by getProjectList, which takes the column titles from it. The list
	 * is rebuilt on each statistics reply.
	 */
	private ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis> xaxis;
	private ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis.NameInfosX> nameInfosXList;
	private ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis.NameInfosssY> nameInfosyList;
	/**
	 * Holds one entry per class row, with its scores in the same order as the column titles in
	 * xaxis. It is cleared before each new request, so the cell listener's size check makes taps
	 * on the old table do nothing.
	 */
	private ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis> yaxis;
	private String childProjectname, classname;
	/**
	 * Reassigned for each week while the week reply is parsed, so it ends up holding the days of
	 * the last week in the reply. The day buttons and handler case 0 read index 0 as Sunday and
	 * indexes 1 to 6 as Monday to Saturday.
	 */
	private ArrayList<GetNwModel.DayListsss> dayLists;
	/**
	 * Comes from the intent and is 0 if the extra is missing. It is sent as gradeId in the
	 * statistics request and passed on to the detail screen.
	 */
	private int selectedGradeid;
	private int dayIndex;
	private int weekId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this line has to stay
		// ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fournewpointskoufen);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		// Read from shared preferences and sent with every request made here.
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		selectedGradeid = getIntent().getIntExtra("selectedGradeid", 0);
		Log.e("年段ID", selectedGradeid + "");
		initView();
		// Starts the load chain: term list, then week list in handler case 1, then statistics in
		// handler case 0.
		getTermListUsecase();// 学期列表，之后取周列表
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tv_schoolterm = (TextView) findViewById(R.id.tv_schoolterm);
		tv_schoolweek = (TextView) findViewById(R.id.tv_schoolweek);
		ll_word = (LinearLayout) findViewById(R.id.ll_word);
		// The banner stays hidden until a statistics reply brings a non-empty conclude.
		ll_word.setVisibility(View.GONE);//隐藏
		tv_wordbar = (TextView) findViewById(R.id.tv_wordbar);
		iv_imgbar = (ImageView) findViewById(R.id.iv_imgbar);
		radiogroups = (RadioGroup) findViewById(R.id.radiogroups);
		radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
		radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
		radiobutton3 = (RadioButton) findViewById(R.id.radiobutton3);
		radiobutton4 = (RadioButton) findViewById(R.id.radiobutton4);
		radiobutton5 = (RadioButton) findViewById(R.id.radiobutton5);
		radiobutton6 = (RadioButton) findViewById(R.id.radiobutton6);
		radiobutton7 = (RadioButton) findViewById(R.id.radiobutton7);
		// The result decides in getProjectList whether the list height is fixed.
		ispad = isPad();
		if (ispad == true) {
			Log.e("isPad", "是平板设备");
		} else if (ispad == false) {
			Log.e("isPad", "是手机设备  不是是平板");
		}
		// 获得当前日期是一个星期的第几天
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK is read in GMT+8. For example, a Wednesday gives 4, so mWay is "4" and the
		// log prints 3. Handler case 0 maps this value to a day button and a day id.
		TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
		c.setTimeZone(tz);
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		Log.e("mWay今天是星期", (Integer.parseInt(mWay) - 1) + "");
		ivBack.setOnClickListener(this);
		tv_schoolterm.setOnClickListener(this);
		tv_schoolweek.setOnClickListener(this);
		radiobutton1.setOnClickListener(this);
		radiobutton2.setOnClickListener(this);
		radiobutton3.setOnClickListener(this);
		radiobutton4.setOnClickListener(this);
		radiobutton5.setOnClickListener(this);
		radiobutton6.setOnClickListener(this);
		radiobutton7.setOnClickListener(this);
		//侧滑关闭当前Acitivty
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		// Swiping the layout finishes the activity without the slide-out animation used by the
		// back paths.
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			@Override
			public void onSildingFinish() {
				FourNewPointsKouFenActivity.this.finish();
			}
		});
		mSildingFinishLayout.setTouchView(mSildingFinishLayout);
	}
	/**
	 * 获取周列表
	 */
	private void getNwListUsecase() {
		// Connectivity is checked again on each call. Without a network only a toast is shown and
		// nothing is sent.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			getNwListUsecase = new GetNwListUsecase(this, teacherId);
			// Request id 0 selects the week-list branch in onSuccess, and onFailed turns it into
			// message 5.
			getNwListUsecase.setRequestId(0);
			network.send(getNwListUsecase, 1);
			getNwListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, "当前网络连接失败，请检查网络");
		}
	}
	/**
	 * 获取学期列表
	 */
	private void getTermListUsecase() {
		// Unlike the other two requests, the term list is sent without a connectivity check. Id 1
		// selects the term branch in onSuccess.
		getTermListUsecase = new GetTermListUsecase(this, teacherId);
		getTermListUsecase.setRequestId(1);
		network.send(getTermListUsecase, 1);
		getTermListUsecase.addListener(this);
	}
	/**
	 * 通过学期、周、年段获取扣分统计的数据
	 */
	private void getNewStatisticReduceScoreUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			// The dialog is dismissed by handler case 2 or case 6, and both of those come only
			// from request id 2.
			customProgressDialog.show();
			// termId must hold a numeric string, otherwise parseInt throws NumberFormatException.
			// Handler case 0 checks that the value is at least 0 before calling here, but the
			// pickers and day buttons call here directly.
			int inttermId = Integer.parseInt(termId);
			// Copies the current selection into the fields that go into the request: grade from
			// the intent, the day id, and the week.
			gradeId = selectedGradeid;
			dayIndex = choose_weeknameId;
			weekId = nwId;
			getNewStatisticReduceScoreUsecase = new GetNewStatisticReduceScoreUsecase(this, gradeId, teacherId, inttermId,
					weekId, dayIndex);
			getNewStatisticReduceScoreUsecase.setRequestId(2);
			network.send(getNewStatisticReduceScoreUsecase, 1);
			getNewStatisticReduceScoreUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
		}
	}
	@Override
	public void onClick(View v) {
		// A day button tapped before the week list has loaded only triggers that request. Without
		// this return, dayLists.get below would throw a NullPointerException.
		if (v instanceof RadioButton && dayLists == null) {
			getNwListUsecase();
			return;
		}
		switch (v.getId()) {
		case R.id.ivBack://返回
			finish();
			overridePendingTransition(0, R.anim.base_slide_right_out);
			break;
		case R.id.tv_schoolterm://学期列表
			// The term picker opens once the names are loaded; otherwise the term list is fetched
			// again.
			if (classstr3s != null) {
				showPopuwindow2();
			} else {
				getTermListUsecase();
			}
			break;
		case R.id.tv_schoolweek://周列表
			if (nwlLists != null) {
				showPopuwindow1();
			} else {
				getNwListUsecase();
			}
			break;
		// Every day button follows the same steps. It takes the day id from dayLists (Monday index
		// 1 through Saturday index 6, Sunday index 0), sets the day label, empties the old axis
		// lists and asks for the statistics again.
		case R.id.radiobutton1://星期1
			choose_weeknameId = dayLists.get(1).getId();
			choose_weeknames = "星期一";
			// Emptying yaxis makes taps on the old table return early while the new request runs,
			// because the cell listener compares position with yaxis.size().
			if (xaxis != null) {
				xaxis.clear();
			}
			if (yaxis != null) {
				yaxis.clear();
			}
			getNewStatisticReduceScoreUsecase();
			break;
		case R.id.radiobutton2://星期2
			choose_weeknameId = dayLists.get(2).getId();
			if (xaxis != null) {
				xaxis.clear();
			}
			if (yaxis != null) {
				yaxis.clear();
			}
			choose_weeknames = "星期二";
			getNewStatisticReduceScoreUsecase();
			break;
		case R.id.radiobutton3://星期3
			choose_weeknameId = dayLists.get(3).getId();
			if (xaxis != null) {
				xaxis.clear();
			}
			if (yaxis != null) {
				yaxis.clear();
			}
			choose_weeknames = "星期三";
			getNewStatisticReduceScoreUsecase();
			break;
		case R.id.radiobutton4://星期4
			choose_weeknameId = dayLists.get(4).getId();
			if (xaxis != null) {
				xaxis.clear();
			}
			if (yaxis != null) {
				yaxis.clear();
			}
			choose_weeknames = "星期四";
			getNewStatisticReduceScoreUsecase();
			break;
		case R.id.radiobutton5://星期5
			choose_weeknameId = dayLists.get(5).getId();
			if (xaxis != null) {
				xaxis.clear();
			}
			if (yaxis != null) {
				yaxis.clear();
			}
			choose_weeknames = "星期五";
			getNewStatisticReduceScoreUsecase();
			break;
		case R.id.radiobutton6://星期6
			choose_weeknameId = dayLists.get(6).getId();
			if (xaxis != null) {
				xaxis.clear();
			}
			if (yaxis != null) {
				yaxis.clear();
			}
			choose_weeknames = "星期六";
			getNewStatisticReduceScoreUsecase();
			break;
		case R.id.radiobutton7://星期日
			// Sunday is the seventh button but reads index 0, the same index handler case 0 uses
			// for mWay "1".
			choose_weeknameId = dayLists.get(0).getId();
			if (xaxis != null) {
				xaxis.clear();
			}
			if (yaxis != null) {
				yaxis.clear();
			}
			choose_weeknames = "星期日";
			getNewStatisticReduceScoreUsecase();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same exit animation as the back icon in onClick.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	/**
	 * 添加横向滚动视图，并同步到当前滚动位置
	 * @param hScrollView
	 */
	public void addHViews(final CHTableScrollView hScrollView) {
		// A new row copies the scroll offset of the last view registered, so it lines up with the
		// others. For example, with the header at scrollX 120 the new row is moved to 120.
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			final CHTableScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			// An offset of 0 needs no scrolling, because a newly inflated scroll view starts at 0.
			if (scrollX != 0) {
				// The scroll is posted so it runs on a later UI-thread pass, after the row has
				// been added to the list.
				mListView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}
	/**
	 * Moves every registered scroll view except mTouchView to the new offset (l, t), which keeps
	 * the header and all rows showing the same columns.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHTableScrollView scrollView : mHScrollViews) {
			// 防止重复滑动
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}
	/**
	 * HashMap中存的是子控件
	 */
	HashMap<String, TextView> mColumnControls = new HashMap<String, TextView>();
	/**
	 * 实例化一个view
	 * 
	 * @param res_id view的资源文件id
	 * @param tag_name 设置tag的名字
	 * @return
	 */
	private View newView(int res_id, String tag_name) {
		// The view is inflated without a parent, and the tag carries the column name ("Title_"
		// plus the index for header cells, the column key for row cells).
		View itemView = LayoutInflater.from(this).inflate(res_id, null);
		itemView.setTag(tag_name);
		return itemView;
	}
	/**
	 * 滚动的ListView的数据源适配器
	 */
	class ScrollAdapter2 extends BaseAdapter {
		private Context context;
		private List<? extends Map<String, ?>> datas;
		private int res;
		private String[] from;
		public ScrollAdapter2(Context context, List<? extends Map<String, ?>> data, int resource, String[] from) {
			this.context = context;
			this.datas = data;
			this.res = resource;
			this.from = from;
		}
		@Override
		public int getCount() {
			return datas.size();
		}
		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView != null) {
				// A row is always inflated fresh, so the recycled view's scroll view is dropped
				// from mHScrollViews. Otherwise onScrollChanged would keep moving a view that is
				// no longer shown.
				mHScrollViews.remove(convertView.findViewById(R.id.item_scroll));
			}
			View v = LayoutInflater.from(context).inflate(res, null);
			// HashMap中存的是子控件
			mColumnControls.put("title", (TextView) v.findViewById(R.id.item_title));
			// 这里进行横向滚动的数据更新处理
			View chsv = v.findViewById(R.id.item_scroll);
			LinearLayout ll = (LinearLayout) chsv.findViewById(R.id.item_scroll_layout);
			// views[0] is the fixed title and views[i] is the TextView of cell i. The array is
			// stored as the row's tag inside the loop and read back after it.
			View[] views = new View[from.length];
			for (int i = 0; i < from.length; i++) {
				if (i == 0) {
					views[0] = v.findViewById(R.id.item_title);
				} else {
					View linearLay = newView(R.layout.row_item_edit_view6, from[i]);
					final TextView td = (TextView) linearLay.findViewById(R.id.ievEditView);
					td.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is the row index, so it selects the class entry in yaxis.
							// The check makes taps on rows of a table whose data was just cleared
							// do nothing.
							if (yaxis == null || position >= yaxis.size()) {
								return;
							}
							classId = yaxis.get(position).getClassId();
							classname = yaxis.get(position).getClassName();
							// A cell's view id is its column index minus one, set below, so id k
							// selects sub-project k. For example, column 3 has id 2 and reads
							// getNameinfosssy().get(2).
							for (int i = 0; i < yaxis.get(position).getNameinfosssy().size(); i++) {
								if (v.getId() == i) {
									childProjectId = yaxis.get(position).getNameinfosssy().get(i).getId();
									childProjectname = yaxis.get(position).getNameinfosssy().get(i).getLabel();
								}
							}
							// The last column holds the total, and its id equals the number of
							// sub-projects. Setting childProjectId to -1 there stops the
							// navigation below.
							if (v.getId() == yaxis.get(position).getNameinfosssy().size()) {
								childProjectId = -1;
							}
							if (classId != -1 && childProjectId != -1) {
								// Passes the whole current selection, including the text shown by
								// the term and week labels, so the detail screen can show the same
								// context.
								Intent intent0 = new Intent(FourNewPointsKouFenActivity.this, FourNewPointsKouFenInFoActivity.class);
								intent0.putExtra("termId", termId);
								intent0.putExtra("tv_schooltermname", tv_schoolterm.getText().toString());
								intent0.putExtra("nwId", nwId);
								intent0.putExtra("tv_schoolweekname", tv_schoolweek.getText().toString());
								intent0.putExtra("choose_weeknameId", choose_weeknameId);
								intent0.putExtra("choose_weeknames", choose_weeknames);
								intent0.putExtra("classId", classId);
								intent0.putExtra("classname", classname);
								intent0.putExtra("childProjectId", childProjectId);
								intent0.putExtra("childProjectname", childProjectname);
								intent0.putExtra("selectedGradeid", selectedGradeid);
								startActivity(intent0);
								overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
							}
						}
					});
					ll.addView(linearLay);
					views[i] = td;
					v.setTag(views);
				}
			}
			// Registers the row's scroll view for syncing and aligns it with the current offset
			// before its texts are filled.
			addHViews((CHTableScrollView) chsv);
			View[] holders = (View[]) v.getTag();
			int len = holders.length;
			for (int i = 0; i < len; i++) {
				((TextView) holders[i]).setText(datas.get(position).get(from[i]).toString());
				if (i != 0) {
					((TextView) holders[i]).setId(i - 1);
				}
			}
			return v;
		}
	}
	@Override
	public void onSuccess(String success, int requestId1) {
		try {
			JSONObject _joResult = new JSONObject(success);
			if (requestId1 == 0) {// 获取周列表
				// Used by handler case 0 to preselect the week whose id equals this value.
				geturlcurrentWeek = _joResult.getInt("currentWeek");
				JSONArray nwArray = _joResult.getJSONArray("data");
				getNwModels = new ArrayList<GetNwModel>();
				GetNwModel getNwModel = new GetNwModel();
				for (int i = 0; i < nwArray.length(); i++) {
					JSONObject getNwModelObj = nwArray.getJSONObject(i);
					getNwModel = new GetNwModel();
					getNwModel.setNwId(getNwModelObj.getInt("weekId"));
					getNwModel.setNwName(getNwModelObj.getString("weekName"));
					JSONArray jsonArray = getNwModelObj.getJSONArray("dayList");
					// A new list is made for each week, so each GetNwModel keeps its own days
					// while the field ends with the last week's days.
					dayLists = new ArrayList<GetNwModel.DayListsss>();
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject daylistobj = jsonArray.getJSONObject(j);
						GetNwModel.DayListsss dayListsss = new GetNwModel.DayListsss();
						dayListsss.setName(daylistobj.getString("name"));
						dayListsss.setId(daylistobj.getInt("id"));
						dayLists.add(dayListsss);
					}
					getNwModel.setDayListsss(dayLists);
					getNwModels.add(getNwModel);
				}
				// An empty week list posts no message, so nwlLists stays null and the week label
				// keeps fetching on tap.
				if (getNwModels.size() > 0) {
					handler.sendEmptyMessage(0);
				}
			} else if (requestId1 == 1) {// 学期列表
				getTermListModels = new ArrayList<GetTermListModel>();
				JSONArray getTermListModelArray = _joResult.getJSONArray("data");
				for (int i = 0; i < getTermListModelArray.length(); i++) {
					JSONObject getTermListModelObj = getTermListModelArray.getJSONObject(i);
					GetTermListModel getTermListModel = new GetTermListModel();
					getTermListModel.setTermId(getTermListModelObj.getString("id"));
					getTermListModel.setTermName(getTermListModelObj.getString("name"));
					// State 1 marks the term that handler case 1 selects by default, and that the
					// term picker falls back to.
					getTermListModel.setState(getTermListModelObj.getInt("state"));
					getTermListModels.add(getTermListModel);
				}
				if (getTermListModels.size() > 0) {
					handler.sendEmptyMessage(1);
				}
			} else if (requestId1 == 2) {// 通过学期、周、年段获取扣分统计的数据
				// optString returns "" when the key is missing, so handler case 2 then hides the
				// banner.
				conclude = _joResult.optString("conclude");
				concludePicWebPath = _joResult.optString("concludePicWebPath");
				// A picture path containing "path=default" is treated as no picture, so handler
				// case 2 hides the image view.
				if(concludePicWebPath.contains("path=default")){
					concludePicWebPath ="";
				}
				JSONArray xArray = _joResult.getJSONArray("xAxis");
				xaxis = new ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis>();
				GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis xasixData;
				for (int i = 0; i < xArray.length(); i++) {
					JSONObject xOdj = xArray.getJSONObject(i);
					xasixData = new GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis();
					xasixData.setClassLabel(xOdj.getString("classLabel"));
					xasixData.setTotalScoreLabel(xOdj.getString("totalScoreLabel"));
					JSONArray nameInfosxArray = xOdj.getJSONArray("nameInfos");
					nameInfosXList = new ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis.NameInfosX>();
					GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis.NameInfosX nameInfosX = null;
					for (int j = 0; j < nameInfosxArray.length(); j++) {
						JSONObject nameinfosssxOdj = nameInfosxArray.getJSONObject(j);
						nameInfosX = new GetNewCategoriesStatisticQueryReduceScoreModel.Xaxis.NameInfosX();
						nameInfosX.setId(nameinfosssxOdj.getInt("id"));
						nameInfosX.setLabel(nameinfosssxOdj.getString("label"));
						nameInfosXList.add(nameInfosX);
					}
					xasixData.setNameInfosx(nameInfosXList);
					xaxis.add(xasixData);
				}
				// Each class's scores are stored in the order of its nameInfos, which
				// getProjectList matches to the column titles by position.
				JSONArray yArray = _joResult.getJSONArray("yAxis");
				yaxis = new ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis>();
				GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis yasixData;
				for (int i = 0; i < yArray.length(); i++) {
					JSONObject yOdj = yArray.getJSONObject(i);
					yasixData = new GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis();
					yasixData.setClassId(yOdj.getInt("classId"));
					yasixData.setClassName(yOdj.getString("className"));
					yasixData.setTotalScore(yOdj.getDouble("totalScore"));
					JSONArray nameInfosyArray = yOdj.getJSONArray("nameInfos");
					nameInfosyList = new ArrayList<GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis.NameInfosssY>();
					GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis.NameInfosssY nameInfosssy;
					for (int j = 0; j < nameInfosyArray.length(); j++) {
						JSONObject nameinfosssyOdj = nameInfosyArray.getJSONObject(j);
						nameInfosssy = new GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis.NameInfosssY();
						nameInfosssy.setId(nameinfosssyOdj.getInt("id"));
						nameInfosssy.setScore(nameinfosssyOdj.getDouble("score"));
						nameInfosssy.setLabel(nameinfosssyOdj.getString("label"));
						nameInfosyList.add(nameInfosssy);
					}
					yasixData.setNameinfosssy(nameInfosyList);
					yaxis.add(yasixData);
				}
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			failed = "获取数据失败";
			handler.sendEmptyMessage(requestId1 == 2 ? 6 : 5);
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0://周数据
				// Rebuilds the picker names and selects the week whose id equals the server's
				// current week. If none matches, nwId keeps its value.
				nwlLists = new ArrayList<String>();
				for (int i = 0; i < getNwModels.size(); i++) {
					String nwName = getNwModels.get(i).getNwName();
					nwlLists.add(nwName);
					if (getNwModels.get(i).getNwId() == geturlcurrentWeek) {
						nwId = getNwModels.get(i).getNwId();
						tv_schoolweek.setText(getNwModels.get(i).getNwName());
					}
				}
				// Maps today to a day id and a checked button. For example, mWay "4" (Wednesday)
				// reads dayLists.get(3) and checks radiobutton3. check does not fire the buttons'
				// click listener, so the request is made below.
				if ("1".equals(mWay)) {
					choose_weeknameId = dayLists.get(0).getId();
					choose_weeknames = "星期日";
					radiogroups.check(R.id.radiobutton7);
				} else if ("2".equals(mWay)) {
					choose_weeknameId = dayLists.get(1).getId();
					choose_weeknames = "星期一";
					radiogroups.check(R.id.radiobutton1);
				} else if ("3".equals(mWay)) {
					choose_weeknames = "星期二";
					choose_weeknameId = dayLists.get(2).getId();
					radiogroups.check(R.id.radiobutton2);
				} else if ("4".equals(mWay)) {
					choose_weeknames = "星期三";
					choose_weeknameId = dayLists.get(3).getId();
					radiogroups.check(R.id.radiobutton3);
				} else if ("5".equals(mWay)) {
					choose_weeknames = "星期四";
					choose_weeknameId = dayLists.get(4).getId();
					radiogroups.check(R.id.radiobutton4);
				} else if ("6".equals(mWay)) {
					choose_weeknames = "星期五";
					choose_weeknameId = dayLists.get(5).getId();
					radiogroups.check(R.id.radiobutton5);
				} else if ("7".equals(mWay)) {
					choose_weeknames = "星期六";
					choose_weeknameId = dayLists.get(6).getId();
					radiogroups.check(R.id.radiobutton6);
				}
				// The statistics are requested only once both a week and a term have been
				// resolved; otherwise a toast is shown.
				if (nwId >= 0 && Integer.parseInt(termId) >= 0) {
					getNewStatisticReduceScoreUsecase();
				} else {
					AbToastUtil.showToast(FourNewPointsKouFenActivity.this, "获取数据失败");
				}
				break;
			case 1://学期数据
				// If several terms have state 1, the loop keeps the last one for both the label
				// and termId.
				classstr3s = new ArrayList<String>();
				for (int i = 0; i < getTermListModels.size(); i++) {
					classstr3s.add(getTermListModels.get(i).getTermName());
					if (getTermListModels.get(i).getState() == 1) {
						tv_schoolterm.setText(getTermListModels.get(i).getTermName());
						termId = getTermListModels.get(i).getTermId();
					}
				}
				// The next step of the load chain: the week list is needed before statistics can
				// be asked for.
				getNwListUsecase();
				break;
			case 2://扣分信息
				
				//标语控制
				if(conclude!=null && conclude.length()>0){
					ll_word.setVisibility(View.VISIBLE);
					tv_wordbar.setText(conclude+"");
					if (!concludePicWebPath.equals("") && concludePicWebPath.length()>0) {
						iv_imgbar.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(concludePicWebPath, iv_imgbar, options);
						// Tapping the picture opens the pager on this single url at index 0.
						final String[] urls = { concludePicWebPath };
						iv_imgbar.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								enterPhotoDetailed(urls, 0);
							}
						});
					}else{
						iv_imgbar.setVisibility(View.GONE);
					}
				}else{
					ll_word.setVisibility(View.GONE);
				}
				
				// Builds the table before the dialog from getNewStatisticReduceScoreUsecase is
				// dismissed.
				getProjectList();
				customProgressDialog.dismiss();
				break;
			// Term and week requests show no dialog, so message 5 only shows a toast. Message 6
			// also closes the statistics dialog.
			case 5:
				AbToastUtil.showToast(FourNewPointsKouFenActivity.this, failed);
				break;
			case 6:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(FourNewPointsKouFenActivity.this, failed);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Builds the column titles from xaxis element 0: the class label, then each sub-project label,
	 * then the total label. For example, 3 sub-projects give 5 columns. Column 0 is left out of
	 * the scrolling header because the list shows it as each row's fixed title. Row values come
	 * from yaxis in the same order, so each class must have as many scores as there are
	 * sub-project labels.
	 */
	private void getProjectList() {
		List<String> strX = new ArrayList<String>();
		// Removes the old header cells so a new reply does not append a second set of titles. The
		// layout is then looked up again below.
		if (titleLinearLayout != null) {
			titleLinearLayout.removeAllViews();
			titleLinearLayout = null;
		}
		strX.add(xaxis.get(0).getClassLabel());
		for (int k = 0; k < xaxis.get(0).getNameInfosx().size(); k++) {
			strX.add(xaxis.get(0).getNameInfosx().get(k).getLabel());
		}
		strX.add(xaxis.get(0).getTotalScoreLabel());
		String[] array = new String[strX.size()];
		String[] cols = strX.toArray(array);
		String intArrayString = Arrays.toString(cols);
		Log.e("cols", intArrayString + "");
		titleLinearLayout = (LinearLayout) findViewById(R.id.scrollLinearLayout);
		for (int i = 0; i < cols.length; i++) {
			if (i != 0) {
				View linearLay = newView(R.layout.row_title_edit_view6, "Title_" + i);
				TextView et = (TextView) linearLay.findViewById(R.id.tevEditView);
				et.setText(cols[i]);
				titleLinearLayout.addView(linearLay);
			}
		}
		// 准备要添加的数据条目
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		CHTableScrollView headerScroll = (CHTableScrollView) findViewById(R.id.item_scroll_title);
		// Resets syncing to the header alone. Rows register again through addHViews as the new
		// adapter creates them.
		mHScrollViews.clear();
		mHScrollViews.add(headerScroll);
		mListView = (ListView) findViewById(R.id.scroll_list);
		if (ispad == true) {
			// On screens found to be 6 inches or larger, the list height is fixed at 600 pixels.
			ViewGroup.LayoutParams para = mListView.getLayoutParams();
			para.height = 600;
			mListView.setLayoutParams(para);
		}
		Map<String, String> data;
		List<String> strY;
		List<List<String>> strsY = new ArrayList<List<String>>();
		for (int l = 0; l < yaxis.size(); l++) {
			strY = new ArrayList<String>();
			strY.add(yaxis.get(l).getClassName());
			for (int l2 = 0; l2 < yaxis.get(l).getNameinfosssy().size(); l2++) {
				// Scores are doubles turned into text, so a score of 2 shows as "2.0".
				strY.add(yaxis.get(l).getNameinfosssy().get(l2).getScore() + "");
			}
			strY.add(yaxis.get(l).getTotalScore() + "");
			strsY.add(strY);
		}
		// Each row map uses the column titles as keys. If two titles are equal they share one key,
		// and the later column's value appears in both cells.
		for (int i = 0; i < strsY.size(); i++) {
			data = new HashMap<String, String>();
			for (int j = 0; j < cols.length; j++) {
				data.put(cols[j], strsY.get(i).get(j).toString());
			}
			datas.add(data);
		}
		TextView etItem1;
		mColumnControls.clear();
		// Stores one styled TextView per scrolling column under its title, after the map was
		// cleared above.
		for (int i = 0; i < cols.length; i++) {
			if (i != 0) {
				etItem1 = new TextView(FourNewPointsKouFenActivity.this);
				etItem1.setWidth(35);
				etItem1.setTextSize(13);
				etItem1.setTextColor(getResources().getColor(R.color.text_color));
				etItem1.setBackgroundColor(getResources().getColor(R.color.gray_four));
				etItem1.setGravity(Gravity.CENTER);
				mColumnControls.put(cols[i], etItem1);
			}
		}
		// 为ListView设置数据源适配器
		ScrollAdapter2 adapter = new ScrollAdapter2(FourNewPointsKouFenActivity.this, datas, R.layout.row_item_edit6, cols);
		mListView.setAdapter(adapter);
	}
	/**
	 * 弹出周列表
	 */
	private void showPopuwindow1() {
		// Reset so the OK handler can tell whether the wheel was moved while this popup was open.
		babyweek = "";
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popuppwindow_dialog, null);
		// The popup fills the screen and is centered over the activity; the wheel picks from the
		// loaded week names.
		popupWindow1 = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.showAtLocation(tv_schoolterm, Gravity.CENTER, 0, 0);
		WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle = (TextView) popupView.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		TextView txt_no = (TextView) popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText(getResources().getString(R.string.the_first_few_weeks));
		wv1.setOffset(2);
		wv1.setItems(nwlLists);
		// Preselects the wheel on the week currently shown in the label, if it is among the names.
		for (int i = 0; i < nwlLists.size(); i++) {
			if (tv_schoolweek.getText().toString().equals(nwlLists.get(i))) {
				wv1.setSeletion(i);
			}
		}
		wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.d("====WheelView======", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
				babyweek = item;
			}
		});
		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// babyweek is still empty only if the wheel was never moved; the shown week is kept.
				if (babyweek.equals("")) {
					babyweek = tv_schoolweek.getText().toString();
				}
				tv_schoolweek.setText(babyweek);
				// Maps the chosen name back to its week id. The request below keeps the previously
				// chosen day id.
				for (int i = 0; i < getNwModels.size(); i++) {
					if (babyweek.equals(getNwModels.get(i).getNwName())) {
						nwId = getNwModels.get(i).getNwId();
					}
				}
				if (xaxis != null) {
					xaxis.clear();
				}
				if (yaxis != null) {
					yaxis.clear();
				}
				getNewStatisticReduceScoreUsecase();
				popupWindow1.dismiss();
			}
		});
		txt_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
	}
	/**
	 * 弹出学期列表
	 */
	private void showPopuwindow2() {
		// Reset so the OK handler can tell whether the wheel was moved while this popup was open.
		classstr3 = "";
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popuppwindow_dialog, null);
		popupWindow2 = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.showAtLocation(tv_schoolterm, Gravity.CENTER, 0, 0);
		WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle = (TextView) popupView.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		TextView txt_no = (TextView) popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText(getResources().getString(R.string.semester));
		wv1.setOffset(1);
		wv1.setItems(classstr3s);
		// Starts at the first term, then moves to the term shown in the label if it is found.
		wv1.setSeletion(0);
		for (int i = 0; i < classstr3s.size(); i++) {
			if (tv_schoolterm.getText().toString().equals(classstr3s.get(i))) {
				wv1.setSeletion(i);
			}
		}
		wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				classstr3 = item;
			}
		});
		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the wheel was not moved, the term with state 1 is used, not necessarily the
				// one the label showed.
				if (classstr3.equals("")) {
					for (int i = 0; i < getTermListModels.size(); i++) {
						if (getTermListModels.get(i).getState() == 1) {
							classstr3 = getTermListModels.get(i).getTermName();
						}
					}
				}
				tv_schoolterm.setText(classstr3);
				// Maps the chosen name back to its termId, which is then parsed for the statistics
				// request.
				for (int i = 0; i < getTermListModels.size(); i++) {
					if (classstr3.equals(getTermListModels.get(i).getTermName())) {
						termId = getTermListModels.get(i).getTermId();
					}
				}
				if (xaxis != null) {
					xaxis.clear();
				}
				if (yaxis != null) {
					yaxis.clear();
				}
				getNewStatisticReduceScoreUsecase();
				popupWindow2.dismiss();
			}
		});
		txt_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow2.dismiss();
			}
		});
	}
	/**
	 * 判断设备是手机还是平板，代码来实现 sqrt：开方
	 */
	private boolean isPad() {
		// Works out the screen diagonal in inches from pixel size and dpi. For example, 1200x1920
		// pixels at 240 dpi on both axes is 5 by 8 inches, and sqrt(25 + 64) is about 9.43.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		float screenWidth = display.getWidth();
		float screenHeight = display.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸
		// A diagonal of 6 inches or more counts as a pad.
		if (screenInches >= 6.0) {
			return true;
		}
		return false;
	}
	/**
	 * 进入图片详情此时方法
	 * @param urls
	 * @param currentIndex
	 */
	protected void enterPhotoDetailed(String[] urls, int currentIndex) {
		// Opens the image pager with the url array and the index to show first.
		Intent intent = new Intent(FourNewPointsKouFenActivity.this, ImagePagerZoomActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", currentIndex);
		FourNewPointsKouFenActivity.this.startActivity(intent);
	}
	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		this.requestId = requestId;
		if (requestId == 0 || requestId == 1) {
			handler.sendEmptyMessage(5);
		} else {
			handler.sendEmptyMessage(6);
		}
	}
}
