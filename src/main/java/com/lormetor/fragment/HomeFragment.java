/*
 * Builds the home screen: a banner carousel, a header showing the focused class, and a grid of
 * tiles that open other activities. When shared preferences hold a non-zero teacherId, it sends
 * network requests tagged with ids 0 to 4 (banners, notices, teacher info, class list, focus
 * update). onSuccess parses each JSON reply into model fields and posts a message code to the
 * handler, which then changes the views. onFailed posts code 6 for banners and 1 for everything
 * else. Picking a class in the wheel popup sends request 4, and its success makes the handler
 * clear and reload the class list and the banners.
 */
package com.lormetor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.activity.AttendanceActivity;
import com.lormetor.activity.ClassActivity;
import com.lormetor.activity.ClassRoomActivity;
import com.lormetor.activity.CourseLookActivity;
import com.lormetor.activity.EvaluationIndexActivity;
import com.lormetor.activity.FourNewCategoriesInfoActivity;
import com.lormetor.activity.LoginActivity;
import com.lormetor.activity.OfficialNetActivity;
import com.lormetor.activity.SchoolNoticeActivity;
import com.lormetor.model.GetBannerListModel;
import com.lormetor.model.GetClassListModel;
import com.lormetor.model.GetTeacherModel;
import com.lormetor.model.NoReadModel;
import com.lormetor.moralactivity.MoralMainActivity;
import com.lormetor.usecase.GetBannerListUsecase;
import com.lormetor.usecase.GetClassListUsecase;
import com.lormetor.usecase.GetNoticeListUseCase;
import com.lormetor.usecase.GetTeacherUsecase;
import com.lormetor.usecase.UpdateTeacherCurFocusUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.util.ImgUrlUtils;
import com.lormetor.util.VibratorUtil;
import com.lormetor.util.VoiceUtil;
import com.lormetor.view.CHTableScrollView;
import com.lormetor.view.CircleImageView;
import com.lormetor.view.MyAdGallery;
import com.lormetor.view.WheelView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：首页
 */
public class HomeFragment extends Fragment implements OnClickListener, UseCaseListener {
	/**
	 * Root view built once per fragment instance and returned again on later onCreateView calls,
	 * so the views and the fields bound in initView outlive view re-creation.
	 */
	private View homeLayout;
	private PopupWindow popupWindow;	
	private TextView iv_switch2,txt_focusbaby,txt_class;//切换	
	private Network network;
	private FrameLayout fl_gallery;
	private MyAdGallery mygAdGallery;
	private LinearLayout lt_oval,lt_school_notice,lt_course_look,lt_education,lt_attendance,lt_results,lt_movement,lt_positioning,lt_communication,lt_call;
	private ImageView img_number,iv_qrcode;
	/**
	 * Raw image paths collected from every banner model; mris holds the same entries after
	 * ImgUrlUtils.parseImgUrl, and that array is what the carousel receives.
	 */
	private ArrayList<String> imgs;
	private String[] mris;//轮播图片地址集合
	/**
	 * Passed to MyAdGallery.start together with mris; it holds a single color resource.
	 */
	private int[] imageId = new int[]{R.color.white}; //轮播图片
	private GetBannerListUsecase getBannerListUsecase;//首页轮播图 
	private ArrayList<GetBannerListModel> bannerListModels;
	private GetNoticeListUseCase getNoticeListUseCase;//我的通知
	private GetTeacherUsecase getTeacherUsecase;//登录老师into
	private GetTeacherModel getTeacherModel;//登录返回into
	private GetClassListUsecase getClassListUsecase;//获取班级id
	private UpdateTeacherCurFocusUsecase updateTeacherCurFocusUsecase;//修改默认关注班级
	/**
	 * Created eagerly, and reply 3 appends to it without clearing, so every path that re-requests
	 * the class list clears it first (handler case 5 and onResume).
	 */
	private ArrayList<GetClassListModel> classListModels=new ArrayList<GetClassListModel>();//我关注的班级多个
	/**
	 * relId is the value sent by updateTeacherCurFocusUsecase; it is set either by the popup's OK
	 * button or by the no-focus fallback in handler case 4.
	 */
	private int teacherId,classId,relId,teaCourseId;
	private CustomProgressDialog customProgressDialog;//自定义加载框
	private boolean isNet,ispad;
	/**
	 * Class names in the same order as classListModels, rebuilt in handler case 4 and used as the
	 * wheel items in the popup.
	 */
	private ArrayList<String> classnames;
	/**
	 * Last failure text from onFailed, shown as a toast by handler cases 1 and 6.
	 */
	private String classname,failed;
	/**
	 * Only the size of this list is used: any entry at all shows the unread badge, whatever its
	 * status value.
	 */
	private ArrayList<NoReadModel> NoReadList;//未读消息
	/**
	 * Static, so it is shared by every instance of this fragment and survives re-creation. It
	 * becomes false once teacher info or unread notices arrive, and true again on logout. onResume
	 * does not use it to decide on reloading the class list and banners.
	 */
	public static boolean isfirst=true;//判断是否是第一次进入
	private boolean initRequested;//initView已请求班级和轮播图
	private RelativeLayout rlt_rocusbaby;
	private CircleImageView iv_focusbaby;
	private DisplayImageOptions options;
	private PopupWindow popupWindows;
	/**
	 * The three notification switches are static and are read from preferences on each logged-in
	 * onResume, defaulting to true; setVoiceVibrator checks them.
	 */
	private static boolean sms;
	private static boolean isVibrate;
	private static boolean isVoice;


