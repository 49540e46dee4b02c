/*
 * Shows a per-class deduction statistics table with three dropdown filters (grade/class, week,
 * project), and opens a detail screen when a score cell is tapped. onCreate reads the starting
 * class, week and project ids from the Intent and sends the data-source request (request id 1).
 * onSuccess parses that reply, and handler message 2 builds the dropdowns, wires their listeners
 * and sends the statistics request (request id 0). That reply fills xasixModels (column labels)
 * and yasixModels (rows), and message 0 builds a header plus a ListView whose rows each hold a
 * horizontal CHTableScrollView, all registered in mHScrollViews so they scroll together. Request
 * failures and JSON parse errors both end in message 1, which shows a toast.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.model.CategoriesDateModel;
import com.lormetor.model.GetClassChildProjectDaylyStatisticModel;
import com.lormetor.model.GetKouFenInfoModel;
import com.lormetor.projectrankmodel.GetreduceScoreDataSourceModel;
import com.lormetor.projectrankusecase.GetKoufenprojectDaylySCoreDetailStatisticUsecase;
import com.lormetor.projectrankusecase.GetReduceScoreDataSourceUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.CHTableScrollView;
import com.lormetor.view.ExpandTabView;
import com.lormetor.view.ViewMiddle;
import com.lormetor.view.ViewRight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 扣分明细统计
 */
public class PointsInfoActivity extends AbActivity implements UseCaseListener {

	/**
	 * Clicks on the back arrow are routed by name to buttonOnClick through the AbIocView binding.
	 */
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;

	@AbIocView(id = R.id.tvBarTitle)
	TextView tvBarTitle;

	@AbIocView(id = R.id.txt_name)
	TextView txtName;

	@AbIocView(id = R.id.txtConter)
	TextView txtConter;

	/**
	 * Dropdown bar whose tabs follow mViewArray order: index 0 grade/class, 1 week, 2 project;
	 * getPositon and onRefresh rely on that order.
	 */
	@AbIocView(id = R.id.expandtab_view)
	ExpandTabView expandTabView;
	/**
	 * The three filter views are created only when handler message 2 runs, so they are null until
	 * the data-source reply has been parsed.
	 */
	private ViewMiddle viewMiddle1;
	private ViewRight viewRight;
	private ViewRight viewRight1;

	private ListView mListView;
	/**
	 * Filter views in tab order; getPositon maps a view back to its tab index by reference.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Header scroll view first, then one scroll view per inflated row; onScrollChanged moves all
	 * of them together. Message 0 clears it and re-seeds it with the header each time a table is
	 * built.
	 */
	protected List<CHTableScrollView> mHScrollViews = new ArrayList<CHTableScrollView>();
	/**
	 * Scroll view that onScrollChanged leaves untouched while it moves the others; this class only
	 * reads it.
	 */
	public HorizontalScrollView mTouchView;
	LinearLayout titleLinearLayout;

	/**
	 * Grade-to-class tree for viewMiddle1: each entry's dateId and dateStr hold a grade id and
	 * name, and its weekDates hold that grade's classes (weekId is the class id, weekStr the class
	 * name).
	 */
	ArrayList<CategoriesDateModel> categoriesDateModels;
	ArrayList<String> weekNames;
	ArrayList<String> projectNames;
	private CustomProgressDialog customProgressDialog;
	private Network network;
	/**
	 * Text shown by handler message 1; onFailed or the JSON parse-error path sets it just before
	 * sending that message.
	 */
	private String failed;

	private GetReduceScoreDataSourceUsecase dataSourceUsecase;
	private GetKoufenprojectDaylySCoreDetailStatisticUsecase getKoufenprojectDaylySCoreDetailStatisticUsecase;

	private ArrayList<GetreduceScoreDataSourceModel.RuleList> ruleList;
	private ArrayList<GetreduceScoreDataSourceModel.GradeContentDtos> gradeContentDtos;
	private ArrayList<GetreduceScoreDataSourceModel.ParentProjectRankContentDtos> parentProjectRankContentDtos;
	private ArrayList<GetreduceScoreDataSourceModel.WeekContentDtos> weekContentDtos;
	private ArrayList<GetreduceScoreDataSourceModel.ChildProjectDtos> childProjectDtos;
	private ArrayList<GetreduceScoreDataSourceModel.DayList> dayList;
	private ArrayList<GetreduceScoreDataSourceModel.ClassList> classList;

