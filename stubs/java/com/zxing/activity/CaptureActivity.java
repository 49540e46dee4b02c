// Stand-in for the zxing QR-scan screen CaptureActivity: there is no camera here, so the scanned
// text is typed into a field. OK returns it as the extra "result" (setResult + finish); started with
// "ishome" it opens the class-board small-type screen with "result" and the "studentId" it was given.
// Back finishes with no data.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText code = new EditText(this);
		String studentName = getIntent().getStringExtra("studentName");
		code.setHint(studentName == null ? "二维码内容" : studentName + "：二维码内容");
		Button ok = new Button(this);
		ok.setText("确定");
		layout.addView(code);
		layout.addView(ok);
		setContentView(layout);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String result = code.getText().toString().trim();
				if (result.length() == 0) {
					return;
				}
				if (getIntent().getBooleanExtra("ishome", false)) {
					startActivity(new Intent().setClassName(CaptureActivity.this, "com.lormetor.activity.SmallTypeActivity")
							.putExtra("result", result).putExtra("studentId", getIntent().getIntExtra("studentId", 0)));
				} else {
					setResult(RESULT_OK, new Intent().putExtra("result", result));
				}
				finish();
			}
		});
	}
}
