/*
 * Shows a class media screen: one item at the top, labelled with this week's theme and host class,
 * and up to three of the class's media entries in a list below it, each opening a detail screen.
 * onCreate sends two network requests, with request ids 0 and 1. onSuccess parses each JSON reply
 * into models held in fields, then posts message 0 or 2 to the handler, which fills the views on
 * the main thread. Any failure posts message 1, with its text in failed. Both replies dismiss the
 * shared progress dialog, so it closes on whichever reply comes first, and returning to the screen
 * refetches only the list.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.adapter.DiantaiNewMediaAdapter;
import com.lormetor.model.AuditListModel;
import com.lormetor.model.DiantaiIndexModel;
import com.lormetor.moralusecase.AuditListUsecase;
import com.lormetor.moralusecase.TeacherIndexUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体动态
 */
public class ClassMediaPlayersActivity extends Activity implements   View.OnClickListener, UseCaseListener{
	private ImageView ivBack,iv_edit,ig_home;
	private TextView tv_info,tv_weekzhuti,txt_zhubo;
	
	/**
	 * Set in onCreate and refreshed before each list request; the index request in
	 * teacherIndexUsecase only reads the value from onCreate.
	 */
	private boolean isNet;
	private Network network;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Both are read from shared preferences in onCreate; schoolId goes to both requests, classId
	 * only to the list request.
	 */
	private int schoolId,classId;
	
	private AuditListUsecase auditListUsecase;
	private TeacherIndexUsecase teacherIndexUsecase;
	/**
	 * Holds the full list parsed from the request 1 reply; it is replaced on each reply, cleared
	 * in onResume before a refetch, and cut to three rows by the handler.
	 */
	private ArrayList<AuditListModel> auditListModels;
	
	/**
	 * Holds the latest request 0 result; the top image's click listener reads this field at click
	 * time, so it passes whatever model is current then.
	 */
	private DiantaiIndexModel diantaiIndexModel;
	
	/**
	 * Holds the text from onFailed, shown as a toast when the handler processes message 1.
	 */
	private String failed;
	
	private ListView lv_recomlist;
	
	/**
	 * Stays null until a list reply has been shown; onResume uses this to tell a return to the
	 * screen from the first start.
	 */
	private DiantaiNewMediaAdapter diantaiRecommendAdapter;
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// Any mediaType other than "PIC" is treated as a video URL. Its frame is grabbed on
				// a worker thread, off the main thread, and set when it arrives.
				if (diantaiIndexModel.getData().getMediaType().equals("PIC")) {
					ImageLoader.getInstance().displayImage(diantaiIndexModel.getData().getMediaUrl(), ig_home);
				}else {
					final String mediaUrl = diantaiIndexModel.getData().getMediaUrl();
					// The worker thread reads the final local mediaUrl rather than the field, so a
					// later reply that replaces diantaiIndexModel does not change which video is
					// read.
					new Thread() {
						@Override
						public void run() {
							// This returns null when the source cannot be read, and
							// setImageBitmap(null) then leaves the view without an image.
							final Bitmap bitmap = createVideoThumbnail(mediaUrl,150,150);
							// post hands the bitmap back to the main thread, because views must
							// not be changed from this worker thread.
							ig_home.post(new Runnable() {
								@Override
								public void run() {
									ig_home.setImageBitmap(bitmap);
								}
							});
						}
					}.start();
				}
				tv_weekzhuti.setText("本周主题："+diantaiIndexModel.getData().getThemeName());
				// weekClassName comes from the top level of the reply, not from its data object.
				txt_zhubo.setText("本周主播\n"+diantaiIndexModel.getWeekClassName());
				
