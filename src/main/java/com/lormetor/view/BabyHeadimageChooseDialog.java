/*
 * A dialog that offers three choices for a picture: close, take a photo with the camera, or pick
 * one from the gallery. The type given to the constructor selects the host screen: 1 for
 * SettingMeInFoActivity, 2 for CreateThemeActivity and 3 for ClassImgActivity. Only the matching
 * field is set, so the type must agree with the constructor overload used. Results return to that
 * host through startActivityForResult, with request code 1 for the camera and 2 for the gallery.
 * For camera shots, the host first receives the target Uri through sendcameraUri.
 */
package com.lormetor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.ClassImgActivity;
import com.lormetor.activity.CreateThemeActivity;
import com.lormetor.activity.SettingMeInFoActivity;

import java.io.File;

public class BabyHeadimageChooseDialog extends Dialog {

	private Button babyhead_btn_back;
	private Button babyhead_btn_camera;
	private Button babyhead_btn_choosephoto;
	private SettingMeInFoActivity activity;
	private CreateThemeActivity activity2;
	private ClassImgActivity activity3;
	private int type;
	/**
	 * This is the default camera output for types 1 and 2: a fixed temp.jpg in the external
	 * storage root, so each new shot replaces the last one. Type 3 overwrites this Uri with its
	 * own file.
	 */
	Uri fromFile = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));

	public BabyHeadimageChooseDialog(Context context,ClassImgActivity activity,int type) {
		super(context);
		activity3=activity;
		this.type= type;
	}
	public BabyHeadimageChooseDialog(Context context,CreateThemeActivity activity,int type) {
		super(context);
		activity2=activity;
		this.type= type;
	}
	public BabyHeadimageChooseDialog(Context context,SettingMeInFoActivity activity,int type) {
		super(context);
		this.activity = activity;
		this.type= type;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_babyheadimage);

		babyhead_btn_back = (Button) findViewById(R.id.babyhead_btn_back);
		babyhead_btn_camera = (Button) findViewById(R.id.babyhead_btn_camera);
		babyhead_btn_choosephoto = (Button) findViewById(R.id.babyhead_btn_choosephoto);

		babyhead_btn_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		babyhead_btn_camera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// The host gets the Uri before the camera starts, so it knows where to read the
				// picture when the result for request code 1 arrives.
				if (type == 1) {
					activity.sendcameraUri(fromFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, fromFile);
					activity.startActivityForResult(intent, 1);
				}else if (type == 2) {
					activity2.sendcameraUri(fromFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, fromFile);
					activity2.startActivityForResult(intent, 1);
				} else if (type == 3) {
					File dir1 = new File(
							Environment.getExternalStorageDirectory(), "拍照");
					if(!dir1.exists()){
						dir1.mkdir();
					}
					// A timestamped name gives each type 3 capture its own file; creation errors
					// are logged and cancel the capture.
					File file = new File(dir1,System.currentTimeMillis()+".jpg");
					try {
						if(file.exists())file.delete();
						file.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
						dismiss();
						return;
					}
					fromFile = Uri.fromFile(file);
					Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, fromFile);// 指定路径
					activity3.sendcameraUri(fromFile);
					activity3.startActivityForResult(intent1, 1);
				}
				// Every button closes the dialog after it launches its intent. A type outside 1 to
				// 3 only closes the dialog.
				dismiss();
			}
		});
		babyhead_btn_choosephoto.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent getAlbum = new Intent(Intent.ACTION_PICK);
				if (type == 1) {
					getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					activity.startActivityForResult(getAlbum, 2);
				}else if (type == 2) {
					getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					activity2.startActivityForResult(getAlbum, 2);
				}else if (type == 3) {
					// Type 3 sets only a MIME type with no content Uri, while types 1 and 2 point
					// the picker at external images.
					getAlbum.setType("image/*");
					activity3.startActivityForResult(getAlbum, 2);
				}
				dismiss();
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("Dialog ", "onStop ");
		// Only the reference that matches the type is cleared, since the other two were never set.
		if (type == 1) {
		  activity = null;
		} else if (type == 2) {
		  activity2 = null;
		} else if (type == 3) {
		  activity3 = null;
		}
	}
}
