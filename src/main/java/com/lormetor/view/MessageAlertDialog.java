/*
 * Wraps a platform AlertDialog whose window content is replaced with a custom layout holding a
 * title, a message and two button areas. The constructor shows the dialog at once and looks up
 * those views, so every setter fills text or listeners on an already visible dialog. dismiss and
 * isShowing track visibility with a flag of their own.
 */
package com.lormetor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lormetor_andriod.R;

public class MessageAlertDialog {
	Context context;
	private AlertDialog ad;
	private TextView titleView;
	private TextView messageView;
	private RelativeLayout pos;
	private RelativeLayout nag;
	private TextView tvPos;
	private TextView tvNag;
	private View mid;
	private boolean isShow;
	
	public MessageAlertDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// Touching outside does not cancel by default; setCanceledOnTouchOutside can change this
		// afterwards.
		ad.setCanceledOnTouchOutside(false);
		// 显示在窗口的最上层，接下来才给控件赋值
		ad.show();
		isShow = true;
		Window window = ad.getWindow();
		// The lookups below depend on ids in this layout and find views only after setContentView.
		window.setContentView(R.layout.layout_customer_alertdialog1);
		titleView = (TextView) window.findViewById(R.id.title);
		messageView = (TextView) window.findViewById(R.id.message);
		mid = window.findViewById(R.id.mid);
		pos = (RelativeLayout) window.findViewById(R.id.rl_pos);
		nag = (RelativeLayout) window.findViewById(R.id.rl_nag);
		tvPos = (TextView) window.findViewById(R.id.tv_pos);
		tvNag = (TextView) window.findViewById(R.id.tv_nag);
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setTitle(int title) {
		titleView.setText(title);
	}
	
	public void setMessage(String message) {
		messageView.setText(message);
	}
	
	public void setMessage(int message) {
		messageView.setText(message);
	}
	
	public void setCanceledOnTouchOutside(boolean isCancel) {
		ad.setCanceledOnTouchOutside(isCancel);
	}
	
	/**
	 * Clicking runs only the given listener and does not close the dialog; call dismiss from it to
	 * close.
	 */
	public void setPositiveButton(String title, View.OnClickListener onClickListener) {
		pos.setVisibility(View.VISIBLE);
		tvPos.setText(title);
		pos.setOnClickListener(onClickListener);
	}
	
	public void setPositiveButton(int title, View.OnClickListener onClickListener) {
		pos.setVisibility(View.VISIBLE);
		tvPos.setText(title);
		pos.setOnClickListener(onClickListener);
	}
	
	public void setNegativeButton(String title, View.OnClickListener onClickListener) {
		// Unlike the positive button, this also makes the mid view visible.
		mid.setVisibility(View.VISIBLE);
		nag.setVisibility(View.VISIBLE);
		tvNag.setText(title);
		nag.setOnClickListener(onClickListener);
	}
	
	public void setNegativeButton(int title, View.OnClickListener onClickListener) {
		mid.setVisibility(View.VISIBLE);
		nag.setVisibility(View.VISIBLE);
		tvNag.setText(title);
		nag.setOnClickListener(onClickListener);
	}
	
	public void dismiss() {
		ad.dismiss();
		isShow = false;
	}
	
	/**
	 * Returns the flag, which only dismiss clears; a cancel by back press or outside touch leaves
	 * it true.
	 */
	public boolean isShowing() {
		return isShow;
	}
	
	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		ad.setOnCancelListener(onCancelListener);
	}
}
