/*
 * Shows a table of scores for a school week and lets the user filter it by grade or class and by
 * week. onCreate sends request 0 for the grade, class and week lists. onSuccess parses each reply
 * into fields and posts a message to the handler, which does all view work. Message 0 builds the
 * two filter panels and sends request 1 with default filters. Message 2 draws the header and the
 * rows. Each filter choice updates gradeId, classId or weekId and sends request 1 again. The
 * header and every row have their own horizontal scroll view, all kept in mHScrollViews so they
 * scroll together.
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
import com.lormetor.projectrankmodel.GetCategoriesStatisticQueryModel;
import com.lormetor.projectrankmodel.GetCategoriesStatisticQueryModel.Xasix;
import com.lormetor.projectrankmodel.GetCategoriesStatisticQueryModel.Yasix;
import com.lormetor.projectrankmodel.GetCategoriesStatisticQueryModel.Yasix.Contents;
import com.lormetor.projectrankmodel.GetreduceScoreDataSourceModel;
import com.lormetor.projectrankmodel.GetreduceScoreDataSourceModel.ClassList;
import com.lormetor.projectrankmodel.GetreduceScoreDataSourceModel.DayList;
import com.lormetor.projectrankmodel.GetreduceScoreDataSourceModel.GradeContentDtos;
import com.lormetor.projectrankmodel.GetreduceScoreDataSourceModel.WeekContentDtos;
import com.lormetor.projectrankusecase.GetCategoriesStatisticDataUsecase;
import com.lormetor.projectrankusecase.GetCategoriesStatisticQueryUsecase;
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
 * @ClassName: CategoriesStatisticalActivity
 * @Description: 四项评比统计
 *
 */
