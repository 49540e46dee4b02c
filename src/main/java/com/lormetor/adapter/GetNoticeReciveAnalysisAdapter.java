/*
 * Notice receipt summary: one row per receive status with its head count, read from the list given
 * to setData; setContent and setData must both come before the list asks for rows.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.GetNoticeReciveAnalysisModel;

import java.util.ArrayList;

/**
 * 通知收件统计：每种收件状态（0 未读，1 已读）一行，显示人数
 */
public class GetNoticeReciveAnalysisAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<GetNoticeReciveAnalysisModel.list> list;

	public void setData(ArrayList<GetNoticeReciveAnalysisModel.list> list) {
		this.list = list;
	}

	public void setContent(Activity context) {
		this.context = context;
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

	/**
	 * Only status 0 reads as unread and every other value as read; a count of 12 shows as "12人".
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.adapter_noticerecive, null);
		}
		((TextView) convertView.findViewById(R.id.txt_status)).setText(list.get(position).getReceiveStatus() == 0 ? "未读" : "已读");
		((TextView) convertView.findViewById(R.id.txt_count)).setText(list.get(position).getReceiveStatusCount() + "人");
		return convertView;
	}
}