	/**
	 * Read from shared preferences in onCreate and sent only with the data-source request.
	 */
	private int teacherId;
	/**
	 * classId, weekId and projectId are the current filters sent with every statistics request;
	 * they start from the Intent extras (0 when absent) and are replaced when a dropdown entry is
	 * picked.
	 */
	private int classId;
	private int weekId;
	private int projectId;
	private boolean isNet;

	/**
	 * Project id of the last tapped row, copied from yasixModels before the detail screen opens;
	 * it keeps its value between taps.
	 */
	private int proid;

	/**
	 * Maps a column label to a TextView. Message 0 refills it with one new TextView per scrolling
	 * column, and every row inflated by ScrollAdapter2 overwrites the "title" key with that row's
	 * title view.
	 */
	HashMap<String, TextView> mColumnControls = new HashMap<String, TextView>();

	/**
	 * Parsed statistics reply: xasixModels holds one label per table column, and yasixModels holds
	 * one entry per table row whose dtos list gives that row's cells in column order.
	 */
	private ArrayList<GetClassChildProjectDaylyStatisticModel.Yasix> yasixModels;
	private ArrayList<GetClassChildProjectDaylyStatisticModel.Xasix> xasixModels;
	/**
	 * Reassigned for each yasix entry during parsing, so after onSuccess it refers to the dtos
	 * list of the last row.
	 */
	private ArrayList<GetClassChildProjectDaylyStatisticModel.Yasix.Dtos> dtosarrayLists;