public class CategoriesStatisticalActivity extends AbActivity implements
        UseCaseListener {

    // 筛选标签栏
    @AbIocView(id = R.id.expandtab_view)
    ExpandTabView expandTabView;
    /**
     * Grade filter tree built in handler case 0: one entry per grade (its id and name), each
     * holding its classes as WeekDate entries; the first entry is the synthetic "全校" grade.
     */
    ArrayList<CategoriesDateModel> categoriesDateModels1;
    /**
     * Week names in server order, fed to the right-hand week filter.
     */
    ArrayList<String> strs;
    private ViewMiddle viewMiddle1;
    private ViewRight viewRight;
    /**
     * The two filter panels; a panel's index here is its tab position, as looked up by getPositon.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    /**
     * Header strip for column titles. It is assigned only in handler case 2, so onRefresh treats
     * null as "no table drawn yet".
     */
    LinearLayout titleLinearLayout;
    private ListView mListView;

    /**
     * Header scroll view at index 0, then one entry per row view the adapter inflates; addHViews
     * reads the last entry to align new rows.
     */
    protected List<CHTableScrollView> mHScrollViews = new ArrayList<CHTableScrollView>();
    /**
     * Column label to TextView, rebuilt in case 2; getView also puts each newly inflated row's
     * title view under the key "title", replacing the previous one.
     */
    HashMap<String, TextView> mColumnControls = new HashMap<String, TextView>();
    /**
     * onScrollChanged skips the view equal to this one; while it is null, every registered scroll
     * view is moved.
     */
    public HorizontalScrollView mTouchView;
    /**
     * Attached to every data cell in getView; its body is empty, so tapping a cell has no effect.
     */
    protected View.OnClickListener clickListener =
            new View.OnClickListener() {
                public void onClick(View v) {
                }
            };

    @AbIocView(id = R.id.tvBarTitle)
    TextView tvBarTitle;
    /**
     * The annotation routes taps on the back icon to buttonOnClick by method name.
     */
    @AbIocView(click = "buttonOnClick", id = R.id.ivBack)
    ImageView ivBack;
    @AbIocView(id = R.id.txt_name)
    TextView txtName;

    // 初始化网络请求类
    private Network network;
    // 初始化网络请求获取教师端班级，时间段数据请求类
    private GetCategoriesStatisticDataUsecase categoriesStatisticDataUsecase;
    // 初始化进度条对话框
    private CustomProgressDialog customProgressDialog;
    // 检测网络是否连接
    private boolean isNet;
    /**
     * Results of request 0. gradeContentDtos begins with the synthetic whole-school grade;
     * classList and dayList are reassigned per grade and per week, so after parsing they hold the
     * last ones built.
     */
    private ArrayList<GetreduceScoreDataSourceModel.GradeContentDtos> gradeContentDtos;
    private ArrayList<GetreduceScoreDataSourceModel.ClassList> classList;
    private ArrayList<GetreduceScoreDataSourceModel.WeekContentDtos> weekContentDtos;
    private ArrayList<GetreduceScoreDataSourceModel.DayList> dayList;

    /**
     * Results of request 1: xasix gives the column labels, the first being the row-title column;
     * each yasix entry is one class row whose contents are its cells in column order.
     */
    private ArrayList<GetCategoriesStatisticQueryModel.Xasix> xasix;
    private ArrayList<GetCategoriesStatisticQueryModel.Yasix> yasix;
    private ArrayList<GetCategoriesStatisticQueryModel.Yasix.Contents> contents;
    /**
     * Toast text for handler case 1, written by onFailed just before it posts that message.
     */
    private String failed;
    /**
     * Set from the tbscmpid of each parsed class, so it ends as the last class's value and stays 0
     * if no grade has classes.
     */
    private int schoolId;
    private int teacherId;
    /**
     * Current filters sent with request 1; gradeId -1 with classId "-1" means the whole school,
     * and a real gradeId with classId "-1" means a whole grade.
     */
    private int gradeId;
    /**
     * Read from the intent only when the "grade" flag is set, and forwarded to the detail screen
     * under the same flag; otherwise it stays 0.
     */
    private int gradeIdsssss;
    private String classId;
    private int weekId;
    // 网络请求四项评比统计数据
    private GetCategoriesStatisticQueryUsecase getCategoriesStatisticQueryUsecase;


    /**
     * Creates the dialog and the network helper before getDataSourceUsecase needs them. initView
     * runs after setContentView so the layout's views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_statistical);
        // 初始化网络请求类
        network = new Network();
        // 检测是否有网络
        isNet = ConnectivityManagerUtil
                .connectivityManagerUtil(CategoriesStatisticalActivity.this);
        // 进度条对话框
        customProgressDialog = new CustomProgressDialog(
                CategoriesStatisticalActivity.this, "", R.anim.anim_dialog);
        // The intent extra is only taken when the stored "grade" flag is true.
        if (AbSharedUtil.getBoolean(CategoriesStatisticalActivity.this, "grade",
                false)) {
            gradeIdsssss = getIntent().getIntExtra("gradeId", 0);
        }
        // 获取保存的老师ID
        teacherId = AbSharedUtil.getInt(CategoriesStatisticalActivity.this,
                "teacherId");
        // 初始化控件
        initView();

        // 发起请求班级，时间段数据
        getDataSourceUsecase();
    }

    // 发起网络请求班级，时间数据
    private void getDataSourceUsecase() {
        // 判断有网络连接
        if (isNet) {
            // 显示进度条
            customProgressDialog.show();
            // 初始化网络请求获取老师端班级，时间段数据请求类
            categoriesStatisticDataUsecase = new GetCategoriesStatisticDataUsecase(
                    CategoriesStatisticalActivity.this, teacherId);
            // 调用请求方法
            categoriesStatisticDataUsecase.setRequestId(0);
            // The id set just above comes back in onSuccess as requestId; 0 selects the grade,
            // class and week parsing branch.
            network.send(categoriesStatisticDataUsecase, 1);
            categoriesStatisticDataUsecase.addListener(this);
        } else {
            // 无网络提示信息
            AbToastUtil
                    .showToast(
                            CategoriesStatisticalActivity.this,
                            getResources()
                                    .getString(
                                            (R.string.networkConnectionFailed_checkTheNetwork)));
        }

    }

    // 请求四项评比统计数据
    private void getCategoriesStatisticQueryUsecase() {
        // Connectivity is checked again here because this runs on every filter change, not only at
        // start-up.
        isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
        // 判断有网络连接
        if (isNet) {
            // 显示进度条
            customProgressDialog.show();
            // 初始化四项评比统计数据请求类
            getCategoriesStatisticQueryUsecase = new GetCategoriesStatisticQueryUsecase(
                    CategoriesStatisticalActivity.this, schoolId, gradeId,
                    weekId, classId);
            // 调用请求方法
            getCategoriesStatisticQueryUsecase.setRequestId(1);
            // Request id 1 selects the statistics branch of onSuccess; schoolId, gradeId, weekId
            // and classId are read when the use case is built.
            network.send(getCategoriesStatisticQueryUsecase, 1);
            getCategoriesStatisticQueryUsecase.addListener(this);
        } else {
            // 无网络提示信息
            AbToastUtil
                    .showToast(
                            CategoriesStatisticalActivity.this,
                            getResources()
                                    .getString(
                                            (R.string.networkConnectionFailed_checkTheNetwork)));
        }
    }

    /**
     * Message codes: 0 means the filter data is parsed, 1 means a request or parse failed, and 2
     * means table data is ready. The handler is bound to the thread that builds the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    customProgressDialog.dismiss();

                    // Flattens the parsed grades into the filter tree. For example, grade 3 named
                    // "初一" with classes 12 and 13 yields the entries "初一全年段" with id 3, then 12
                    // and 13 with their names.
                    categoriesDateModels1=new ArrayList<CategoriesDateModel>();
                    for (int i = 0; i < gradeContentDtos.size(); i++) {
                        CategoriesDateModel categoriesDateModel=new CategoriesDateModel();
                        categoriesDateModel.setDateId(gradeContentDtos.get(i).getGradeId());
                        categoriesDateModel.setDateStr(gradeContentDtos.get(i).getGradeName());
                        ArrayList<CategoriesDateModel.WeekDate> weekDates=new ArrayList<CategoriesDateModel.WeekDate>();
                        for (int j = 0; j < gradeContentDtos.get(i).getClassList().size(); j++) {

                            CategoriesDateModel.WeekDate weekDate=new CategoriesDateModel.WeekDate();
                            weekDate.setWeekId(gradeContentDtos.get(i).getClassList().get(j).getId());
                            weekDate.setWeekStr(gradeContentDtos.get(i).getClassList().get(j).getName());
                            weekDates.add(weekDate);
                        }
                        categoriesDateModel.setWeekDates(weekDates);
                        categoriesDateModels1.add(categoriesDateModel);
                    }

                    // Only week names go to the right panel; the listener maps a chosen name back
                    // to its id through weekContentDtos.
                    strs=new ArrayList<String>();
                    for (int j = 0; j < weekContentDtos.size(); j++) {
                        strs.add(weekContentDtos.get(j).getWeekName());
                    }

                    // Both panels are added to mViewArray in this order, which fixes tab 0 as the
                    // class filter and tab 1 as the week filter.
                    viewMiddle1 = new ViewMiddle(CategoriesStatisticalActivity.this,categoriesDateModels1,true);
                    viewRight = new ViewRight(CategoriesStatisticalActivity.this,strs,"0");
                    mViewArray.add(viewMiddle1);
                    mViewArray.add(viewRight);
                    ArrayList<String> mTextArray = new ArrayList<String>();
                    mTextArray.add("全校");
                    mTextArray.add("第1周");
                    // The tab titles are fixed text set next to the defaults chosen below.
                    expandTabView.setValue(mTextArray, mViewArray);
                    // Listeners are attached only now, because they dereference viewMiddle1 and
                    // viewRight.
                    initListener();
                    // Defaults are the whole school and the first week in server order; get(0)
                    // needs at least one week in the reply.
                    gradeId=-1;
                    classId="-1";
                    weekId=weekContentDtos.get(0).getWeekId();
                    // Request 1 is chained here so the first table is requested only after the
                    // filters exist.
                    getCategoriesStatisticQueryUsecase();

                    break;
                case 1:
                    customProgressDialog.dismiss();
                    AbToastUtil.showToast(CategoriesStatisticalActivity.this,
                            failed);
                    break;
                // The progress dialog stays up until the table is built at the end of this case.
                case 2:

                    ArrayList<String> strX=new ArrayList<String>();
                    for (int j = 0; j < xasix.size(); j++) {
                        strX.add(xasix.get(j).getLabel());
                    }
                    String[] array1 = new String[strX.size()];
                    String[] cols = strX.toArray(array1);

                    titleLinearLayout=(LinearLayout)findViewById(R.id.scrollLinearLayout);
                    // cols[0] labels the row-title column, which has a fixed view in each row, so
                    // header cells are added from index 1; each is tagged "Title_" plus its index.
                    for (int i = 0; i < cols.length; i++) {
                        if (i!=0) {
                            View linearLay = newView(R.layout.row_title_edit_view, "Title_" + i);
                            TextView et = (TextView) linearLay.findViewById(R.id.tevEditView);
                            et.setText(cols[i].toString());
                            titleLinearLayout.addView(linearLay);
                        }
                    }

                    List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
                    // Clearing drops the row scroll views of the previous table, so only the new
                    // header and rows are kept in step.
                    CHTableScrollView headerScroll = (CHTableScrollView) findViewById(R.id.item_scroll_title);
                    mHScrollViews.clear();
                    mHScrollViews.add(headerScroll);
                    mListView=(ListView)findViewById(R.id.scroll_list);

                    // strsY[i][j] is the code of cell j in row i. Each row must have at least
                    // cols.length contents, or get(j) throws.
                    ArrayList<ArrayList<String>> strsY=new ArrayList<ArrayList<String>>();
                    for (int j = 0; j < yasix.size(); j++) {
                        ArrayList<String> strY=new ArrayList<String>();
                        for (int k = 0; k < yasix.get(j).getContents().size(); k++) {
                            strY.add(yasix.get(j).getContents().get(k).getCode());
                        }
                        strsY.add(strY);
                    }

                    // Each row becomes a map from column label to cell code. For example, cols
                    // ["班级","纪律"] with codes ["一班","95"] gives {班级=一班, 纪律=95}. If two labels are
                    // equal, the later cell wins and both columns show it.
                    for (int i = 0; i < strsY.size(); i++) {
                        Map<String, String> data = new HashMap<String, String>();
                        for (int j = 0; j < cols.length; j++) {
                            data.put(cols[j], strsY.get(i).get(j).toString());
                        }
                        datas.add(data);
                    }

                    // Fresh 50-pixel text views for columns 1 onward, keyed by label.
                    mColumnControls.clear();
                    for (int i = 0; i < cols.length; i++) {
                        if (i!=0) {
                            TextView etItem = new TextView(CategoriesStatisticalActivity.this);
                            etItem.setWidth(50);
                            etItem.setTextColor(Color.DKGRAY);
                            etItem.setGravity(Gravity.CENTER);
                            mColumnControls.put(cols[i], etItem);
                        }
                    }

                    // cols is passed as the key order, so view i in a row shows the value for
                    // cols[i].
                    BaseAdapter adapter = new ScrollAdapter2(CategoriesStatisticalActivity.this, datas, R.layout.row_item_edit, cols);
                    mListView.setAdapter(adapter);
                    customProgressDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 初始化控件
     */
    private void initView() {
        tvBarTitle.setText("四项评比统计");
        ivBack.setVisibility(View.VISIBLE);
        txtName.setText("班级");
    }

    /**
     * Row adapter. Each row is a fixed title view plus a horizontal scroll view holding one cell
     * per remaining column. The cell views are cached in the row's tag as an array indexed like
     * from.
     */
    class ScrollAdapter2 extends BaseAdapter {

        private Context context;
        private List<? extends Map<String, ?>> datas;
        private String[] from;
        private int res;

        /**
         * Keeps the list and the key array as given; the row count follows data.size().
         */
        public ScrollAdapter2(Context context, List<? extends Map<String, ?>> data, int resource, String[] from) {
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

        //操作项的数据适配
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds cells, the title click handler and scroll registration only when a row is
            // newly inflated; a recycled row reuses its cached views.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(context);
                v = vi.inflate(res, null);
                // Points the "title" entry at this new row's title view, replacing the previous
                // row's.
                mColumnControls.put("title", (TextView) v.findViewById(R.id.item_title));
                View chsv = v.findViewById(R.id.item_scroll);
                LinearLayout ll = (LinearLayout) chsv.findViewById(R.id.item_scroll_layout);
                View[] views = new View[from.length];
                for (int i = 0; i < from.length; i++) {
                    if (i==0) {
                        views[0] = v.findViewById(R.id.item_title);
                    }else {
                        View linearLay = newView(R.layout.row_item_edit_view, from[i]);
                        TextView td = (TextView) linearLay.findViewById(R.id.ievEditView);
                        td.setOnClickListener(clickListener);
                        ll.addView(linearLay);
                        views[i] = td;
                    }

                }
                // Finds the class by matching the tapped title text against the code of every cell
                // in every row; the last match wins, and 0 is sent if none matches. For example,
                // tapping "一班" in a row with classId 12 sends 12.
                views[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String className=((TextView) v).getText().toString();
                        int classId=0;
                        for (int i = 0; i < yasix.size(); i++) {
                            for (int j = 0; j < yasix.get(i).getContents().size(); j++) {
                                if (className.equals(yasix.get(i).getContents().get(j).getCode())) {
                                    classId=yasix.get(i).getClassId();
                                }
                            }
                        }
                        Intent intent=new Intent(CategoriesStatisticalActivity.this,CategoriesStatisticalInfoActivity.class);
                        intent.putExtra("classId",classId);
                        intent.putExtra("weekId", weekId);
                        if (AbSharedUtil.getBoolean(CategoriesStatisticalActivity.this, "grade", false)) {
                            intent.putExtra("gradeId",gradeIdsssss);
                        }
                        CHTableScrollView.activityNum=1;
                        startActivity(intent);
                    }
                });
                // Later calls read this array instead of searching the row again.
                v.setTag(views);
                // Registers the row's scroll view so it follows the header and starts at the
                // current offset.
                addHViews((CHTableScrollView) chsv);
            }
            // Every column label is a key in every row map, since the maps were built from the
            // same cols.
            View[] holders = (View[]) v.getTag();
            int len = holders.length;
            for (int i = 0; i < len; i++) {
                ((TextView) holders[i]).setText(datas.get(position).get(from[i]).toString());
            }
            return v;
        }
    }

    /**
     * A new scroll view takes the horizontal offset of the last registered one, then joins the
     * list. For example, if the table is scrolled to x=120, a newly inflated row jumps to 120
     * instead of showing 0. The scrollTo is posted to the list so it runs after the pending
     * layout.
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

    // 触摸时同步表头和表格的滚动
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        for (CHTableScrollView scrollView : mHScrollViews) {
            if (mTouchView != scrollView) {
                scrollView.smoothScrollTo(l, t);
            }
        }
    }

    /**
     * Inflates a layout without a parent and tags it with the given string.
     */
    private View newView(int res_id, String tag_name) {
        View itemView = LayoutInflater.from(CategoriesStatisticalActivity.this).inflate(res_id, null);
        itemView.setTag(tag_name);
        return itemView;
    }

    /**
     * Both listeners turn the shown text back into ids by searching the parsed lists, then
     * refresh. If nothing matches, the old ids are kept, but the request is still sent.
     */
    private void initListener() {
        viewMiddle1.setOnSelectListener(new ViewMiddle.OnSelectListener() {

            @Override
            public void getValue(String showText) {
                for (int i = 0; i < categoriesDateModels1.size(); i++) {
                    for (int j = 0; j < categoriesDateModels1.get(i).getWeekDates().size(); j++) {
                        if (showText.equals(categoriesDateModels1.get(i).getWeekDates().get(j).getWeekStr())) {
                            // For "全校", the else branch below also yields -1 and "-1", because
                            // that synthetic entry has grade id and class id -1.
                            if (showText.equals("全校")) {
                                gradeId=-1;
                                classId="-1";
                            }
                            // Entries are resolved by their ids. For example, "全校" gives gradeId
                            // -1 and classId "-1". A grade's "全年段" entry, whose id is the grade
                            // id, say 3, gives gradeId 3 and classId "-1". A normal class gives its
                            // grade id and its own id as text.
                            if (categoriesDateModels1.get(i).getWeekDates().get(j).getWeekStr().contains("全年段")) {
                                gradeId = categoriesDateModels1.get(i).getWeekDates().get(j).getWeekId();
                                classId = "-1";
                            } else {
                                gradeId = categoriesDateModels1.get(i).getDateId();
                                classId = categoriesDateModels1.get(i).getWeekDates().get(j).getWeekId()+ "";
                            }
                        }
                    }
                }
                onRefresh(viewMiddle1, showText);
            }
        });

        viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                // Weeks are matched by name; a repeated name resolves to the last week that has
                // it.
                for (int i = 0; i < weekContentDtos.size(); i++) {
                    if (showText.equals(weekContentDtos.get(i).getWeekName())) {
                        weekId = weekContentDtos.get(i).getWeekId();
                    }
                }
                onRefresh(viewRight, showText);
            }
        });
    }

    /**
     * Closes the open popup, puts the chosen text on the matching tab, and clears the old header
     * and axis lists once a table has been drawn. Then it sends request 1 with the updated
     * filters. The old rows stay visible until message 2 sets a new adapter.
     */
    private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
        if (titleLinearLayout != null) {
            xasix.clear();
            yasix.clear();
            titleLinearLayout.removeAllViews();
        }
        getCategoriesStatisticQueryUsecase();
    }

    /**
     * Compares views by identity; returns -1 for a view that is not a tab panel, so onRefresh then
     * leaves the titles unchanged.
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
     * Offers the back press to the filter bar first, and closes the screen only when onPressBack
     * returns false.
     */
    @Override
    public void onBackPressed() {
        if (!expandTabView.onPressBack()) {
            finish();
        }

    }

    // 按钮触发事件
    public void buttonOnClick(View v) {
        // Reached through the ivBack annotation; other ids do nothing.
        switch (v.getId()) {

            // "返回"按钮
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String success, int requestId) {
        try {
            // Any missing key or wrong type throws JSONException, which is reported like a
            // failed request.
            JSONObject joResult = new JSONObject(success);
            // Request 0's payload sits under "data"; request 1's axes are at the top level. Other
            // request ids are ignored.
            if (requestId == 0) {
                JSONObject jsonObject = joResult.getJSONObject("data");
                JSONArray gradeContentDtosArray=jsonObject.getJSONArray("gradeContentDtos");
                gradeContentDtos=new ArrayList<GradeContentDtos>();
                // A synthetic whole-school grade with a single class "全校", both ids -1, placed
                // first so it heads the filter tree.
                GradeContentDtos dtos = new GradeContentDtos();
                dtos.setGradeId(-1);
                dtos.setGradeName("全校");
                ArrayList<ClassList> arrayList=new ArrayList<ClassList>();
                    ClassList class0=new ClassList();
                    class0.setId(-1);
                    class0.setName("全校");
                arrayList.add(class0);
                dtos.setClassList(arrayList);
                gradeContentDtos.add(dtos);
                for (int i = 0; i < gradeContentDtosArray.length(); i++) {
                    JSONObject gradeContentDtosOdj = gradeContentDtosArray.getJSONObject(i);
                    GradeContentDtos contentDtos=new GradeContentDtos();
                    contentDtos.setGradeId(gradeContentDtosOdj.getInt("gradeId"));
                    contentDtos.setGradeName(gradeContentDtosOdj.getString("gradeName"));
                    JSONArray classListArray=gradeContentDtosOdj.getJSONArray("classList");
                    classList=new ArrayList<ClassList>();
                    // Each grade gets a first pseudo class named with the "全年段" suffix, whose id
                    // is the grade id; the class listener detects the suffix and uses that id as
                    // gradeId.
                    ClassList class1=new ClassList();
                    class1.setId(gradeContentDtosOdj.getInt("gradeId"));
                    class1.setName(gradeContentDtosOdj.getString("gradeName")+"全年段");
                    classList.add(class1);
                    for (int j = 0; j < classListArray.length(); j++) {
                        JSONObject classListOdj = classListArray.getJSONObject(j);
                        ClassList classs=new ClassList();
                        classs.setCode(classListOdj.getString("code"));
                        classs.setName(classListOdj.getString("name"));
                        classs.setId(classListOdj.getInt("id"));
                        classs.setGradeId(classListOdj.getInt("gradeId"));
                        classs.setMasterTeacherId(classListOdj.getInt("masterTeacherId"));
                        classList.add(classs);
                        // Overwritten for each class, so the last class parsed decides schoolId.
                        schoolId = classListOdj.getInt("tbscmpid");
                    }
                    contentDtos.setClassList(classList);
                    gradeContentDtos.add(contentDtos);
                }
                JSONArray weekContentDtosArray=jsonObject.getJSONArray("weekContentDtos");
                weekContentDtos=new ArrayList<WeekContentDtos>();
                for (int i = 0; i < weekContentDtosArray.length(); i++) {
                    JSONObject weekContentDtosOdj = weekContentDtosArray.getJSONObject(i);
                    WeekContentDtos contentDtos=new WeekContentDtos();
                    contentDtos.setWeekId(weekContentDtosOdj.getInt("weekId"));
                    contentDtos.setWeekName(weekContentDtosOdj.getString("weekName"));
                    JSONArray dayListArray=weekContentDtosOdj.getJSONArray("dayList");
                    dayList=new ArrayList<DayList>();
                    for (int j = 0; j < dayListArray.length(); j++) {
                        JSONObject dayListOdj = dayListArray.getJSONObject(j);
                        DayList days=new DayList();
                        days.setId(dayListOdj.getInt("id"));
                        days.setName(dayListOdj.getString("name"));
                        dayList.add(days);
                    }
                    contentDtos.setDayList(dayList);
                    weekContentDtos.add(contentDtos);
                }
                // Posted only after every list is assigned, so handler case 0 sees complete data.
                handler.sendEmptyMessage(0);
            }else if (requestId==1){
                // Labels are read in order; handler case 2 uses them both as column titles and as
                // row-map keys.
                JSONArray xArray = joResult.getJSONArray("xasix");
                xasix = new ArrayList<Xasix>();
                for (int i = 0; i < xArray.length(); i++) {
                    JSONObject xOdj = xArray.getJSONObject(i);
                    Xasix xasixData = new Xasix();
                    xasixData.setCode(xOdj.getString("code"));
                    xasixData.setLabel(xOdj.getString("label"));
                    xasix.add(xasixData);
                }
                JSONArray yArray = joResult.getJSONArray("yasix");
                yasix = new ArrayList<Yasix>();
                for (int i = 0; i < yArray.length(); i++) {
                    JSONObject yOdj = yArray.getJSONObject(i);
                    Yasix yasixData = new Yasix();
                    yasixData.setClassId(yOdj.getInt("classId"));
                    JSONArray contentsArray = yOdj.getJSONArray("contents");
                    contents = new ArrayList<Contents>();
                    for (int j = 0; j < contentsArray.length(); j++) {
                        JSONObject contentsOdj = contentsArray.getJSONObject(j);
                        Contents contentsData = new Contents();
                        contentsData.setCode(contentsOdj.getString("code"));
                        contentsData.setLabel(contentsOdj.getString("label"));
                        contents.add(contentsData);
                    }
                    yasixData.setContents(contents);
                    yasix.add(yasixData);
                }
                // xasix and yasix are fully replaced before message 2 is posted.
                handler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailed("数据解析失败", requestId);
        }
    }

    /**
     * Also called for parse errors with "数据解析失败". The text sits in a shared field until case 1
     * runs, so a second failure before then replaces it.
     */
    @Override
    public void onFailed(String failed, int requestId) {
        this.failed = failed;
        handler.sendEmptyMessage(1);

    }

}
