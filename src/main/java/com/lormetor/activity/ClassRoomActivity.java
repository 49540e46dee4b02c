/*
 * Shows a class space screen: a fixed menu of eight entries built on the device, plus a banner
 * carousel filled from the server. onCreate reads teacherId from shared preferences, builds the
 * menu, then sends two requests with it: the banner list under request id 0 and the theme list
 * under request id 1. Both replies arrive in onSuccess or onFailed, which tell them apart by
 * requestId. Banner results and failures are passed to the Handler, with what 0 rebuilding the
 * gallery and what 1 showing the stored failure text. The theme reply only sets isClassMaster,
 * which gates three menu entries.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.ClassRoomAdapter;
import com.lormetor.model.ClassRoomModel;
import com.lormetor.model.GetBannerListModel;
import com.lormetor.model.GetTeacherModel;
import com.lormetor.usecase.GetBannerListUsecase;
import com.lormetor.usecase.ThemeListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.util.ImgUrlUtils;
import com.lormetor.view.MyAdGallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级空间界面
 */
public class ClassRoomActivity extends AbActivity implements UseCaseListener {
	/**
	 * The click attribute names buttonOnClick, so that method's name must stay in step with it or
	 * the back button stops responding.
	 */
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	// 标题
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.lv_class_room)
	ListView lv_class_room;
	private ClassRoomAdapter classRoomAdapter;
	/**
	 * Built once in getData; each entry's roomId, not its position, decides which screen a tap
	 * opens.
	 */
	private ArrayList<ClassRoomModel> rooms;
	@AbIocView(id = R.id.fl_gallery)
	FrameLayout fl_gallery;

	@AbIocView(id = R.id.pager_head)
	MyAdGallery mygAdGallery;
	@AbIocView(id = R.id.lt_oval)
	LinearLayout lt_oval;
	private ThemeListUsecase themeListUsecase;
	/**
	 * 广告栏默认图片
	 */
	private int imageId[] = { R.color.white };

	// 广告图片地址数组
	private String mris[];
	private int teacherId;
	/**
	 * Starts false and is set only by a parsed reply to request 1, so until that reply arrives the
	 * entries with roomId 3, 4 and 6 show the "not class master" toast.
	 */
	private boolean isClassMaster;
	private GetBannerListUsecase getBannerListUsecase;

	/**
	 * Stays null until the first banner reply is parsed; onResume treats a non-null value as the
	 * sign that a reload is worthwhile.
	 */
	private ArrayList<GetBannerListModel> bannerListModels;

	private ArrayList<String> imgs;
	private Network network;
	private boolean isNet;
	private GetTeacherModel getTeacherModel;
	private String className;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Carries the failure text from onFailed to the Handler, because message 1 is sent empty and
	 * has no payload.
	 */
	private String failed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom);
		network = new Network();
		// Connectivity is checked here and again before each reload from a later resume.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");

		initView();
		// The banner request re-reads connectivity into isNet, and themeListUsecase on the next
		// line then uses that refreshed value.
		getBannerListUsecase();
		themeListUsecase();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// While no banner reply has been parsed the list is null and nothing is reloaded;
		// afterwards each resume clears it and asks the server again.
		if (bannerListModels != null) {
			bannerListModels.clear();
			getBannerListUsecase();
		}
	}

	private void initView() {
		txtTitle.setText("班级空间");
		ivBack.setVisibility(View.VISIBLE);
		getTeacherModel = (GetTeacherModel) getIntent().getSerializableExtra("teacherInfo");
		className = getIntent().getStringExtra("classInfo");
		getData();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent only when the parsed banner list has at least one record.
			case 0:
				customProgressDialog.dismiss();
				myGallery();
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(ClassRoomActivity.this, failed);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 加载获取信息
	 */
	private void themeListUsecase() {

		if (isNet) {
			themeListUsecase = new ThemeListUsecase(this, teacherId);
			// Request id 1 is what makes onSuccess read isClassMaster from the reply instead of a
			// banner array.
			themeListUsecase.setRequestId(1);
			network.send(themeListUsecase, 1);
			themeListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(ClassRoomActivity.this, "当前网络连接失败，请检查网络");
		}
	}

	/**
	 * 加载获取信息
	 */
	private void getBannerListUsecase() {
		// Checked again on every call so a reload from onResume sees the current connection state
		// rather than the one from onCreate.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);

		if (isNet) {
			getBannerListUsecase = new GetBannerListUsecase(this, teacherId);
			getBannerListUsecase.setRequestId(0);
			network.send(getBannerListUsecase, 1);
			getBannerListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(ClassRoomActivity.this, "当前网络连接失败，请检查网络");
		}
	}

	public void buttonOnClick(final View paramView) {
		switch (paramView.getId()) {
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}

	private void getData() {

		rooms = new ArrayList<ClassRoomModel>();
		ClassRoomModel room = new ClassRoomModel();
		room.setRoomDe("展示班级各项主题活动，家长、教师可上传活动实践");
		room.setRoomId(1);
		room.setRoomName("主题活动");
		room.setRoomUrl(R.drawable.iv_hd);

		ClassRoomModel room1 = new ClassRoomModel();
		room1.setRoomDe("班主任通过班级风采，上传本班的图片，展示班级形象。");
		room1.setRoomId(3);
		room1.setRoomName("班级风采");
		room1.setRoomUrl(R.drawable.iv_fc);

		ClassRoomModel room2 = new ClassRoomModel();
		room2.setRoomDe("教师通过班级荣誉，上传本班获得荣誉照片，只能上传6张");
		room2.setRoomId(4);
		room2.setRoomName("班级荣誉");
		room2.setRoomUrl(R.drawable.iv_ry);

		ClassRoomModel room3 = new ClassRoomModel();
		room3.setRoomDe("教师通过个人表彰，表彰班级表现优秀的学生");
		room3.setRoomId(5);
		room3.setRoomName("个人表彰");
		room3.setRoomUrl(R.drawable.iv_bz);

		ClassRoomModel room4 = new ClassRoomModel();
		room4.setRoomDe("教师通过班级值日，设置班级值日生");
		room4.setRoomId(6);
		room4.setRoomName("值日生");
		room4.setRoomUrl(R.drawable.iv_zrs);

		ClassRoomModel room5 = new ClassRoomModel();
		room5.setRoomDe("教师通过班级管理，管理班级学生");
		room5.setRoomId(7);
		room5.setRoomName("班级管理");
		room5.setRoomUrl(R.drawable.img_me_info);

		ClassRoomModel room6 = new ClassRoomModel();
		room6.setRoomDe("家校共育，促进家长与教师之间的交流");
		room6.setRoomId(8);
		room6.setRoomName("班级圈");
		room6.setRoomUrl(R.drawable.img_member);
		
		ClassRoomModel room7 = new ClassRoomModel();
		room7.setRoomDe("查询班级成绩统计情况");
		room7.setRoomId(9);
		room7.setRoomName("成绩统计");
		room7.setRoomUrl(R.drawable.img_results);

		rooms.add(room);
		rooms.add(room1);
		rooms.add(room2);
		rooms.add(room3);
		rooms.add(room4);
		rooms.add(room5);
		rooms.add(room6);
		rooms.add(room7);
		
		classRoomAdapter = new ClassRoomAdapter();
		classRoomAdapter.setContent(ClassRoomActivity.this);
		classRoomAdapter.setData(rooms);
		lv_class_room.setAdapter(classRoomAdapter);

		lv_class_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Branches compare roomId, so reordering the adds below keeps each entry opening
				// its own screen; only roomId 1 and 3 forward the teacherInfo and classInfo extras
				// this activity received.
				if(rooms.get(position).getRoomId() == 1){
					intent.setClass(ClassRoomActivity.this, ThemeListActivity.class);
					intent.putExtra("teacherInfo", getTeacherModel);
					intent.putExtra("classInfo", className);
					startActivity(intent);
				}else if (rooms.get(position).getRoomId() == 3) {
					if (isClassMaster) {
						intent.setClass(ClassRoomActivity.this, ClassImgActivity.class);
						intent.putExtra("teacherInfo", getTeacherModel);
						intent.putExtra("classInfo", className);
						startActivity(intent);

					} else {
						Toast.makeText(ClassRoomActivity.this, "您不是班主任", Toast.LENGTH_SHORT).show();

					}
				} else if (rooms.get(position).getRoomId() == 4) {
					if (isClassMaster) {
						intent.setClass(ClassRoomActivity.this, ClassHonorActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(ClassRoomActivity.this, "您不是班主任", Toast.LENGTH_SHORT).show();
					}
				} else if (rooms.get(position).getRoomId() == 5) {
					intent.setClass(ClassRoomActivity.this, ClassPersonalHonorActivity.class);
					startActivity(intent);
				} else if (rooms.get(position).getRoomId() == 6) {
					if (isClassMaster) {
						intent.setClass(ClassRoomActivity.this, StudentDutyActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(ClassRoomActivity.this, "您不是班主任", Toast.LENGTH_SHORT).show();
					}
				} else if (rooms.get(position).getRoomId() == 7) {
					intent.setClass(ClassRoomActivity.this, MemberActivity.class);
					// RoomId 7 and 8 open the same screen and differ only by the "type" extra, 1
					// or 2.
					intent.putExtra("type", 1);
					startActivity(intent);
				} else if (rooms.get(position).getRoomId() == 8) {
					intent.setClass(ClassRoomActivity.this, MemberActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
				}else if(rooms.get(position).getRoomId() == 9){
					intent.setClass(ClassRoomActivity.this, PerformancesActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 加载广告栏的图片
	 */
	private void myGallery() {
		// Old URLs and indicator dots are discarded first so a reload from onResume replaces the
		// carousel instead of adding to it.
		if (imgs != null && imgs.size() > 0) {
			imgs.clear();
			imgs = null;
		}

		if (mris != null) {
			mris = null;
		}

		if (mygAdGallery.getmOvalLayout() != null) {
			mygAdGallery.getmOvalLayout().removeAllViews();
		}

		imgs = new ArrayList<String>();

		// Each banner record adds exactly five URLs in order img1 to img5, empty ones included;
		// for example two records give ten slides.
		for (int j = 0; j < bannerListModels.size(); j++) {
			imgs.add((bannerListModels.get(j).getImg1()));
			imgs.add((bannerListModels.get(j).getImg2()));
			imgs.add((bannerListModels.get(j).getImg3()));
			imgs.add((bannerListModels.get(j).getImg4()));
			imgs.add((bannerListModels.get(j).getImg5()));
		}

		mris = new String[imgs.size()];
		for (int i = 0; i < imgs.size(); i++) {
			// optString returned an empty string for a missing key, so such entries reach
			// parseImgUrl as empty strings.
			mris[i] = ImgUrlUtils.parseImgUrl(imgs.get(i));
		}

		fl_gallery.setVisibility(View.VISIBLE);
		lt_oval = (LinearLayout) findViewById(R.id.lt_oval);
		// Passes the converted URLs, the fallback image, the dot container and the drawables for
		// the current and other dots to the gallery.
		mygAdGallery.start(this, mris, imageId, 3000, lt_oval, R.drawable.img_dian_true, R.drawable.img_dian_false, true);
		mygAdGallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {

			}
		});

	}

	@Override
	public void onSuccess(String success, int requestId) {
		JSONObject _joResult;
		try {
			_joResult = new JSONObject(success);
			if (requestId == 0) {
				// A reply without a "data" array throws here and is reported through onFailed as a
				// parse failure.
				JSONArray imgarray = _joResult.getJSONArray("data");
				bannerListModels = new ArrayList<GetBannerListModel>();
				for (int i = 0; i < imgarray.length(); i++) {
					JSONObject imgOdj = imgarray.getJSONObject(i);
					GetBannerListModel getBannerListModel = new GetBannerListModel();
					getBannerListModel.setTermId(imgOdj.getInt("id"));
					getBannerListModel.setTermId(imgOdj.getInt("termId"));
					getBannerListModel.setTermId(imgOdj.getInt("classId"));
					getBannerListModel.setImg1(imgOdj.optString("img1"));
					getBannerListModel.setImg2(imgOdj.optString("img2"));
					getBannerListModel.setImg3(imgOdj.optString("img3"));
					getBannerListModel.setImg4(imgOdj.optString("img4"));
					getBannerListModel.setImg5(imgOdj.optString("img5"));
					bannerListModels.add(getBannerListModel);
				}
				// An empty array sends no message, so the gallery area is neither made visible nor
				// refreshed.
				if (bannerListModels.size() > 0) {
					handler.sendEmptyMessage(0);
				}
			}

			if (requestId == 1) {
				// A reply without this key throws and goes to onFailed, leaving isClassMaster at
				// its earlier value.
				isClassMaster = _joResult.getBoolean("isClassMaster");
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onFailed("数据解析失败", requestId);
		}

	}

	@Override
	public void onFailed(String failed, int requestId) {
		// The field must be set before the message is sent, since the Handler reads it only when
		// the message is handled.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}
}