				ig_home.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ClassMediaPlayersActivity.this, DiantaiMediaDetailInfoActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("auditInfo", diantaiIndexModel);
						startActivity(intent);
						overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
					}
				});

				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(ClassMediaPlayersActivity.this, failed);
				break;
			case 2:
				customProgressDialog.dismiss();
				diantaiRecommendAdapter = new DiantaiNewMediaAdapter();
				diantaiRecommendAdapter.setContent(ClassMediaPlayersActivity.this);
				// show at most the first three entries
				final ArrayList<AuditListModel> auditListModel = new ArrayList<AuditListModel>();
				// For example, five parsed entries give rows for entries 0, 1 and 2, while two
				// entries give both.
				if (auditListModels.size() <= 3) {
					auditListModel.addAll(auditListModels);
				}else {
					auditListModel.add(auditListModels.get(0));
					auditListModel.add(auditListModels.get(1));
					auditListModel.add(auditListModels.get(2));
				}
				
				diantaiRecommendAdapter.setData(auditListModel);
				lv_recomlist.setAdapter(diantaiRecommendAdapter);
				
				lv_recomlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ClassMediaPlayersActivity.this, DiantaiMediaDetailInfoActivity.class);
						// Positions index the shown rows, which stay while a reload from
						// onResume has emptied the full list.
						intent.putExtra("auditInfo", auditListModel.get(position));
						// Type 2 marks an entry opened from the list, against type 1 for the top
						// image.
						intent.putExtra("type", 2);
						startActivity(intent);
						overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
					}
					
				});
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classmediaplayers);
		
		network = new Network();
		// Connectivity is checked here and again before each refresh from onResume.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		schoolId = AbSharedUtil.getInt(this, "schoolId");
		classId = AbSharedUtil.getInt(this, "classId");
		
		initView();
		
		// Both requests go out at once, and their replies may arrive in either order; onSuccess
		// tells them apart by request id.
		teacherIndexUsecase();
		auditListUsecase();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after onCreate finds no adapter yet and skips, because onCreate already
		// sent the list request. Later resumes clear the list and fetch it again.
		if (diantaiRecommendAdapter != null && auditListModels != null) {
			auditListModels.clear();
			auditListUsecase();
		}
	}
	
	private void initView(){
		ivBack = (ImageView) findViewById(R.id.ivBack);
		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		tv_info = (TextView) findViewById(R.id.tv_info);
		lv_recomlist = (ListView) findViewById(R.id.lv_recomlist);
		ig_home = (ImageView) findViewById(R.id.ig_home);
		tv_weekzhuti = (TextView) findViewById(R.id.tv_weekzhuti);
		txt_zhubo = (TextView) findViewById(R.id.txt_zhubo);
		
		ivBack.setOnClickListener(this);
		iv_edit.setOnClickListener(this);
		tv_info.setOnClickListener(this);
	}
	
	/**
	 * Sends request id 0. Without a network this only shows a toast, and the top item stays empty.
	 */
	private void teacherIndexUsecase(){
		if (isNet) {
			customProgressDialog.show();
			teacherIndexUsecase = new TeacherIndexUsecase(this, schoolId, 1, 1);
			teacherIndexUsecase.setRequestId(0);
			network.send(teacherIndexUsecase, 1);
			teacherIndexUsecase.addListener(this);
		}else {
			AbToastUtil.showToast(this, "当前网络连接失败，请检查网络");
		}
	}
	
	private void auditListUsecase(){
		// Connectivity is rechecked here because this method also runs from onResume, long after
		// onCreate.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			// Request id 1 asks for the class's entries, and its parsed reply arrives as message
			// 2.
			auditListUsecase = new AuditListUsecase(this, schoolId, classId, 2, 1);
			auditListUsecase.setRequestId(1);
			network.send(auditListUsecase, 1);
			auditListUsecase.addListener(this);
		}else {
			AbToastUtil.showToast(this, "当前网络连接失败，请检查网络");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				// The exit animation is set right after finish so that it applies to this
				// transition.
				this.overridePendingTransition(0, R.anim.base_slide_right_out);
				break;
			case R.id.iv_edit:
				Intent intent = new Intent(ClassMediaPlayersActivity.this,DiantaiExaminediaActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				this.overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain);
				break;
			case R.id.tv_info:
				Intent intent4 = new Intent(ClassMediaPlayersActivity.this,DiantaiExaminediaActivity.class);
				intent4.putExtra("type", 2);
				startActivity(intent4);
				this.overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain);
			default:
				break;
		}
	}
	
	@Override
    public void onBackPressed() {
        // Uses the same slide-out exit as the back icon.
        super.onBackPressed();
        this.overridePendingTransition(0, R.anim.base_slide_right_out);
    }

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			// A missing key or a wrong type throws JSONException, which is reported like a failed
			// request, so the screen keeps its earlier state.
			JSONObject _joResult = new JSONObject(success);
			if (requestId == 0) {
				// Request 0 fills one DiantaiIndexModel from the data object, with description
				// stored as the title.
				JSONObject dataObj = _joResult.getJSONObject("data");
				diantaiIndexModel = new DiantaiIndexModel();
				DiantaiIndexModel.Data data = new DiantaiIndexModel.Data();
				data.setClassId(dataObj.getInt("classId"));
				data.setId(dataObj.getInt("id"));
				data.setMediaType(dataObj.getString("mediaType"));
				data.setMediaUrl(dataObj.getString("mediaUrl"));
				data.setMediaValue(dataObj.getInt("mediaValue"));
				JSONArray participatorIdsArray = dataObj.getJSONArray("participatorIds");
				ArrayList<Integer> participatorIds = new ArrayList<Integer>();
				for (int i = 0; i < participatorIdsArray.length(); i++) {
					Integer participatorId = participatorIdsArray.getInt(i);
					participatorIds.add(participatorId);
				}
				data.setParticipatorIds(participatorIds);
				
				JSONArray participatorNamesArray = dataObj.getJSONArray("participatorNames");
				ArrayList<String> participatorNames = new ArrayList<String>();
				for (int i = 0; i < participatorNamesArray.length(); i++) {
					String participatorName = participatorNamesArray.getString(i);
					participatorNames.add(participatorName);
				}
				data.setParticipatorNames(participatorNames);
				data.setRecommendFlag(dataObj.getInt("recommendFlag"));
				data.setSchoolId(dataObj.getInt("schoolId"));
				data.setThemeId(dataObj.getInt("themeId"));
				data.setThemeName(dataObj.getString("themeName"));
				data.setTitle(dataObj.getString("description"));
				data.setUpdateTime(dataObj.getString("updateTime"));
				data.setUploaderId(dataObj.getInt("uploaderId"));
				data.setUploaderName(dataObj.getString("uploaderName"));
				data.setUploadTime(dataObj.getString("uploadTime"));
				
				diantaiIndexModel.setData(data);
				// weekClassName and thumbNum sit at the top level of the reply, beside data.
				diantaiIndexModel.setWeekClassName(_joResult.getString("weekClassName"));
				diantaiIndexModel.setThumbUpNum(_joResult.getInt("thumbNum"));
				
				handler.sendEmptyMessage(0);
			}else if (requestId == 1) {
				JSONArray dataArray = _joResult.getJSONArray("data");
				// The field is replaced before the loop, so a bad entry leaves it holding a
				// partial list. No message 2 is sent in that case, and the rows already shown
				// stay.
				auditListModels = new ArrayList<AuditListModel>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);
					JSONObject base = dataObj.getJSONObject("base");
					AuditListModel auditListModel = new AuditListModel();
					auditListModel.setClassId(base.getInt("classId"));
					auditListModel.setId(base.getInt("id"));
					auditListModel.setMediaType(base.getString("mediaType"));
					auditListModel.setMediaUrl(base.getString("mediaUrl"));
					auditListModel.setRecommendFlag(base.getInt("recommendFlag"));
					auditListModel.setSchoolId(base.getInt("schoolId"));
					auditListModel.setThemeId(base.getInt("themeId"));
					auditListModel.setThemeName(base.getString("themeName"));
					auditListModel.setTitle(base.getString("description"));
					auditListModel.setUpdateTime(base.getString("updateTime"));
					auditListModel.setUploaderId(base.getInt("uploaderId"));
					auditListModel.setUploaderName(base.getString("uploaderName"));
					auditListModel.setUploadTime(base.getString("uploadTime"));
					JSONObject participateInfoObj = dataObj.getJSONObject("participateInfo");
					JSONArray participatorIdsArray = participateInfoObj.getJSONArray("participatorIds");
					ArrayList<Integer> participatorIds = new ArrayList<Integer>();
					for (int x = 0; x < participatorIdsArray.length(); x++) {
						Integer participatorId = participatorIdsArray.getInt(x);
						participatorIds.add(participatorId);
					}
					auditListModel.setParticipatorIds(participatorIds);
					
					JSONArray participatorNamesArray = participateInfoObj.getJSONArray("participatorNames");
					ArrayList<String> participatorNames = new ArrayList<String>();
					for (int j = 0; j < participatorNamesArray.length(); j++) {
						String participatorName = participatorNamesArray.getString(j);
						participatorNames.add(participatorName);
					}
					auditListModel.setParticipatorNames(participatorNames);
					
					JSONObject thumbUpInfoObj = dataObj.getJSONObject("thumbUpInfo");
					AuditListModel.ThumbUpInfo thumbUpInfo = new AuditListModel.ThumbUpInfo();
					thumbUpInfo.setThumbed(thumbUpInfoObj.getBoolean("thumbed"));
					thumbUpInfo.setThumbUpNum(thumbUpInfoObj.getInt("thumbUpNum"));
					auditListModel.setThumbUpInfos(thumbUpInfo);
					
					auditListModels.add(auditListModel);
				}
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse errors go through onFailed, so they appear as a toast via message 1.
			onFailed("数据解析失败", requestId);
		}
	}

	@Override
	public void onFailed(String faile, int requestId) {
		failed = faile;
		handler.sendEmptyMessage(1);
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private Bitmap createVideoThumbnail(String url, int width, int height) {
	        Bitmap bitmap = null;
	        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
	        try {
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	                // The two-argument overload takes request headers and accepts network URLs;
	                // the empty map sends none.
	                retriever.setDataSource(url, new HashMap());
	            } else {
	                retriever.setDataSource(url);
	            }
	            // With no time given, the retriever picks a representative frame itself.
	            bitmap = retriever.getFrameAtTime();
	        } 
	        catch (IllegalArgumentException ex) {
	            // Assume this is a corrupt video file
	        } catch (RuntimeException ex) {
	            // Assume this is a corrupt video file.
	        } finally {
	            try {
	                // release sits in finally, so the retriever is freed on both success and
	                // failure.
	                retriever.release();
	            } catch (Exception ex) {
	                // Ignore failures while cleaning up.
	            }
	        }
	        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
	            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
	                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	        }
	        return bitmap;
	    }

}
