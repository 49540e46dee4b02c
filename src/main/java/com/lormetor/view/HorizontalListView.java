/*
 * Lays adapter views out in one row and scrolls them sideways by moving this view's own scroll
 * offset. fill rebuilds every child from the adapter whenever the adapter is set or reports a
 * change. onMeasure lets children take any width and at most this view's height, and onLayout
 * places them edge to edge and derives maxScroll. Drags move the offset directly within
 * 0..maxScroll, while flings drive an OverScroller that computeScroll steps frame by frame.
 */
package com.lormetor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * List laid out left to right that scrolls and flings sideways.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int maxScroll;
	private final OverScroller scroller;
	private final GestureDetector detector;
	/**
	 * Changes and invalidation are handled alike: the whole row is rebuilt.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling, so the finger takes over at the current
				// offset.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the distance since the last scroll event and is positive when the finger
				// moves left, so adding it pans the content with the finger. The result is
				// clamped, e.g. 30 + 25 with maxScroll 40 gives 40.
				scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) dx)), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// The velocity is negated because a leftward fling (negative vx) must raise
				// scrollX. The fling is bounded to 0..maxScroll horizontally and to 0 vertically.
				scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScroll, 0, 0);
				// Starts the frame loop in which computeScroll reads each fling position.
				postInvalidateOnAnimation();
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter no longer calls fill on this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	private void fill() {
		// There is no view recycling: each fill asks the adapter for a new view at every position,
		// with null as convertView.
		removeAllViewsInLayout();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			// Layout requests are suppressed per child; the single requestLayout below covers the
			// whole batch.
			addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Children may be at most as tall as this view, unless its own height is unspecified.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
				heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is left unspecified so each child takes its natural width, which onLayout uses
			// as its slot.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Content width minus visible width: children totalling 900 px, with no padding, in a 400
		// px view give 500. Content narrower than the view gives 0.
		maxScroll = Math.max(0, x + getPaddingRight() - (right - left));
		// Pulls the offset back when the content shrank, e.g. scrollX 500 with a new maxScroll of
		// 200 becomes 200.
		scrollTo(Math.min(getScrollX(), maxScroll), 0);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Keeps requesting frames until the scroller reports the fling done.
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Default handling runs only for events the detector does not consume.
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
