/*
 * Keeps three parallel lists of tabs, panels and popups, all indexed by tab position, plus
 * selected, which is -1 when no drop-down is open. setValue rebuilds all three lists. toggle
 * closes any open popup before opening a new one. onPressBack is the single close path, and it
 * restores the tab colour and hides the panel.
 */
package com.lormetor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Filter bar: one tab per panel; a tab opens its panel in a drop-down under the bar, a second tap
 * or another tab closes it.
 */
public class ExpandTabView extends LinearLayout {
	private final ArrayList<TextView> tabs = new ArrayList<TextView>();
	private final ArrayList<View> panels = new ArrayList<View>();
	private final ArrayList<PopupWindow> popups = new ArrayList<PopupWindow>();
	private int selected = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		// Closes any open popup first, because onPressBack indexes the lists by selected and those
		// lists are cleared next.
		onPressBack();
		removeAllViews();
		tabs.clear();
		panels.clear();
		popups.clear();
		float dp = getResources().getDisplayMetrics().density;
		// The tab count follows viewArray; missing titles become empty text, and extra titles are
		// ignored.
		for (int i = 0; i < viewArray.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextColor(Color.DKGRAY);
			tab.setPadding(0, (int) (10 * dp), 0, (int) (10 * dp));
			tab.setText(i < textArray.size() ? textArray.get(i) : "");
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position);
				}
			});
			// Zero width with weight 1 splits the bar evenly among the tabs.
			addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			tabs.add(tab);
			View panel = viewArray.get(i);
			PopupWindow popup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			panels.add(panel);
			popups.add(popup);
		}
	}

	private void toggle(int position) {
		// Computed before onPressBack resets selected, so tapping the open tab only closes it.
		boolean open = position != selected;
		onPressBack();
		if (!open) {
			return;
		}
		selected = position;
		tabs.get(position).setTextColor(Color.rgb(0x2F, 0x6F, 0xB5));
		// Panels implementing ViewBaseAction get show before their popup appears, and hide when
		// onPressBack closes it.
		if (panels.get(position) instanceof ViewBaseAction) {
			((ViewBaseAction) panels.get(position)).show();
		}
		popups.get(position).showAsDropDown(this);
	}

	/**
	 * Closes the open drop-down; false when none was open.
	 */
	public boolean onPressBack() {
		if (selected < 0) {
			return false;
		}
		popups.get(selected).dismiss();
		tabs.get(selected).setTextColor(Color.DKGRAY);
		if (panels.get(selected) instanceof ViewBaseAction) {
			((ViewBaseAction) panels.get(selected)).hide();
		}
		selected = -1;
		return true;
	}

	public void setTitle(String title, int position) {
		// Positions at or beyond the tab count are ignored.
		if (position < tabs.size()) {
			tabs.get(position).setText(title);
		}
	}

	public String getTitle(int position) {
		// Returns an empty string for positions at or beyond the tab count.
		return position < tabs.size() ? tabs.get(position).getText().toString() : "";
	}
}
