/*
 * Creates a teaching theme activity for the current class. On start it fetches the teacher's term
 * list and shows the term whose state is 1. The user then enters a name, a description, and start
 * and end dates, and may also pick a photo. The photo is cropped to 100 by 100, shown, and kept as
 * Base64 PNG text. On submit, a chosen photo is uploaded first and its returned URL is attached;
 * otherwise the theme is created at once. Network replies arrive in onSuccess or onFailed and are
 * relayed as Handler messages 0 to 3, which update the views.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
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
import com.lormetor.model.GetTeacherModel;
import com.lormetor.model.GetTermListModel;
import com.lormetor.usecase.CreateThemeUsecase;
import com.lormetor.usecase.GetTermListUsecase;
import com.lormetor.usecase.UploadByAppUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.BabyHeadimageChooseDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***********************
 *    创建教学主题活动
 **********************/
public class CreateThemeActivity extends AbActivity implements UseCaseListener {
    @AbIocView(id = R.id.ivBack, click = "buttonOnClick")
    ImageView ivBack;
    @AbIocView(id = R.id.tvBarTitle)
    TextView txtTitle;
    @AbIocView(id = R.id.edt_zhuti)
    EditText edt_zhuti;
    @AbIocView(id = R.id.edt_miaoshu)
    EditText edt_miaoshu;
    @AbIocView(id = R.id.tv_termname)
    TextView tv_termname;
    @AbIocView(id = R.id.tv_bigen, click = "buttonOnClick")
    TextView tv_bigen;
    @AbIocView(id = R.id.tv_end, click = "buttonOnClick")
    TextView tv_end;

    @AbIocView(id = R.id.txt_meupdate, click = "buttonOnClick")
    TextView txt_meupdate;

    @AbIocView(id = R.id.iv_img, click = "buttonOnClick")
    ImageView iv_img;

    private String name;
    private String startDate;
    private String endDate;
    private String description;

    /**
     * Sent as 0 with every create request; nothing in this class assigns it.
     */
    private int opeStuId = 0;
    private int classId;
    private int teacherId;
    /**
     * Set only from the term list reply, so it stays 0 until a term with state 1 arrives.
     */
    private int termId;

    /**
     * Stays empty unless an upload reply supplies uploadedImgUrl, so a theme without a picture is
     * sent with an empty path.
     */
    private String themeRelatePicPath = "";

    private ArrayList<GetTermListModel> getTermListModels;
    private GetTeacherModel getTeacherModel;
    private int schoolId;
    private UploadByAppUsecase uploadByAppUsecase;
    private Boolean useDateDirectory = true;
    private String suffix = ".jpg";
    /**
     * Base64 PNG text of the cropped picture; while it is empty, submit skips the upload step and
     * creates the theme directly.
     */
    private String image = "";
    /**
     * URI handed in through sendcameraUri and cropped when a result with request code 1 comes
     * back.
     */
    private Uri fromFile;
    private Bitmap rcbBitmap;

    /**
     * Message text shown by handler cases 1 and 3; it is written before the matching message is
     * sent.
     */
    private String failed;
    private CreateThemeUsecase createThemeUsecase;
    private GetTermListUsecase getTermListUsecase;
    private CustomProgressDialog customProgressDialog;

