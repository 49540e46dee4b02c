/*
 * Handles a two-step submission. A picked album image is decoded, shown, re-encoded as PNG and
 * kept as Base64 in imgStr. Submit checks for a photo and a description and then uploads the image
 * as request 0. Its reply stores the address and posts message 0, whose handler sends the honour
 * request (request 1) with classId from preferences. That reply's msg text is toasted before the
 * page closes, while parse errors and failures post 2, which only shows a toast.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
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
import com.lormetor.usecase.ClassHonorInputUsecase;
import com.lormetor.usecase.PresenceUploadByAppUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加班级荣誉: a photo from the album and a description; the photo is uploaded, then the honour is added.
 */
public class ClassHonorImgActivity extends AbActivity implements UseCaseListener {
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	@AbIocView(id = R.id.iv_img, click = "buttonOnClick")
	ImageView iv_img;
	@AbIocView(id = R.id.edt_honordec)
	EditText edt_honordec;
	@AbIocView(id = R.id.txt_submit, click = "buttonOnClick")
	TextView txt_submit;
	private Network network;
	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	/**
	 * An empty string means no photo is picked yet; submit checks for it.
	 */
	private String imgStr = "";
	/**
	 * Set only by the upload reply and read when the second request is built.
	 */
	private String honorImgUrl;
	private String failed;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			customProgressDialog.dismiss();
			// Message 0 chains the second request; the dialog dismissed above is shown again by
			// classHonorInputUsecase.
			if (msg.what == 0) {
				classHonorInputUsecase();
			} else if (msg.what == 1) {
				AbToastUtil.showToast(ClassHonorImgActivity.this, failed);
				finish();
			} else {
				AbToastUtil.showToast(ClassHonorImgActivity.this, failed);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classhonorimg);
		network = new Network();
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		txtTitle.setText("添加班级荣誉");
		ivBack.setVisibility(View.VISIBLE);
	}

	public void buttonOnClick(View v) {
		// Connectivity is checked again on every click, so only the submit branch depends on it.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.iv_img:
			// Request code 2 is matched in onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 2);
			break;
		case R.id.txt_submit:
			if (imgStr.equals("")) {
				AbToastUtil.showToast(this, "请选择荣誉照片");
			} else if (edt_honordec.getText().toString().trim().equals("")) {
				AbToastUtil.showToast(this, "请填写荣誉描述");
			} else if (isNet) {
				customProgressDialog.show();
				PresenceUploadByAppUsecase upload = new PresenceUploadByAppUsecase(this, true, ".jpg", AbSharedUtil.getInt(this, "schoolId"), imgStr);
				upload.setRequestId(0);
				network.send(upload, 1);
				upload.addListener(this);
			} else {
				AbToastUtil.showToast(this, getResources().getString(R.string.networkConnectionFailed_checkTheNetwork));
			}
			break;
		}
	}

	private void classHonorInputUsecase() {
		customProgressDialog.show();
		ClassHonorInputUsecase input = new ClassHonorInputUsecase(this, AbSharedUtil.getInt(this, "classId"), honorImgUrl,
				edt_honordec.getText().toString().trim());
		input.setRequestId(1);
		network.send(input, 1);
		input.addListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data leaves any earlier image and imgStr in place.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				// decodeStream returns null for data it cannot decode, which leaves imgStr
				// unchanged.
				if (bitmap != null) {
					iv_img.setImageBitmap(bitmap);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value of 100 has no effect on it.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					imgStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject result = new JSONObject(success);
			if (requestId == 0) {
				honorImgUrl = result.getString("uploadedImgUrl");
			} else {
				// optString yields an empty string when the reply has no msg.
				failed = result.optString("msg");
			}
			// requestId 0 or 1 doubles as the handler code.
			handler.sendEmptyMessage(requestId);
		} catch (JSONException e) {
			e.printStackTrace();
			failed = "数据解析失败";
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		handler.sendEmptyMessage(2);
	}
}
