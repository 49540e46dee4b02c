/*
 * Album picks arrive through the static tempImages and are uploaded in onResume, and each reply
 * appends an address to urls. The student picker returns ids and names through onActivityResult.
 * Submit sends the description, the theme id from the intent, the teacher id, the addresses and
 * the student ids as one update request. Callbacks only post to handler, which refreshes the grid,
 * or shows a toast and closes on success.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.KoufenImageAdatper;
import com.lormetor.model.GetTeacherModel;
import com.lormetor.model.ImageItem;
import com.lormetor.usecase.PracticeUpdateUsecase;
import com.lormetor.usecase.PracticeUploadByAppUsecase;
import com.lormetor.util.CustomConstants;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.util.IntentConstants;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 发布活动实践：描述、至多三张图片和参与的学生
 */
public class CreatePracticeActivity extends AbActivity implements UseCaseListener {
	/**
	 * 相册选中的图片，instance 为 5 时由 ImageChooseActivity 写入，onResume 上传后清空
	 */
	public static ArrayList<ImageItem> tempImages;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.edt_content)
	EditText edt_content;
	@AbIocView(id = R.id.gv_images)
	GridView gv_images;
	@AbIocView(id = R.id.txt_addimage, click = "buttonOnClick")
	TextView txt_addimage;
	@AbIocView(id = R.id.rv_student, click = "buttonOnClick")
	RelativeLayout rv_student;
	@AbIocView(id = R.id.tv_students)
	TextView tv_students;
	@AbIocView(id = R.id.tv_submit, click = "buttonOnClick")
	TextView tv_submit;
	private Network network;
	private CustomProgressDialog customProgressDialog;
	/**
	 * themeId defaults to 0; schoolId comes from the serialized teacherInfo extra, or from
	 * preferences when that extra is absent.
	 */
	private int themeId, teacherId, schoolId;
	/** 已上传图片的地址 */
	private ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Student ids are kept as strings; each picker result replaces the whole list.
	 */
	private ArrayList<String> studentIds = new ArrayList<String>();
	private String failed;
	/**
	 * 0 上传完一张图片（obj 为地址），1 发布成功（obj 为提示），2 请求失败
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				urls.add((String) msg.obj);
				showImages();
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(CreatePracticeActivity.this, (String) msg.obj);
				finish();
				break;
			case 2:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(CreatePracticeActivity.this, failed);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_practice);
		network = new Network();
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		themeId = getIntent().getIntExtra("themeId", 0);
		GetTeacherModel teacher = (GetTeacherModel) getIntent().getSerializableExtra("teacherInfo");
		schoolId = teacher != null ? teacher.getSchoolId() : AbSharedUtil.getInt(this, "schoolId");
		txtTitle.setText("发布活动实践");
		ivBack.setVisibility(View.VISIBLE);
		showImages();
	}

	/**
	 * The add button shows only while fewer than MAX_IMAGE_SIZE addresses are held.
	 */
	private void showImages() {
		gv_images.setAdapter(new KoufenImageAdatper(this, urls));
		txt_addimage.setVisibility(urls.size() < CustomConstants.MAX_IMAGE_SIZE ? View.VISIBLE : View.GONE);
	}

	/**
	 * 从相册选回的图片逐张上传，上传得到的地址加入图片列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (tempImages != null) {
			// urls grows only when replies arrive, so i counts the uploads started here; one held
			// address, four picks and a limit of 3 start two uploads.
			for (int i = 0; i < tempImages.size() && urls.size() + i < CustomConstants.MAX_IMAGE_SIZE; i++) {
				try {
					File file = new File(tempImages.get(i).sourcePath);
					// The buffer is sized to the file length; the file is read into it and sent as
					// Base64 with request id 0.
					byte[] bytes = new byte[(int) file.length()];
					FileInputStream in = new FileInputStream(file);
					in.read(bytes);
					in.close();
					PracticeUploadByAppUsecase upload = new PracticeUploadByAppUsecase(this, true, ".jpg", schoolId,
							Base64.encodeToString(bytes, Base64.DEFAULT));
					upload.setRequestId(0);
					network.send(upload, 1);
					upload.addListener(this);
				} catch (Exception e) {
					// A read failure skips only that picture.
					AbToastUtil.showToast(this, "图片读取失败");
				}
			}
			// Clearing the field keeps the same picks from being uploaded twice.
			tempImages = null;
		}
	}

	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.txt_addimage:
			AbSharedUtil.putInt(this, "instance", 5);
			Intent intent = new Intent(this, ImageBucketChooseActivity.class);
			intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, CustomConstants.MAX_IMAGE_SIZE - urls.size());
			startActivity(intent);
			break;
		case R.id.rv_student:
			Intent choose = new Intent(this, PraiseChooseStudentsActivity.class);
			// addType "0" is passed to the picker; request code 1 is matched in onActivityResult.
			choose.putExtra("addType", "0");
			startActivityForResult(choose, 1);
			break;
		case R.id.tv_submit:
			String description = edt_content.getText().toString().trim();
			if (description.equals("")) {
				AbToastUtil.showToast(this, "请填写实践描述");
			} else {
				customProgressDialog.show();
				// themeId is converted to a string; urls and studentIds are passed as they are
				// when submit is tapped.
				PracticeUpdateUsecase update = new PracticeUpdateUsecase(this, "0", themeId + "", teacherId, "TEACHER",
						description, urls, studentIds);
				update.setRequestId(1);
				network.send(update, 1);
				update.addListener(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes, and null data, are ignored.
		if (requestCode != 1 || data == null) {
			return;
		}
		studentIds.clear();
		for (int id : data.getIntArrayExtra("result")) {
			studentIds.add(id + "");
		}
		// Names are joined with commas, so picks A and B show "A,B".
		tv_students.setText(TextUtils.join(",", data.getStringArrayExtra("studentname")));
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject result = new JSONObject(success);
			// Request 0 passes the upload address to message 0; request 1 passes the reply's msg
			// text, or an empty string, to message 1, which shows it and closes the page.
			handler.obtainMessage(requestId, requestId == 0 ? result.getString("uploadedImgUrl") : result.optString("msg")).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			// A reply that is not JSON, or an upload reply without uploadedImgUrl, takes the
			// failure path.
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		handler.sendEmptyMessage(2);
	}
}
