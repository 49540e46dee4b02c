/*
 * Shows one post's details (like count, theme name, title, uploader, participants, upload time)
 * plus either an image or a playing video, all filled once in initView from the Serializable extra
 * "auditInfo". The int extra "type" decides how that extra is read: 1 casts it to
 * DiantaiIndexModel and reads fields through getData(), 2 casts it to AuditListModel and reads
 * them directly, and any other value leaves the layout as inflated. A media type of "PIC" loads
 * the URL into the image view and hides the video; anything else hides the image and streams the
 * URL in the VideoView. The back icon and system back both close the screen with the same
 * slide-out animation.
 */
package com.lormetor.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.AuditListModel;
import com.lormetor.model.DiantaiIndexModel;

public class DiantaiMediaDetailInfoActivity extends Activity implements
		View.OnClickListener {

	private ImageView ivBack;
	private TextView tvBarTitle;
	private TextView tv_dianzannums, tv_itemtitlesss, desc, tv_daoyanname,
			txt_more, txt_date;
	private ImageView iv_mediainfo;
	private DiantaiIndexModel diantaiIndexModel;
	private AuditListModel auditListModel;
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diantaimediadetailinfo);
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
		tv_dianzannums = (TextView) findViewById(R.id.tv_dianzannums);// 赞的个数
		tv_itemtitlesss = (TextView) findViewById(R.id.tv_itemtitlesss);// 标题
		desc = (TextView) findViewById(R.id.desc);// 描叙
		tv_daoyanname = (TextView) findViewById(R.id.tv_daoyanname);// 导演名字
		txt_more = (TextView) findViewById(R.id.txt_more);// 参与者
		txt_date = (TextView) findViewById(R.id.txt_date);// 日期
		iv_mediainfo = (ImageView) findViewById(R.id.iv_mediainfo);
		videoView = (VideoView) findViewById(R.id.videoView);

		// A missing "type" reads as 0, which matches neither branch, so every field keeps its
		// layout default; DiantaiNewActivity opens this screen without extras and so lands in that
		// case.
		if (getIntent().getIntExtra("type", 0) == 1) {
			diantaiIndexModel = (DiantaiIndexModel) getIntent()
					.getSerializableExtra("auditInfo");
			// The like count is an int here, so appending "" turns it into the text setText needs.
			tv_dianzannums.setText(diantaiIndexModel.getThumbUpNum() + "");
			tv_itemtitlesss.setText(diantaiIndexModel.getData().getThemeName());
			desc.setText("简介：" + diantaiIndexModel.getData().getTitle());
			tv_daoyanname.setText(diantaiIndexModel.getData().getUploaderName());

			// The names are joined with a comma only between entries, e.g. ["A","B","C"] gives
			// "A,B,C", and an empty list leaves "" so only the label shows.
			String names = "";
			for (int i = 0; i < diantaiIndexModel.getData()
					.getParticipatorNames().size(); i++) {
				if (i == diantaiIndexModel.getData().getParticipatorNames()
						.size() - 1) {
					names += diantaiIndexModel.getData().getParticipatorNames()
							.get(i);
				} else {
					names += diantaiIndexModel.getData().getParticipatorNames()
							.get(i) + ",";
				}
			}

			txt_more.setText("参与者：" + names);
			txt_date.setText(diantaiIndexModel.getData().getUploadTime());
			// equals is called on the model's value, so this branch needs a non-null media type.
			if (diantaiIndexModel.getData().getMediaType().equals("PIC")) {
				iv_mediainfo.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						diantaiIndexModel.getData().getMediaUrl(),
						iv_mediainfo);
			} else {
				iv_mediainfo.setVisibility(View.GONE);
				videoView.setVisibility(View.VISIBLE);
				// 设置VideoView 加载的视频的URI地址
				Uri uri = Uri.parse(diantaiIndexModel.getData().getMediaUrl());
				// The controller supplies the play/pause overlay, and the completion listener is
				// set before setVideoURI and start so the end of playback is reported.
				videoView.setMediaController(new MediaController(this));
				videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
				videoView.setVideoURI(uri);
				// start is called straight after setting the URI; VideoView keeps the request and
				// plays once the stream is prepared.
				videoView.start();
			}
		} else if (getIntent().getIntExtra("type", 0) == 2) {
			// Same key as the type 1 branch, but here the extra must be an AuditListModel, whose
			// like count sits under getThumbUpInfo().
			auditListModel = (AuditListModel) getIntent().getSerializableExtra(
					"auditInfo");
			tv_dianzannums.setText(auditListModel.getThumbUpInfo()
					.getThumbUpNum() + "");
			tv_itemtitlesss.setText(auditListModel.getThemeName());
			desc.setText("简介：" + auditListModel.getTitle());
			tv_daoyanname.setText(auditListModel.getUploaderName());

			String names = "";
			for (int i = 0; i < auditListModel.getParticipatorNames().size(); i++) {
				if (i == auditListModel.getParticipatorNames().size() - 1) {
					names += auditListModel.getParticipatorNames().get(i);
				} else {
					names += auditListModel.getParticipatorNames().get(i) + ",";
				}
			}

			txt_more.setText("参与者：" + names);
			txt_date.setText(auditListModel.getUploadTime());
			if (auditListModel.getMediaType().equals("PIC")) {
				iv_mediainfo.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						auditListModel.getMediaUrl(), iv_mediainfo);
			} else {
				iv_mediainfo.setVisibility(View.GONE);
				videoView.setVisibility(View.VISIBLE);
				// 设置VideoView 加载的视频的URI地址
				Uri uri = Uri.parse(auditListModel.getMediaUrl());
				videoView.setMediaController(new MediaController(this));
				videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
				videoView.setVideoURI(uri);
				videoView.start();
			}
		}
		tvBarTitle.setText("帖子详情");
		ivBack.setOnClickListener(this);
	}

	// 实现MediaPlayer.OnCompletionListener接口
	class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
		/**
		 * The listener is an inner class, so it can use the enclosing activity as the Toast
		 * context.
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {
			Toast.makeText(DiantaiMediaDetailInfoActivity.this, "播放完成了",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			// After finish, 0 gives the screen underneath no enter animation while this one slides
			// out to the right.
			overridePendingTransition(0, R.anim.base_slide_right_out);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity; the transition is overridden afterwards to
		// match the back icon.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

}