	/**
	 * On the first call it inflates the layout, builds shared helpers and runs initView, so the
	 * startup requests are sent once per fragment instance from here rather than on every view
	 * re-creation.
	 */
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {				
		if (homeLayout == null) {
			homeLayout = inflater.inflate(R.layout.fragment_home, null);
			network = new Network();
			isNet = ConnectivityManagerUtil.connectivityManagerUtil(getActivity());
			customProgressDialog = new CustomProgressDialog(getActivity(), "",R.anim.anim_dialog);
			// The teacher avatar falls back to the same placeholder while loading, for an empty
			// URI and on failure; RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888.
			options = new DisplayImageOptions.Builder() //
			.showImageOnLoading(R.drawable.img_teacherhead) //
			.showImageForEmptyUri(R.drawable.img_teacherhead)//
			.showImageOnFail(R.drawable.img_teacherhead) //
			.cacheInMemory(true)//
			.cacheOnDisk(true) //
			.bitmapConfig(Bitmap.Config.RGB_565)//
			.build();

			initView();			
		} else {
			// A view can have only one parent, so the cached layout is detached from its old
			// container before being returned; adding it again would otherwise throw.
			ViewGroup parent = (ViewGroup) homeLayout.getParent();			
			if (parent != null) {
				parent.removeView(homeLayout);
			}
		}		
		return homeLayout;		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		fl_gallery=(FrameLayout)homeLayout.findViewById(R.id.fl_gallery);
		mygAdGallery = (MyAdGallery) homeLayout.findViewById(R.id.pager_head);
		
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		
		// Raw pixel width: a 480 px wide screen gets a 150 px carousel. The tablet check below
		// runs afterwards and sets 250 px, so a tablet narrower than 500 px still ends up at 250.
		if (width <500) {
			FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) mygAdGallery.getLayoutParams();
			layoutParams.height = 150;// 小屏幕时把轮播图高度设为150
			mygAdGallery.setLayoutParams(layoutParams);
		}
		
