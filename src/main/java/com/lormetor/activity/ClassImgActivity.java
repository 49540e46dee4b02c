/*
 * Shows a class's five showcase images and lets the user replace or clear each one. onCreate reads
 * classId and teacherId from shared preferences and the school from the "teacherInfo" extra, then
 * requests the class record. Each request carries a request id that onSuccess uses to pick a
 * parsing branch. Each branch posts a message code to the handler, which updates the views and
 * chains the next request. Replacing a slot runs the steps in this order: picker,
 * onActivityResult, Base64 upload, then an update that sends all five URLs. The update then
 * triggers a reload. Clearing a slot skips the picker and upload and sends the update directly.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.GetBannerListModel;
import com.lormetor.model.GetTeacherModel;
import com.lormetor.model.GetTermListModel;
import com.lormetor.usecase.GetTermListUsecase;
import com.lormetor.usecase.PresenceListUsecase;
import com.lormetor.usecase.PresenceUpdateUsecase;
import com.lormetor.usecase.PresenceUploadByAppUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.view.BabyHeadimageChooseDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级风采界面
 *
 */
public class ClassImgActivity extends AbActivity implements UseCaseListener {
	/**
	 * Views are bound by id through AbIocView; those with a click attribute name buttonOnClick,
	 * which switches on these ids.
	 */
	@AbIocView(id =R.id.tvBarTitle)
	TextView txtTitle;

	@AbIocView(id =R.id.ivBack,click="buttonOnClick")
	ImageView ivBack;
	
	/**
	 * Slot 1 consists of an image, a name label that starts replacement, and a delete area. Slots
	 * 2 to 5 repeat this pattern.
	 */
	@AbIocView(id =R.id.img_classimg1)
	ImageView img_classimg1;
	@AbIocView(id =R.id.txt_name1,click="buttonOnClick")
	TextView txt_name1;
	@AbIocView(id =R.id.txt_del1,click="buttonOnClick")
	RelativeLayout txt_del1;
	
	@AbIocView(id =R.id.img_classimg2)
	ImageView img_classimg2;
	@AbIocView(id =R.id.txt_name2,click="buttonOnClick")
	TextView txt_name2;
	@AbIocView(id =R.id.txt_del2,click="buttonOnClick")
	RelativeLayout txt_del2;
	
	@AbIocView(id =R.id.img_classimg3)
	ImageView img_classimg3;
	@AbIocView(id =R.id.txt_name3,click="buttonOnClick")
	TextView txt_name3;
	@AbIocView(id =R.id.txt_del3,click="buttonOnClick")
	RelativeLayout txt_del3;
	
	@AbIocView(id =R.id.img_classimg4)
	ImageView img_classimg4;
	@AbIocView(id =R.id.txt_name4,click="buttonOnClick")
	TextView txt_name4;
	@AbIocView(id =R.id.txt_del4,click="buttonOnClick")
	RelativeLayout txt_del4;
	
	@AbIocView(id =R.id.img_classimg5)
	ImageView img_classimg5;
	@AbIocView(id =R.id.txt_name5,click="buttonOnClick")
	TextView txt_name5;
	@AbIocView(id =R.id.txt_del5,click="buttonOnClick")
	RelativeLayout txt_del5;
	
	// 网络框架
	private Network network;
			
	// 判断是否网络可用
	private boolean isNet;
	
	/**
	 * Shown before the list, update and upload requests, and dismissed in each handler branch that
	 * follows a response.
	 */
	private CustomProgressDialog customProgressDialog;
	
	/**
	 * Starts from shared preferences, and is overwritten by the record's classId when the list
	 * returns at least one record.
	 */
	private int classId;
	
	private GetTeacherModel getTeacherModel;
	
	/**
	 * Current URLs of the five slots, where "" marks an empty slot. The update request sends all
	 * five together, so changing one slot resends the other four as they stand.
	 */
	private String img1,img2,img3,img4,img5;
	
	/**
	 * id is the class record id, and 0 means no record exists, in which case delete taps are
	 * ignored. type is the slot (1 to 5) chosen by the last tapped name label. typeUpdate is 1
	 * after an upload and 2 for a delete.
	 */
	private int id,termId,type,typeUpdate;
	
