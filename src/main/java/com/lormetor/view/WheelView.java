/*
 * One text row per item, plus offset blank rows at each end, all itemHeight tall and stacked in a
 * vertical LinearLayout. The view is exactly 2·offset+1 rows high, so scrollY = index × itemHeight
 * puts that item in the middle row. select clamps the index, greys every other row and scrolls.
 * After a finger lifts, checkStopped polls every 50 ms until scrollY holds still, then picks the
 * nearest row.
 */
package com.lormetor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker showing offset rows above and below the selected one. When scrolling stops it
 * snaps to the nearest row and reports it; tapping a row picks it too. setSeletion reports
 * nothing.
 */
public class WheelView extends ScrollView {
	private final LinearLayout rows;
	private final int itemHeight;
	private final List<String> items = new ArrayList<String>();
	private int offset = 1;
	private int selectedIndex;
	private int lastScrollY;
	private OnWheelViewListener onWheelViewListener;
	/**
	 * Compares with the reading from 50 ms earlier; scrolling counts as stopped only once two
	 * readings in a row are equal, so a fling keeps it polling.
	 */
	private final Runnable checkStopped = new Runnable() {
		@Override
		public void run() {
			if (getScrollY() != lastScrollY) {
				lastScrollY = getScrollY();
				postDelayed(this, 50);
				return;
			}
			// Rounds to the nearest row: with itemHeight 120, scrollY 190 gives 1.58, so item 2.
			select(Math.round(getScrollY() / (float) itemHeight), true);
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		// 40 dp per row, in pixels.
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows);
	}

	public void setOffset(int offset) {
		this.offset = offset;
		build();
	}

	public void setItems(List<String> items) {
		this.items.clear();
		this.items.addAll(items);
		build();
	}

	private void build() {
		rows.removeAllViews();
		// offset 1 with 3 items builds rows -1..3, five in all, with text only in rows 0..2.
		for (int i = -offset; i < items.size() + offset; i++) {
			final int index = i;
			TextView row = new TextView(getContext());
			row.setGravity(Gravity.CENTER);
			row.setSingleLine(true);
			row.setTextSize(16);
			row.setText(i >= 0 && i < items.size() ? items.get(i) : "");
			// Blank padding rows get no click listener.
			if (i >= 0 && i < items.size()) {
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						select(index, true);
					}
				});
			}
			rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
		requestLayout();
		// Keeps the previous index while it is still valid, else moves to the last item, without
		// notifying.
		select(Math.min(selectedIndex, Math.max(0, items.size() - 1)), false);
	}

	public void setSeletion(int index) {
		select(index, false);
	}

	private void select(int index, boolean notify) {
		if (items.isEmpty()) {
			return;
		}
		// Index 9 with 5 items becomes 4.
		selectedIndex = Math.max(0, Math.min(items.size() - 1, index));
		for (int i = 0; i < rows.getChildCount(); i++) {
			((TextView) rows.getChildAt(i)).setTextColor(i - offset == selectedIndex ? Color.BLACK
					: Color.GRAY);
		}
		// The blank rows above are offset rows high, so this scroll places the item in the middle
		// row.
		final int y = selectedIndex * itemHeight;
		scrollTo(0, y);
		// Before the first layout the rows have no height yet, so scroll again afterwards.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, y);
			}
		});
		if (notify && onWheelViewListener != null) {
			onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
		}
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is forced to the row count whatever the parent offers.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Sets the baseline for checkStopped and drops any pending check, so only one polls.
			lastScrollY = getScrollY();
			removeCallbacks(checkStopped);
			postDelayed(checkStopped, 50);
		}
		return super.onTouchEvent(ev);
	}

	public static interface OnWheelViewListener {
		public void onSelected(int selectedIndex, String item);
	}
}