    /**
     * Codes match what onSuccess and onFailed send: 0 term list parsed, 1 any failure, 2 picture
     * uploaded, 3 create request answered.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    customProgressDialog.dismiss();
                    // Every term with state 1 overwrites termId and the label, so the last such
                    // entry wins; if none has state 1, termId keeps 0 and the label stays as laid
                    // out.
                    for (int i = 0; i < getTermListModels.size(); i++) {
                        if (getTermListModels.get(i).getState() == 1) {
                            termId = Integer.valueOf(getTermListModels.get(i).getTermId());
                            tv_termname.setText(getTermListModels.get(i).getTermName());
                        }
                    }
                    break;
                case 1:
                    customProgressDialog.dismiss();
                    AbToastUtil.showToast(CreateThemeActivity.this, failed);
                    break;

                case 2:
                    customProgressDialog.dismiss();
                    // The upload succeeded and themeRelatePicPath now holds the returned URL, so
                    // the create request goes out with it.
                    createThemeUsecase();
                    break;
                case 3:
                    customProgressDialog.dismiss();
                    AbToastUtil.showToast(CreateThemeActivity.this, failed);
                    // The create reply closes the screen whatever it says, after showing the
                    // server's msg text, which is empty if the reply has none.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private Network network;
    private boolean isNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createactivity);

        network = new Network();
        // Checked at creation and again before each later request.
        isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
        customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
        initView();

        // Relies on the isNet value taken just above rather than checking connectivity again.
        getTermListUsecase();
    }

    private void initView() {
        txtTitle.setText("创建主题活动");
        ivBack.setVisibility(View.VISIBLE);
        // Both ids come from shared preferences; teacherId goes with the term list and create
        // requests, classId only with create.
        classId = AbSharedUtil.getInt(this, "classId");
        teacherId = AbSharedUtil.getInt(this, "teacherId");
        // The starting Intent must carry a GetTeacherModel under teacherInfo; its school id is
        // later sent with the upload request.
        getTeacherModel = (GetTeacherModel) getIntent().getSerializableExtra("teacherInfo");
        schoolId = getTeacherModel.getSchoolId();
    }

    /*
        *创建主题活动
        */
    private void createThemeUsecase() {
        isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
        if (isNet) {
            // Combines the fields filled in by the submit click with classId, termId and the
            // picture path; request id 1 routes the reply in onSuccess.
            createThemeUsecase = new CreateThemeUsecase(this, teacherId, name,
                    startDate, endDate, description, classId, termId,
                    opeStuId, themeRelatePicPath);
            createThemeUsecase.setRequestId(1);
            network.send(createThemeUsecase, 1);
            createThemeUsecase.addListener(this);
        } else {
            AbToastUtil.showToast(CreateThemeActivity.this, "当前网络连接失败，请检查网络");
        }
    }

    /*
    * 获取学期列表
    */
    private void getTermListUsecase() {
        if (isNet) {
            getTermListUsecase = new GetTermListUsecase(this, teacherId);
            getTermListUsecase.setRequestId(0);
            network.send(getTermListUsecase, 1);
            getTermListUsecase.addListener(this);
        } else {
            AbToastUtil.showToast(CreateThemeActivity.this, "当前网络连接失败，请检查网络");
        }
    }

    /*
   *上传图片
   */
    private void uploadByAppUsecase() {
        isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
        if (isNet) {
            // Sends the Base64 image text, the .jpg suffix, the date-directory flag and the school
            // id; request id 2 makes onSuccess store the returned URL and then start creation.
            uploadByAppUsecase = new UploadByAppUsecase(this, useDateDirectory, suffix, schoolId, image);
            uploadByAppUsecase.setRequestId(2);
            network.send(uploadByAppUsecase, 1);
            uploadByAppUsecase.addListener(this);
        } else {
            AbToastUtil.showToast(CreateThemeActivity.this, "当前网络连接失败，请检查网络");
        }
    }