	/**
	 * Runs all view work for results posted by onSuccess and onFailed: message 0 builds the table,
	 * 1 shows an error, 2 builds the filters. It is created during activity construction with the
	 * no-argument constructor, so it uses the main thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Column 0 is the fixed title column, whose header is txtName, so only labels from
			// index 1 on become scrolling header cells.
			case 0: {
				customProgressDialog.dismiss();
				int i;
				ArrayList<String> strX = new ArrayList<String>();
				for (int k = 0; k < xasixModels.size(); k++) {
					strX.add(xasixModels.get(k).getLabel());
				}

				String cols[] = new String[strX.size()];

				// toArray fills cols itself because cols has exactly strX.size() slots, so cols
				// and arr are the same array of labels.
				String[] arr = strX.toArray(cols);
				String strt = Arrays.toString(arr);

				Log.e("cols", strt + "");

				// onRefresh empties this header row before each new request, so titles from an
				// earlier table are not appended twice.
				titleLinearLayout = (LinearLayout) findViewById(R.id.scrollLinearLayout);

				for (i = 0; i < cols.length; i++) {
					if (i != 0) {
						View linearLay = newView(R.layout.row_title_edit_view,
								"Title_" + i);
						TextView et = (TextView) linearLay
								.findViewById(R.id.tevEditView);
						et.setText(cols[i]);
						titleLinearLayout.addView(linearLay);
					}
				}

				List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

				// The header goes into mHScrollViews first so that addHViews can copy its scroll
				// offset to the first rows.
				CHTableScrollView headerScroll = (CHTableScrollView) findViewById(R.id.item_scroll_title);
				mHScrollViews.clear();
				mHScrollViews.add(headerScroll);

				mListView = (ListView) findViewById(R.id.scroll_list);

				// One list of cell strings per row, taken from the row's dtos in order.
				ArrayList<ArrayList<String>> strsY = new ArrayList<ArrayList<String>>();
				for (int l = 0; l < yasixModels.size(); l++) {
					ArrayList<String> strY = new ArrayList<String>();
					for (int l2 = 0; l2 < yasixModels.get(l).getDtos().size(); l2++) {
						strY.add(yasixModels.get(l).getDtos().get(l2).getValue());
					}

					strsY.add(strY);
				}

				// Each row becomes a map keyed by column label. A row with fewer dtos than
				// cols.length makes get(j) throw. If two labels are equal, the later column's
				// value replaces the earlier one. Example: labels [A, B, C] and values [x, 2, 0]
				// give {A=x, B=2, C=0}.
				for (i = 0; i < strsY.size(); i++) {
					Map<String, String> data = new HashMap<String, String>();
					for (int j = 0; j < cols.length; j++) {
						data.put(cols[j], strsY.get(i).get(j).toString());
					}
					datas.add(data);
				}

				mColumnControls.clear();

				// One new TextView of width 50 per scrolling column, keyed by label; the adapter
				// builds the visible cells from row_item_edit_view.
				for (i = 0; i < cols.length; i++) {
					if (i != 0) {
						TextView etItem1 = new TextView(PointsInfoActivity.this);
						etItem1.setWidth(50);
						etItem1.setTextColor(Color.DKGRAY);
						etItem1.setGravity(Gravity.CENTER);
						mColumnControls.put(cols[i], etItem1);
					}
				}

				// The adapter is set only after mListView is assigned and mHScrollViews is
				// re-seeded, because getView calls addHViews, which posts to mListView and reads
				// the last registered scroll view.
				BaseAdapter adapter = new ScrollAdapter2(
						PointsInfoActivity.this, datas, R.layout.row_item_edit,
						cols);
				mListView.setAdapter(adapter);

				break;
			}

			// Network failures and parse errors share this path, and the table and filters are
			// left as they were.
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(PointsInfoActivity.this, failed);
				break;

			// Turns the data-source lists into the three dropdowns, then requests statistics for
			// the current ids. initListener has to run after the views exist, and the request goes
			// last so that message 0 finds the filters ready.
			case 2: {
				customProgressDialog.dismiss();
				categoriesDateModels = new ArrayList<CategoriesDateModel>();
				for (int i = 0; i < gradeContentDtos.size(); i++) {
					CategoriesDateModel categoriesDateModel = new CategoriesDateModel();
					categoriesDateModel.setDateId(gradeContentDtos.get(i)
							.getGradeId());
					categoriesDateModel.setDateStr(gradeContentDtos.get(i)
							.getGradeName());

					ArrayList<CategoriesDateModel.WeekDate> dates = new ArrayList<CategoriesDateModel.WeekDate>();
					for (int j = 0; j < gradeContentDtos.get(i).getClassList()
							.size(); j++) {
						CategoriesDateModel.WeekDate date = new CategoriesDateModel.WeekDate();
						date.setWeekId(gradeContentDtos.get(i).getClassList()
								.get(j).getId());
						date.setWeekStr(gradeContentDtos.get(i).getClassList()
								.get(j).getName());
						dates.add(date);
					}

					categoriesDateModel.setWeekDates(dates);
					categoriesDateModels.add(categoriesDateModel);
				}

				weekNames = new ArrayList<String>();
				for (int j = 0; j < weekContentDtos.size(); j++) {
					weekNames.add(weekContentDtos.get(j).getWeekName());
				}

				projectNames = new ArrayList<String>();
				for (int j = 0; j < parentProjectRankContentDtos.size(); j++) {
					projectNames.add(parentProjectRankContentDtos.get(j)
							.getProjectName());
				}

				String showArea = "";
				String showBlock = "";

				// Finds the grade and class names of the starting classId for viewMiddle1's
				// initial text. If several classes share the id, the last one wins; with no match
				// both names stay empty.
				for (int x = 0; x < gradeContentDtos.size(); x++) {
					for (int y = 0; y < gradeContentDtos.get(x).getClassList()
							.size(); y++) {
						if (classId == gradeContentDtos.get(x).getClassList()
								.get(y).getId()) {
							showArea = gradeContentDtos.get(x).getGradeName();
							showBlock = gradeContentDtos.get(x).getClassList()
									.get(y).getName();
						}
					}
				}

				// Week name of weekId; it stays empty when weekId (0 if the Intent had none)
				// matches no week.
				String inWeekStr = "";
				for (int j = 0; j < weekContentDtos.size(); j++) {
					if (weekId == weekContentDtos.get(j).getWeekId()) {
						weekId = weekContentDtos.get(j).getWeekId();
						inWeekStr = weekContentDtos.get(j).getWeekName();
					}
				}

				// item becomes the matching week's index as a string, e.g. "2" for the third week,
				// or stays "" when nothing matched; it is passed to viewRight's constructor with
				// weekNames.
				String item = "";
				for (int k = 0; k < weekNames.size(); k++) {
					if (inWeekStr.equals(weekNames.get(k).toString())) {
						item = k + "";
					}
				}

				String inProjectStr = "";
				for (int x = 0; x < parentProjectRankContentDtos.size(); x++) {
					if (projectId == parentProjectRankContentDtos.get(x)
							.getProjectId()) {

						projectId = parentProjectRankContentDtos.get(x)
								.getProjectId();
						inProjectStr = parentProjectRankContentDtos.get(x)
								.getProjectName();
					}
				}

				// Same lookup for the project list: item0 is the project's index as a string, or
				// "" when projectId matched nothing.
				String item0 = "";
				for (int y = 0; y < projectNames.size(); y++) {
					if (inProjectStr.equals(projectNames.get(y).toString())) {
						item0 = y + "";
					}
				}

				viewMiddle1 = new ViewMiddle(PointsInfoActivity.this,
						categoriesDateModels, true);
				viewMiddle1.updateShowText(showArea, showBlock);
				viewRight = new ViewRight(PointsInfoActivity.this, weekNames,
						item);
				viewRight1 = new ViewRight(PointsInfoActivity.this,
						projectNames, item0);
				mViewArray.add(viewMiddle1);
				mViewArray.add(viewRight);
				mViewArray.add(viewRight1);

				// Three empty placeholder titles, one per tab; the real titles are then taken from
				// each view's getShowText.
				ArrayList<String> mTextArray = new ArrayList<String>();
				mTextArray.add("");
				mTextArray.add("");
				mTextArray.add("");

				expandTabView.setValue(mTextArray, mViewArray);
				expandTabView.setTitle(viewMiddle1.getShowText(), 0);
				expandTabView.setTitle(viewRight.getShowText(), 1);
				expandTabView.setTitle(viewRight1.getShowText(), 2);

				initListener();

				getKoufenprojectDaylySCoreDetailStatisticUsecase();
				break;
			}

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialog, ids and teacherId must all be set before getDataSourceUsecase, which shows
		// the dialog and starts the first request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categories_statistical);
		network = new Network();
		// Connectivity is sampled here, and again before each statistics request.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);

		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		classId = getIntent().getIntExtra("classId", 0);
		weekId = getIntent().getIntExtra("weekId", 0);
		projectId = getIntent().getIntExtra("projectId", 0);

		teacherId = AbSharedUtil.getInt(this, "teacherId");

		initView();

		getDataSourceUsecase();
	}

	/**
	 * 接口
	 */

