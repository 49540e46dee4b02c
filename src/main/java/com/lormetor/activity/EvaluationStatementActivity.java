/*
 * Shows a teacher's list of growth-bag evaluation tasks in one of three modes, chosen by the
 * "type" intent extra. initView picks the mode: types 1 and 2 fetch the task list once, while type
 * 3 first fetches the terms, selects the one with state 1, then fetches the report list for that
 * term. Use case results reach onSuccess or onFailed, which parse JSON into shared fields (the
 * model, the term list, hclassId, className) and post a message code. handleMessage reads those
 * fields to build the adapter and the header texts. Changing the term goes through a wheel popup
 * that updates termId, posts a clear of the old list and requests the report again.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.EvaluateTeacherAdapter;
import com.lormetor.evaluateusecase.InfoListUsecase;
import com.lormetor.evaluateusecase.ReportInfoListUsecase;
import com.lormetor.model.EvaluationStatementModel;
import com.lormetor.model.GetTermListModel;
import com.lormetor.usecase.GetTermListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.NoScrollListView;
import com.lormetor.view.WheelView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：评学单 / 终评评语
 */
public class EvaluationStatementActivity extends Activity implements OnClickListener,
        UseCaseListener {

    /**
     * One Network instance sends all three requests; onSuccess tells their answers apart by the
     * request id set before each send.
     */
    private Network network;
    /**
     * getInfoListUsecase sends using the value read in onCreate, while the term and report
     * requests read connectivity again before sending.
     */
    private boolean isNet;
    private CustomProgressDialog customProgressDialog;
    private InfoListUsecase infoListUsecase;  	//成长袋 任务列表
    /**
     * Text shown by handler case 1; onFailed sets it to the server message, and onSuccess sets it
     * to a parse-error text when the JSON cannot be read.
     */
    private String failed;
    /**
     * schoolId, classId and operaterId come from shared preferences in onCreate; hclassId is the
     * class id returned with each report list; classId is reset to 0 after any term switch, so
     * later report requests send 0.
     */
    private int schoolId, operaterId, classId, hclassId;
    /**
     * Sent with both the task-list and the report-list requests.
     */
    private String method;
    private EvaluateTeacherAdapter evaluateTeacherAdapter;
    /**
     * Replaced by each task-list or report response; read by handler cases 0, 3 and 4 and by the
     * type 2 header button.
     */
    private EvaluationStatementModel evaluationStatementModel;
    /**
     * Mode from the intent: 1 task list, 2 task list with the final-comment button, 3 term report;
     * the default 0 matches no branch in initView, so nothing is loaded.
     */
    private Integer type;
    // 终评报告 / 班级学期
    private int termId;
    private GetTermListUsecase getTermListUsecase;
    /**
     * Terms from the last term-list response, in server order; both the term-name lookup and the
     * state-1 fallback scan it.
     */
    private ArrayList<GetTermListModel> getTermListModels;
    /**
     * Stays null until handler case 2 has run, and onClick uses that to decide between opening the
     * popup and requesting the terms again.
     */
    private ArrayList<String> classstr3s;       //终评报告 / 班级学期
    /**
     * Term name picked in the wheel; the empty string means the wheel was not moved since the
     * popup opened.
     */
    private String classstr3;
    private ReportInfoListUsecase reportInfoListUsecase;

    //views
    private TextView teacher_name;
    private TextView class_name;
    private TextView evaluation_name;
    private ImageView ivBack;
    private TextView txt_meupdate;
    private PopupWindow popupWindow;
    /**
     * Class name from the last report response, shown in type 3 instead of the stored preference.
     */
    private String className;   //班级名称

    private NoScrollListView lv_radarcharview;
    private TextView selete_txt;    //终评报告 / 班级学期
    private RelativeLayout term;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://成长袋任务列表
                    customProgressDialog.dismiss();
                    evaluateTeacherAdapter = new EvaluateTeacherAdapter();
                    evaluateTeacherAdapter.setContent(EvaluationStatementActivity.this);
                    evaluateTeacherAdapter.setData(evaluationStatementModel.getEvaluateList());
                    evaluateTeacherAdapter.setType(type);
                    lv_radarcharview.setAdapter(evaluateTeacherAdapter);
                    evaluation_name.setText(evaluationStatementModel.getBagName());
                    // Teacher name always comes from preferences; in this task-list mode the class
                    // label also comes from preferences, unlike case 3.
                    teacher_name.setText("教师："
                            + AbSharedUtil.getString(EvaluationStatementActivity.this, "operaterName") + "");
                    class_name.setText("班级:"
                            + AbSharedUtil.getString(EvaluationStatementActivity.this, "className"));

                    break;
                case 1://失败
                    customProgressDialog.dismiss();
                    AbToastUtil.showToast(EvaluationStatementActivity.this, failed);
                    break;
                case 2://班级学期
                    customProgressDialog.dismiss();
                    classstr3s = new ArrayList<String>();
                    // Collects every term name for the wheel and selects the term whose state is
                    // 1; if several have state 1, the last one wins, e.g. states [0, 1, 1] select
                    // the third term.
                    for (int i = 0; i < getTermListModels.size(); i++) {
                        classstr3s.add(getTermListModels.get(i).getTermName());
                        if (getTermListModels.get(i).getState() == 1) {
                            selete_txt.setText(getTermListModels.get(i).getTermName());
                            termId = Integer.valueOf(getTermListModels.get(i).getTermId());

                        }
                    }
                    // The report request is sent only after a current term has been chosen, so it
                    // carries that termId (0 if no term had state 1).
                    reportInfoListUsecase();
                    break;
                case 3://终评报告成长袋列表
                    customProgressDialog.dismiss();
                    evaluateTeacherAdapter = new EvaluateTeacherAdapter();
                    evaluateTeacherAdapter.setContent(EvaluationStatementActivity.this);
                    evaluateTeacherAdapter.setData(evaluationStatementModel.getEvaluateList());
                    evaluateTeacherAdapter.setType(type);
                    // Only the report mode gives the adapter the term and the class returned by
                    // the server.
                    evaluateTeacherAdapter.setTermandClass(termId, hclassId);
                    lv_radarcharview.setAdapter(evaluateTeacherAdapter);
                    evaluation_name.setText(evaluationStatementModel.getBagName());
                    teacher_name.setText("教师："
                            + AbSharedUtil.getString(EvaluationStatementActivity.this, "operaterName") + "");
                    class_name.setText("班级:"
                            + className);

                    break;
                // 切换学期前清空列表
                case 4:
                    evaluation_name.setText("");
                    teacher_name.setText("");
                    class_name.setText("");
                    // Empties the list and refreshes the adapter, then drops both references so
                    // that the next report response builds a new adapter.
                    evaluationStatementModel.getEvaluateList().clear();
                    evaluationStatementModel = null;
                    evaluateTeacherAdapter.notifyDataSetChanged();
                    if (evaluateTeacherAdapter != null) {
                        evaluateTeacherAdapter = null;
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_statement);
        network = new Network();
        // Connectivity is checked here and again before every later request, including term
        // switches.
        isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
        customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
        schoolId = AbSharedUtil.getInt(this, "schoolId");
        classId = AbSharedUtil.getInt(this, "classId");
        operaterId = AbSharedUtil.getInt(this, "teacherId");
        method = "TEACHER";
        // Read before initView, which branches on it.
        type = getIntent().getIntExtra("type", 0);
        //======= type = 2 为终评评语获取成长袋
        initView();
    }

    /**
     * 成长袋任务列表
     */
    private void getInfoListUsecase() {
        // Uses the connectivity flag set in onCreate, without checking again.
        if (isNet) {
            customProgressDialog.show();
            infoListUsecase = new InfoListUsecase(this, schoolId, classId,
                    operaterId, method);
            // Request id 0 selects the task-list branch of onSuccess.
            infoListUsecase.setRequestId(0);
            network.send(infoListUsecase, 1);
            infoListUsecase.addListener(this);
        } else {
            AbToastUtil.showToast(this, getResources().getString(
                    R.string.networkConnectionFailed_checkTheNetwork));
        }
    }

    /**
     * 班级学期
     */
    private void getTermListUsecase() {
        isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
        if (isNet) {
            customProgressDialog.show();
            getTermListUsecase = new GetTermListUsecase(this, operaterId);
            // Request id 1 selects the term branch of onSuccess, which leads through handler case
            // 2 to the report request.
            getTermListUsecase.setRequestId(1);
            network.send(getTermListUsecase, 1);
            getTermListUsecase.addListener(this);
        } else {
            AbToastUtil.showToast(this, getResources().getString(
                    R.string.networkConnectionFailed_checkTheNetwork));
        }
    }

    /**
     * 终评报告成长袋列表
     */
    private void reportInfoListUsecase() {
        isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
        if (isNet) {
            customProgressDialog.show();
            // classId is the stored preference on the first call but 0 after a term switch; termId
            // is the selected term.
            reportInfoListUsecase = new ReportInfoListUsecase(this, schoolId, termId, classId,
                    operaterId, method);
            // Request id 2 selects the report branch of onSuccess, which also records hclassId and
            // className.
            reportInfoListUsecase.setRequestId(2);
            network.send(reportInfoListUsecase, 1);
            reportInfoListUsecase.addListener(this);
        } else {
            AbToastUtil.showToast(this, getResources().getString(
                    R.string.networkConnectionFailed_checkTheNetwork));
        }
    }

    private void initView() {
        teacher_name = (TextView) findViewById(R.id.teacher_name);
        class_name = (TextView) findViewById(R.id.class_name);
        term = (RelativeLayout) findViewById(R.id.term);    //终评报告 / 班级学期

        evaluation_name = (TextView) findViewById(R.id.evaluation_name);
        lv_radarcharview = (NoScrollListView) findViewById(R.id.lv_radarcharview);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        txt_meupdate = (TextView) findViewById(R.id.txt_meupdate);
        ivBack.setOnClickListener(this);
        selete_txt = (TextView) findViewById(R.id.selete_txt);

        // 评价单
        if (type == 1) {
            txt_meupdate.setVisibility(View.GONE);
            term.setVisibility(View.GONE);
            getInfoListUsecase();
        } else if (type == 2) {
            txt_meupdate.setVisibility(View.VISIBLE);
            term.setVisibility(View.GONE);
            //终评评语
            txt_meupdate.setText("终评评语");
            txt_meupdate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isCompleted = true;
                    // Does nothing until a task list has been fully parsed, since the model's list
                    // is set only at the end of parsing.
                    if (evaluationStatementModel == null || evaluationStatementModel.getEvaluateList() == null) {
                        return;
                    }
                    // Any task whose status is "UNCOMPLETED" blocks the final comments with a
                    // toast, e.g. statuses [COMPLETED, UNCOMPLETED] stop at the second task.
                    for (int i = 0; i < evaluationStatementModel.getEvaluateList().size(); i++) {
                        if (evaluationStatementModel
                                .getEvaluateList().get(i).getEvaluateCompletedStatus().equals("UNCOMPLETED")) {
                            AbToastUtil.showToast(EvaluationStatementActivity.this, "您还有未评价的任务哦！");
                            return;
                        }
                    }
                    if (isCompleted) {
                        // Opens the student list in its type 1 mode only when no task is still
                        // uncompleted.
                        Intent intent = new Intent(EvaluationStatementActivity.this, EvaluationStudentListActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                }
            });
            getInfoListUsecase();

        } else if (type == 3) {

            txt_meupdate.setVisibility(View.VISIBLE);
            term.setVisibility(View.VISIBLE);
            term.setOnClickListener(this);
            //终评报告
            txt_meupdate.setText("终评报告");
            txt_meupdate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EvaluationStatementActivity.this, EvaluationStudentListActivity.class);
                    // Passes the current termId and the class id from the last report response;
                    // both are 0 if no report has arrived yet.
                    intent.putExtra("termId", termId);
                    intent.putExtra("classId",hclassId);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });
            // The report list is not requested here; it follows from handler case 2 once the terms
            // arrive.
            getTermListUsecase();
        }
    }

    @Override
    public void onSuccess(String success, int requestId) {
        JSONObject _joResult;
        try {
            // Any missing key or wrong type throws JSONException and ends in the catch below, so a
            // partly filled model can remain.
            _joResult = new JSONObject(success);
            if (requestId == 0) {   // 获取成长袋任务列表
                evaluationStatementModel = new EvaluationStatementModel();
                JSONObject evaluationStatementModelObj = _joResult.getJSONObject("data");
                // The task-list response is read from data as bagId, bagName and a list array of
                // tasks.
                evaluationStatementModel.setBagId(evaluationStatementModelObj.getInt("bagId"));
                evaluationStatementModel.setBagName(evaluationStatementModelObj.getString("bagName"));
                JSONArray evaluationStatementModelArray = evaluationStatementModelObj.getJSONArray("list");
                ArrayList<EvaluationStatementModel.EvaluateList> evaluateLists = new ArrayList<EvaluationStatementModel.EvaluateList>();
                EvaluationStatementModel.EvaluateList evaluateList;
                for (int i = 0; i < evaluationStatementModelArray.length(); i++) {
                    JSONObject evaluateListObj = evaluationStatementModelArray.getJSONObject(i);
                    evaluateList = new EvaluationStatementModel.EvaluateList();
                    evaluateList.setBeginDate(evaluateListObj.getString("beginDate"));
                    evaluateList.setEndDate(evaluateListObj.getString("endDate"));
                    evaluateList.setEvaluateCompletedStatus(evaluateListObj.getString("evaluateCompletedStatus"));
                    evaluateList.setEvaluateId(evaluateListObj.getInt("evaluateId"));
                    evaluateList.setEvaluateName(evaluateListObj.getString("evaluateName"));
                    evaluateList.setPercent(evaluateListObj.getInt("percent"));
                    evaluateLists.add(evaluateList);
                }
                evaluationStatementModel.setEvaluateList(evaluateLists);
                // Parsing finishes before the message is posted, so the handler sees a complete
                // model.
                handler.sendEmptyMessage(0);
            } else if (requestId == 1) {    // 获取学期
                getTermListModels = new ArrayList<GetTermListModel>();
                JSONArray getTermListModelArray = _joResult.getJSONArray("data");
                for (int i = 0; i < getTermListModelArray.length(); i++) {
                    JSONObject getTermListModelObj = getTermListModelArray.getJSONObject(i);
                    GetTermListModel getTermListModel = new GetTermListModel();
                    getTermListModel.setTermId(getTermListModelObj.getString("id"));
                    getTermListModel.setTermName(getTermListModelObj.getString("name"));
                    getTermListModel.setState(getTermListModelObj.getInt("state"));
                    getTermListModels.add(getTermListModel);
                }
                // An empty term array posts nothing, so no term gets selected and no report is
                // requested.
                if (getTermListModels.size() > 0) {
                    handler.sendEmptyMessage(2);
                }
            } else if (requestId == 2) {  // 获取终评报告
                evaluationStatementModel = new EvaluationStatementModel();
                JSONObject evaluationStatementModelObj = _joResult.getJSONObject("data");
                evaluationStatementModel.setBagId(evaluationStatementModelObj.getInt("bagId"));
                evaluationStatementModel.setBagName(evaluationStatementModelObj.getString("bagName"));
                // The report response also carries the class, which sets hclassId and className
                // before the task list is parsed.
                hclassId = evaluationStatementModelObj.getInt("classId");
                className = evaluationStatementModelObj.getString("className");
                JSONArray evaluationStatementModelArray = evaluationStatementModelObj.getJSONArray("list");
                ArrayList<EvaluationStatementModel.EvaluateList> evaluateLists = new ArrayList<EvaluationStatementModel.EvaluateList>();
                EvaluationStatementModel.EvaluateList evaluateList;
                for (int i = 0; i < evaluationStatementModelArray.length(); i++) {
                    JSONObject evaluateListObj = evaluationStatementModelArray.getJSONObject(i);
                    evaluateList = new EvaluationStatementModel.EvaluateList();
                    evaluateList.setBeginDate(evaluateListObj.getString("beginDate"));
                    evaluateList.setEndDate(evaluateListObj.getString("endDate"));
                    evaluateList.setEvaluateCompletedStatus(evaluateListObj.getString("evaluateCompletedStatus"));
                    evaluateList.setEvaluateId(evaluateListObj.getInt("evaluateId"));
                    evaluateList.setEvaluateName(evaluateListObj.getString("evaluateName"));
                    evaluateList.setPercent(evaluateListObj.getInt("percent"));
                    evaluateLists.add(evaluateList);
                }
                evaluationStatementModel.setEvaluateList(evaluateLists);
                // Code 3 shows the list with the term and class attached, unlike code 0.
                handler.sendEmptyMessage(3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            failed = "数据解析失败";
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFailed(String failed, int requestId) {
        // The server message goes into the shared field before the post, because handler case 1
        // reads it there.
        this.failed = failed;
        handler.sendEmptyMessage(1);
    }

    /**
     * 弹出popupwindow，选择学期
     */
    private void showPopupWindow() {
        // Reset on each opening so that pressing OK without moving the wheel can be detected.
        classstr3 = "";
        View popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_term_choose, null);
        // The popup fills the whole screen; ivBack only supplies the window to show it in.
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(ivBack, Gravity.CENTER, 0, 0);
        WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
        TextView txt_dialogtitle = (TextView) popupView.findViewById(R.id.txt_dialogtitle);
        TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
        TextView txt_no = (TextView) popupView.findViewById(R.id.txt_no);
        txt_dialogtitle.setText("学期");
        wv1.setOffset(1);
        wv1.setItems(classstr3s);
        // Selects the wheel row that matches the term currently shown; for duplicate names the
        // last match is selected.
        for (int i = 0; i < classstr3s.size(); i++) {
            if (selete_txt.getText().toString().equals(classstr3s.get(i))) {
                wv1.setSeletion(i);
            }
        }
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.e("====WheelView======", "[Dialog]selectedIndex: " + selectedIndex
                        + ", item: " + item);
                // Only a wheel movement sets the choice; opening the popup does not.
                classstr3 = item;
            }
        });
        txt_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the wheel was not moved, the choice falls back to the term with state 1, not
                // to the term currently shown, e.g. showing term B with A current and pressing OK
                // goes back to A.
                if (classstr3.equals("")) {
                    for (int i = 0; i < getTermListModels.size(); i++) {
                        if (getTermListModels.get(i).getState() == 1) {
                            classstr3 = getTermListModels.get(i).getTermName();
                        }

                    }

                }
                selete_txt.setText(classstr3);
                // termId is found by matching the name, so for duplicate names the last match
                // wins; a name with no match keeps the old termId.
                for (int i = 0; i < getTermListModels.size(); i++) {
                    if (classstr3.equals(getTermListModels.get(i).getTermName())) {
                        termId = Integer.valueOf(getTermListModels.get(i).getTermId());
                    }
                }
                // From here on the report request sends class 0 instead of the stored preference.
                classId = 0;
                // Case 4 reads the model's list and the adapter, so the clear is posted only after a
                // list has been fully parsed (a half-parsed model has none). The new report request
                // follows it.
                if (evaluationStatementModel != null && evaluationStatementModel.getEvaluateList() != null) {
                    handler.sendEmptyMessage(4);
                }
                // The report is requested again with the new termId, whether or not the term
                // changed.
                reportInfoListUsecase();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.term:
                //选择学期
                if (classstr3s != null) {
                    showPopupWindow();
                } else {
                    getTermListUsecase();
                }
                break;
            default:
                break;
        }

    }

}
