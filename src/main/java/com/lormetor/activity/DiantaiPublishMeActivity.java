/*
 * Shows a titled page that closes either from the back arrow, with a slide-out animation, or when
 * the slide-finish layout reports a finished swipe. onCreate reads the bar text from title(),
 * which is all that subclasses override.
 */
package com.lormetor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.view.SildingFinishLayout;

/*
 * 点滴 我发布的（无对应请求，暂无内容）
 */
public class DiantaiPublishMeActivity extends Activity {

	protected String title() {
		return "我发布的";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diantaimelist);
		((TextView) findViewById(R.id.tvBarTitle)).setText(title());
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		SildingFinishLayout sildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		sildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			@Override
			public void onSildingFinish() {
				finish();
			}
		});
		sildingFinishLayout.setTouchView(sildingFinishLayout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Enter animation 0 means none; the closing page slides out to the right.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
}