    public void buttonOnClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.txt_meupdate:
                // Checks run in order and stop at the first gap: name, description, then the two
                // date labels, which keep their placeholder text until a date is picked.
                if (edt_zhuti.getText().toString().equals("")) {
                    AbToastUtil.showToast(CreateThemeActivity.this, "请填写主题名称");
                } else if (edt_miaoshu.getText().toString().equals("")) {
                    AbToastUtil.showToast(CreateThemeActivity.this, "请填写描述信息");
                } else if (tv_bigen.getText().toString().equals("开始时间")) {
                    AbToastUtil.showToast(CreateThemeActivity.this, "请选择开始时间");
                } else if (tv_end.getText().toString().equals("结束时间")) {
                    AbToastUtil.showToast(CreateThemeActivity.this, "请选择结束时间");
                } else {
                    name = edt_zhuti.getText().toString();
                    // A midnight time is appended to each picked date; the picker writes month and
                    // day without zero padding, so month index 2 with day 5 gives -3-5 before the
                    // time.
                    startDate = tv_bigen.getText().toString() + " 00:00:00";
                    endDate = tv_end.getText().toString() + " 00:00:00";
                    description = edt_miaoshu.getText().toString();
                    // With a picture, the upload runs first and handler case 2 starts creation
                    // after it succeeds; without one, creation starts here.
                    if (!image.equals("")) {
                        uploadByAppUsecase();
                    } else {
                        createThemeUsecase();
                    }
                }
                break;
            case R.id.tv_bigen:
                showDatePickDlg();
                break;
            case R.id.tv_end:
                showDatePickDlg1();
                break;
            case R.id.iv_img:
                Dialog babyheaddialog;
                // The choice returns to onActivityResult with request code 1, which crops the URI
                // stored by sendcameraUri, or 2, which crops the URI carried in the returned
                // Intent.
                babyheaddialog = new BabyHeadimageChooseDialog(this, this, 2);
                babyheaddialog.show();
                break;
        }
    }

    /**
     * Opens a date picker preset to today; the chosen date replaces the start label, which submit
     * compares against its placeholder.
     */
    protected void showDatePickDlg() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year,
                                          int month, int day) {//month是int型，monthOfYear + 1 才是当前正确月份
                        tv_bigen.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Same as showDatePickDlg, except that the chosen date is written to the end label.
     */
    protected void showDatePickDlg1() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year,
                                          int month, int day) {//month是int型，monthOfYear + 1 才是当前正确月份
                        tv_end.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }


    /**
     * Stores the URI that a request code 1 result later crops; if it was never set, that result
     * only logs.
     */
    public void sendcameraUri(Uri fromFile) {
        this.fromFile = fromFile;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving any earlier picture and image text in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (fromFile != null) {
                    startPhotoZoom(fromFile);
                }
                Log.e("fromFile=========", "" + fromFile);
            } else if (requestCode == 2) {
                startPhotoZoom(data.getData());

                Log.e("data.getData()=========", "" + data.getData());
            } else if (requestCode == 3) {
                // Code 3 is the crop result; because startPhotoZoom asks for return-data, the
                // bitmap arrives in the data extra rather than as a file.
                Bundle extras = data.getExtras();
                Log.e("extras=========", "" + extras);
                if (extras != null && extras.getParcelable("data") != null) {
                    rcbBitmap = extras.getParcelable("data");
                    Log.e("rcbBitmap=========", "" + rcbBitmap);
                    iv_img.setImageBitmap(rcbBitmap);
                    // Storing the Base64 text in image is what makes the next submit upload a
                    // picture first.
                    image = Bitmap2Byte(rcbBitmap);
                    Log.e("image++++++++", image + "");
                }
            }
        }

    }

    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 crop scaled to 100 by 100 pixels; its reply comes back as
        // request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Despite its name, this turns a bitmap into Base64 text of its PNG bytes; it returns null for
     * a null bitmap or when writing fails.
     */
    public String Bitmap2Byte(Bitmap b) {
        if (b != null) {
            ByteArrayOutputStream baos = null;
            String imageBytes = null;
            try {
                baos = new ByteArrayOutputStream();
                // bit转换二进制流
                b.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();

                // The DEFAULT flag inserts line breaks into the encoded text every 76 characters.
                imageBytes = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing a ByteArrayOutputStream has no effect, so this second flush and close
                // change nothing, and the bytes already taken stand.
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return imageBytes;
        }
        return null;
    }


    @Override
    public void onSuccess(String result, int requestId) {
        try {
            JSONObject _joResult = new JSONObject(result);
            // requestId follows setRequestId: 0 term list, 1 create theme, 2 upload. A JSON error
            // prints a stack trace and sends the failure message.
            if (requestId == 0) {
                // A fresh list replaces any earlier one; each element of data needs id, name and
                // state, or the JSON error path shows the parse failure.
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
                handler.sendEmptyMessage(0);
            } else if (requestId == 1) {
               failed=_joResult.optString("msg");
                handler.sendEmptyMessage(3);
            } else if (requestId == 2) {
                // A missing uploadedImgUrl throws and ends in the parse-failure toast, so the
                // theme is then not created.
                themeRelatePicPath = _joResult.getString("uploadedImgUrl");
                handler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            failed = "数据解析失败";
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFailed(String error, int requestId) {
        // Any request failure, including the term list, only shows the error; the screen stays
        // open.
        failed = error;
        handler.sendEmptyMessage(1);
    }
}
