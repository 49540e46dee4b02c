/*
 * Exchanges a student's remaining points for a gift. On create it loads the student's profile and
 * remaining score (request 0) using the studentId from the intent and shows them. The user then
 * enters a gift name and a point cost, and submitting sends an exchange request (request 1) that
 * carries the teacherId from shared preferences. Both replies reach onSuccess or onFailed, which
 * set failed or studentRestScoreModel and post a code to handler. The handler updates views on the
 * main thread, re-enables the submit button and, after an exchange reply, closes the screen.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.StudentRestScoreModel;
import com.lormetor.usecase.GetRestScoreExchangeGiftUsecase;
import com.lormetor.usecase.GetStudentRestScoreUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换
 */
public class PointPayActivity extends AbActivity implements UseCaseListener {

    private Activity activity;
    @AbIocView(id = R.id.ivBack, click = "buttonOnClick")
    ImageView ivBack;
    @AbIocView(id = R.id.tvBarTitle)
    TextView txtTitle;
    @AbIocView(id = R.id.iv_parents)
    TextView iv_parents;
    @AbIocView(id = R.id.txt_parents_name)
    TextView txt_parents_name;
    @AbIocView(id = R.id.txt_parents_phone)
    TextView txt_parents_phone;
    @AbIocView(id = R.id.iv_parents_icon)
    CircleImageView iv_parents_icon;
    @AbIocView(id = R.id.edt_name)
    EditText edt_name;
    @AbIocView(id = R.id.edt_names)
    EditText edt_names;
    @AbIocView(id = R.id.txt_meupdate, click = "buttonOnClick")
    TextView txt_meupdate;

    /**
     * From the launching intent; 0 when the extra is missing.
     */
    private int studentId;
    private int teacherId;
    /**
     * giftScore and giftName are parsed from the two edit fields only after validation passes.
     */
    private int giftScore;
    private String giftName;

    private boolean isNet;
    private CustomProgressDialog customProgressDialog;
    private Network network;// 统一网络访问管理类的对象
    private GetStudentRestScoreUsecase getStudentRestScoreUsecase;
    private GetRestScoreExchangeGiftUsecase getRestScoreExchangeGiftUsecase;
    /**
     * Message shown by the handler: the server's msg, the failure reason or a local parse-error
     * text.
     */
    private String failed;
    /**
     * Filled by the request 0 reply and read only by handler case 0.
     */
    private StudentRestScoreModel studentRestScoreModel;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private int schoolId;
    private String name;

