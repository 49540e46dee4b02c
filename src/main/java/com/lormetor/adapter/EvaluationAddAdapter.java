/*
 * Editable teacher evaluation for an ExpandableListView: groups are first-level indicators drawn
 * with name, colour and picture, and each child is a second-level indicator whose third-level
 * items are stacked as rows with minus and plus buttons. Each row edits the InfoCommitModel at the
 * same index in the second-level bean, so the scores are kept in the bean objects the caller
 * passed in. Values stay between 0 and the item's maxNum.
 */
package com.lormetor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.FirstBean;
import com.lormetor.model.InfoCommitModel;
import com.lormetor.model.SecondBean;
import com.lormetor.model.ThirdBean;

import java.util.ArrayList;

/**
 * 教师评价：组为一级指标，子项为二级指标及其三级评分项，评分 0 到 maxNum，改动写入同序号的 InfoCommitModel
 */
public class EvaluationAddAdapter extends BaseExpandableListAdapter {
	/**
	 * Protected so the read-only remark subclass inflates with the same context and data.
	 */
	protected Context mContext;
	protected ArrayList<FirstBean> mData;

	public EvaluationAddAdapter(Context context, ArrayList<FirstBean> data) {
		this.mContext = context;
		mData = data;
	}

	@Override
	public int getGroupCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mData.get(groupPosition).getFirstData().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public SecondBean getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).getFirstData().get(childPosition);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_group_item, null);
		}
		FirstBean bean = mData.get(groupPosition);
		((TextView) convertView.findViewById(R.id.title)).setText(bean.getDegreeName());
		// The degree colour must be a string Color.parseColor accepts, such as "#RRGGBB", or this
		// throws IllegalArgumentException.
		convertView.findViewById(R.id.d_back).setBackgroundColor(Color.parseColor(bean.getDegreeColor()));
		ImageLoader.getInstance().displayImage(bean.getDegreePicUrl(), (ImageView) convertView.findViewById(R.id.d_pic));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		SecondBean second = getChild(groupPosition, childPosition);
		// A fresh view on every call, ignoring convertView, so rows are never appended onto a
		// recycled layout that already holds some.
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_evaluation_add, null);
		((TextView) view.findViewById(R.id.second_name)).setText(second.getDegreeName());
		LinearLayout items = (LinearLayout) view.findViewById(R.id.second_items);
		for (int i = 0; i < second.getSecondBean().size(); i++) {
			final ThirdBean third = second.getSecondBean().get(i);
			// Scores pair with items by index, so the InfoCommitModel list needs at least as many
			// entries as the item list.
			final InfoCommitModel value = second.getInfoCommitModel().get(i);
			View row = LayoutInflater.from(mContext).inflate(R.layout.adapter_evaluation_add_item, null);
			((TextView) row.findViewById(R.id.item_name)).setText(third.getDegreeName());
			final TextView valueText = (TextView) row.findViewById(R.id.item_value);
			valueText.setText(String.valueOf(value.getValue()));
			row.findViewById(R.id.item_minus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Minus stops at zero: from 0 the value stays 0.
					value.setValue(Math.max(0, value.getValue() - 1));
					valueText.setText(String.valueOf(value.getValue()));
				}
			});
			row.findViewById(R.id.item_plus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Plus stops at the item's maxNum: with maxNum 5, a value of 5 stays 5.
					value.setValue(Math.min(third.getMaxNum(), value.getValue() + 1));
					valueText.setText(String.valueOf(value.getValue()));
				}
			});
			items.addView(row);
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
