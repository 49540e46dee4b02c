/*
 * Shows a custom long-duration toast whose layout depends on a static mode flag: 0 selects the
 * normal layout and 1 the failure layout. setTag switches the mode for all later calls until reset
 * restores 0. Only the most recent toast stays on screen.
 */
package com.lormetor.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lormetor_andriod.R;

public class ToastUtil {
	private static Toast toast;
	private static int tag = 0;

	public static void setTag(int value) {
		tag = value;
	}

	public static void show(Context mActivity, String s) {
		// Any tag other than 0 or 1 shows nothing, and the message is dropped.
		if (tag == 0) {
			showToast(mActivity, s, R.layout.layout_toast, R.id.textView_toast);
		} else if (tag == 1){
			showToast(mActivity, s, R.layout.layout_toast_failed, R.id.textView_toast_error);
		}
	}

	public static void show(Context mActivity, int resId) {
		if (tag == 0) {
			showToast(mActivity, mActivity.getResources().getText(resId).toString(), R.layout.layout_toast, R.id.textView_toast);
		} else if (tag == 1){
			showToast(mActivity, mActivity.getResources().getText(resId).toString(), R.layout.layout_toast_failed, R.id.textView_toast_error);
		}
	}

	public static void reset() {
		tag = 0;
	}

	public static void showToast(Context ctx, String msg,int layoutid,int textviewid) {
		// Cancelling the previous toast first stops messages from queueing behind each other.
		// cancelToast uses the same step to hide the current toast.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = new Toast(ctx);
		LayoutInflater inflate = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(layoutid, null);
		TextView tv = (TextView) layout.findViewById(textviewid);
		tv.setText(msg);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public static void cancelToast(){
		if(toast!=null){
			toast.cancel();
			toast=null;
		}
	}

	private ToastUtil() {
	}
}