		txt_focusbaby=(TextView)homeLayout.findViewById(R.id.txt_focusbaby);
		txt_class=(TextView)homeLayout.findViewById(R.id.txt_class);
		iv_focusbaby=(CircleImageView)homeLayout.findViewById(R.id.iv_focusbaby);
		rlt_rocusbaby=(RelativeLayout)homeLayout.findViewById(R.id.rlt_rocusbaby);
		lt_school_notice=(LinearLayout)homeLayout.findViewById(R.id.lt_school_notice);
		lt_course_look=(LinearLayout)homeLayout.findViewById(R.id.lt_course_look);
		lt_education=(LinearLayout)homeLayout.findViewById(R.id.lt_education);
		lt_attendance=(LinearLayout)homeLayout.findViewById(R.id.lt_attendance);
		lt_results=(LinearLayout)homeLayout.findViewById(R.id.lt_results);
		lt_movement=(LinearLayout)homeLayout.findViewById(R.id.lt_movement);
		lt_positioning=(LinearLayout)homeLayout.findViewById(R.id.lt_positioning);
		lt_communication=(LinearLayout)homeLayout.findViewById(R.id.lt_communication);
		lt_call=(LinearLayout)homeLayout.findViewById(R.id.lt_call);
		img_number=(ImageView)homeLayout.findViewById(R.id.img_number);
		iv_qrcode=(ImageView)homeLayout.findViewById(R.id.iv_qrcode);
		
		 // isPad measures the physical diagonal, not the pixel count, so this is a separate test
		 // from the width check above.
		 ispad=isPad();
		if (ispad) {
			Log.e("isPad", "是平板设备");
			android.view.ViewGroup.LayoutParams para = mygAdGallery.getLayoutParams();
            para.height = 250;  
            mygAdGallery.setLayoutParams(para); 
		}else if (!ispad) {
			Log.e("isPad", "是手机设备  不是是平板");
		}
		
		iv_switch2=(TextView)homeLayout.findViewById(R.id.iv_switch2);
		rlt_rocusbaby.setOnClickListener(this);		
		lt_school_notice.setOnClickListener(this);
		lt_course_look.setOnClickListener(this);
		lt_education.setOnClickListener(this);
		lt_attendance.setOnClickListener(this);
		lt_results.setOnClickListener(this);
		lt_movement.setOnClickListener(this);
		lt_positioning.setOnClickListener(this);
		lt_communication.setOnClickListener(this);
		iv_qrcode.setOnClickListener(this);
		lt_call.setOnClickListener(this);
		