    /**
     * what 0 fills in the profile. what 1 is any failure: re-enable submit and stay. what 2 is the
     * exchange reply: show msg and close. Any other code just re-enables submit.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint({"ResourceAsColor", "NewApi"})
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    customProgressDialog.dismiss();
                    iv_parents.setText("德育积分:" + studentRestScoreModel.getStudentRestScore() + "分");
                    imageLoader.displayImage(studentRestScoreModel.getAvatar(), iv_parents_icon,options);
                    txt_parents_name.setText(studentRestScoreModel.getStudentName());
                    txt_parents_phone.setText(studentRestScoreModel.getStudentClassName());
                    break;
                case 1:
                    customProgressDialog.dismiss();
                    // Undoes the disabled look set in getRestScoreExchangeGiftUsecase so the user
                    // can submit again.
                    txt_meupdate.setClickable(true);
                    txt_meupdate.setBackground(getResources().getDrawable(R.drawable.btn_bg));
                    AbToastUtil.showToast(PointPayActivity.this, failed);
                    break;
                case 2:
                    customProgressDialog.dismiss();
                    AbToastUtil.showToast(PointPayActivity.this, failed);
                    txt_meupdate.setClickable(true);
                    txt_meupdate.setBackground(getResources().getDrawable(R.drawable.btn_bg));
                    PointPayActivity.this.finish();
                    break;
                default:
                    txt_meupdate.setClickable(true);
                    txt_meupdate.setBackground(getResources().getDrawable(R.drawable.btn_bg));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointpay);
        // studentId and teacherId must be set before the score request below, because the usecases
        // are built from them.
        studentId = getIntent().getIntExtra("studentId", 0);
        teacherId= AbSharedUtil.getInt(PointPayActivity.this,"teacherId");
        network = new Network();
        isNet=ConnectivityManagerUtil.connectivityManagerUtil(PointPayActivity.this);
        customProgressDialog = new CustomProgressDialog(PointPayActivity.this, "", R.anim.anim_dialog);
        // The score request starts before imageLoader is set, but its reply is handled by handler
        // on the main thread only after onCreate returns. By then imageLoader and options exist.
        getStudentRestScoreUsecase();
        initView();

        imageLoader = ImageLoader.getInstance();
        // The placeholder head image is shown while loading and on failure. RGB_565 stores no
        // alpha and uses half the memory of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_head)
                .showImageOnFail(R.drawable.img_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private void getStudentRestScoreUsecase() {
        // Uses the connectivity value read in onCreate.
        if(isNet){//有网
            customProgressDialog.show();
            getStudentRestScoreUsecase=new GetStudentRestScoreUsecase(PointPayActivity.this,studentId);
            getStudentRestScoreUsecase.setRequestId(0);
            network.send(getStudentRestScoreUsecase,1);
            getStudentRestScoreUsecase.addListener(this);
        }else{
            AbToastUtil.showToast(PointPayActivity.this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
        }
    }

    @SuppressLint("NewApi")
    private void getRestScoreExchangeGiftUsecase() {
        isNet=ConnectivityManagerUtil.connectivityManagerUtil(PointPayActivity.this);
        if(isNet){//有网
            // Submit is made unclickable and greyed with btn_bg3 while the exchange is pending, so
            // repeated taps don't send duplicates. Every handler path turns it back on.
            txt_meupdate.setClickable(false);
            txt_meupdate.setBackground(getResources().getDrawable(R.drawable.btn_bg3));
            customProgressDialog.show();
            getRestScoreExchangeGiftUsecase=new GetRestScoreExchangeGiftUsecase(PointPayActivity.this,studentId,teacherId,giftScore,giftName);
            // Request id 1 routes the reply to the exchange branch of onSuccess.
            getRestScoreExchangeGiftUsecase.setRequestId(1);
            network.send(getRestScoreExchangeGiftUsecase,1);
            getRestScoreExchangeGiftUsecase.addListener(this);
        }else{
            AbToastUtil.showToast(PointPayActivity.this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
        }
    }

    private void initView() {
        txtTitle.setText("积分兑换");
        ivBack.setVisibility(View.VISIBLE);
    }

    public void buttonOnClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.txt_meupdate:
                // Checks run in order: gift name, then score text, then whether the score parses
                // as an int. For example, "12a" throws NumberFormatException, shows the format
                // toast and leaves the switch without sending.
                if (TextUtils.isEmpty(edt_name.getText().toString())){
                    AbToastUtil.showToast(this,"礼品不能为空");
                }else if (TextUtils.isEmpty(edt_names.getText().toString())){
                    AbToastUtil.showToast(this,"积分不能为空");
                }else {
                    giftName=edt_name.getText().toString();
                    try {
                        giftScore=Integer.valueOf(edt_names.getText().toString());
                    } catch (NumberFormatException e) {
                        AbToastUtil.showToast(this,"积分格式不正确");
                        break;
                    }
                    getRestScoreExchangeGiftUsecase();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(String success, int requestId) {
        try {
            JSONObject joResult = new JSONObject(success);
                if (requestId == 0) {
                    // getString and getInt throw JSONException when a key is missing, which sends
                    // control to the catch below.
                    JSONObject jsonObject=joResult.getJSONObject("data");
                    studentRestScoreModel=new StudentRestScoreModel();
                    studentRestScoreModel.setAvatar(jsonObject.getString("avatar"));
                    studentRestScoreModel.setStudentName(jsonObject.getString("studentName"));
                    studentRestScoreModel.setStudentClassName(jsonObject.getString("studentClassName"));
                    studentRestScoreModel.setStudentId(jsonObject.getInt("studentId"));
                    studentRestScoreModel.setStudentRestScore(jsonObject.getInt("studentRestScore"));

                // The model was just created, so case 0 is posted whenever parsing succeeds.
                if(studentRestScoreModel!=null){
                    handler.sendEmptyMessage(0);
                }
            }else if (requestId == 1){
                    // optString gives an empty string if msg is absent. The reply, whatever its
                    // content, closes the screen through case 2.
                    failed=joResult.optString("msg");
                    handler.sendEmptyMessage(2);
                }
        } catch (JSONException e) {
            e.printStackTrace();
            // A local message replaces the parse error, and case 1 re-enables submit.
            failed = "数据解析失败";
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFailed(String failed, int requestId) {
        // Failures of both requests share case 1, which dismisses the dialog and re-enables
        // submit.
        this.failed = failed;
        handler.sendEmptyMessage(1);
    }
}
