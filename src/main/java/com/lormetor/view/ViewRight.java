/*
 * A single list of the given strings with one checked row. selected holds that row's index: it is
 * preset from a numeric string in the constructor and updated by each tap, which also sends the
 * index as text plus the item to the listener. show checks the stored row and scrolls to it.
 */
package com.lormetor.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * One-column picker shown in an ExpandTabView drop-down.
 */
public class ViewRight extends LinearLayout implements ViewBaseAction {
	private final ArrayList<String> items;
	private final ListView listView;
	private int selected;
	private OnSelectListener onSelectListener;

	/**
	 * selected is the preselected index as text; anything else preselects the first item.
	 */
	public ViewRight(Context context, ArrayList<String> items, String selected) {
		super(context);
		this.items = items;
		try {
			this.selected = Integer.parseInt(selected);
		} catch (NumberFormatException e) {
			this.selected = 0;
		}
		// With five items, "3" keeps 3, while "7" or "-1" becomes 0.
		if (this.selected < 0 || this.selected >= items.size()) {
			this.selected = 0;
		}
		listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_activated_1, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewRight.this.selected = position;
				if (onSelectListener != null) {
					// The index is sent as decimal text, the same form the constructor parses.
					onSelectListener.getValue(String.valueOf(position), ViewRight.this.items.get(position));
				}
			}
		});
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		show();
	}

	public String getShowText() {
		// selected is 0 when the list is empty, so items.get would fail there; the guard returns
		// empty text instead.
		return items.isEmpty() ? "" : items.get(selected);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	public void show() {
		if (!items.isEmpty()) {
			listView.setItemChecked(selected, true);
			// Scrolls the list so the checked row is at its top.
			listView.setSelection(selected);
		}
	}

	@Override
	public void hide() {
	}

	public static interface OnSelectListener {
		public void getValue(String distance, String showText);
	}
}
