/*
 * Hosts four fragments in a FragmentTabHost and uses four RadioButtons as its tab bar, keeping the
 * checked button in step with the current tab. The class and phones buttons switch tabs only when
 * the stored teacherId is non-zero. Otherwise they open LoginActivity with an "islogin" extra, and
 * onResume later reads the static tab field that LoginActivity sets. On creation it sends the
 * installed versionCode in a GetVersionCodeUsecase. The reply fills an UpdateInfoModel, handler
 * message 0 asks UpdateInfoService whether an update is needed, and the dialog's OK button
 * downloads the APK on a background thread and then opens it for install.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.DemoHXSDKHelper;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.fragment.HomeFragment;
import com.lormetor.fragment.MeFragment;
import com.lormetor.model.UpdateInfoModel;
import com.lormetor.usecase.GetVersionCodeUsecase;
import com.lormetor.util.UpdateInfoService;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主頁面
 * 
 */
public class MainActivity extends FragmentActivity implements
		android.view.View.OnClickListener, UseCaseListener {
	// 定义FragmentTabHost对象
	private FragmentTabHost mTabHost;
	private RadioButton mainTabHome, mainTabClass, mainTabPhones, mainTabMe;

	// 定义数组来存放Fragment界面
	@SuppressWarnings("rawtypes")
	private Class fragmentArray[] = { HomeFragment.class,
			EducationFragment.class, PositionFragment.class, MeFragment.class };
	/**
	 * A pending tab switch, written by LoginActivity and read in onResume, which sets it back to 0
	 * after using it. 0 means no switch, 1 to 3 pick that tab, and 4 returns to home.
	 */
	public static int tab = 0;
	/**
	 * Time of the last back press. It starts at 0, so the first press always passes the 2000 ms
	 * test and only shows the toast.
	 */
	private long firstTime = 0;
	// 檢查更新以及下載更新apk
	private GetVersionCodeUsecase getVersionCodeUsecase;
	private Network network;
	private UpdateInfoModel updateInfoModel;
	private UpdateInfoService updateInfoService;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_maintab);
		// 實例化network對象
		network = new Network();
		try {
			PackageManager packageManager = getPackageManager();
			// PackageInfo封装了 创建此特定包的信息
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			// The versionCode is sent as a string. If the package lookup fails, no update check is
			// sent, but initView still runs.
			getVersionCodeUsecase(packageInfo.versionCode + "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initView();
	}

	/**
	 * Request id 0 has to match the branch in onSuccess, or the reply is ignored.
	 */
	private void getVersionCodeUsecase(String versionno) {
		getVersionCodeUsecase = new GetVersionCodeUsecase(this, 1, versionno);
		// 設置requestid的值
		getVersionCodeUsecase.setRequestId(0);
		network.send(getVersionCodeUsecase, 1);
		getVersionCodeUsecase.addListener(this);
	}

	// 初始化组件
	private void initView() {
		mainTabHome = (RadioButton) findViewById(R.id.mainTabHome);
		mainTabClass = (RadioButton) findViewById(R.id.mainTabClass);
		mainTabPhones = (RadioButton) findViewById(R.id.mainTabPhones);
		mainTabMe = (RadioButton) findViewById(R.id.mainTabMe);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab, because it gives the host its fragment manager and its
		// container view.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.frag_maintab);
		// Tab i gets tag i, so the array order fixes the indexes used in onClick and onResume: 0
		// is HomeFragment, 1 EducationFragment, 2 PositionFragment and 3 MeFragment.
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(
					i + "");
			// 创建要显示的布局
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		mTabHost.setCurrentTab(0);
		mainTabHome.setOnClickListener(this);
		mainTabClass.setOnClickListener(this);
		mainTabPhones.setOnClickListener(this);
		mainTabMe.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainTabHome:
			mTabHost.setCurrentTab(0);
			mainTabHome.setChecked(true);
			mainTabClass.setChecked(false);
			mainTabMe.setChecked(false);
			mainTabPhones.setChecked(false);
			break;
		case R.id.mainTabClass:
			// Without a login, the button is checked but the current tab stays the same. Extra "1"
			// makes LoginActivity set tab to 1, so onResume opens tab 1 once login succeeds.
			if (AbSharedUtil.getInt(MainActivity.this, "teacherId") == 0) {
				mainTabHome.setChecked(false);
				mainTabClass.setChecked(true);
				mainTabMe.setChecked(false);
				mainTabPhones.setChecked(false);
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				intent.putExtra("islogin", "1");
				startActivity(intent);
			} else {
				mTabHost.setCurrentTab(1);
				mainTabHome.setChecked(false);
				mainTabClass.setChecked(true);
				mainTabMe.setChecked(false);
				mainTabPhones.setChecked(false);
			}
			break;
		case R.id.mainTabPhones:
			// Works the same way as the class button, but with extra "2" and tab 2.
			if (AbSharedUtil.getInt(MainActivity.this, "teacherId") == 0) {
				mainTabHome.setChecked(false);
				mainTabClass.setChecked(false);
				mainTabMe.setChecked(false);
				mainTabPhones.setChecked(true);
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("islogin", "2");
				startActivity(intent);
			} else {
				mTabHost.setCurrentTab(2);
				mainTabHome.setChecked(false);
				mainTabClass.setChecked(false);
				mainTabMe.setChecked(false);
				mainTabPhones.setChecked(true);
			}
			break;
		case R.id.mainTabMe:
			mTabHost.setCurrentTab(3);
			mainTabHome.setChecked(false);
			mainTabClass.setChecked(false);
			mainTabMe.setChecked(true);
			mainTabPhones.setChecked(false);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This puts the checks back in order when the user comes back without logging in. For
		// example, tapping the class button checks it and opens LoginActivity; if the user then
		// presses back, tab stays 0, so this block checks home again.
		if (mTabHost.getCurrentTab() == 0) {
			mainTabHome.setChecked(true);
			mainTabClass.setChecked(false);
			mainTabMe.setChecked(false);
			mainTabPhones.setChecked(false);
		}
		// Each case resets tab before switching, so the switch happens on this resume only and not
		// on later ones.
		switch (tab) {
		case 0:
			break;
		case 1:
			tab = 0;
			mTabHost.setCurrentTab(1);
			mainTabHome.setChecked(false);
			mainTabClass.setChecked(true);
			mainTabMe.setChecked(false);
			mainTabPhones.setChecked(false);
			break;
		case 2:
			tab = 0;
			mTabHost.setCurrentTab(2);
			mainTabHome.setChecked(false);
			mainTabClass.setChecked(false);
			mainTabMe.setChecked(false);
			mainTabPhones.setChecked(true);
			break;
		case 3:
			tab = 0;
			mTabHost.setCurrentTab(3);
			mainTabHome.setChecked(false);
			mainTabClass.setChecked(false);
			mainTabMe.setChecked(true);
			mainTabPhones.setChecked(false);
			break;
		case 4:
			tab = 0;
			mTabHost.setCurrentTab(0);
			mainTabHome.setChecked(true);
			mainTabClass.setChecked(false);
			mainTabMe.setChecked(false);
			mainTabPhones.setChecked(false);
			break;
		default:
			break;
		}
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		// Pushed here and popped in onStop, so DemoHXSDKHelper holds this activity only while it
		// is between those two calls.
		sdkHelper.pushActivity(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		sdkHelper.popActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Example: firstTime is 0 and the user presses back at 10000 ms. The difference of 10000
		// is over 2000, so a toast shows and firstTime becomes 10000. A second press at 11500 ms
		// gives 1500, so finish() runs. This case has no break, so it then runs on into default,
		// and the result comes from super.onKeyDown.
		case KeyEvent.KEYCODE_BACK: {
			// 如果两次按键时间间隔大于2秒，则不退出
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				AbToastUtil.showToast(this,
						getResources().getString(R.string.press_another_exit));
				firstTime = secondTime;
				return true;
			} else {
				// 两次按键小于2秒时，直接退出
				finish();
			}
		}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	/**
	 * Only request 0 is handled. A missing field is caught and printed, so no update dialog
	 * appears and the user sees no error.
	 */
	@Override
	public void onSuccess(String success, int requestId) {
		JSONObject _joResult;
		try {
			_joResult = new JSONObject(success);
			if (requestId == 0) {
				JSONObject jsonObject = _joResult.getJSONObject("data");
				updateInfoModel = new UpdateInfoModel();
				updateInfoModel.setUpdateMsg(jsonObject.getString("descrs"));
				updateInfoModel.setUrl(jsonObject.getString("path"));
				updateInfoModel.setVersion(jsonObject.getString("versionNo"));
				updateInfoModel.setSize(jsonObject.getString("size"));
				handler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed version check is ignored, so the app simply carries on with no update prompt.
	 */
	@Override
	public void onFailed(String failed, int requestId) {
	}

	/**
	 * Message 0 comes from onSuccess after updateInfoModel is filled in. Message 1 comes from the
	 * download thread when it fails, so its toast is shown through this handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateInfoService = new UpdateInfoService(MainActivity.this,
						updateInfoModel);
				boolean isNeedUpdate = updateInfoService.isNeedUpdate();
				// The isFinishing check keeps the dialog from being attached to an activity that
				// is closing.
				if (isNeedUpdate && !isFinishing()) {
					showUpdateDialog();
				}
				break;
			case 1:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_newVersion_failed),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getResources().getString(R.string.zhibuxia_new_experience));
		builder.setMessage(updateInfoModel.getUpdateMsg());
		// Not cancelable, so the dialog closes only through one of its two buttons. Cancel does
		// nothing else.
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The download starts only when external storage is mounted; otherwise a
						// toast explains the problem.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {// SD存在并可读写
							downLoadApk();
						} else {
							Toast.makeText(MainActivity.this, getResources().getString(R.string.SD_card_problem),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.create().show();

	}

	protected void downLoadApk() {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getResources().getString(R.string.downloading_updates));
		pd.show();
		// The download and the 3000 ms sleep run off the UI thread. Any exception, from the
		// download or from installApk, dismisses pd and posts message 1.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = UpdateInfoService.getFileFromServer(
							updateInfoModel.getUrl(), pd);
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 安装apk
	protected void installApk(File file) {
		// An ACTION_VIEW intent with a file URI and the APK MIME type gives the file to the system
		// installer.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

}