	private Bitmap rcbBitmap;
	
	private int teacherId;
	private int schoolId;
	
	private GetTermListUsecase getTermListUsecase;
	private PresenceListUsecase presenceListUsecase;
	private PresenceUpdateUsecase presenceUpdateUsecase;
	private PresenceUploadByAppUsecase presenceUploadByAppUsecase;
	
	private ArrayList<GetBannerListModel> bannerListModels;
	private ArrayList<GetTermListModel> getTermListModels;
	/**
	 * imgStr is the Base64 payload for the upload. failed holds the text that the handler shows in
	 * a toast.
	 */
	private String imgStr,failed;
	
	private String image = "";
	private Boolean useDateDirectory = true;
	/**
	 * Both useDateDirectory and suffix are passed unchanged to every upload request.
	 */
	private String suffix = ".jpg";
	
	/**
	 * Camera output location, set through sendcameraUri and read when a request-code-1 result
	 * arrives.
	 */
	private Uri fromFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classimg);
		
		network = new Network();
		// Connectivity is checked here and again before each later request.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		
		classId = AbSharedUtil.getInt(this, "classId");
		
		// The intent must carry a "teacherInfo" extra, because getSchoolId is called on it without
		// a null check.
		getTeacherModel = (GetTeacherModel)getIntent().getSerializableExtra("teacherInfo");
		
		schoolId = getTeacherModel.getSchoolId();
		
		teacherId = AbSharedUtil.getInt(this,"teacherId");
		
		initView();
				
		// Called after initView so the views exist before any response can reach the handler.
		presenceListUsecase();
	}
	
	/**
	 * 初始化头部
	 * 
	 */
	private void initView(){
		txtTitle.setText("班级风采");
		ivBack.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取学期列表接口
	 */
	private void getTermListUsecase(){
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if(isNet){
			getTermListUsecase = new GetTermListUsecase(this,teacherId);
			getTermListUsecase.setRequestId(3);
			network.send(getTermListUsecase, 1);
			getTermListUsecase.addListener(this);
		}
		else{
			AbToastUtil.showToast(ClassImgActivity.this,"当前网络连接失败，请检查网络");
		}
	}
	
	/**
	 * 班级风采接口
	 */
	private void presenceListUsecase(){
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if(isNet){
			customProgressDialog.show();
			presenceListUsecase = new PresenceListUsecase(this,classId);
			presenceListUsecase.setRequestId(0);
			network.send(presenceListUsecase, 1);
			presenceListUsecase.addListener(this);
		}
	}
	
	/**
	 * 上传风采接口
	 */
	private void presenceUpdateUsecase(){
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if(isNet){
			customProgressDialog.show();
			presenceUpdateUsecase = new PresenceUpdateUsecase(this,id,classId,termId,img1,img2,img3,img4,img5,typeUpdate);
			presenceUpdateUsecase.setRequestId(2);
			network.send(presenceUpdateUsecase, 1);
			presenceUpdateUsecase.addListener(this);
		}
	}
	
	/**
	 * 上传图片接口
	 */
	private void presenceUploadByAppUsecase(){
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if(isNet){
			customProgressDialog.show();
			presenceUploadByAppUsecase = new PresenceUploadByAppUsecase(this,useDateDirectory,suffix,schoolId,imgStr);
			presenceUploadByAppUsecase.setRequestId(1);
			network.send(presenceUploadByAppUsecase, 1);
			presenceUploadByAppUsecase.addListener(this);
		}
	}
	
	/**
	 * Message codes: 0 means the record list is parsed, 1 means a failure text is ready, 2 means
	 * an upload finished, 3 means an update finished, and 4 means the term list is parsed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) { 
		    switch (msg.what) { 
		    case 0:
		    	customProgressDialog.dismiss();
		    	// Only the first record is used. A JSON null arrives from optString as the text
		    	// "null", so such slots are shown empty and stored as "".
		    	if(bannerListModels.size()>0){
		    		if(!bannerListModels.get(0).getImg1().equals("null")){
		    			ImageLoader.getInstance().displayImage(bannerListModels.get(0).getImg1(), img_classimg1);
		    			img1 = bannerListModels.get(0).getImg1();
		    		}
		    		else{
		    			ImageLoader.getInstance().displayImage("", img_classimg1);
		    			img1 = "";
		    		}
		    		if(!bannerListModels.get(0).getImg2().equals("null")){
		    			ImageLoader.getInstance().displayImage(bannerListModels.get(0).getImg2(), img_classimg2);
		    			img2 = bannerListModels.get(0).getImg2();
		    		}
		    		else{
		    			ImageLoader.getInstance().displayImage("", img_classimg2);
		    			img2 = "";
		    		}
		    		if(!bannerListModels.get(0).getImg3().equals("null")){
		    			ImageLoader.getInstance().displayImage(bannerListModels.get(0).getImg3(), img_classimg3);
		    			img3 = bannerListModels.get(0).getImg3();
		    		}
		    		else{
		    			ImageLoader.getInstance().displayImage("", img_classimg3);
		    			img3 = "";
		    		}
		    		if(!bannerListModels.get(0).getImg4().equals("null")){
		    			ImageLoader.getInstance().displayImage(bannerListModels.get(0).getImg4(), img_classimg4);
		    			img4 = bannerListModels.get(0).getImg4();
		    		}
		    		else{
		    			ImageLoader.getInstance().displayImage("", img_classimg4);
		    			img4 = "";
		    		}
		    		if(!bannerListModels.get(0).getImg5().equals("null")){
		    			ImageLoader.getInstance().displayImage(bannerListModels.get(0).getImg5(), img_classimg5);
		    			img5 = bannerListModels.get(0).getImg5();
		    		}
		    		else{
		    			ImageLoader.getInstance().displayImage("", img_classimg5);
		    			img5 = "";
		    		}
		    		id = bannerListModels.get(0).getId();
		    		termId = bannerListModels.get(0).getTermId();
		    		classId = bannerListModels.get(0).getClassId();
		    	}
		    	else{
	    			ImageLoader.getInstance().displayImage("", img_classimg1);
	    			ImageLoader.getInstance().displayImage("", img_classimg2);
	    			ImageLoader.getInstance().displayImage("", img_classimg3);
	    			ImageLoader.getInstance().displayImage("", img_classimg4);
	    			ImageLoader.getInstance().displayImage("", img_classimg5);
	    			img1 = "";
	    			img2 = "";
	    			img3 = "";
	    			img4 = "";
	    			img5 = "";
		    		id = 0;
		    		getTermListUsecase();
		    	}
		    	break;
		    case 1:
		    	customProgressDialog.dismiss();
		    	AbToastUtil.showToast(ClassImgActivity.this,failed);
		    	break;
		    case 2:
		    	customProgressDialog.dismiss();
		    	// Runs the update right after an upload, so the new URL stored in onSuccess is
		    	// included with the other slots.
		    	presenceUpdateUsecase();
		    	break;
		    case 3:
		    	customProgressDialog.dismiss();
		    	AbToastUtil.showToast(ClassImgActivity.this,failed);
		    	// After any update, the server's msg is shown and the list is fetched again so the
		    	// slots reflect the saved record.
		    	if(bannerListModels!=null){
		    		bannerListModels.clear();
		    		presenceListUsecase();
		    	}
		    	break;
		    case 4:
		    	customProgressDialog.dismiss();
		    	// Picks the term whose state is 1. If several match, the last one wins; if none
		    	// match, termId keeps its previous value. The id arrives as a string and is parsed
		    	// here.
		    	for(int i=0;i<getTermListModels.size();i++){
		    		if(getTermListModels.get(i).getState() == 1){
		    			termId = Integer.valueOf(getTermListModels.get(i).getTermId());
		    		}
		    	}
		    	break;
		    default: 
		        break; 
		    } 
		}
	};
	
	/**
	 * 设置点击事件监听
	 * @param v
	 */
	public void buttonOnClick(View v){
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.txt_name1:
			type = 1;
			updateImg();
			break;
		case R.id.txt_del1:
			if(id!=0 && !img1.equals("")){
				img1 = "";
				typeUpdate = 2;
				presenceUpdateUsecase();
			}
			break;
		case R.id.txt_name2:
			type = 2;
			updateImg();
			break;
		case R.id.txt_del2:
			if(id!=0 && !img2.equals("")){
				img2 = "";
				typeUpdate = 2;
				presenceUpdateUsecase();
			}
			break;
		case R.id.txt_name3:
			type = 3;
			updateImg();
			break;
		case R.id.txt_del3:
			if(id!=0 && !img3.equals("")){
				img3 = "";
				typeUpdate = 2;
				presenceUpdateUsecase();
			}
			break;
		case R.id.txt_name4:
			type = 4;
			updateImg();
			break;
		case R.id.txt_del4:
			if(id!=0 && !img4.equals("")){
				img4 = "";
				typeUpdate = 2;
				presenceUpdateUsecase();
			}
			break;
		case R.id.txt_name5:
			type = 5;
			updateImg();
			break;
		case R.id.txt_del5:
			if(id!=0 && !img5.equals("")){
				img5 = "";
				typeUpdate = 2;
				presenceUpdateUsecase();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更换图片
	 */
	private void updateImg(){
    	Dialog babyheaddialog = new BabyHeadimageChooseDialog(ClassImgActivity.this, ClassImgActivity.this,3);
		babyheaddialog.show();
	}
	
    /**
     * Must be called before the camera returns, because the request-code-1 branch opens this URI.
     */
    public void sendcameraUri(Uri cpat_uri) {// 拍照路径
		this.fromFile = cpat_uri;
    }
	
	/**
	 * Request code 1 reads the camera file from fromFile, and request code 2 reads the gallery URI
	 * from the returned intent. Both decode the image, show it in the slot given by type, encode
	 * it and upload it. Other request codes are ignored, and a missing file is only printed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			 if (requestCode == 1) { 
				 try {
					 // The stream is closed in finally, so it is released even if decoding throws.
					 InputStream in = getContentResolver().openInputStream(fromFile);
					 try {
						 rcbBitmap = BitmapFactory.decodeStream(in);
					 } finally {
						 try { in.close(); } catch (IOException e) { e.printStackTrace(); }
					 }
				     if (type == 1){
				    	 img_classimg1.setImageBitmap(rcbBitmap);
				     }
				     else if (type == 2){
				    	 img_classimg2.setImageBitmap(rcbBitmap);
				     }
				     else if (type == 3){
				    	 img_classimg3.setImageBitmap(rcbBitmap);
				     }
				     else if (type == 4){
				    	 img_classimg4.setImageBitmap(rcbBitmap);
				     }
				     else if (type == 5){
				    	 img_classimg5.setImageBitmap(rcbBitmap);
				     }
					 // If decodeStream returned null, Bitmap2Byte returns null and the upload is
					 // sent with a null payload.
					 image = Bitmap2Byte(rcbBitmap);
					 imgStr = image;
				     presenceUploadByAppUsecase();
				} 
				catch (FileNotFoundException e) {
				     e.printStackTrace();
				}
	        } 
			else if (requestCode == 2) { // 相册 
			     Uri uri = data.getData();
			     try {
			    	 InputStream in = getContentResolver().openInputStream(uri);
			    	 try {
			    		 rcbBitmap = BitmapFactory.decodeStream(in);
			    	 } finally {
			    		 try { in.close(); } catch (IOException e) { e.printStackTrace(); }
			    	 }
			    	 if (type == 1){
				    	 img_classimg1.setImageBitmap(rcbBitmap);
				     }
				     else if (type == 2){
				    	 img_classimg2.setImageBitmap(rcbBitmap);
				     }
				     else if (type == 3){
				    	 img_classimg3.setImageBitmap(rcbBitmap);
				     }
				     else if (type == 4){
				    	 img_classimg4.setImageBitmap(rcbBitmap);
				     }
				     else if (type == 5){
				    	 img_classimg5.setImageBitmap(rcbBitmap);
				     }
			    	 image = Bitmap2Byte(rcbBitmap);
			    	 imgStr = image;
			    	 presenceUploadByAppUsecase();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			      
			}
    	}
	}
	
	/**
	 * Requests a 1:1 crop that is scaled to 100 by 100 pixels and returned inside the result
	 * intent, under request code 3.
	 */
	public void startPhotoZoom(Uri uri){
		  Intent intent = new Intent("com.android.camera.action.CROP");   
		  intent.setDataAndType(uri, "image/*");  
		  // 设置裁剪  
		  intent.putExtra("crop", "true");    
		  // aspectX aspectY 是宽高的比例   
		  intent.putExtra("aspectX", 1);   
		  intent.putExtra("aspectY", 1);  
		  // outputX outputY 是裁剪图片宽高 ,自动压缩  
		  intent.putExtra("outputX", 100);   
		  intent.putExtra("outputY", 100);  
		  intent.putExtra("return-data", true);   
		  startActivityForResult(intent, 3);  
	}
	
	/**
	 * 将Bitmap转换成Base64字符串
	 * @param bitmap
	 * @return
	 */
	public String Bitmap2Byte(Bitmap bitmap){
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Any JSONException in any branch turns into the "数据解析失败" text and handler message 1, which
	 * dismisses the dialog.
	 */
	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject jsoResult = new JSONObject(success);
			if(requestId == 0){
				// A new list replaces the previous one on each load. The id, termId and classId
				// fields use getInt, so a missing value ends in the failure branch, while the
				// image fields use optString and tolerate missing values.
				bannerListModels = new ArrayList<GetBannerListModel>();
				JSONArray imgarray = jsoResult.getJSONArray("data");
				for(int i=0;i<imgarray.length();i++){
					JSONObject imgOdj = imgarray.getJSONObject(i);
					GetBannerListModel getBannerListModel = new GetBannerListModel();
					getBannerListModel.setId(imgOdj.getInt("id"));
					getBannerListModel.setTermId(imgOdj.getInt("termId"));
					getBannerListModel.setClassId(imgOdj.getInt("classId"));
					getBannerListModel.setImg1(imgOdj.optString("img1"));
					getBannerListModel.setImg2(imgOdj.optString("img2"));
					getBannerListModel.setImg3(imgOdj.optString("img3"));
					getBannerListModel.setImg4(imgOdj.optString("img4"));
					getBannerListModel.setImg5(imgOdj.optString("img5"));
					bannerListModels.add(getBannerListModel);
				}
				
				handler.sendEmptyMessage(0);
			}
			else if(requestId == 1){
				// Example: with type 3 and a response whose uploadedImgUrl is u, img3 becomes u.
				// Message 2 then sends img1, img2, u, img4 and img5 with typeUpdate 1.
				if (type == 1){
			    	typeUpdate = 1;
			    	img1 = jsoResult.getString("uploadedImgUrl");
			    }
			    else if (type == 2){
			    	typeUpdate = 1;
			    	img2 = jsoResult.getString("uploadedImgUrl");
			    }
			    else if (type == 3){
			    	typeUpdate = 1;
			    	img3 = jsoResult.getString("uploadedImgUrl");
			    }
			    else if (type == 4){
			    	typeUpdate = 1;
			    	img4 = jsoResult.getString("uploadedImgUrl");
			    }
			    else if (type == 5){
			    	typeUpdate = 1;
			    	img5 = jsoResult.getString("uploadedImgUrl");
			    }
				handler.sendEmptyMessage(2);
			}
			else if(requestId == 2){
				failed = jsoResult.optString("msg");
				handler.sendEmptyMessage(3);
			}
			else if(requestId == 3){
				// Term ids are kept as strings here and converted to int in handler case 4.
				getTermListModels = new ArrayList<GetTermListModel>();
				JSONArray getTermListModelArray = jsoResult.getJSONArray("data");
				for(int i=0;i<getTermListModelArray.length();i++){
					JSONObject getTermListModelObj = getTermListModelArray.getJSONObject(i);
					GetTermListModel getTermListModel = new GetTermListModel();
					getTermListModel.setTermId(getTermListModelObj.getString("id"));
					getTermListModel.setTermName(getTermListModelObj.getString("name"));
					getTermListModel.setState(getTermListModelObj.getInt("state"));
					getTermListModels.add(getTermListModel);
				}
				
				handler.sendEmptyMessage(4);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * The message is stored first because handler case 1 reads the failed field when it shows the
	 * toast.
	 */
	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}

}
