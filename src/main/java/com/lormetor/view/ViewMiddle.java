/*
 * Builds two lists side by side: group labels from each model's date string, and the week strings
 * of the group on display. Tapping a group refills the right list with that group's entries.
 * Tapping an entry stores the group, the entry index and the text, and passes the text to the
 * listener. updateShowText and show restore a stored choice by showing its group and checking its
 * row.
 */
package com.lormetor.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lormetor.model.CategoriesDateModel;

import java.util.ArrayList;

/**
 * Two-column picker shown in an ExpandTabView drop-down: groups on the left, the chosen group's
 * entries on the right; picking an entry reports its text.
 */
public class ViewMiddle extends LinearLayout implements ViewBaseAction {
	private final ArrayList<CategoriesDateModel> data;
	private final ListView groupList;
	private final ListView childList;
	/**
	 * Backing list of childAdapter; showGroup refills it in place so one adapter serves every
	 * group.
	 */
	private final ArrayList<String> children = new ArrayList<String>();
	private final ArrayAdapter<String> childAdapter;
	/**
	 * The group on display; selectedGroup and selectedChild hold the confirmed pick, -1 until
	 * there is one, and differ from it while the user browses another group.
	 */
	private int group;
	private int selectedGroup = -1;
	private int selectedChild = -1;
	private String showText = "";
	private OnSelectListener onSelectListener;

	public ViewMiddle(Context context, ArrayList<CategoriesDateModel> data, boolean flag) {
		super(context);
		this.data = data;
		ArrayList<String> groups = new ArrayList<String>();
		for (CategoriesDateModel model : data) {
			groups.add(model.getDateStr());
		}
		groupList = newList(context, groups);
		childAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_activated_1, children);
		childList = new ListView(context);
		childList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		childList.setAdapter(childAdapter);
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showGroup(position);
			}
		});
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pick is tied to the group on display.
				selectedGroup = group;
				selectedChild = position;
				showText = children.get(position);
				if (onSelectListener != null) {
					onSelectListener.getValue(showText);
				}
			}
		});
		// Equal weights split the width in half.
		addView(groupList, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(childList, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		show();
	}

	private static ListView newList(Context context, ArrayList<String> items) {
		ListView listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_activated_1, items));
		return listView;
	}

	private void showGroup(int position) {
		group = position;
		// Checking the row lets the activated row layout highlight it.
		groupList.setItemChecked(position, true);
		children.clear();
		ArrayList<CategoriesDateModel.WeekDate> weekDates = data.get(position).getWeekDates();
		// A group whose week list is null shows an empty right column.
		if (weekDates != null) {
			for (CategoriesDateModel.WeekDate weekDate : weekDates) {
				children.add(weekDate.getWeekStr());
			}
		}
		childAdapter.notifyDataSetChanged();
		// The previous group's check is cleared; a check is restored only when showing the group
		// that holds the stored pick.
		childList.clearChoices();
		if (position == selectedGroup) {
			childList.setItemChecked(selectedChild, true);
		}
	}

	/**
	 * Preselects the entry showBlock of the group showArea.
	 */
	public void updateShowText(String showArea, String showBlock) {
		for (int i = 0; i < data.size(); i++) {
			// Matches on the group label and skips groups without entries. If several pairs match,
			// the last one wins; with no match, the stored pick is left unchanged.
			if (!data.get(i).getDateStr().equals(showArea) || data.get(i).getWeekDates() == null) {
				continue;
			}
			for (int j = 0; j < data.get(i).getWeekDates().size(); j++) {
				if (data.get(i).getWeekDates().get(j).getWeekStr().equals(showBlock)) {
					selectedGroup = i;
					selectedChild = j;
					showText = showBlock;
				}
			}
		}
		show();
	}

	public String getShowText() {
		return showText;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	public void show() {
		if (data.isEmpty()) {
			return;
		}
		// With nothing chosen yet, the first group is shown; empty data leaves both lists as
		// built.
		showGroup(selectedGroup < 0 ? 0 : selectedGroup);
		groupList.setSelection(group);
	}

	@Override
	public void hide() {
	}

	public static interface OnSelectListener {
		public void getValue(String showText);
	}
}