	private void getDataSourceUsecase() {
		// Request id 1 sends the reply into the data-source branch of onSuccess. Without a
		// connection only a toast appears, and the filters and table are never built, because
		// message 2 is what builds them.
		if (isNet) {
			customProgressDialog.show();
			dataSourceUsecase = new GetReduceScoreDataSourceUsecase(this,
					teacherId);
			this.dataSourceUsecase.setRequestId(1);
			this.network.send(this.dataSourceUsecase, 1);
			this.dataSourceUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(
					this,
					getResources().getString(
							R.string.networkConnectionFailed_checkTheNetwork));
		}

	}

	/**
	 * Sends the statistics request for the current weekId, classId and projectId with request id
	 * 0, whose reply onSuccess parses into the table axes. It runs once after the filters are
	 * built and again from onRefresh after every selection, with a new use case object each time.
	 */
	private void getKoufenprojectDaylySCoreDetailStatisticUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getKoufenprojectDaylySCoreDetailStatisticUsecase = new GetKoufenprojectDaylySCoreDetailStatisticUsecase(
					this, weekId, classId, projectId);
			Log.i("getKoufenprojectDaylySCoreDetailStatisticUsecase", "weekId="
					+ weekId + ",classId=" + classId + ",projectId="
					+ projectId);
			this.getKoufenprojectDaylySCoreDetailStatisticUsecase
					.setRequestId(0);
			this.network.send(
					this.getKoufenprojectDaylySCoreDetailStatisticUsecase, 1);
			this.getKoufenprojectDaylySCoreDetailStatisticUsecase
					.addListener(this);
		} else {
			AbToastUtil.showToast(
					this,
					getResources().getString(
							R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvBarTitle.setText("扣分明细统计");
		ivBack.setVisibility(View.VISIBLE);
		txtName.setText("内容");
		txtConter.setText("扣分统计： (注：点击分数可查看扣分详情)");
	}

	/**
	 * Registers a newly inflated row's scroll view. If the last registered view is scrolled, the
	 * new one is moved to the same offset, and the scrollTo is posted to mListView so it runs
	 * after the row has been laid out. Example: last view at scrollX 120 means the new row is
	 * scrolled to (120, 0); at 0 nothing is posted.
	 */
	public void addHViews(final CHTableScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			CHTableScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			if (scrollX != 0) {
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
	 * Copies one scroll offset to every registered scroll view except mTouchView, so the header
	 * and all rows stay aligned.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHTableScrollView scrollView : mHScrollViews) {
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	/**
	 * 创建一个新的view
	 * 
	 * @param res_id
	 * @param tag_name
	 * @return
	 */
	private View newView(int res_id, String tag_name) {
		// Inflated with no parent, so the layout root's layout_ attributes are not applied; the
		// tag lets cells be told apart by label or title index.
		View itemView = LayoutInflater.from(this).inflate(res_id, null);
		itemView.setTag(tag_name);
		return itemView;
	}

	/**
	 * Each listener maps the chosen display text back to an id by comparing names, then calls
	 * onRefresh. This must run after the three views are created in message 2.
	 */
	private void initListener() {

		viewMiddle1.setOnSelectListener(new ViewMiddle.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				// Class names are compared across all grades. If two classes share a name the last
				// one's id is kept, and a name that matches nothing leaves classId unchanged.
				for (int i = 0; i < categoriesDateModels.size(); i++) {
					for (int j = 0; j < categoriesDateModels.get(i)
							.getWeekDates().size(); j++) {
						if (showText.equals(categoriesDateModels.get(i)
								.getWeekDates().get(j).getWeekStr())) {
							classId = categoriesDateModels.get(i)
									.getWeekDates().get(j).getWeekId();

						}
					}
				}
				onRefresh(viewMiddle1, showText);
			}
		});

		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {

				// Week names are matched the same way; an unmatched name keeps the previous
				// weekId.
				for (int i = 0; i < weekContentDtos.size(); i++) {
					if (showText.equals(weekContentDtos.get(i).getWeekName())) {
						weekId = weekContentDtos.get(i).getWeekId();

					}
				}

				onRefresh(viewRight, showText);
			}
		});

		viewRight1.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {

				// Project names are matched the same way; an unmatched name keeps the previous
				// projectId.
				for (int i = 0; i < parentProjectRankContentDtos.size(); i++) {
					if (showText.equals(parentProjectRankContentDtos.get(i)
							.getProjectName())) {
						projectId = parentProjectRankContentDtos.get(i)
								.getProjectId();
					}
				}

				onRefresh(viewRight1, showText);

			}
		});
	}

	/**
	 * Closes the open dropdown, shows the new selection on its tab, clears the current axes and
	 * header titles, and then requests statistics for the updated ids. The tab title is set only
	 * when the view is one of the three tabs and the text has changed.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		// The axes are emptied before the new reply arrives; the list rows are rebuilt when
		// message 0 sets a new adapter.
		if (xasixModels != null)
			xasixModels.clear();
		if (yasixModels != null)
			yasixModels.clear();
		if (titleLinearLayout != null)
			titleLinearLayout.removeAllViews();
		getKoufenprojectDaylySCoreDetailStatisticUsecase();

	}

	/**
	 * Compares by reference, so only the exact view objects stored in mViewArray match; any other
	 * view gives -1.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A back press goes to expandTabView first, and the activity finishes only when onPressBack
	 * returns false.
	 */
	@Override
	public void onBackPressed() {
		if (!expandTabView.onPressBack()) {

			finish();
		}
	}

	/**
	 * Rows for the ListView: each data map is one table row, and from lists the column labels in
	 * display order. Column 0 goes into the row's fixed item_title view, and the other columns
	 * become tappable cells inside the row's CHTableScrollView.
	 */
	class ScrollAdapter2 extends BaseAdapter {
		private Context context;
		private List<? extends Map<String, ?>> datas;
		private int res;
		private String[] from;

		public ScrollAdapter2(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from) {
			this.context = context;
			this.datas = data;
			this.res = resource;
			this.from = from;
		}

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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Cells and listeners are built when a row is inflated and keep its position, so no row
			// is recycled.
			View v = null;
			if (v == null) {
				v = LayoutInflater.from(context).inflate(res, null);
				// Every inflated row overwrites the "title" entry, so afterwards it holds the most
				// recent row's title view.
				mColumnControls.put("title",
						(TextView) v.findViewById(R.id.item_title));
				View chsv = v.findViewById(R.id.item_scroll);
				LinearLayout ll = (LinearLayout) chsv
						.findViewById(R.id.item_scroll_layout);

				// Cell views in column order, stored as the row's tag: index 0 is the title and
				// index i is the cell for from[i].
				View[] views = new View[from.length];

				for (int i = 0; i < from.length; i++) {
					if (i == 0) {
						views[0] = v.findViewById(R.id.item_title);

					} else {
						View linearLay = newView(R.layout.row_item_edit_view,
								from[i]);
						TextView td = (TextView) linearLay
								.findViewById(R.id.ievEditView);
						// Tapping a cell copies that cell's details from yasixModels and opens
						// KoufenInfoActivity. The row comes from the adapter position and the
						// column from the view id, which getView sets to the column index.
						// Example: the cell in row 1, column 3 has id 3, so its data comes from
						// yasixModels.get(1).getDtos().get(3).
						td.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								GetKouFenInfoModel getKouFenInfoModel = new GetKouFenInfoModel();
								for (int i = 0; i < yasixModels.size(); i++) {
									if (position == i) {

										proid = yasixModels.get(i)
												.getProjectId();

										for (int j = 0; j < yasixModels.get(i)
												.getDtos().size(); j++) {
											if (v.getId() == j) {
												// The date text is the week tab's current text
												// followed by the cell's name; the project name
												// always comes from the value of the row's first
												// cell, which is the title column.
												getKouFenInfoModel
														.setDate(viewRight
																.getShowText()
																+ yasixModels
																		.get(i)
																		.getDtos()
																		.get(j)
																		.getName());
												getKouFenInfoModel
														.setProjectName(yasixModels
																.get(i)
																.getDtos()
																.get(0)
																.getValue());
												getKouFenInfoModel
														.setMuliple(yasixModels
																.get(i)
																.getDtos()
																.get(j)
																.getMuliple());
												getKouFenInfoModel
														.setRemark(yasixModels
																.get(i)
																.getDtos()
																.get(j)
																.getRemark());
												getKouFenInfoModel
														.setValue(yasixModels
																.get(i)
																.getDtos()
																.get(j)
																.getValue());
												getKouFenInfoModel
														.setImage1(yasixModels
																.get(i)
																.getDtos()
																.get(j)
																.getImage1());
												getKouFenInfoModel
														.setImage2(yasixModels
																.get(i)
																.getDtos()
																.get(j)
																.getImage2());

												getKouFenInfoModel
														.setImage3(yasixModels
																.get(i)
																.getDtos()
																.get(j)
																.getImage3());

											}
										}

									}

								}

								// proid holds the id copied for the tapped row, or its earlier
								// value if no row index matched. The model goes as an Intent
								// extra, so GetKouFenInfoModel has to be Serializable or
								// Parcelable for putExtra to accept it.
								if (proid != -1) {
									Intent intent = new Intent(
											PointsInfoActivity.this,
											KoufenInfoActivity.class);
									intent.putExtra("getKouFenInfoModel",
											getKouFenInfoModel);
									startActivity(intent);
								}

							}
						});
						ll.addView(linearLay);
						views[i] = td;
					}
				}
				v.setTag(views);

				// Registering here keeps the new row in step with the header's horizontal offset.
				addHViews((CHTableScrollView) chsv);

			}

			// Each cell gets the row's value for its column label and an id equal to its column
			// index, which the click listener uses to find the dtos entry. A label missing from
			// the row's map makes toString throw.
			View[] holders = (View[]) v.getTag();

			int len = holders.length;
			for (int i = 0; i < len; i++) {
				((TextView) holders[i]).setText(datas.get(position).get(
						from[i]).toString());
				((TextView) holders[i]).setId(i);
			}

			return v;
		}

	}

	/**
	 * Back-arrow handler bound through AbIocView. It sets the static CHTableScrollView.activityNum
	 * to 1 before finishing.
	 */
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			CHTableScrollView.activityNum = 1;
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject _joResult = new JSONObject(success);
			// Column labels come from xasix and rows from yasix; each row's dtos must line up with
			// those labels in order, because message 0 reads them by index.
			if (requestId == 0) {
				JSONArray xasixjsonArray = _joResult.getJSONArray("xasix");

				xasixModels = new ArrayList<GetClassChildProjectDaylyStatisticModel.Xasix>();
				for (int i = 0; i < xasixjsonArray.length(); i++) {
					JSONObject xasixModelsObj = xasixjsonArray.getJSONObject(i);
					GetClassChildProjectDaylyStatisticModel.Xasix xasix = new GetClassChildProjectDaylyStatisticModel.Xasix();
					xasix.setCode(xasixModelsObj.getString("code"));
					xasix.setLabel(xasixModelsObj.getString("label"));
					xasixModels.add(xasix);
				}
				JSONArray yasixjsonArray = _joResult.getJSONArray("yasix");

				yasixModels = new ArrayList<GetClassChildProjectDaylyStatisticModel.Yasix>();
				for (int i = 0; i < yasixjsonArray.length(); i++) {
					JSONObject dtosModelsObj = yasixjsonArray.getJSONObject(i);
					GetClassChildProjectDaylyStatisticModel.Yasix yasix = new GetClassChildProjectDaylyStatisticModel.Yasix();
					yasix.setProjectId(dtosModelsObj.getInt("projectId"));

					JSONArray dtosjsonArray = dtosModelsObj
							.getJSONArray("dtos");
					dtosarrayLists = new ArrayList<GetClassChildProjectDaylyStatisticModel.Yasix.Dtos>();
					for (int j = 0; j < dtosjsonArray.length(); j++) {
						JSONObject dtosjsonObject = dtosjsonArray
								.getJSONObject(j);

						GetClassChildProjectDaylyStatisticModel.Yasix.Dtos dtos = new GetClassChildProjectDaylyStatisticModel.Yasix.Dtos();
						dtos.setDay(dtosjsonObject.getString("day"));
						dtos.setName(dtosjsonObject.getString("name"));
						dtos.setRemark(dtosjsonObject.getString("remark"));
						dtos.setValue(dtosjsonObject.getString("value"));
						dtos.setMuliple(dtosjsonObject.getString("muliple"));
						dtos.setImage1(dtosjsonObject.getString("image1"));
						dtos.setImage2(dtosjsonObject.getString("image2"));
						dtos.setImage3(dtosjsonObject.getString("image3"));
						dtosarrayLists.add(dtos);
					}
					yasix.setDtos(dtosarrayLists);
					yasixModels.add(yasix);
				}

				handler.sendEmptyMessage(0);
				return;
			}

			// The data source holds four lists: rules, parent projects with their children, grades
			// with their classes, and weeks with their days. Message 2 reads the project,
			// grade/class and week lists.
			if (requestId == 1) {

				JSONObject jsonObject = _joResult.getJSONObject("data");

				JSONArray ruleListArray = jsonObject.getJSONArray("ruleList");
				ruleList = new ArrayList<GetreduceScoreDataSourceModel.RuleList>();
				for (int i = 0; i < ruleListArray.length(); i++) {
					JSONObject ruleListArrayOdj = ruleListArray
							.getJSONObject(i);
					GetreduceScoreDataSourceModel.RuleList rlList = new GetreduceScoreDataSourceModel.RuleList();
					rlList.setCreateDate(ruleListArrayOdj.getString("createDate"));
					rlList.setRuleContent(ruleListArrayOdj.getString("ruleContent"));
					rlList.setRuleId(ruleListArrayOdj.getInt("ruleId"));
					rlList.setRuleScore(ruleListArrayOdj.getDouble("ruleScore"));
					rlList.setSchoolId(ruleListArrayOdj.getInt("schoolId"));
					rlList.setState(ruleListArrayOdj.getString("state"));
					rlList.setUpdateDate(ruleListArrayOdj.getString("updateDate"));
					ruleList.add(rlList);
				}

				JSONArray parentProjectRankContentDtosArray = jsonObject
						.getJSONArray("parentProjectRankContentDtos");
				parentProjectRankContentDtos = new ArrayList<GetreduceScoreDataSourceModel.ParentProjectRankContentDtos>();
				for (int i = 0; i < parentProjectRankContentDtosArray.length(); i++) {
					JSONObject projectRankContentDtosOdj = parentProjectRankContentDtosArray
							.getJSONObject(i);
					GetreduceScoreDataSourceModel.ParentProjectRankContentDtos contentDtos = new GetreduceScoreDataSourceModel.ParentProjectRankContentDtos();
					contentDtos.setProjectId(projectRankContentDtosOdj.getInt("projectId"));
					contentDtos.setProjectName(projectRankContentDtosOdj.getString("projectName"));

					JSONArray childProjectDtosArray = projectRankContentDtosOdj
							.getJSONArray("childProjectDtos");
					childProjectDtos = new ArrayList<GetreduceScoreDataSourceModel.ChildProjectDtos>();
					for (int j = 0; j < childProjectDtosArray.length(); j++) {
						JSONObject childProjectDtosOdj = childProjectDtosArray
								.getJSONObject(j);
						GetreduceScoreDataSourceModel.ChildProjectDtos childProjectDto = new GetreduceScoreDataSourceModel.ChildProjectDtos();
						childProjectDto.setCreateDate(childProjectDtosOdj.getString("createDate"));
						childProjectDto.setGradeId(childProjectDtosOdj.getInt("gradeId"));
						childProjectDto.setGradeName(childProjectDtosOdj.getString("gradeName"));
						childProjectDto.setParentId(childProjectDtosOdj.getInt("parentId"));
						childProjectDto.setParentName(childProjectDtosOdj.getString("parentName"));
						childProjectDto.setProp(childProjectDtosOdj.getInt("prop"));
						childProjectDto.setPropName(childProjectDtosOdj.getString("propName"));
						childProjectDto.setUpdateDate(childProjectDtosOdj.getString("updateDate"));
						childProjectDto.setProjectId(childProjectDtosOdj.getInt("projectId"));
						childProjectDto.setProjectName(childProjectDtosOdj.getString("projectName"));
						childProjectDtos.add(childProjectDto);
					}
					contentDtos.setChildProjectDtos(childProjectDtos);
					parentProjectRankContentDtos.add(contentDtos);
				}

				JSONArray gradeContentDtosArray = jsonObject
						.getJSONArray("gradeContentDtos");
				gradeContentDtos = new ArrayList<GetreduceScoreDataSourceModel.GradeContentDtos>();
				for (int i = 0; i < gradeContentDtosArray.length(); i++) {
					JSONObject gradeContentDtosOdj = gradeContentDtosArray
							.getJSONObject(i);
					GetreduceScoreDataSourceModel.GradeContentDtos contentDtos = new GetreduceScoreDataSourceModel.GradeContentDtos();
					contentDtos.setGradeId(gradeContentDtosOdj.getInt("gradeId"));
					contentDtos.setGradeName(gradeContentDtosOdj.getString("gradeName"));

					JSONArray classListArray = gradeContentDtosOdj
							.getJSONArray("classList");
					classList = new ArrayList<GetreduceScoreDataSourceModel.ClassList>();
					for (int j = 0; j < classListArray.length(); j++) {
						JSONObject classListOdj = classListArray
								.getJSONObject(j);
						GetreduceScoreDataSourceModel.ClassList classs = new GetreduceScoreDataSourceModel.ClassList();
						classs.setCode(classListOdj.getString("code"));
						classs.setName(classListOdj.getString("name"));
						classs.setId(classListOdj.getInt("id"));
						classs.setGradeId(classListOdj.getInt("gradeId"));
						classs.setMasterTeacherId(classListOdj.getInt("masterTeacherId"));
						classList.add(classs);
					}
					contentDtos.setClassList(classList);
					gradeContentDtos.add(contentDtos);
				}

				JSONArray weekContentDtosArray = jsonObject
						.getJSONArray("weekContentDtos");
				weekContentDtos = new ArrayList<GetreduceScoreDataSourceModel.WeekContentDtos>();
				for (int i = 0; i < weekContentDtosArray.length(); i++) {
					JSONObject weekContentDtosOdj = weekContentDtosArray
							.getJSONObject(i);
					GetreduceScoreDataSourceModel.WeekContentDtos contentDtos = new GetreduceScoreDataSourceModel.WeekContentDtos();
					contentDtos.setWeekId(weekContentDtosOdj.getInt("weekId"));
					contentDtos.setWeekName(weekContentDtosOdj.getString("weekName"));
					JSONArray dayListArray = weekContentDtosOdj
							.getJSONArray("dayList");
					dayList = new ArrayList<GetreduceScoreDataSourceModel.DayList>();
					for (int j = 0; j < dayListArray.length(); j++) {
						JSONObject dayListOdj = dayListArray.getJSONObject(j);
						GetreduceScoreDataSourceModel.DayList days = new GetreduceScoreDataSourceModel.DayList();
						days.setId(dayListOdj.getInt("id"));
						days.setName(dayListOdj.getString("name"));
						dayList.add(days);
					}
					contentDtos.setDayList(dayList);
					weekContentDtos.add(contentDtos);
				}

				handler.sendEmptyMessage(2);
				return;
			}

			return;
		} catch (JSONException e) {
			e.printStackTrace();
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}

	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		handler.sendEmptyMessage(1);

	}

}
