/*
 * Shows a table of per-class, per-week daily statistics with a row of grade/class and week filters
 * above it. onCreate sends a data-source request (id 1). Its result builds the two filter views
 * and then triggers the statistics request (id 0), whose result builds the table and a remark
 * footer. The network callbacks in onSuccess and onFailed only parse JSON into fields and post a
 * message number. The handler then rebuilds the views from those shared fields. Changing a filter
 * or submitting a remark clears the table and sends request 0 again.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.lormetor.projectrankmodel.GetreduceScoreDataSourceModel;
import com.lormetor.projectrankusecase.GetCategoriesStatisticDataUsecase;
import com.lormetor.projectrankusecase.GetClassChildProjectDaylyStatisticUsecase;
import com.lormetor.usecase.GetSubmitClassAppraiseUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.CHTableScrollView;
import com.lormetor.view.ExpandTabView;
import com.lormetor.view.ViewMiddle;
import com.lormetor.view.ViewRight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results come back through onSuccess and onFailed, told apart by the request id set on each use
 * case (0 statistics, 1 filter data, 2 remark submit).
 */
public class CategoriesStatisticalInfoActivity extends AbActivity implements
		UseCaseListener {

	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	@AbIocView(id = R.id.txt_name)
	TextView txtName;
	@AbIocView(id = R.id.txtConter)
	TextView txtConter;
	@AbIocView(id = R.id.tvBarTitle)
	TextView tvBarTitle;

	private ListView mListView;
	LinearLayout titleLinearLayout;
	private GetClassChildProjectDaylyStatisticUsecase getClassChildProjectDaylyStatisticUsecase;
	private GetClassChildProjectDaylyStatisticModel getClassChildProjectDaylyStatisticModel;
	/**
	 * Column definitions of the last statistics result; index 0 is the fixed title column and the
	 * rest become scrolling columns.
	 */
	private ArrayList<GetClassChildProjectDaylyStatisticModel.Xasix> xasixModels;
	/**
	 * Rows of the last statistics result, each with a project id and its cell values in column
	 * order.
	 */
	private ArrayList<GetClassChildProjectDaylyStatisticModel.Yasix> yasixModels;
	private ArrayList<GetClassChildProjectDaylyStatisticModel.Yasix.Dtos> dtosarrayLists;
	private CustomProgressDialog customProgressDialog;
	public HorizontalScrollView mTouchView;
	/**
	 * The header scroll view plus one scroll view per created list row, kept in step so all
	 * columns move together horizontally.
	 */
	protected List<CHTableScrollView> mHScrollViews = new ArrayList<CHTableScrollView>();
	HashMap<String, TextView> mColumnControls = new HashMap<String, TextView>();// 列对象集合

	private boolean isNet;
	private Network network;

	/**
	 * Selection passed in by the launching intent (0 when absent); it only picks the initial
	 * filter values.
	 */
	private int inClassId;
	private int inWeekId;
	/**
	 * Grade of the currently selected class, set when the filters are built and when a class is
	 * picked; compared with the "gradeId" extra to decide whether the remark can be edited.
	 */
	private int gradeIds;
	/**
	 * Taken from the tbscmpid of the last class parsed in the filter data and sent with a remark
	 * submission.
	 */
	private int schoolId;
	private int teacherId;
	@AbIocView(id = R.id.expandtab_view)
	ExpandTabView expandTabView;
	ArrayList<String> strs;
	private ViewMiddle viewMiddle;
	private ViewRight viewRight;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private ArrayList<GetreduceScoreDataSourceModel.GradeContentDtos> gradeContentDtos;
	private ArrayList<GetreduceScoreDataSourceModel.WeekContentDtos> weekContentDtos;
	private ArrayList<GetreduceScoreDataSourceModel.ClassList> classList;
	private ArrayList<GetreduceScoreDataSourceModel.DayList> dayList;
	private GetCategoriesStatisticDataUsecase categoriesStatisticDataUsecase;
	/**
	 * Grades with their classes, in the shape ViewMiddle takes; classes are stored as WeekDate
	 * entries (id and name).
	 */
	ArrayList<CategoriesDateModel> categoriesDateModels1 = null;
	private GetSubmitClassAppraiseUsecase getSubmitClassAppraiseUsecase;
	private View views;
	private TextView txt_rank;
	private TextView txt_weektotalscore;
	private TextView txt_comment;
	private ImageView iv_comment;
	private EditText edt_comment;
	private TextView txt_meupdate;
	/**
	 * Current class and week used by the statistics and remark requests; they change when a filter
	 * is picked.
	 */
	private int classId;
	private int weekId;
	private String failed;
	private int projectId;
	private String remark;

	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Created on the activity's thread, so whatever thread the network callbacks run on, every
	 * view change below happens on the main looper; message numbers 0 to 3 are posted only by
	 * onSuccess and onFailed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Statistics parsed: build the scrolling header, the rows and the remark footer from
			// xasixModels, yasixModels and the model's remark.
			case 0:
				customProgressDialog.dismiss();
				ArrayList<String> strX = new ArrayList<String>();
				for (int k = 0; k < xasixModels.size(); k++) {
					strX.add(xasixModels.get(k).getLabel());
				}
				String[] array = new String[strX.size()];
				String[] cols = strX.toArray(array);
				View linearLay;
				TextView et;
				titleLinearLayout = (LinearLayout) findViewById(R.id.scrollLinearLayout);
				// Column 0 is skipped because its label belongs to the fixed title cell of each
				// row, not to the scrolling header.
				for (int i = 0; i < cols.length; i++) {
					if (i == 0) {
					} else {
						linearLay = newView(R.layout.row_title_edit_view,
								"Title_" + i);
						et = (TextView) linearLay
								.findViewById(R.id.tevEditView);
						et.setText(cols[i]);
						titleLinearLayout.addView(linearLay);
					}
				}
				// 设置标题栏
				List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
				CHTableScrollView headerScroll = (CHTableScrollView) findViewById(R.id.item_scroll_title);
				// The header must be the first entry so that addHViews copies its scroll offset to
				// rows created later.
				mHScrollViews.clear();
				mHScrollViews.add(headerScroll);
				// ListView列表
				mListView = (ListView) findViewById(R.id.scroll_list);
				ArrayList<ArrayList<String>> strsY = new ArrayList<ArrayList<String>>();
				for (int l = 0; l < yasixModels.size(); l++) {
					ArrayList<String> strY = new ArrayList<String>();
					for (int l2 = 0; l2 < yasixModels.get(l).getDtos().size(); l2++) {
						strY.add(yasixModels.get(l).getDtos().get(l2).getValue());
					}
					strsY.add(strY);
				}
				// 将Y轴的数据封装
				for (int i = 0; i < strsY.size(); i++) {
					Map<String, String> data = new HashMap<String, String>();
					for (int j = 0; j < cols.length; j++) {
						data.put(cols[j], strsY.get(i).get(j).toString());
					}
					datas.add(data);
				}
				mColumnControls.clear();// 重置Header列对象
				for (int i = 0; i < cols.length; i++) {
					if (i == 0) {
					} else {
						TextView etItem = new TextView(
								CategoriesStatisticalInfoActivity.this);
						etItem.setWidth(50);
						etItem.setTextColor(Color.DKGRAY);
						etItem.setGravity(Gravity.CENTER);
						mColumnControls.put(cols[i], etItem);
					}
				}
				BaseAdapter adapter = new ScrollAdapter2(
						CategoriesStatisticalInfoActivity.this, datas,
						R.layout.row_item_edit, cols);
				mListView.setAdapter(adapter);
				views = getLayoutInflater().inflate(
						R.layout.categoriesstatisticalinfo_foot, null);
				txt_rank = (TextView) views.findViewById(R.id.txt_rank);
				txt_weektotalscore = (TextView) views
						.findViewById(R.id.txt_weektotalscore);
				txt_comment = (TextView) views.findViewById(R.id.txt_comment);
				iv_comment = (ImageView) views.findViewById(R.id.iv_comment);
				edt_comment = (EditText) views.findViewById(R.id.edt_comment);
				txt_meupdate = (TextView) views.findViewById(R.id.txt_meupdate);
				// The footer is attached only when there are rows. A non-empty remark is always
				// shown read-only.
				remark=getClassChildProjectDaylyStatisticModel.getRemark();
				if (yasixModels.size() > 0) {
				if(!remark.equals("")){
					edt_comment.setVisibility(View.GONE);
					iv_comment.setVisibility(View.GONE);
					txt_meupdate.setVisibility(View.GONE);
					txt_comment.setVisibility(View.VISIBLE);
					txt_comment.setText(remark);
				}else{
				// With an empty remark the edit box is shown only if the stored "grade" flag is
				// true and the intent's gradeId equals the selected class's grade; otherwise the
				// empty remark text is shown.
				if(AbSharedUtil.getBoolean(CategoriesStatisticalInfoActivity.this, "grade", false)){
					if(getIntent().getIntExtra("gradeId", 0)==gradeIds){
					edt_comment.setVisibility(View.VISIBLE);
					iv_comment.setVisibility(View.VISIBLE);
					txt_meupdate.setVisibility(View.VISIBLE);
					txt_comment.setVisibility(View.GONE);
					}else{
						edt_comment.setVisibility(View.GONE);
						iv_comment.setVisibility(View.GONE);
						txt_meupdate.setVisibility(View.GONE);
						txt_comment.setVisibility(View.VISIBLE);
						txt_comment.setText(remark);
					}
				}else{
					edt_comment.setVisibility(View.GONE);
					iv_comment.setVisibility(View.GONE);
					txt_meupdate.setVisibility(View.GONE);
					txt_comment.setVisibility(View.VISIBLE);
					txt_comment.setText(remark);
				}
				}
				// Added once per build; onRefresh and case 3 remove it before the table is
				// rebuilt, so a reload doesn't stack footers.
				mListView.addFooterView(views);
				txt_meupdate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty comment shows a prompt and sends nothing; otherwise the text
						// becomes remark and is posted with the current class and week.
						if(edt_comment.getText().toString().equals("")){
							AbToastUtil.showToast(
									CategoriesStatisticalInfoActivity.this,
									getResources().getString(
											R.string.fillin_the_edtcomment));
						}
						else{
							remark=edt_comment.getText().toString();
						getSubmitClassAppraiseUsecase();
						}
					}
				});
				
				}
				
				break;
			// Any failure, including a parse error, just shows the message stored in failed.
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(CategoriesStatisticalInfoActivity.this,
						failed);
				break;
			// Filter data parsed: build the grade/class tree and the week list, preselect what the
			// intent asked for, then load statistics.
			case 2:
				customProgressDialog.dismiss();
					categoriesDateModels1=new ArrayList<CategoriesDateModel>();	
					for (int i = 0; i < gradeContentDtos.size(); i++) {
						CategoriesDateModel categoriesDateModel=new CategoriesDateModel();
						categoriesDateModel.setDateId(gradeContentDtos.get(i).getGradeId());
						categoriesDateModel.setDateStr(gradeContentDtos.get(i).getGradeName());
						ArrayList<CategoriesDateModel.WeekDate> dates=new ArrayList<CategoriesDateModel.WeekDate>();
						for (int j = 0; j < gradeContentDtos.get(i).getClassList().size(); j++) {
							CategoriesDateModel.WeekDate date=new CategoriesDateModel.WeekDate();
							date.setWeekId(gradeContentDtos.get(i).getClassList().get(j).getId());
							date.setWeekStr(gradeContentDtos.get(i).getClassList().get(j).getName());
							dates.add(date);
						}
						categoriesDateModel.setWeekDates(dates);
						categoriesDateModels1.add(categoriesDateModel);
					}
					 String showArea="";
					 String showBlock="";
					 strs = new ArrayList<String>();
					 for (int j = 0; j < weekContentDtos.size(); j++) {
						strs.add(weekContentDtos.get(j).getWeekName());
				   }
					 // Finds the grade and class names for the incoming class id; if several
					 // classes share that id the last one wins, and with no match the names stay
					 // empty and gradeIds keeps its old value.
					 for (int x = 0; x < gradeContentDtos.size(); x++) {
						 for (int y = 0; y < gradeContentDtos.get(x).getClassList().size(); y++) {
							 if(inClassId==gradeContentDtos.get(x).getClassList().get(y).getId()){
								 showArea=gradeContentDtos.get(x).getGradeName();
								 showBlock=gradeContentDtos.get(x).getClassList().get(y).getName();
								 gradeIds=gradeContentDtos.get(x).getGradeId();
							 }
						}
					 }
					 // weekId is only set when a week matches inWeekId, so an unknown week leaves
					 // it at its previous value (0 at start).
					 String inWeekStr="";
					 for (int j = 0; j < weekContentDtos.size(); j++) {
						 if(inWeekId==weekContentDtos.get(j).getWeekId()){
							 weekId=weekContentDtos.get(j).getWeekId();
							 inWeekStr=weekContentDtos.get(j).getWeekName();
						 }
					 }
					 // Index of the preselected week in the list, as text, e.g. weeks W1, W2, W3
					 // with W2 selected give "1"; with no match it stays "".
					 String item="";
					 for (int k = 0; k < strs.size(); k++) {
						 if(inWeekStr.equals(strs.get(k).toString())){
							 item=k+"";
						 }
					 }
					 viewMiddle = new ViewMiddle(CategoriesStatisticalInfoActivity.this,categoriesDateModels1, true);
					 viewMiddle.updateShowText(showArea, showBlock);
					 viewRight = new ViewRight(CategoriesStatisticalInfoActivity.this, strs, item);
					 // The order here fixes the tab positions that getPositon returns: 0 for
					 // class, 1 for week.
					 mViewArray.add(viewMiddle);
					 mViewArray.add(viewRight);
					 ArrayList<String> mTextArray = new ArrayList<String>();
					 mTextArray.add("");
					 mTextArray.add("");
					 expandTabView.setValue(mTextArray, mViewArray);
					 expandTabView.setTitle(viewMiddle.getShowText(), 0);
					 expandTabView.setTitle(viewRight.getShowText(), 1);
					 initListener();
					 // classId has to be set before the request below, because the request reads
					 // classId and weekId.
					 classId=inClassId;	 
					 
				getClassChildProjectDaylyStatisticUsecase();
				break;
			// Remark submitted: show the server's message, clear the table and reload so the new
			// remark appears in the footer.
			case 3:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(CategoriesStatisticalInfoActivity.this,
						failed);
				xasixModels.clear();
				yasixModels.clear();
				mListView.removeFooterView(views);
				titleLinearLayout.removeAllViews();
				getClassChildProjectDaylyStatisticUsecase();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categories_statistical);
		network = new Network();
		// Connectivity is checked here and again before each later request.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		inClassId = getIntent().getIntExtra("classId", 0);
		inWeekId = getIntent().getIntExtra("weekId", 0);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		initView();
		getDataSourceUsecase();
		
	}

	private void getDataSourceUsecase() {
		if (isNet) {
			customProgressDialog.show();
			categoriesStatisticDataUsecase = new GetCategoriesStatisticDataUsecase(
					CategoriesStatisticalInfoActivity.this, teacherId);
			categoriesStatisticDataUsecase.setRequestId(1);
			network.send(categoriesStatisticDataUsecase, 1);
			categoriesStatisticDataUsecase.addListener(this);
		} else {
			AbToastUtil
					.showToast(
							CategoriesStatisticalInfoActivity.this,
							CategoriesStatisticalInfoActivity.this
									.getResources()
									.getString(
											R.string.networkConnectionFailed_checkTheNetwork));
		}
	}
	
	private void getClassChildProjectDaylyStatisticUsecase() {
		// Connectivity is read again here so a connection lost after start is reported instead of
		// sending.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getClassChildProjectDaylyStatisticUsecase = new GetClassChildProjectDaylyStatisticUsecase(
					CategoriesStatisticalInfoActivity.this, weekId, classId);
			// Request id 0 sends the result to the statistics branch of onSuccess.
			getClassChildProjectDaylyStatisticUsecase.setRequestId(0);
			network.send(getClassChildProjectDaylyStatisticUsecase, 1);
			getClassChildProjectDaylyStatisticUsecase.addListener(this);
		} else {
			AbToastUtil
					.showToast(
							CategoriesStatisticalInfoActivity.this,
							CategoriesStatisticalInfoActivity.this
									.getResources()
									.getString(
											R.string.networkConnectionFailed_checkTheNetwork));
		}
	}
	
	/**
	 * Sends the current remark for the selected class and week as request 2; the answer only
	 * reloads the table.
	 */
	private void getSubmitClassAppraiseUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			getSubmitClassAppraiseUsecase = new GetSubmitClassAppraiseUsecase(
					this, schoolId, classId, weekId, remark);
			getSubmitClassAppraiseUsecase.setRequestId(2);
			network.send(getSubmitClassAppraiseUsecase, 1);
			getSubmitClassAppraiseUsecase.addListener(this);
		} else {
			AbToastUtil
					.showToast(
							CategoriesStatisticalInfoActivity.this,
							CategoriesStatisticalInfoActivity.this
									.getResources()
									.getString(
											R.string.networkConnectionFailed_checkTheNetwork));
		}
	}

	private void initView() {
		tvBarTitle.setText("四项评比详情");
		ivBack.setVisibility(View.VISIBLE);
		txtName.setText("内容");
		txtConter.setText("评比详情：");
	}

	// 添加滑动对象到集合中
	public void addHViews(final CHTableScrollView hScrollView) {
		// A row created after the user has scrolled takes the offset of the last registered scroll
		// view. The move is posted to the list so it runs after the row is laid out, since
		// scrollTo on an unmeasured view would be lost.
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			CHTableScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			if (scrollX != 0) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						// 当ListView数据加载完成后，设置滑动视图的位置
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	// 滑动的处理事件
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Every registered scroll view follows the one that moved, except the one equal to
		// mTouchView, which is not fed its own position back.
		for (CHTableScrollView scrollView : mHScrollViews) {
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	// Android动态加载布局文件
	private View newView(int res_id, String tag_name) {
		// The tag set here is the column name, or "Title_" plus the index for header cells.
		View itemView = LayoutInflater.from(this)
				.inflate(res_id, null);
		itemView.setTag(tag_name);
		return itemView;
	}

	/**
	 * Must run after viewMiddle and viewRight exist. Each listener turns the picked display text
	 * back into ids and reloads.
	 */
	private void initListener() {
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			@Override
			public void getValue(String showText) {
				// Matches the picked class by name across all grades; if two classes share a name,
				// the last one sets classId and gradeIds.
				for (int i = 0; i < categoriesDateModels1.size(); i++) {
					for (int j = 0; j < categoriesDateModels1.get(i)
							.getWeekDates().size(); j++) {
						if(showText.equals(categoriesDateModels1.get(i)
								.getWeekDates().get(j).getWeekStr())){
							gradeIds=categoriesDateModels1.get(i).getDateId();
							classId=categoriesDateModels1
									.get(i)
									.getWeekDates().get(j).getWeekId();
						}
					}
				}
				onRefresh(viewMiddle, showText);
			}

		});

		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				// An unknown week name leaves weekId unchanged, so the reload uses the previous
				// week.
				for (int i = 0; i < weekContentDtos.size(); i++) {
					if(showText.equals(weekContentDtos.get(i).getWeekName())){
						weekId=weekContentDtos.get(i).getWeekId();
				   }
				}
				onRefresh(viewRight, showText);
			}
		});
	}

	/**
	 * Closes the open popup, updates that tab's title if it differs, then reloads statistics for
	 * the new selection.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		// titleLinearLayout is only set after a table has been built once, so the clearing is
		// skipped before the first result.
		if (titleLinearLayout != null) {
			xasixModels.clear();
			yasixModels.clear();
			titleLinearLayout.removeAllViews();
			mListView.removeFooterView(views);
		}
		getClassChildProjectDaylyStatisticUsecase();
	}

	/**
	 * Compares by identity; returns -1 for a view not in the tab list, and onRefresh then leaves
	 * the titles alone.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// The activity finishes only when onPressBack returns false.
		if (!expandTabView.onPressBack()) {
			finish();
		}
	}

	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// Resets the shared static counter that is set to 2 before PointsInfoActivity is
			// opened.
			CHTableScrollView.activityNum = 0;
			finish();
			break;
		}
	}

	/**
	 * Adapter that binds each row map into a fixed title cell plus one scrolling cell per
	 * remaining column name in from.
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row gets its cells built once and stored as a View array in its tag; recycled
			// rows reuse that array and are only refilled.
			View v = convertView;
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				v = inflater.inflate(res, null);

				// Each new row overwrites the "title" entry with its own title cell.
				mColumnControls.put("title",
						(TextView) v.findViewById(R.id.item_title));
				// 滑动列
				View chsv = v.findViewById(R.id.item_scroll);
				LinearLayout ll = (LinearLayout) chsv
						.findViewById(R.id.item_scroll_layout);
				View viewScroll;
				View[] views = new View[from.length];
				for (int i = 0; i < from.length; i++) {
					// Cell 0 is the row's title view; the other cells are inflated into the row's
					// scroll layout in column order.
					if (i == 0) {
						views[0] = v.findViewById(R.id.item_title);
					} else {
						// Android动态加载布局文件
						viewScroll = newView(R.layout.row_item_edit_view,
								from[i]);
						TextView td = (TextView) viewScroll
								.findViewById(R.id.ievEditView);
						td.setOnClickListener(clickListener);
						ll.addView(viewScroll);
						views[i] = td;
					}
				}
				// Clicking a title looks for a row whose values contain that text and takes that
				// row's project id (the last match if several), then opens the points detail for
				// the current class, week and project.
				views[0].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String projectName=((TextView)v).getText().toString();
						for (int i = 0; i < yasixModels.size(); i++) {
							for (int j = 0; j < yasixModels.get(i).getDtos().size(); j++) {
								if(projectName.equals(yasixModels.get(i).getDtos().get(j).getValue())){
									projectId=yasixModels.get(i).getProjectId();
								}
							}
						}
						if(projectId!=-1){
							Intent intent=new Intent(CategoriesStatisticalInfoActivity.this,PointsInfoActivity.class);
							intent.putExtra("classId", classId);
							intent.putExtra("weekId", weekId);
							intent.putExtra("projectId", projectId);
							CHTableScrollView.activityNum=2;
							startActivity(intent);
						}
					}
				});
				v.setTag(views);
				// Registering the row's scroll view keeps it aligned with the header and the other
				// rows.
				addHViews((CHTableScrollView) chsv);
			}
			// Fills the cells in column order from the row map, so holders[i] shows the value
			// under from[i].
			View[] holders = (View[]) v.getTag();
			int len = holders.length;
			for (int i = 0; i < len; i++) {
				((TextView) holders[i]).setText(datas.get(position).get(
						from[i]).toString());
			}
			return v;
		}
	}


	@Override
	public void onSuccess(String success,int requestId) {
		// Any missing key or wrong type throws JSONException and ends in onFailed, so no partly
		// parsed data is posted.
		try {
			JSONObject result=new JSONObject(success);
			if(requestId==0){
				getClassChildProjectDaylyStatisticModel=new GetClassChildProjectDaylyStatisticModel();
				// getString throws if "remark" is absent, so the response must always carry it,
				// even as an empty string.
				getClassChildProjectDaylyStatisticModel.setRemark(result.getString("remark"));
				JSONArray xasixjsonArray=result.getJSONArray("xasix");
				xasixModels=new ArrayList<GetClassChildProjectDaylyStatisticModel.Xasix>();
				for (int i = 0; i < xasixjsonArray.length(); i++) {
					JSONObject xasixModelsObj=xasixjsonArray.getJSONObject(i);
					GetClassChildProjectDaylyStatisticModel.Xasix xasix=new GetClassChildProjectDaylyStatisticModel.Xasix();
					xasix.setCode(xasixModelsObj.getString("code"));
					xasix.setLabel(xasixModelsObj.getString("label"));
					xasixModels.add(xasix);
				}
				JSONArray yasixjsonArray=result.getJSONArray("yasix");
				yasixModels=new ArrayList<GetClassChildProjectDaylyStatisticModel.Yasix>();
				for (int i = 0; i < yasixjsonArray.length(); i++) {
					JSONObject dtosModelsObj=yasixjsonArray.getJSONObject(i);
					GetClassChildProjectDaylyStatisticModel.Yasix yasix=new GetClassChildProjectDaylyStatisticModel.Yasix();
					// Each yasix entry needs a projectId and a dtos array; only the value of each
					// dtos entry reaches the table, with day, name and remark just stored.
					yasix.setProjectId(dtosModelsObj.getInt("projectId"));
					JSONArray dtosjsonArray=dtosModelsObj.getJSONArray("dtos");
					dtosarrayLists=new ArrayList<GetClassChildProjectDaylyStatisticModel.Yasix.Dtos>();
					for (int j = 0; j < dtosjsonArray.length(); j++) {
						JSONObject dtosjsonObject=dtosjsonArray.getJSONObject(j);
						GetClassChildProjectDaylyStatisticModel.Yasix.Dtos dtos=new GetClassChildProjectDaylyStatisticModel.Yasix.Dtos();
					    dtos.setDay(dtosjsonObject.getString("day"));
					    dtos.setName(dtosjsonObject.getString("name"));
					    dtos.setRemark(dtosjsonObject.getString("remark"));
					    dtos.setValue(dtosjsonObject.getString("value"));
					    dtosarrayLists.add(dtos);
					}
					yasix.setDtos(dtosarrayLists);
					yasixModels.add(yasix);
				}
				handler.sendEmptyMessage(0);
			} else if(requestId==1){
			     // The filter data sits under "data": grades with their classes, and weeks with
			     // their days.
			     JSONObject jsonObject=result.getJSONObject("data");
			     JSONArray gradeContentDtosArray=jsonObject.getJSONArray("gradeContentDtos");
			     gradeContentDtos=new ArrayList<GetreduceScoreDataSourceModel.GradeContentDtos>();
		    	for (int i = 0; i < gradeContentDtosArray.length(); i++) {
		    		JSONObject gradeContentDtosOdj=gradeContentDtosArray.getJSONObject(i);
		    		GetreduceScoreDataSourceModel.GradeContentDtos contentDtos=new GetreduceScoreDataSourceModel.GradeContentDtos();
		    		contentDtos.setGradeId(gradeContentDtosOdj.getInt("gradeId"));
		    		contentDtos.setGradeName(gradeContentDtosOdj.getString("gradeName"));
		    		JSONArray classListArray=gradeContentDtosOdj.getJSONArray("classList");
		    		classList=new ArrayList<GetreduceScoreDataSourceModel.ClassList>();
		    		for (int j = 0; j < classListArray.length(); j++) {
		    			JSONObject classListOdj=classListArray.getJSONObject(j);
		    			GetreduceScoreDataSourceModel.ClassList classs=new GetreduceScoreDataSourceModel.ClassList();
		    			classs.setCode(classListOdj.getString("code"));
		    			classs.setName(classListOdj.getString("name"));
		    			classs.setId(classListOdj.getInt("id"));
		    			classs.setGradeId(classListOdj.getInt("gradeId"));
		    			classs.setMasterTeacherId(classListOdj.getInt("masterTeacherId"));
		    			classList.add(classs);
		    			// Overwritten for every class, so the last class of the last grade decides
		    			// schoolId.
		    			schoolId=classListOdj.getInt("tbscmpid");
		    		}
		    		contentDtos.setClassList(classList);
		    		gradeContentDtos.add(contentDtos);
				}
		    	JSONArray weekContentDtosArray=jsonObject.getJSONArray("weekContentDtos");
		    	weekContentDtos=new ArrayList<GetreduceScoreDataSourceModel.WeekContentDtos>();
		    	for (int i = 0; i < weekContentDtosArray.length(); i++) {
		    		JSONObject weekContentDtosOdj=weekContentDtosArray.getJSONObject(i);
		    		GetreduceScoreDataSourceModel.WeekContentDtos contentDtos=new GetreduceScoreDataSourceModel.WeekContentDtos();
		    		contentDtos.setWeekId(weekContentDtosOdj.getInt("weekId"));
		    		contentDtos.setWeekName(weekContentDtosOdj.getString("weekName"));
		    		JSONArray dayListArray=weekContentDtosOdj.getJSONArray("dayList");
		    		dayList=new ArrayList<GetreduceScoreDataSourceModel.DayList>();
		    		for (int j = 0; j < dayListArray.length(); j++) {
		    			JSONObject dayListOdj=dayListArray.getJSONObject(j);
		    			GetreduceScoreDataSourceModel.DayList days=new GetreduceScoreDataSourceModel.DayList();
		    			days.setId(dayListOdj.getInt("id"));
		    			days.setName(dayListOdj.getString("name"));
		    			dayList.add(days);
		    		}
		    		contentDtos.setDayList(dayList);
		    		weekContentDtos.add(contentDtos);
		    	}
		    	// Posts to the handler, which builds the filters from gradeContentDtos and
		    	// weekContentDtos.
		    	handler.sendEmptyMessage(2);
			} else  if(requestId==2){
				 // optString yields an empty string when "msg" is missing, so the toast in case 3
				 // may be blank.
				 failed=result.optString("msg");
				 handler.sendEmptyMessage(3);
			}
		} catch (JSONException e) {
			// A parse failure is turned into an onFailed call with the request's id so the dialog
			// is dismissed.
			e.printStackTrace();
			onFailed("数据解析失败", requestId);
		}
	}

	@Override
	public void onFailed(String failed,int requestId) {
		// Stores the message for the handler, which shows it in case 1.
		this.failed=failed;
		handler.sendEmptyMessage(1);
	}
}
