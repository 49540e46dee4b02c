/*
 * Shows one student's final evaluation report and, when opened with type 1, lets the teacher
 * submit a parting comment and a reward/penalty note. initView takes ids from preferences and the
 * intent, sets the screen up for its mode, then requests the report under request id 0; the submit
 * uses request id 1. Both requests go through Network with this activity as listener. The
 * callbacks parse the reply into fields and post a code to handler: 0 renders the report, 1 toasts
 * an error, 2 toasts the server's msg and closes the screen.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.EvaluationRemarkAdapter;
import com.lormetor.evaluateusecase.CommentCommitUsecase;
import com.lormetor.evaluateusecase.ReportEventualUsecase;
import com.lormetor.model.EvaluationStudentListModel;
import com.lormetor.model.FirstBean;
import com.lormetor.model.InfoCommitModel;
import com.lormetor.model.SecondBean;
import com.lormetor.model.ThirdBean;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.CustomExpandableListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终评报告界面
 */
public class EvaluationRemarkActivity extends AbActivity implements UseCaseListener {
    @AbIocView(click = "buttonOnClick", id = R.id.ivBack)
    ImageView ivBack;
    @AbIocView(id = R.id.txt_meupdate)
    TextView txt_meupdate;//提交
    @AbIocView(id = R.id.bgName)
    TextView bgName;//报告状态
    @AbIocView(id = R.id.studentName)
    TextView studentName;
    @AbIocView(id = R.id.totalNum)
    TextView totalNum;
    @AbIocView(id = R.id.level)
    TextView level;
    @AbIocView(id = R.id.edit_praise)
    EditText edit_praise;
    @AbIocView(id = R.id.edit_criticize)
    EditText edit_criticize;
    @AbIocView(id = R.id.tvBarTitle)
    TextView txtTitle;
    private CustomExpandableListView mList;
    /**
     * Each report response replaces this with a new list, which a new EvaluationRemarkAdapter
     * receives once parsing is done.
     */
    private ArrayList<FirstBean> mDatas = new ArrayList<>();
    private EvaluationRemarkAdapter mAdapter;
    private Network network;
    private ReportEventualUsecase reportEventualUsecase;
    private CommentCommitUsecase commentCommitUsecase;
    private boolean isNet;
    private int totalSecondValue;
    private EvaluationStudentListModel evaluationStudentListModel;
    /**
     * termId is set only in type 2. classId comes from preferences in type 1 and from the intent
     * in type 2. With any other type both stay 0, and the report request is sent with those zeros.
     */
    private int schoolId, classId, studentId, termId;
    private String bagName, levelName;
    private CustomProgressDialog customProgressDialog;
    /**
     * Holds the toast text for handler codes 1 and 2; it is written just before each of those
     * messages is sent.
     */
    private String failed;
    /**
     * feedback and prize take the edit-box text on submit, but a report response overwrites them
     * with the server's values. They are written back into the boxes only in type 2.
     */
    private String feedback;
    private String prize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_remark);
        network = new Network();
        // Network state is sampled here, and again before each submit.
        isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
        // The same dialog serves both requests, and each handler branch dismisses it.
        customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
        initView();
    }

    // 班级评价终评报告
    private void reportEventualUsecase() {
        // Relies on the network check made in onCreate, since initView calls this right after it.
        if (isNet) {
            customProgressDialog.show();
            reportEventualUsecase = new ReportEventualUsecase(this, schoolId, classId, studentId, termId);
            // Request id 0 makes onSuccess parse the reply as the report tree.
            reportEventualUsecase.setRequestId(0);
            network.send(reportEventualUsecase, 1);
            reportEventualUsecase.addListener(this);
        } else {
            AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
        }
    }

    // 教师评语
    private void commentCommitUsecase() {
        isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
        if (isNet) {
            customProgressDialog.show();
            commentCommitUsecase = new CommentCommitUsecase(this, schoolId, classId, studentId, feedback, prize);
            // Request id 1 makes onSuccess read only msg, after which handler code 2 closes the
            // screen.
            commentCommitUsecase.setRequestId(1);
            network.send(commentCommitUsecase, 1);
            commentCommitUsecase.addListener(this);
        } else {
            AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
        }
    }

    private void initView() {
        schoolId = AbSharedUtil.getInt(this, "schoolId");
        // The extra is required: if it is missing, getStudentId throws NullPointerException and
        // the activity fails to start.
        evaluationStudentListModel = (EvaluationStudentListModel) getIntent().getSerializableExtra("evaluationStudentListModel");
        studentId = evaluationStudentListModel.getStudentId();
        if (getIntent().getIntExtra("type", 0) == 1) {//教师评语界面进来
            txtTitle.setText("教师寄语");
            txt_meupdate.setVisibility(View.VISIBLE);
            studentName.setText("学生姓名：" + evaluationStudentListModel.getStudentName());
            txt_meupdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feedback = edit_criticize.getText().toString();
                    prize = edit_praise.getText().toString();
                    // Neither box is trimmed, so whitespace-only text such as " " counts as
                    // filled; feedback is checked first.
                    if (feedback.equals("")) {
                        AbToastUtil.showToast(EvaluationRemarkActivity.this, "请填写寄语");
                    } else if (prize.equals("")) {
                        AbToastUtil.showToast(EvaluationRemarkActivity.this, "请填写奖惩情况");
                    } else {
                        commentCommitUsecase();
                    }
                }
            });
            classId = AbSharedUtil.getInt(this, "classId");
        } else if (getIntent().getIntExtra("type", 0) == 2) {//终评报告
            txtTitle.setText("终评报告");
            edit_praise.setEnabled(false);
            edit_criticize.setEnabled(false);
            txt_meupdate.setVisibility(View.GONE);
            studentName.setText("学生姓名：" + evaluationStudentListModel.getStudentName());
            classId = getIntent().getIntExtra("classId", 0);
            termId = getIntent().getIntExtra("termId", 0);
        }
        ivBack.setVisibility(View.VISIBLE);
        mList = (CustomExpandableListView) findViewById(R.id.expand_list);
        // Called in every mode, after the ids above are set, because the request is built from
        // them.
        reportEventualUsecase();
    }

    /***
     * 创建按钮监听器
     ***/
    public void buttonOnClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String string, int requestId) {
        // On a JSONException the trace is printed and a failure message is sent, which dismisses
        // the progress dialog and shows an error toast.
        try {
            JSONObject joResult = new JSONObject(string);
            // optString returns an empty string when msg is absent, so the submit toast may be
            // blank.
            if (requestId == 0) {
                // Starting from a fresh list keeps a repeated response from appending to the
                // previous groups.
                mDatas = new ArrayList<>();
                JSONObject resultObj = joResult.getJSONObject("data");
                bagName = resultObj.getString("bagName");//​报告状态名 例如：正在评价、评价结束
                JSONObject mDatasObj = resultObj.getJSONObject("evaluateResult");
                // A missing key here or further down makes getInt or getString throw
                // JSONException. Nothing is then rendered, and the catch reports a parse failure
                // instead.
                totalSecondValue = mDatasObj.getInt("totalSecondValue");
                levelName = mDatasObj.getString("level");//等级
                prize = mDatasObj.getString("prize");//奖惩情况
                feedback = mDatasObj.getString("feedback");//赠言表扬
                JSONArray firstBeanArray = mDatasObj.getJSONArray("degreeInfos");
                // Builds three levels: each degreeInfos entry becomes a FirstBean, its items
                // become SecondBeans, and their items become ThirdBean leaves.
                for (int i = 0; i < firstBeanArray.length(); i++) {//第一层
                    JSONObject firstBeanObj = firstBeanArray.getJSONObject(i);
                    FirstBean firstBean = new FirstBean();
                    firstBean.setDegreeColor(firstBeanObj.getString("degreeColor"));//类型颜色
                    firstBean.setDegreeId(firstBeanObj.getInt("degreeId"));//类型id
                    firstBean.setDegreeName(firstBeanObj.getString("degreeName"));//类型名字
                    firstBean.setDegreePicUrl(firstBeanObj.getString("degreePicUrl"));//图标名
                    firstBean.setDegreePicId(firstBeanObj.getInt("degreePicId"));//图标
                    ArrayList<SecondBean> firstData = new ArrayList<>();
                    JSONArray secondBeanArray = firstBeanObj.getJSONArray("items");
                    for (int j = 0; j < secondBeanArray.length(); j++) {//第二层
                        JSONObject secondBeanObj = secondBeanArray.getJSONObject(j);
                        SecondBean secondBean = new SecondBean();
                        secondBean.setDegreeId(secondBeanObj.getInt("degreeId"));//对应id
                        secondBean.setDegreeName(secondBeanObj.getString("degreeName"));//要素名字
                        secondBean.setDegreeEvaluateTotalNum(secondBeanObj.getInt("degreeEvaluateTotalNum"));//总分
                        ArrayList<ThirdBean> secondData = new ArrayList<>();
                        ArrayList<InfoCommitModel> infoCommitModels = new ArrayList<>();
                        JSONArray secondDataArray = secondBeanObj.getJSONArray("items");
                        for (int k = 0; k < secondDataArray.length(); k++) {////第三层
                            JSONObject secondDataObj = secondDataArray.getJSONObject(k);
                            ThirdBean thirdBean = new ThirdBean();
                            thirdBean.setDegreeId(secondDataObj.getInt("degreeId"));
                            thirdBean.setDegreeName(secondDataObj.getString("degreeName"));
                            thirdBean.setMaxNum(secondDataObj.getInt("maxNum"));
                            secondData.add(thirdBean);
                            // Each leaf also gets a parallel InfoCommitModel with the same
                            // degreeId and a starting value of 1, so both lists on a SecondBean
                            // match in size and order. For example, leaves with degreeIds 7, 8 and
                            // 9 yield models (7,1), (8,1) and (9,1).
                            InfoCommitModel infoCommit = new InfoCommitModel();
                            infoCommit.setDegreeId(thirdBean.getDegreeId());
                            infoCommit.setValue(1);
                            infoCommitModels.add(infoCommit);
                        }
                        secondBean.setInfoCommitModel(infoCommitModels);
                        secondBean.setSecondBean(secondData);
                        firstData.add(secondBean);
                    }
                    firstBean.setFirstData(firstData);
                    mDatas.add(firstBean);
                }
                // Parsing happens in the callback, while the views are updated only in handler.
                handler.sendEmptyMessage(0);
            } else if (requestId == 1) {
                // Any reply to the submit leads to code 2, whatever its content.
                failed = joResult.optString("msg");
                handler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            failed = "数据解析失败";
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFailed(String string, int requestId) {
        // The failure string becomes the toast text, and the screen stays open.
        failed = string;
        handler.sendEmptyMessage(1);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    customProgressDialog.dismiss();
                    bgName.setText(bagName);
                    totalNum.setText("要素合计：" + totalSecondValue);//总分
                    level.setText("等级：" + levelName);
                    // Each load builds a new adapter over the freshly parsed list, then expands
                    // every group.
                    mAdapter = new EvaluationRemarkAdapter(EvaluationRemarkActivity.this, mDatas);
                    mList.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // 使ExpandableListView一直是展开的
                    for (int i = 0; i < mDatas.size(); i++) {
                        mList.expandGroup(i);
                    }
                    mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            // Returning true consumes the click, so the user can't collapse the
                            // expanded groups.
                            return true;//设置ExpandableListView不能点击
                        }
                    });
                    // Only report mode shows the server's prize and feedback; in type 1 the boxes
                    // keep what the teacher types.
                    if (getIntent().getIntExtra("type", 0) == 2) {
                        edit_praise.setText(prize);
                        edit_criticize.setText(feedback);
                    }
                    break;
                case 1:
                    customProgressDialog.dismiss();
                    AbToastUtil.showToast(EvaluationRemarkActivity.this, failed);
                    break;
                case 2:
                    customProgressDialog.dismiss();
                    AbToastUtil.showToast(EvaluationRemarkActivity.this, failed);
                    // The screen closes after any submit reply, including one whose msg reports an
                    // error.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
