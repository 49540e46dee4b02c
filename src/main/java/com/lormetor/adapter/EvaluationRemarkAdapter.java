/*
 * Read-only final report built on the editing adapter: groups draw the same way, while each
 * second-level child shows its total after its name and lists its third-level items with their
 * full marks. The editing row layout is reused with its minus and plus buttons hidden, so nothing
 * here changes the scores.
 */
package com.lormetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.FirstBean;
import com.lormetor.model.SecondBean;
import com.lormetor.model.ThirdBean;

import java.util.ArrayList;

/**
 * 终评报告：一级指标为组，子项为二级指标的要素合计及其三级要素（只读）
 */
public class EvaluationRemarkAdapter extends EvaluationAddAdapter {

	public EvaluationRemarkAdapter(Context context, ArrayList<FirstBean> data) {
		super(context, data);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The title below joins name and total, e.g. a total of 18 reads "name  合计：18".
		SecondBean second = getChild(groupPosition, childPosition);
		// Inflated fresh each call, as in the parent, because rows are appended and a recycled
		// view would collect duplicates.
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_evaluation_add, null);
		((TextView) view.findViewById(R.id.second_name)).setText(second.getDegreeName() + "  合计：" + second.getDegreeEvaluateTotalNum());
		LinearLayout items = (LinearLayout) view.findViewById(R.id.second_items);
		for (ThirdBean third : second.getSecondBean()) {
			View row = LayoutInflater.from(mContext).inflate(R.layout.adapter_evaluation_add_item, null);
			((TextView) row.findViewById(R.id.item_name)).setText(third.getDegreeName());
			((TextView) row.findViewById(R.id.item_value)).setText("满分" + third.getMaxNum());
			row.findViewById(R.id.item_minus).setVisibility(View.GONE);
			row.findViewById(R.id.item_plus).setVisibility(View.GONE);
			items.addView(row);
		}
		return view;
	}
}
