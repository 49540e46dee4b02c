/*
 * Builds its entire view in code. The view is a rounded translucent black box holding an oval
 * sweep-gradient image above a white message line. A caller-supplied animation runs on the image
 * only while the dialog is started. The constructor loads the animation that onStart starts, and
 * onStop clears it so it doesn't keep running once the dialog is hidden.
 */
package com.lormetor.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Loading indicator: a spinning image above an optional message. Callers dismiss it themselves.
 */
public class CustomProgressDialog extends Dialog {
	private final ImageView imageView;
	private final Animation animation;

	public CustomProgressDialog(Context context, String message, int animResId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		// Density converts dp to pixels; at 2.0 the 20dp padding becomes 40px and the 40dp image
		// 80px.
		float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding((int) (20 * dp), (int) (20 * dp), (int) (20 * dp), (int) (20 * dp));
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(8 * dp);
		layout.setBackground(background);
		GradientDrawable spinner = new GradientDrawable();
		spinner.setShape(GradientDrawable.OVAL);
		spinner.setGradientType(GradientDrawable.SWEEP_GRADIENT);
		// Sweeps from transparent white to opaque white around the oval, giving a ring that fades
		// on one side.
		spinner.setColors(new int[] { 0x00FFFFFF, Color.WHITE });
		imageView = new ImageView(context);
		imageView.setImageDrawable(spinner);
		layout.addView(imageView, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setText(message);
		// A null or empty message uses GONE rather than INVISIBLE, so the box shrinks to just the
		// image.
		textView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
		layout.addView(textView);
		setContentView(layout);
		// A transparent window background leaves only the rounded box visible, not the default
		// dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		animation = AnimationUtils.loadAnimation(context, animResId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		imageView.startAnimation(animation);
	}

	@Override
	protected void onStop() {
		imageView.clearAnimation();
		super.onStop();
	}
}
