package com.lormetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

/**
 * Swipe right to close: dragging the touch view sideways moves the page with the finger; let go
 * past half the width and the listener is told to finish, else the page springs back.
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {
	private final int touchSlop;
	private OnSildingFinishListener onSildingFinishListener;
	private float downX;
	private float downY;
	private boolean sliding;

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	public void setTouchView(View touchView) {
		touchView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		View page = getParent() instanceof ViewGroup ? (View) getParent() : this;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			sliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			if (!sliding && dx > touchSlop && Math.abs(event.getRawY() - downY) < touchSlop) {
				sliding = true;
			}
			if (sliding) {
				page.scrollTo((int) -Math.max(0, dx), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean finish = sliding && event.getRawX() - downX > getWidth() / 2;
			if (finish && onSildingFinishListener != null) {
				onSildingFinishListener.onSildingFinish();
			} else {
				page.scrollTo(0, 0);
			}
			break;
		}
		// A list keeps its own scrolling unless a sideways drag has begun.
		return !(v instanceof AbsListView) || sliding;
	}

	public static interface OnSildingFinishListener {
		public void onSildingFinish();
	}
}
