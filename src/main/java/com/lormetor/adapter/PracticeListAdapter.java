/*
 * Binds PracticeListModel posts to rows from the circle_item layout, one row per list element.
 * Each getView inflates a new row and wires an image grid through ImageAdapter and a comments list
 * through CommentsAdapter. It joins the post's student names after its description and loads the
 * poster's avatar with the shared ImageLoader. Taps on the row's button and on any comment are
 * passed to the two listener fields, which the host fills through the setters before those taps
 * can happen.
 */
package com.lormetor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.PracticeListModel;

import java.util.ArrayList;

public class PracticeListAdapter extends BaseAdapter {
	/**
	 * Receives the whole post when the row's imgButton2 is tapped. It is read at click time, so it
	 * may be set after rows are built.
	 */
	public OnSelectedListener onSelectedListener;
	public OnSelectedCommentsListener onSelectedCommentListener;
	private ArrayList<PracticeListModel> data;
	private Context context;

	public PracticeListAdapter(ArrayList<PracticeListModel> data,
			Context context) {
		this.data = data;
		this.context = context;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is filled only when it is inflated, so none is recycled.
		convertView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.circle_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.gridView = (GridView) convertView
					.findViewById(R.id.gridView);
			// A transparent selector keeps the grid from drawing a highlight behind a tapped
			// image.
			viewHolder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.commentary = (ListView) convertView
					.findViewById(R.id.commentary);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.images = (ImageView) convertView
					.findViewById(R.id.images);
			ImageButton imgButton = (ImageButton) convertView
					.findViewById(R.id.imgButton2);
			imgButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The anonymous class captures position, so each button reports the post of
					// the row it was built for.
					onSelectedListener.onSelectedListener(data.get(position));
				}
			});
			viewHolder.gridView.setAdapter(new ImageAdapter(context, data.get(
					position).getImgList()));
			viewHolder.gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int positions, long id) {
						}
					});
			CommentsAdapter cad = new CommentsAdapter();
			cad.setContent(context);
			cad.setData(data.get(position).getCommentsDtos());
			// Comment taps are passed outward unchanged, so the host handles both button and
			// comment taps through this adapter alone.
			cad.setOnSelectedCommentListener(new CommentsAdapter.OnSelectedCommentListener() {
				@Override
				public void onSelectedCommentListener(PracticeListModel.CommentsDto cDto) {
					onSelectedCommentListener.onSelectedCommentsListener(cDto);
				}
			});
			viewHolder.commentary.setAdapter(cad);

			String studentNames = "";

			// Joins the names with commas and no trailing comma: ["A","B"] gives "A,B", and an
			// empty list leaves the string empty.
			for (int i = 0; i < data.get(position).getStudentNames().size(); i++) {
				if (i == data.get(position).getStudentNames().size() - 1) {
					studentNames = studentNames
							+ data.get(position).getStudentNames().get(i);
				} else {
					studentNames = studentNames
							+ data.get(position).getStudentNames().get(i) + ",";
				}
			}

			SpannableString ss2 = new SpannableString(data.get(position)
					.getDescription()
					+ " @"
					+ studentNames);
			// The span starts one past the description, at the '@', and runs to the end, colouring
			// the mention. Description "Hi" with names "A,B" gives "Hi @A,B" and a span from 3 to
			// 7 over "@A,B"; with no names only "@" is coloured.
			ss2.setSpan(
					new ForegroundColorSpan(Color.parseColor("#46BEBE")), data
							.get(position).getDescription().length() + 1, ss2
							.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.content.setText(ss2);

			viewHolder.name.setText(data.get(position).getAddUserName());
			// The avatar URL goes to the ImageLoader singleton, which the app must have configured
			// before any row is shown.
			ImageLoader
					.getInstance()
					.displayImage(data.get(position).getAddUserImg(),
							viewHolder.images);
			convertView.setTag(viewHolder);
		} else {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView content;
		private ListView commentary;
		private GridView gridView;
		private TextView name;
		private ImageView images;
	}

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}

	public interface OnSelectedListener {
		public void onSelectedListener(PracticeListModel praicticeListModel);

	}

	public void setOnSelectedCommentsListener(
			OnSelectedCommentsListener onSelectedCommentListener) {
		this.onSelectedCommentListener = onSelectedCommentListener;
	}

	public interface OnSelectedCommentsListener {
		public void onSelectedCommentsListener(PracticeListModel.CommentsDto cDto);

	}
}
