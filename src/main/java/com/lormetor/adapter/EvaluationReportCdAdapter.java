/*
 * Inner expandable list of a per-round report: each group is a second-level indicator with its
 * name and total, and its children are its third-level items with their parent, self and teacher
 * scores. Group and child views inflate the same layout and fill the same two text fields, so a
 * recycled view of either kind holds the fields the other needs.
 */
package com.lormetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.SecondBean;
import com.lormetor.model.ThirdBean;

import java.util.ArrayList;

/**
 * 次评报告的内层列表：唯一的组为二级指标及其合计，子项为三级要素的家长、自评、教师评分
 */
public class EvaluationReportCdAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private ArrayList<SecondBean> oneGroup;

	public EvaluationReportCdAdapter(Context context, ArrayList<SecondBean> oneGroup, int parentPosition) {
		this.mContext = context;
		this.oneGroup = oneGroup;
	}

	@Override
	public int getGroupCount() {
		return oneGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return oneGroup.get(groupPosition).getSecondBean().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return oneGroup.get(groupPosition);
	}

	@Override
	public ThirdBean getChild(int groupPosition, int childPosition) {
		return oneGroup.get(groupPosition).getSecondBean().get(childPosition);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_evaluationreport_cd, null);
		}
		SecondBean second = oneGroup.get(groupPosition);
		((TextView) convertView.findViewById(R.id.cd_name)).setText(second.getDegreeName());
		((TextView) convertView.findViewById(R.id.cd_score)).setText("合计：" + second.getDegreeEvaluateTotalNum());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_evaluationreport_cd, null);
		}
		ThirdBean third = getChild(groupPosition, childPosition);
		// Every third-level item needs a result map here; its three scores join into one line,
		// e.g. "家长:3 自评:4 教师:5".
		ThirdBean.TimeEvaluateResultMaps maps = third.getTimeEvaluateResultMaps();
		((TextView) convertView.findViewById(R.id.cd_name)).setText(third.getDegreeName());
		((TextView) convertView.findViewById(R.id.cd_score)).setText("家长:" + maps.getPARENT() + " 自评:" + maps.getSELF() + " 教师:" + maps.getTEACHER());
		return convertView;
	}

	/**
	 * Unlike the other evaluation lists, children report as selectable, so the list can deliver
	 * child clicks.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
