// Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical layout around a scrollable
// view. A drag down that starts at its top, or (Mode.BOTH) up that starts at its end, calls the
// listener and shows a "loading" line until onRefreshComplete(). A pull is taken even while one
// is pending, so a failed load blocks no later pull.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * This stub has only two modes, while the library also offers others, such as pulling from the
	 * end only and turning pulling off.
	 */
	public static enum Mode {
		PULL_FROM_START, BOTH
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	final T refreshableView;
	private final TextView header, footer;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private float downY;
	private boolean readyForStart, readyForEnd;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context);
		header = indicator(context);
		footer = indicator(context);
		addView(header);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer);
	}

	private static TextView indicator(Context context) {
		TextView view = new TextView(context);
		view.setText("正在加载...");
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 20, 0, 20);
		view.setVisibility(GONE);
		return view;
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			readyForStart = isReadyForPullStart();
			readyForEnd = mode == Mode.BOTH && isReadyForPullEnd();
		} else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
			float dy = event.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// A pull counts once it passes the touch slop, while the library refreshes only when
			// the pull on release has gone past the height of its header.
			if (dy > slop && readyForStart) {
				header.setVisibility(VISIBLE);
				listener.onPullDownToRefresh(this);
			} else if (dy < -slop && readyForEnd) {
				footer.setVisibility(VISIBLE);
				listener.onPullUpToRefresh(this);
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
