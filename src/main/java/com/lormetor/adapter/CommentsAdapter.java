/*
 * Renders practice comments as single text rows, colours the names of the people involved, and
 * tells a registered listener which comment was tapped. getItemViewType splits rows into plain
 * comments, which have no replyor id, and replies, and getView builds a SpannableString for each
 * shape. setData, setContent and setOnSelectedCommentListener must all be called before the list
 * is shown and tapped, because getCount, inflation and the click handler each read these fields
 * without checks.
 */
package com.lormetor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.PracticeListModel.CommentsDto;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CommentsDto> data;

	public void setData(ArrayList<CommentsDto> data) {
		this.data = data;
	}

	public void setContent(Context context) {
		this.context = context;
	}

	/**
	 * A null replyor id gives type 0, and any other value gives type 1.
	 */
	@Override
	public int getItemViewType(int position) {
		int p = 0;
		if (data.get(position).getReplyorId() == null) {
			p = 0;
		} else if (data.get(position).getReplyorId() != null) {
			p = 1;
		} else {
			p = 2;
		}
		return p;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_comments, null);
			holder.txt_user = (TextView) convertView.findViewById(R.id.txt_user);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind on every call so recycled rows show the current comment
		int currentType = getItemViewType(position);
		if (currentType == 0) {
			// Type 0 reads "name:content", and only the commentor name is coloured. For commentor
			// "Bob" the span covers 0 to 3.
			SpannableString ss2 = new SpannableString(data.get(position).getCommentorName()+":"+data.get(position).getCommentContent());
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#46BEBE"));
            ss2.setSpan(foregroundColorSpan2, 0, data.get(position).getCommentorName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.txt_user.setText(ss2);
		} else if (currentType == 1) {
			// Type 1 joins the replyor, a two-character separator, the commentor and the content,
			// then colours both names. With replyor "Ann" and commentor "Bob", the first span
			// covers 0 to 3 and the second covers 5 to 8, where the +2 skips the separator.
			SpannableString ss2 = new SpannableString(data.get(position).getReplyorName()+"回复"+data.get(position).getCommentorName()+":"+data.get(position).getCommentContent());
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#46BEBE"));
            ss2.setSpan(foregroundColorSpan2, 0, data.get(position).getReplyorName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(Color.parseColor("#46BEBE"));
            ss2.setSpan(foregroundColorSpan3, data.get(position).getReplyorName().length() + 2, data.get(position).getCommentorName().length() + data.get(position).getReplyorName().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.txt_user.setText(ss2);
		}
		// A new listener is set on each bind, so a recycled row reports the comment now at its
		// position rather than the one it first showed.
		holder.txt_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelectedCommentListener.onSelectedCommentListener(data.get(position));
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		private TextView txt_user;
	}
	
	public interface OnSelectedCommentListener{
		void onSelectedCommentListener(CommentsDto comment);
	}
	
	public OnSelectedCommentListener onSelectedCommentListener;
	
	public void setOnSelectedCommentListener(OnSelectedCommentListener onSelectedCommentListener) {
		this.onSelectedCommentListener = onSelectedCommentListener;
	}

}
