/*
 * Exam result table: each row shows a student's code, name, result and rank from the list given to
 * setData, with setContent supplying the activity that inflates rows; both must be set before the
 * list asks for rows.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.GetexamanalysisModel;

import java.util.ArrayList;

/**
 * 成绩列表：学号、姓名、成绩、排名
 */
public class ResultssAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<GetexamanalysisModel.list> list;

	public void setContent(Activity activity) {
		this.context = activity;
	}

	public void setData(ArrayList<GetexamanalysisModel.list> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.adapter_resultss, null);
		}
		// Result and rank below are joined with "" so setText gets a string whatever their numeric
		// type.
		GetexamanalysisModel.list item = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_code)).setText(item.getCode());
		((TextView) convertView.findViewById(R.id.txt_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.txt_result)).setText(item.getResult() + "");
		((TextView) convertView.findViewById(R.id.txt_pm)).setText(item.getPm() + "");
		return convertView;
	}
}