		// A stored teacherId of 0 is treated as logged out; every tile click and onResume use the
		// same test.
		if (AbSharedUtil.getInt(getActivity(), "teacherId") == 0) {
			txt_focusbaby.setText("家校一掌通");
			txt_class.setText("您尚未登录");
			iv_switch2.setText("登录");
		} else {
			// Marks that classes and banners were just requested, so the onResume that follows
			// does not request them a second time.
			initRequested=true;
			teacherId = AbSharedUtil.getInt(getActivity(), "teacherId");		
			// Each reply is routed by its request id in onSuccess, so the parsing code does not
			// depend on which of these four answers first.
			getNoticeListUseCase();//获取我的信息
			getTeacherUsecase();
			getClassListUsecase();			
			getBannerListUsecase();
		}		
	}
	/**
	 * 轮播图-获取列表
	 */
	private void getBannerListUsecase() {
		// A new usecase object is built on every call; request id 0 sends its reply to the banner
		// branch of onSuccess, or to failure code 6.
		getBannerListUsecase = new GetBannerListUsecase(getActivity(),teacherId);
		getBannerListUsecase.setRequestId(0);
		network.send(getBannerListUsecase, 1);
		getBannerListUsecase.addListener(this);		
	}
	/**
	 * 我的通知
	 */
	private void getNoticeListUseCase() {
		// Request id 1 sends the reply to the unread-notice branch, which ends in handler case 2.
		getNoticeListUseCase=new GetNoticeListUseCase(getActivity(),teacherId);
		getNoticeListUseCase.setRequestId(1);
		network.send(getNoticeListUseCase, 1);
		getNoticeListUseCase.addListener(this);
	}
	/**
	 *登录老师-获取
	 */
	private void getTeacherUsecase() {
		// Request id 2 fills getTeacherModel, which handler case 3 uses for the avatar and the
		// stored name.
		getTeacherUsecase=new GetTeacherUsecase(getActivity(), teacherId);
		getTeacherUsecase.setRequestId(2);
		network.send(getTeacherUsecase, 1);
		getTeacherUsecase.addListener(this);		
	}
	/**
	 * 获取关注的班级
	 */
	private void getClassListUsecase() {
		// Request id 3 appends to classListModels, so the list must be cleared before calling this
		// or entries are duplicated.
		getClassListUsecase=new GetClassListUsecase(getActivity(),teacherId);
		getClassListUsecase.setRequestId(3);
		network.send(getClassListUsecase, 1);
		getClassListUsecase.addListener(this);		
	}
	/**
	 * 修改班级默认关注
	 */
	private void updateTeacherCurFocusUsecase() {
		// relId must already hold the chosen relation; success (request id 4) leads to handler
		// case 5, which reloads the classes and banners.
		updateTeacherCurFocusUsecase=new UpdateTeacherCurFocusUsecase(getActivity(),relId);
		updateTeacherCurFocusUsecase.setRequestId(4);
		network.send(updateTeacherCurFocusUsecase, 1);
		updateTeacherCurFocusUsecase.addListener(this);		
	}		
	@Override
	public void onClick(View v) {
		// Every tile first checks the stored teacherId and only shows a not-logged-in toast when
		// it is 0; only the class header opens the login screen instead.
		switch (v.getId()) {
		//教育评估
		case R.id.lt_education:
			if (AbSharedUtil.getInt(getActivity(), "teacherId")==0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			}else {
				Intent intent=new Intent(getActivity(),MoralMainActivity.class);
				// The extra is the header text, which after handler case 4 has the class code
				// appended, e.g. name "A" and code "01" give "A (01)".
				intent.putExtra("className", txt_focusbaby.getText().toString());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);   
			}
			break;
		//电话评估
		case R.id.lt_call:
			if (AbSharedUtil.getInt(getActivity(), "teacherId")==0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			}else {
				Intent intent=new Intent(getActivity(),ClassActivity.class);				
				// The same activity is opened from the call tile and the QR icon; only this string
				// extra differs ("3" here, "2" below).
				intent.putExtra("ispositioning", "3");
				startActivity(intent);
			}
			break;
		case R.id.iv_qrcode:
			if (AbSharedUtil.getInt(getActivity(), "teacherId")==0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			}else {
				Intent intent=new Intent(getActivity(),ClassActivity.class);
				intent.putExtra("ispositioning", "2");
				startActivity(intent);
			}
			break;
			//家校互通
		case R.id.lt_communication:
			if (AbSharedUtil.getInt(getActivity(), "teacherId")==0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			}else {
				Intent intent=new Intent(getActivity(),OfficialNetActivity.class);
				intent.putExtra("teacherId", AbSharedUtil.getInt(getActivity(), "teacherId"));
				intent.putExtra("type", 4);
				startActivity(intent);
				
			}
			break;
		case R.id.lt_movement:
			if (AbSharedUtil.getInt(getActivity(), "teacherId")==0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			}else {
				openActivity(EvaluationIndexActivity.class);
			}			
			break;
		case R.id.rlt_rocusbaby:
			//切换关注班级
			if (AbSharedUtil.getInt(getActivity(), "teacherId")==0) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("islogin", "");
				startActivity(intent);
			}else {
				// With an empty class list the click does nothing, since the wheel would have no
				// items.
				if (classListModels!=null&&classListModels.size()>0) {
					initPopup();
				}
			}			
			break;
			//园所通知
		case R.id.lt_school_notice:
			if (AbSharedUtil.getInt(getActivity(), "teacherId")==0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			}else {
				openActivity(SchoolNoticeActivity.class);
			}			
			break;
			//课程查看
		case R.id.lt_course_look:
			if (AbSharedUtil.getInt(getActivity(), "teacherId")==0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			}else {
				openActivity(CourseLookActivity.class);
			}			
			break;
			//考勤统计
		case R.id.lt_attendance:
			if (AbSharedUtil.getInt(getActivity(), "teacherId")==0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			}else {
				Intent intent=new Intent(getActivity(),AttendanceActivity.class);
				intent.putExtra("attendance", "0");
				startActivity(intent);
			}			
			break;
		case R.id.lt_results:
			if (AbSharedUtil.getInt(getActivity(), "teacherId")==0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			}else {
				// A static field read by other code, so it has to be assigned before the activity
				// is started.
				CHTableScrollView.activityNum=3;//成绩查看
				openActivity(FourNewCategoriesInfoActivity.class);
			}			
			break;
			//定位统计
		case R.id.lt_positioning:
			if (AbSharedUtil.getInt(getActivity(), "teacherId")==0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			}else {
				Intent intent=new Intent(getActivity(),ClassRoomActivity.class);
				// Passes whatever teacher model has arrived; before reply 2 has been handled this
				// field is still null.
				intent.putExtra("teacherInfo", getTeacherModel);
				intent.putExtra("classInfo", txt_focusbaby.getText().toString());				
				startActivity(intent);	
			}			
			break;						
		default:
			break;
		}
	}
	/**
	 *切换班级弹框
	 */
	private void initPopup() {
		// An empty name means the wheel has not been moved; the OK handler then falls back to the
		// class currently marked as focused.
		this.classname="";
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popuppwindow_dialog, null);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);// 取得焦点
		popupWindow.setOutsideTouchable(true);//注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow显示在中心
		popupWindow.showAtLocation(rlt_rocusbaby, Gravity.CENTER,0, 0);
		WheelView wv1 = (WheelView) popupView.findViewById(R.id.wheel_class1);
		TextView txt_dialogtitle = (TextView) popupView.findViewById(R.id.txt_dialogtitle);
		TextView txt_ok=(TextView)popupView.findViewById(R.id.txt_ok);
		TextView txt_no=(TextView)popupView.findViewById(R.id.txt_no);
		txt_dialogtitle.setText("切换班级");
		wv1.setOffset(2);
		wv1.setItems(classnames);		
		// Preselects the class whose curfocus is 1; if several are marked, the last one wins.
		for (int i = 0; i < classListModels.size(); i++) {
			if (classListModels.get(i).getCurfocus()==1) {					
				wv1.setSeletion(i);
			}			
		}
		
		wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.d("====WheelView======","[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);					
					// Only the name is kept, not the index, so the OK handler has to look the
					// class up again by name.
					classname=item;				
			}
		});
		
		txt_ok.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Without a wheel selection the focused class is used, so OK with no movement
				// sends request 4 for the class that is already focused.
				if (classname.equals("")) {
					for (int i = 0; i < classListModels.size(); i++) {
						if (classListModels.get(i).getCurfocus()==1) {
							classname=classListModels.get(i).getName();
						}
					}
				}
				//选中班级					
				for (int y = 0; y < classListModels.size(); y++) {
					if (classname.equals(classListModels.get(y).getName())) {
						teaCourseId=classListModels.get(y).getTeaCourseId();
						relId=classListModels.get(y).getRelId();
						Log.e("relId", relId+"");
					}					
				}
				// The request is sent before the popup closes; the visible refresh happens only
				// when handler case 5 runs on success.
				updateTeacherCurFocusUsecase();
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
	/**
	 *获取图片成功之后  添加组件
	 */
	private void myGallery() {		
		// Drops the previous URL lists and dot indicators so that reloading the banners does not
		// add to the old carousel.
		if (imgs!=null&&imgs.size()>0) {
			imgs.clear();
			imgs = null;
		}
		if(mris != null){
			mris = null;
		}
		if(mygAdGallery.getmOvalLayout() != null){
			mygAdGallery.getmOvalLayout().removeAllViews();
		}
		imgs = new ArrayList<String>();		
		// Each banner model gives exactly five entries, so 2 models produce 10 URLs; missing keys
		// arrive as empty strings from optString and are kept in the list.
		for (int i = 0; i < bannerListModels.size(); i++) {//1-5
			imgs.add(bannerListModels.get(i).getImg1());
			imgs.add(bannerListModels.get(i).getImg2());
			imgs.add(bannerListModels.get(i).getImg3());
			imgs.add(bannerListModels.get(i).getImg4());
			imgs.add(bannerListModels.get(i).getImg5());			
		}
		mris = new String[imgs.size()];	   
	    for(int k = 0; k < imgs.size(); k++){
	    	String url=imgs.get(k);
	    	 mris[k] = ImgUrlUtils.parseImgUrl(url);	    	 
	    }
	   
	    fl_gallery.setVisibility(View.VISIBLE);
		lt_oval = (LinearLayout) homeLayout.findViewById(R.id.lt_oval); 
		// lt_oval is the container whose old children were removed above; the two dot drawables
		// and the 3000 value are passed straight to the gallery.
		mygAdGallery.start(getActivity(), mris, imageId, 3000, lt_oval, R.drawable.img_dian_true,R.drawable.img_dian_false,true);
		mygAdGallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener(){
			@Override
			public void onItemClick(int curIndex) {
			}			
		});
	}
	
	/**
	 *接收到新消息时需要声音及震动
	 */
	private void setVoiceVibrator(Context context){				
		// Each switch works on its own, so any mix of sound, vibration and toast is possible.
		if (isVoice) {
			VoiceUtil.voice(context);
		}
		if (isVibrate) {
			long pattern[] = { 100, 200, 100, 200 };
			VibratorUtil.Vibrate(context, pattern, false);
		}	
		if (sms) {
			AbToastUtil.showToast(getActivity(), "您有新消息通知");
		}
	}

	private void openActivity(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
	}

	/**
	 * Any required key that is missing or of the wrong type throws JSONException from a getX call;
	 * it is only printed, so no handler message is posted and the screen keeps its previous state.
	 */
	@Override
	public void onSuccess(String success, int requestId) {
		try {			
			JSONObject _joResult = new JSONObject(success);
			if (requestId==0) {//轮播图
				JSONArray imgarray = _joResult.getJSONArray("data");
				bannerListModels=new ArrayList<GetBannerListModel>();
				for (int i = 0; i < imgarray.length(); i++) {
                    JSONObject imgOdj = imgarray.getJSONObject(i);                    
                    GetBannerListModel getBannerListModel=new GetBannerListModel();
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
				// An empty data array posts code 7, which hides the carousel frame instead of
				// starting it with no images.
				if (bannerListModels.size()>0) {
					handler.sendEmptyMessage(0);	
				}else {
					handler.sendEmptyMessage(7);	
				}
			}else if (requestId==1) {//我的通知	
				JSONArray jsonArray = _joResult.getJSONArray("data");
				NoReadList=new ArrayList<NoReadModel>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					NoReadModel noReadModel=new NoReadModel();
					noReadModel.setStatus(obj.getInt("status"));					
					NoReadList.add(noReadModel);
				}				
				handler.sendEmptyMessage(2);
			}else if (requestId==2) {//登录老师				
				// All five fields are read with strict getters, so a missing "tel" or "schoolId"
				// drops the whole reply and handler case 3 never runs.
				JSONObject jsonObject = _joResult.getJSONObject("data");
				getTeacherModel=new GetTeacherModel();
				getTeacherModel.setHeadimgurl(jsonObject.getString("avatar"));
				getTeacherModel.setTeacherName(jsonObject.getString("name"));
				getTeacherModel.setTel(jsonObject.getString("tel"));
				getTeacherModel.setSchoolId(jsonObject.getInt("schoolId"));
				getTeacherModel.setSchoolName(jsonObject.getString("schoolName"));								
				handler.sendEmptyMessage(3);
			}else if (requestId==3) {//获取关注班级
				// Entries are appended to the existing list; code 4 is posted only when the list
				// is non-empty, so an empty reply leaves the header unchanged.
				JSONArray classListModelsarray = _joResult.getJSONArray("data");				
				for (int i = 0; i < classListModelsarray.length(); i++) {
                    JSONObject classListModelsOdj = classListModelsarray.getJSONObject(i);                    
                    GetClassListModel getClassListModel=new GetClassListModel();
                    getClassListModel.setCode(classListModelsOdj.getString("classCode"));
                    getClassListModel.setCurfocus(classListModelsOdj.getInt("curfocus"));
                    getClassListModel.setName(classListModelsOdj.getString("className"));
                    getClassListModel.setClassId(classListModelsOdj.getInt("classId"));
                    getClassListModel.setTeaCourseId(classListModelsOdj.getInt("termId"));
                    getClassListModel.setRelId(classListModelsOdj.getInt("relId"));
                    getClassListModel.setClassManage(classListModelsOdj.getBoolean("isClassManage"));
                    classListModels.add(getClassListModel);                    
				}
				if (classListModels.size()>0) {
					handler.sendEmptyMessage(4);
				}				
			}else if (requestId==4) {//修改班级默认关注							
				// The body of the reply to request 4 is not inspected; any successful response
				// counts as a completed switch.
				handler.sendEmptyMessage(5);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// Stored in a field because the handler reads it later on its own thread; the request id
		// only selects which message code is posted.
		this.failed = failed;
		if (requestId==0) {
			handler.sendEmptyMessage(6);//轮播图错误信息
		}else {
			handler.sendEmptyMessage(1);	
		}		
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://轮播图成功
				myGallery();
				break;
			case 1:
				customProgressDialog.dismiss();		
				AbToastUtil.showToast(getActivity(), failed);
				break;
			case 2:
				// Any unread entry shows the badge and marks the first load as done; an empty list
				// hides the badge.
				if (NoReadList.size()>0) {
					img_number.setVisibility(View.VISIBLE);
					isfirst=false;
				}else if (NoReadList.size()==0) {
					img_number.setVisibility(View.GONE);
				}				
				break;
			case 3://登录老师成功
				// The avatar URL and teacher name are also saved to preferences under "headimgurl"
				// and "operaterName".
				ImageLoader.getInstance().displayImage(getTeacherModel.getHeadimgurl(), iv_focusbaby, options);
				AbSharedUtil.putString(getActivity(), "headimgurl", getTeacherModel.getHeadimgurl());
				AbSharedUtil.putString(getActivity(), "operaterName", getTeacherModel.getTeacherName());
				isfirst=false;				
				break;
			case 4://获取关注班级成功		
				// Builds the wheel names and shows the focused class in the header, saving its id,
				// name and manage flag to preferences; sum adds up the curfocus values.
				classnames=new ArrayList<String>();
				int sum = 0;
				for (int i = 0; i < classListModels.size(); i++) {
					if (classListModels.get(i).getCurfocus()==1) {
						txt_focusbaby.setText(classListModels.get(i).getName()+" ("+classListModels.get(i).getCode()+")");
						classId=classListModels.get(i).getClassId();
						AbSharedUtil.putInt(getActivity(), "classId", classId);
						AbSharedUtil.putString(getActivity(), "className", classListModels.get(i).getName());
						AbSharedUtil.putBoolean(getActivity(), "classManage", classListModels.get(i).isClassManage());
						txt_class.setText("您当前关注的班级");
						iv_switch2.setText("切换");
					}
					classnames.add(classListModels.get(i).getName());
					sum+=classListModels.get(i).getCurfocus();
				}
				// With no class marked (e.g. three classes all with curfocus 0) the first class is
				// shown and request 4 is sent for it; its success runs case 5, which reloads the
				// list with the server's new focus.
				if (sum==0) {
					txt_focusbaby.setText(classListModels.get(0).getName()+" ("+classListModels.get(0).getCode()+")");
					txt_class.setText("您当前关注的班级");
					iv_switch2.setText("切换");
					relId=classListModels.get(0).getRelId();
					classId=classListModels.get(0).getClassId();
					AbSharedUtil.putInt(getActivity(), "classId", classId);
					updateTeacherCurFocusUsecase();
				}
				break;
			case 5://修改关注班级默认
				// Both lists are cleared before the new class request because reply 3 appends; the
				// banners are cleared and fetched again for the new focus.
				classListModels.clear();
				classnames.clear();//切换班级				
				AbToastUtil.showToast(getActivity(), "切换成功");			
				getClassListUsecase();//获取关注班级
				if (bannerListModels!=null) {
					bannerListModels.clear();
				}										
				getBannerListUsecase();//获取轮播图
				break;
			case 6:
				customProgressDialog.dismiss();	
				AbToastUtil.showToast(getActivity(), failed);	
				break;
			case 7:
				// Reached only when the banner reply has an empty data array.
				fl_gallery.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 判断是不是平板
	 * 
	 * @return
	 */
	private boolean isPad() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// 屏幕宽度
		float screenWidth = display.getWidth();
		// 屏幕高度
		float screenHeight = display.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		// 屏幕尺寸
		double screenInches = Math.sqrt(x + y);
		// 不小于6英寸则为Pad
		if (screenInches >= 6.0) {
			return true;
		}
		return false;
	}
	/**
	 * Full-screen popup whose OK button closes it and requests the banners again, clearing the old
	 * models first.
	 */
	private void showPopuwindow() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popupwindow_http, null);
		popupWindows = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindows.setFocusable(true);// 取得焦点
		popupWindows.setOutsideTouchable(true);
		popupWindows.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow显示在中心
		popupWindows.showAtLocation(homeLayout, Gravity.CENTER, 0, 0);
		// 重新刷新轮播图
		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		txt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindows.dismiss();
				if (bannerListModels != null) {
					bannerListModels.clear();
				}
				// 轮播图
				getBannerListUsecase();
			}
		});

	}
	@Override
	public void onResume() {
		super.onResume();
		// On logout the header returns to guest text, and the empty URI makes the image loader
		// show the placeholder avatar. isfirst is reset as well.
		if (AbSharedUtil.getInt(getActivity(), "teacherId")==0) {
			if (classListModels != null) {
				classListModels.clear();
			}
			txt_focusbaby.setText("家校一掌通");
			txt_class.setText("您尚未登录");
			iv_switch2.setText("登录");
			img_number.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("", iv_focusbaby, options);
			isfirst=true;
		}else {
			// Re-read on every resume so that a login done in another activity takes effect
			// without rebuilding the view.
			teacherId = AbSharedUtil.getInt(getActivity(), "teacherId");	
			sms=AbSharedUtil.getBoolean(getActivity(), "sms", true);
			isVibrate=AbSharedUtil.getBoolean(getActivity(), "vibrate", true);
			isVoice=AbSharedUtil.getBoolean(getActivity(), "voice", true);					
			if (classListModels != null) {
				// Cleared because reply 3 appends; when initRequested is set, initView's request
				// is still pending and fills the list after this.
				classListModels.clear();
			}
			// Right after initView has asked for classes and banners, only notices and teacher
			// info are requested again here; the flag is then cleared so later resumes reload.
			if (initRequested) {
				initRequested=false;
			} else {
				getClassListUsecase();//获取关注班级
				getBannerListUsecase();
			}			
			getNoticeListUseCase();//获取我的信息
			getTeacherUsecase();
			// A loginsTag of 0 triggers one extra banner load and then stores 1, so this block
			// runs again only after something stores 0.
			if (AbSharedUtil.getInt(getActivity(), "loginsTag")==0) {
				if (bannerListModels != null) {
					bannerListModels.clear();
				}				
				getBannerListUsecase();//获取轮播图
				AbSharedUtil.putInt(getActivity(), "loginsTag", 1);
			}
		}		
	}
}
