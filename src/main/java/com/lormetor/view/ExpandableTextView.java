/*
 * Shows text in a vertical layout with a toggle line under it. setText flags a fresh check, and
 * the next onMeasure measures the text unclipped; if it runs past four lines, it clamps the text
 * to four and shows the toggle before measuring again. Toggle clicks switch between the clamp and
 * no limit and swap the label, without redoing the check.
 */
package com.lormetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text cut to a few lines with a "全文"/"收起" toggle when it is longer.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
	private static final int MAX_LINES = 4;
	private final TextView content;
	private final TextView toggle;
	private boolean collapsed = true;
	private boolean relayout;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		content = new TextView(context);
		toggle = new TextView(context);
		toggle.setTextColor(0xFF2F6FB5);
		toggle.setVisibility(GONE);
		toggle.setOnClickListener(this);
		addView(content);
		addView(toggle);
	}

	/**
	 * Starts collapsed, also when a recycled row gets new text.
	 */
	public void setText(String text) {
		// Both flags are reset here so the next onMeasure redoes the line count for the new text,
		// whatever state the previous row left.
		collapsed = true;
		relayout = true;
		content.setText(text);
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		collapsed = !collapsed;
		content.setMaxLines(collapsed ? MAX_LINES : Integer.MAX_VALUE);
		toggle.setText(collapsed ? "全文" : "收起");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!relayout) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Cleared first so any later measure pass takes the plain path and keeps what this pass
		// decides.
		relayout = false;
		toggle.setVisibility(GONE);
		content.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The line count comes from the unclipped measure above: with 6 lines, which is more than
		// MAX_LINES 4, the text is cut to four lines and the toggle appears.
		if (content.getLineCount() <= MAX_LINES) {
			return;
		}
		content.setMaxLines(MAX_LINES);
		toggle.setText("全文");
		toggle.setVisibility(VISIBLE);
		// Measured again so the size covers the four-line text plus the now visible toggle.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
