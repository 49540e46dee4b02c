/*
 * Loads the title, content and up to three existing image addresses from intent extras into the
 * form. Album picks come back through the static tempImages, and onResume uploads each one; every
 * returned address is appended to urls, and the grid is rebuilt. Submitting sends an add or change
 * request built from the text and the first three addresses, and delete sends its own request.
 * Callbacks arrive on a worker thread, so onSuccess and onFailed only post to handler, which
 * updates the list, shows toasts and closes the page on the main thread.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.KoufenImageAdatper;
import com.lormetor.model.ImageItem;
import com.lormetor.usecase.AddNoticeUsecase;
import com.lormetor.usecase.ChangeWorkUsecase;
import com.lormetor.usecase.DeleteItemWorkUsecase;
import com.lormetor.usecase.UploadByAppUsecase;
import com.lormetor.util.CustomConstants;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.util.IntentConstants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 发布作业（logTag 0）或修改、删除作业（logTag 1，id 为作业ID）：标题、内容和至多三张图片
 */
public class AddshoolnoticeActivity extends AbActivity implements UseCaseListener {
	/**
	 * 相册选中的图片，instance 为 2 时由 ImageChooseActivity 写入，onResume 上传后清空
	 */
	public static ArrayList<ImageItem> tempImages;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.edt_title)
	EditText edt_title;
	@AbIocView(id = R.id.edt_content)
	EditText edt_content;
	@AbIocView(id = R.id.gv_images)
	GridView gv_images;
	@AbIocView(id = R.id.txt_addimage, click = "buttonOnClick")
	TextView txt_addimage;
	@AbIocView(id = R.id.tv_submit, click = "buttonOnClick")
	TextView tv_submit;
	@AbIocView(id = R.id.tv_delete, click = "buttonOnClick")
	TextView tv_delete;
	private Network network;
	private CustomProgressDialog customProgressDialog;
	/**
	 * teacherId comes from preferences; id is -1 when the intent carries none, which is the case
	 * for a new notice.
	 */
	private int logTag, id, teacherId;
	/** 已有图片的地址，依次作为 image1..3 提交 */
	private ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Text for the failure toast; onFailed sets it before it posts message 2.
	 */
	private String failed;

	/**
	 * 0 上传完一张图片（obj 为地址），1 发布/修改/删除成功（obj 为提示），2 请求失败
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each upload reply appends one address and rebuilds the grid, which also hides the
			// add button once the limit is reached.
			case 0:
				urls.add((String) msg.obj);
				showImages();
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(AddshoolnoticeActivity.this, (String) msg.obj);
				finish();
				break;
			case 2:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(AddshoolnoticeActivity.this, failed);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addshoolnotice);
		network = new Network();
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		logTag = getIntent().getIntExtra("logTag", 0);
		id = getIntent().getIntExtra("id", -1);
		txtTitle.setText(logTag == 0 ? "发布作业" : "修改作业");
		ivBack.setVisibility(View.VISIBLE);
		tv_delete.setVisibility(logTag == 1 ? View.VISIBLE : View.GONE);
		edt_title.setText(getIntent().getStringExtra("getTitle"));
		edt_content.setText(getIntent().getStringExtra("getContent"));
		// Reads extras getNoticeImgurl1 to getNoticeImgurl3 and skips null or empty ones, so urls
		// holds only real addresses in their original order.
		for (int i = 1; i <= 3; i++) {
			String url = getIntent().getStringExtra("getNoticeImgurl" + i);
			if (url != null && !url.equals("")) {
				urls.add(url);
			}
		}
		showImages();
	}

	private void showImages() {
		gv_images.setAdapter(new KoufenImageAdatper(this, urls));
		// The add button shows only while fewer than MAX_IMAGE_SIZE addresses are held.
		txt_addimage.setVisibility(urls.size() < CustomConstants.MAX_IMAGE_SIZE ? View.VISIBLE : View.GONE);
	}

	/**
	 * 从相册选回的图片逐张上传，上传得到的地址加入图片列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (tempImages != null) {
			// urls grows only when replies arrive, so the bound adds i to count the uploads
			// started in this loop; with a limit of 3, one held address and four picks, i takes 0
			// and 1 and two uploads start.
			for (int i = 0; i < tempImages.size() && urls.size() + i < CustomConstants.MAX_IMAGE_SIZE; i++) {
				try {
					upload(this, network, tempImages.get(i), 3, this);
				} catch (Exception e) {
					// A failed read skips only that picture; the rest are still uploaded.
					AbToastUtil.showToast(this, "图片读取失败");
				}
			}
			// Clearing the field stops the same picks from being uploaded again on the next
			// resume.
			tempImages = null;
		}
	}

	/**
	 * 上传一张相册图片（Base64），应答以 requestId 交给 listener；本页、四项评比扣分和今日小结共用
	 */
	static void upload(Activity activity, Network network, ImageItem image, int requestId, UseCaseListener listener) throws IOException {
		// The whole file is read into memory and Base64-encoded, with schoolId taken from
		// preferences; an unreadable path throws IOException to the caller, which shows its own
		// message.
		UploadByAppUsecase upload = new UploadByAppUsecase(activity, true, ".jpg", AbSharedUtil.getInt(activity, "schoolId"),
				Base64.encodeToString(Files.readAllBytes(new File(image.sourcePath).toPath()), Base64.DEFAULT));
		upload.setRequestId(requestId);
		network.send(upload, 1);
		// The listener is attached after send; this works because send defers the request when it
		// is called on a looper thread such as the main thread.
		upload.addListener(listener);
	}

	public void buttonOnClick(View v) {
		String title = edt_title.getText().toString().trim();
		String content = edt_content.getText().toString().trim();
		// Unused slots stay empty strings, so every request carries three image values; the copy
		// below requires urls to hold at most three entries.
		String[] images = {"", "", ""};
		for (int i = 0; i < urls.size(); i++) {
			images[i] = urls.get(i);
		}
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.txt_addimage:
			AbSharedUtil.putInt(this, "instance", 2);
			Intent intent = new Intent(this, ImageBucketChooseActivity.class);
			// The chooser is told how many more pictures still fit.
			intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, CustomConstants.MAX_IMAGE_SIZE - urls.size());
			startActivity(intent);
			break;
		case R.id.tv_submit:
			// Both title and content must be non-empty after trimming.
			if (title.equals("") || content.equals("")) {
				AbToastUtil.showToast(this, "请输入标题和内容");
			} else if (logTag == 0) {
				customProgressDialog.show();
				AddNoticeUsecase add = new AddNoticeUsecase(this, teacherId, content, title, images[0], images[1], images[2]);
				// Request ids 0, 1 and 2 select the success text in onSuccess; 3 marks image
				// uploads.
				add.setRequestId(0);
				network.send(add, 1);
				add.addListener(this);
			} else {
				customProgressDialog.show();
				ChangeWorkUsecase change = new ChangeWorkUsecase(this, id, content, title, images[0], images[1], images[2]);
				change.setRequestId(1);
				network.send(change, 1);
				change.addListener(this);
			}
			break;
		case R.id.tv_delete:
			customProgressDialog.show();
			DeleteItemWorkUsecase delete = new DeleteItemWorkUsecase(this, id);
			delete.setRequestId(2);
			network.send(delete, 1);
			delete.addListener(this);
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		// An upload reply without uploadedImgUrl, or one that is not JSON, is reported through
		// onFailed.
		if (requestId == 3) {
			try {
				handler.obtainMessage(0, new JSONObject(success).getString("uploadedImgUrl")).sendToTarget();
			} catch (Exception e) {
				onFailed("图片上传失败", requestId);
			}
		} else {
			// Id 0 maps to the publish text, 1 to the change text, and any other id to the delete
			// text.
			handler.obtainMessage(1, requestId == 0 ? "发布成功" : requestId == 1 ? "修改成功" : "删除成功").sendToTarget();
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		handler.sendEmptyMessage(2);
	}
}
