/*
 * Shows the signed-in teacher's profile on this tab and turns taps on its rows into screen
 * launches. The layout is inflated once and reused. initView wires the listeners and then either
 * shows signed-out text or starts a teacher fetch through Network, with this fragment as the
 * listener. onSuccess and onFailed only parse the result, store it and post message codes to the
 * handler, whose handleMessage does every view update. getTeacherModel is shared state: onSuccess
 * fills it, and both the handler and onClick read it.
 */
package com.lormetor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.activity.AboutUsActivity;
import com.lormetor.activity.PasswordActivity;
import com.lormetor.activity.SettingActivity;
import com.lormetor.activity.SettingMeClassActivity;
import com.lormetor.activity.SettingMeInFoActivity;
import com.lormetor.activity.SettingMeWorksActivity;
import com.lormetor.model.GetTeacherModel;
import com.lormetor.usecase.GetTeacherUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的fragment
 *
 */
public class MeFragment extends Fragment implements View.OnClickListener,UseCaseListener {

	/**
	 * Cached root view; once it is non-null, the child views and listeners are already bound, so
	 * later onCreateView calls skip setup.
	 */
	private View meLayout;
	private LinearLayout txt_addwatch, txt_setting, txt_about_us,txt_me_info,txt_me_class,txt_me_works;
	private CircleImageView ivHeadIcon;
	private TextView txt_teacher_name, txt_teacher_subject, txt_teacher_class, txt_teacher_phone;
	/**
	 * Read from the "teacherId" shared preference; a value of 0 is treated as signed out in every
	 * branch below.
	 */
	private int teacherId;//教师id
	private GetTeacherUsecase getTeacherUsecase;
	/**
	 * Null until a fetch succeeds, and reset to null in onResume, so readers must check it before
	 * use.
	 */
	private GetTeacherModel getTeacherModel;
	/**
	 * failed and requestId keep the onFailed arguments so that handler case 1 and the popup's
	 * retry button can use them later.
	 */
	private String failed;
	private int requestId;
	private PopupWindow popupWindows;
	private boolean isNet;
	private Network network;
	private CustomProgressDialog customProgressDialog;
	private DisplayImageOptions options;  //DisplayImageOptions是用于设置图片显示的类
	
	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			// The first call builds everything; a later call, such as after the fragment's view is
			// destroyed and recreated, returns the same view.
			if (meLayout == null) {
				meLayout = inflater.inflate(R.layout.fragment_me, null);
				network = new Network();
				isNet = ConnectivityManagerUtil.connectivityManagerUtil(getActivity());
				customProgressDialog = new CustomProgressDialog(getActivity(), "", R.anim.anim_dialog);
				
				teacherId = AbSharedUtil.getInt(getActivity(), "teacherId");
				// One placeholder head image covers loading, an empty URI and a failed decode;
				// RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory.
				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()  
				        //设置图片在下载期间显示的图片  
				        .showImageOnLoading(R.drawable.img_teacherhead)  
				        //设置图片Uri为空或是错误的时候显示的图片  
				        .showImageForEmptyUri(R.drawable.img_teacherhead)  
				        //设置图片加载/解码过程中错误时候显示的图片  
				        .showImageOnFail(R.drawable.img_teacherhead)   
				        //设置下载的图片是否缓存在内存中  
				        .cacheInMemory(true)  
				        //设置下载的图片是否缓存在SD卡中  
				        .cacheOnDisk(true)    
				        //设置图片的解码类型  
				        .bitmapConfig(Bitmap.Config.RGB_565)    
				;  
				options = builder.build();  
				initView();
			} else {
				// A View can have only one parent, so the cached view must be detached from its
				// old container before it is returned, or adding it again would throw
				// IllegalStateException.
				ViewGroup viewGroup = (ViewGroup) meLayout.getParent();
				if (viewGroup != null) {
					viewGroup.removeView(meLayout);
				}
			}
			return meLayout;
	}
	
	
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		ivHeadIcon = (CircleImageView) meLayout.findViewById(R.id.iv_head_icon);
		txt_teacher_name = (TextView) meLayout.findViewById(R.id.txt_teacher_name);
		txt_teacher_subject = (TextView) meLayout.findViewById(R.id.txt_teacher_subject);
		txt_teacher_class = (TextView) meLayout.findViewById(R.id.txt_teacher_class);
		txt_teacher_phone = (TextView) meLayout.findViewById(R.id.txt_teacher_phone);
		txt_addwatch = (LinearLayout) meLayout.findViewById(R.id.txt_addwatch);
		txt_setting = (LinearLayout) meLayout.findViewById(R.id.txt_setting);
		txt_about_us = (LinearLayout) meLayout.findViewById(R.id.txt_about_us);
		txt_me_info =  (LinearLayout) meLayout.findViewById(R.id.txt_me_info);
		txt_me_class = (LinearLayout) meLayout.findViewById(R.id.txt_me_class);
		txt_me_works = (LinearLayout) meLayout.findViewById(R.id.txt_me_works);
		
		txt_addwatch.setOnClickListener(this);
		txt_setting.setOnClickListener(this);
		txt_about_us.setOnClickListener(this);
		txt_me_info.setOnClickListener(this);
		txt_me_class.setOnClickListener(this);
		txt_me_works.setOnClickListener(this);
		ivHeadIcon.setOnClickListener(this);
		
		// Signed out: shows the fixed signed-out texts and skips the network call; onResume
		// applies the same texts.
		if (teacherId == 0) {
			txt_teacher_name.setText("家校一掌通");
			txt_teacher_subject.setText("您尚未登录");
			txt_teacher_class.setText("");
			txt_teacher_phone.setText("");
		}else {
			getTeacherUsecase();
		}
		
	}
	
	/**
	 * 获取教师信息
	 */
	private void getTeacherUsecase() {
		// Connectivity is checked again on every call rather than trusting the value cached in
		// onCreateView.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(getActivity());
		if (isNet) {
			getTeacherUsecase = new GetTeacherUsecase(getActivity(), teacherId);
			// Request id 0 marks the teacher-info request; onSuccess parses the data only for id
			// 0, and the popup retries only for id 0.
			getTeacherUsecase.setRequestId(0);
			network.send(getTeacherUsecase, 1);
			getTeacherUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(getActivity(), "当前网络连接失败，请检查网络");
		}
	}
	
	//onResume是活动或者fragment与用户交互时被调用
	@Override
	public void onResume() {
		super.onResume();
		// Read again on each resume, so a sign-in or sign-out made on another screen shows up
		// here. On first display, initView and this method can each start a fetch.
		teacherId = AbSharedUtil.getInt(getActivity(), "teacherId");
		if (teacherId != 0) {
			if (getTeacherModel != null) {
				// Drops the previous profile so that onClick sends no stale "usernum" until the
				// new fetch returns.
				getTeacherModel = null;
			}
			teacherId = AbSharedUtil.getInt(getActivity(), "teacherId");
			getTeacherUsecase();
		}else {
			txt_teacher_name.setText("家校一掌通");
			txt_teacher_subject.setText("您尚未登录");
			txt_teacher_class.setText("");
			txt_teacher_phone.setText("");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every row except "about us" needs a nonzero teacherId; rows that pass "usernum" add the
		// phone only once a profile has loaded, so a tap before that opens the screen without the
		// extra.
		switch (v.getId()) {
		case R.id.txt_setting://APP设置
			if (teacherId == 0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			} else {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				if (getTeacherModel != null) {
					intent.putExtra("usernum", getTeacherModel.getTel());
				}
				startActivity(intent);
			}
			break;

		case R.id.txt_about_us://关于我们
			openActivity(AboutUsActivity.class);
			break;

		case R.id.txt_addwatch://密码
			if (teacherId == 0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			} else {
				openActivity(PasswordActivity.class);
			}
			break;
			
		case R.id.txt_me_info://个人信息
			if (teacherId == 0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			} else {
				Intent intent = new Intent(getActivity(), SettingMeInFoActivity.class);
				if (getTeacherModel != null) {
					intent.putExtra("usernum", getTeacherModel.getTel());
				}
				startActivity(intent);
			}
			break;
		case R.id.txt_me_class://班级
			if (teacherId == 0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			} else {
				Intent intent = new Intent(getActivity(), SettingMeClassActivity.class);
				if (getTeacherModel != null) {
					intent.putExtra("usernum", getTeacherModel.getTel());
				}
				startActivity(intent);
			}
			break;
		case R.id.txt_me_works://作业
			if (teacherId == 0) {
				AbToastUtil.showToast(getActivity(), "您尚未登录");
			} else {
				Intent intent = new Intent(getActivity(), SettingMeWorksActivity.class);
				if (getTeacherModel != null) {
					intent.putExtra("usernum", getTeacherModel.getTel());
				}
				startActivity(intent);
			}
			break;
		}
	}
	
	/**
	 * 打开activity
	 * @param cls
	 */
	private void openActivity(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
	}
	
	
	@Override
	public void onSuccess(String success,int requestId) {
		try {
			// Any JSONException, such as a missing key, is only printed; no handler message is
			// sent, and the views keep their previous content.
			JSONObject _joResult = new JSONObject(success);
			// Id 0 carries the teacher record under "data"; id 1 posts message 2, which fetches
			// the profile again and toasts that the avatar change succeeded.
			if (requestId == 0) {
				JSONObject jsonObject = _joResult.getJSONObject("data");
				getTeacherModel = new GetTeacherModel();
				getTeacherModel.setId(jsonObject.getInt("id"));
				getTeacherModel.setSchoolId(jsonObject.getInt("schoolId"));
				getTeacherModel.setAcademicTitleName(jsonObject.getString("academicTitleName"));
				getTeacherModel.setSex(jsonObject.getInt("sex"));
				getTeacherModel.setEntryDate(jsonObject.getString("entryDate"));
				getTeacherModel.setBirthDate(jsonObject.getString("birthDate"));
				getTeacherModel.setSchoolName(jsonObject.getString("schoolName"));
				getTeacherModel.setCode(jsonObject.getString("code"));
				// The server's "avatar" field is stored as the head image URL that handler case 0
				// loads.
				getTeacherModel.setHeadimgurl(jsonObject.getString("avatar"));
				getTeacherModel.setTeacherName(jsonObject.getString("name"));
				getTeacherModel.setTel(jsonObject.getString("tel"));

				// The views are filled by the handler, not here.
				handler.sendEmptyMessage(0);
			} else if (requestId == 1) {
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onFailed(String failed, int requestId) {
		// These are overwritten on every failure, so the popup retry acts on the most recent
		// failed request.
		this.failed = failed;
		this.requestId = requestId;
		handler.sendEmptyMessage(1);
	}

	
	/**
	 * Message codes: 0 fills the profile views from getTeacherModel, 1 shows the failure toast and
	 * popup, 2 fetches again after an avatar change.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// If the URL is empty or fails to load, the options built in onCreateView show the
				// placeholder head image.
				ImageLoader.getInstance().displayImage(getTeacherModel.getHeadimgurl(), ivHeadIcon,options);
				txt_teacher_name.setText(getTeacherModel.getTeacherName());
				// JSONObject.getString turns a JSON null into the text "null", so that text stands
				// for "no title" and leaves the line blank.
				if (getTeacherModel.getAcademicTitleName().equals("null")) {
					txt_teacher_subject.setText("");
				} else {
					txt_teacher_subject.setText("职称: "+getTeacherModel.getAcademicTitleName());
				}
				// This text is always replaced just below: 0 shows male, 1 shows female, and any
				// other value shows not set.
				txt_teacher_class.setText("性别: "+getTeacherModel.getSex());
				if (getTeacherModel.getSex() == 0) {
					txt_teacher_class.setText("性别: 男");
				} else if (getTeacherModel.getSex() == 1) {
					txt_teacher_class.setText("性别: 女");
				}else {
					txt_teacher_class.setText("性别: 未设置");
				}
				
				// Shows at most the first 11 characters of tel.
				String tel = getTeacherModel.getTel();
				// Example: a tel of "123456789012345" displays as "12345678901"; a 7-character tel
				// is shown unchanged.
				txt_teacher_phone.setText("电话: "+(tel.length() > 11 ? tel.substring(0, 11) : tel));
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(getActivity(), failed);
				showPopuwindow();
				break;
			case 2:
				customProgressDialog.dismiss();
				getTeacherUsecase();
				AbToastUtil.showToast(getActivity(), "修改头像成功");
				break;
			default:
				break;
			}
		};
	};
		
	/**
	 * Full-screen error popup whose OK button closes it and may retry the request.
	 */
	private void showPopuwindow() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View popupView  = inflater.inflate(R.layout.popupwindow_http, null);
		popupWindows = new PopupWindow(popupView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// 弹窗获取焦点
		popupWindows.setFocusable(true);
		// 允许在外部点击
		popupWindows.setOutsideTouchable(true);

		// 设置弹窗外可点击
		popupWindows.setBackgroundDrawable(new BitmapDrawable());

		// Anchored to the cached root view, centred, with no offset.
		popupWindows.showAtLocation(meLayout, Gravity.CENTER, 0, 0);
	

		TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindows.dismiss();
				// Retries only when the failed request was the teacher fetch (id 0); for any other
				// id the button just closes the popup.
				if (requestId == 0) {
					getTeacherUsecase();
				} 
			}
		});
	}
}
