/*
 * Shows a web page in a full-screen WebView, choosing the page, the title and a student header
 * from the intent's "type" extra. Types 1 and 2 force landscape and build a score or physique
 * report query from school, term, grade, class and student extras; type 3 builds a page from
 * studentId, type 4 one from teacherId, and any other value keeps the default address. onCreate
 * does all setup in one pass: extras, URL, header views, WebView settings, then loading. The two
 * client fields drive the progress bar and turn page alerts into native dialogs, and onDestroy
 * tears the WebView down.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UrlBaseUsecase;

/***
 * 官方网站的activity
 */
@SuppressLint("SetJavaScriptEnabled")
public class OfficialNetActivity extends Activity {
	/**
	 * Default page, replaced in onCreate only when type is 1 to 4.
	 */
	private String myurl = "http://www.company-site.example/";
	private WebView webView;
	private ProgressBar progressBar;

	/**
	 * These fields exist only so onCreate can build the URL and header; the student fields stay
	 * null or 0 unless type is 1 or 2, so a type 3 launch leaves studentName null.
	 */
	private String studentName;
	private String className;
	private String studentNo;
	private int teacherId;
	private int classId;
	private int gradeId;
	private int schoolId;
	private int studentId;
	private int termId;
	private RelativeLayout rl_student;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, since Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Types 1 and 2 share this block because both report URLs and the student header need the
		// same extras.
		if (getIntent().getIntExtra("type", 0) == 1
				|| getIntent().getIntExtra("type", 0) == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			schoolId = getIntent().getIntExtra("schoolId", 0);
			gradeId = getIntent().getIntExtra("gradeId", 0);
			classId = getIntent().getIntExtra("classId", 0);
			// If an extra is absent, getStringExtra returns null and string concatenation later
			// inserts the text "null" into the query and header.
			studentNo = getIntent().getStringExtra("studentNo");
			studentName = getIntent().getStringExtra("studentName");
			className = getIntent().getStringExtra("className");
		}
		setContentView(R.layout.layout_officialnet);

		progressBar = (ProgressBar) findViewById(R.id.ll_progress);
		webView = (WebView) findViewById(R.id.webview);

		if (getIntent().getIntExtra("type", 0) == 1) {
			termId = getIntent().getIntExtra("termId", 0);
			// Values are appended as-is, e.g. schoolId 3, termId 5, gradeId 1, classId 2,
			// studentNo "A7" give "?schoolId=3&termId=5&gradeId=1&classId=2&studentNo=A7".
			myurl = "http://203.0.113.10:8088/zp-web/app/score.html?schoolId="
					+ schoolId + "&termId=" + termId + "&gradeId=" + gradeId
					+ "&classId=" + classId + "&studentNo=" + studentNo;
		} else if (getIntent().getIntExtra("type", 0) == 2) {
			termId = getIntent().getIntExtra("termId", 0);
			myurl = "http://203.0.113.10:8088/zp-web/app/physique.html?schoolId="
					+ schoolId
					+ "&termId="
					+ termId
					+ "&gradeId="
					+ gradeId
					+ "&classId=" + classId + "&studentNo=" + studentNo;
		} else if (getIntent().getIntExtra("type", 0) == 3) {
			studentId = getIntent().getIntExtra("studentId", 0);
			// The base address for type 3 comes from UrlBaseUsecase.czdaUrl and for type 4 from
			// UrlBaseUsecase.ktpjUrl.
			myurl = UrlBaseUsecase.czdaUrl + "/viewInfo.jsp?studentId="
					+ studentId;
		} else if (getIntent().getIntExtra("type", 0) == 4) {
			teacherId = getIntent().getIntExtra("teacherId", 0);
			myurl = UrlBaseUsecase.ktpjUrl + "/stuList.jsp?teacherId="
					+ teacherId;
		}

		TextView title = (TextView) findViewById(R.id.tvBarTitle);
		ImageView back = (ImageView) findViewById(R.id.ivBack);
		TextView student_name = (TextView) findViewById(R.id.studentName);
		TextView class_name = (TextView) findViewById(R.id.className);
		rl_student = (RelativeLayout) findViewById(R.id.rl_student);

		back.setVisibility(View.VISIBLE);
		// Only types 1 and 2 show the name and class bar; every other type, including unknown
		// values, hides it and falls to the matching or default title.
		if (getIntent().getIntExtra("type", 0) == 1) {
			title.setText("成绩报告");
			rl_student.setVisibility(View.VISIBLE);
			student_name.setText("姓名：" + studentName);
			class_name.setText("班级：" + className);
		} else if (getIntent().getIntExtra("type", 0) == 2) {
			title.setText("体质报告");
			rl_student.setVisibility(View.VISIBLE);
			student_name.setText("姓名：" + studentName);
			class_name.setText("班级：" + className);
		} else if (getIntent().getIntExtra("type", 0) == 3) {
			title.setText("成长档案");
			rl_student.setVisibility(View.GONE);
		} else if (getIntent().getIntExtra("type", 0) == 4) {
			title.setText("课堂评价");
			rl_student.setVisibility(View.GONE);
		} else {
			title.setText("官方网站");
			rl_student.setVisibility(View.GONE);
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 此处设置了，图片显示正常大小
		webSettings.setUseWideViewPort(true);
		// This layout choice is overwritten by the version branch below, so the branch decides the
		// final algorithm.
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setBuiltInZoomControls(true); // 设置支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		// API 19 is where TEXT_AUTOSIZING became available; older devices fall back to NORMAL.
		if (Build.VERSION.SDK_INT >= 19) {
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		}
		getHtmlData(myurl);
		// Type 0 loads the address directly; every other type, including values outside 1 to 4,
		// passes it through Network.serverUrl first.
		webView.loadUrl(getIntent().getIntExtra("type", 0) == 0 ? myurl : Network.serverUrl(myurl));
		// Registers this activity as a script object named "android"; both the device and the
		// target SDK must be at least 17, where pages can reach only methods annotated
		// @JavascriptInterface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				&& getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(this, "android");
		}

		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
	}

	/**
	 * 防止加载图片太大显示不全
	 */
	private String getHtmlData(String bodyHTML) {
		String head = "<head><style>img{max-width: 100%; width:auto; height: auto;}</style></head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity instead of stepping back through the WebView's history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Together with onPageFinished this keeps the bar visible only while a page is
			// loading.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView webView, String url, String message,
				JsResult result) {
			// The alert is shown as a non-cancelable native dialog, but result.confirm() runs at
			// once, so the page script resumes without waiting for the OK tap; returning true
			// stops WebView from showing its own alert.
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(
					webView.getContext());
			localBuilder.setMessage(message).setPositiveButton("确定", null);
			localBuilder.setCancelable(false);
			localBuilder.create().show();

			result.confirm();
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.i("ansen", "网页标题:" + title);
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// WebView reports progress as 0 to 100, which this feeds straight into the bar.
			progressBar.setProgress(progress);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroy releases the WebView's resources, and nulling the field drops the activity's
		// reference to it.
		webView.destroy();
		webView = null;
	}
}
