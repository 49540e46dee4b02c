/*
 * Moral-record list for an ExpandableListView: each group is one day with its date and score, and
 * its children are that day's cards with student, item, score and time. Groups and children are
 * read by position straight from the list given to setData, and setContent must supply the
 * activity before any view is built.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.EducationInfoModel;

import java.util.ArrayList;

/**
 * 德育记录：每组一天（日期、当天得分），子项为当天的德育卡（学生、项目、分数、时间），项目颜色按大类区分
 */
public class EducationInfoAdapter extends BaseExpandableListAdapter {
	/**
	 * Item-name colours; a card's colour type picks one by remainder, e.g. type 5 gives 5 % 4 = 1,
	 * the second colour.
	 */
	private static final int[] COLORS = {Color.parseColor("#333333"), Color.parseColor("#4CAF50"),
			Color.parseColor("#2196F3"), Color.parseColor("#FF9800")};
	private Activity context;
	private ArrayList<EducationInfoModel.DayInfoModel> dayInfoModels;

	public void setContent(Activity context) {
		this.context = context;
	}

	public void setData(ArrayList<EducationInfoModel.DayInfoModel> dayInfoModels) {
		this.dayInfoModels = dayInfoModels;
	}

	@Override
	public int getGroupCount() {
		// No data yet counts as zero days rather than failing.
		return dayInfoModels == null ? 0 : dayInfoModels.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<EducationInfoModel.DetailList> details = dayInfoModels.get(groupPosition).getDetailLists();
		// A day without a detail list shows no children.
		return details == null ? 0 : details.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dayInfoModels.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dayInfoModels.get(groupPosition).getDetailLists().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.adapter_educationinfo_group, null);
		}
		// A missing score below leaves the cell blank instead of printing "null分"; a score of 12
		// shows as "12分".
		EducationInfoModel.DayInfoModel day = dayInfoModels.get(groupPosition);
		((TextView) convertView.findViewById(R.id.txt_date)).setText(day.getDateName());
		((TextView) convertView.findViewById(R.id.txt_score)).setText(day.getScore() == null ? "" : day.getScore() + "分");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.adapter_educationinfo_item, null);
		}
		EducationInfoModel.DetailList detail = dayInfoModels.get(groupPosition).getDetailLists().get(childPosition);
		((TextView) convertView.findViewById(R.id.txt_student)).setText(detail.getStudentName());
		TextView name = (TextView) convertView.findViewById(R.id.txt_name);
		name.setText(detail.getMoralClassName());
		// The card score below gets a leading plus, e.g. 2 shows as "+2".
		name.setTextColor(COLORS[detail.getDegreeColorType() % COLORS.length]);
		((TextView) convertView.findViewById(R.id.txt_score)).setText("+" + detail.getMoralCardScore());
		((TextView) convertView.findViewById(R.id.txt_date)).setText(detail.getRegDate());
		return convertView;
	}

	/**
	 * Cards are display-only, so children take no selection.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
