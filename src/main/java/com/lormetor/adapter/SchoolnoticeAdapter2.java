/*
 * Renders SchoolNoticeModel entries as notice rows with date, title, publisher, expandable
 * content, an image grid and two markers whose visibility depends on the notice. Rows are recycled
 * through a ViewHolder, and each bind resets listeners and visibility from the notice at that
 * position. Tapping info opens AddshoolnoticeActivity with the notice's id, title, content and
 * three image URLs. Tapping the title reports the position to onSelectedListener, and tapping a
 * grid image opens ImagePagerZoomActivity at that image. setData and setContent must be called
 * before the adapter is attached.
 */
package com.lormetor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.AddshoolnoticeActivity;
import com.lormetor.activity.ImagePagerZoomActivity;
import com.lormetor.model.SchoolNoticeModel;
import com.lormetor.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class SchoolnoticeAdapter2 extends BaseAdapter {
	private Activity context;

	private ArrayList<SchoolNoticeModel> schoolNoticeModels;
	/**
	 * Overwritten on every getView, so after a pass it holds only the grid adapter of the last row
	 * bound.
	 */
	private KoufenImageAdatper koufenImageAdatper;
	public OnSelectedListener onSelectedListener;

	public void setData(ArrayList<SchoolNoticeModel> schoolNoticeModel) {
		this.schoolNoticeModels = schoolNoticeModel;
	}

	public void setContent(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return schoolNoticeModels.size();
	}

	@Override
	public Object getItem(int position) {
		return schoolNoticeModels.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = context.getLayoutInflater().inflate(
					R.layout.adapter_schoolnotice, null);

			viewHolder.txt_noticedata = (TextView) convertView
					.findViewById(R.id.txt_noticedata);

			viewHolder.img_updatenotice = (ImageView) convertView
					.findViewById(R.id.img_updatenotice);

			viewHolder.txt_noticetitle = (TextView) convertView
					.findViewById(R.id.txt_noticetitle);
			viewHolder.txt_release_people = (TextView) convertView
					.findViewById(R.id.txt_release_people);
			viewHolder.expandableTextView = (ExpandableTextView) convertView
					.findViewById(R.id.txt_noticecontent);

			viewHolder.gridviewsss = (GridView) convertView
					.findViewById(R.id.gridviewsss);

			viewHolder.info = (TextView) convertView.findViewById(R.id.info);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Type 0 shows the info link and type 1 hides it; any other type leaves whatever
		// visibility the recycled row last had.
		if (schoolNoticeModels.get(position).getType() == 0) {
			viewHolder.info.setVisibility(View.VISIBLE);
		} else if (schoolNoticeModels.get(position).getType() == 1) {
			viewHolder.info.setVisibility(View.GONE);
		}

		// Listeners are set again on each bind, so a recycled row acts on the notice now at this
		// position, not the one it showed before.
		viewHolder.info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(context,
						AddshoolnoticeActivity.class);
				// logTag 1 and the id are sent along with the current title, content and image
				// URLs, so the opened screen starts from this notice's values.
				intent.putExtra("logTag", 1);
				intent.putExtra("id", schoolNoticeModels.get(position)
						.getTbsnoticeId());
				intent.putExtra("getTitle", schoolNoticeModels.get(position)
						.getTitle());
				intent.putExtra("getContent", schoolNoticeModels.get(position)
						.getContent());
				intent.putExtra("getNoticeImgurl1",
						schoolNoticeModels.get(position).getNoticeImg1());
				intent.putExtra("getNoticeImgurl2",
						schoolNoticeModels.get(position).getNoticeImg2());
				intent.putExtra("getNoticeImgurl3",
						schoolNoticeModels.get(position).getNoticeImg3());
				context.startActivity(intent);

			}
		});

		viewHolder.txt_noticetitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				onSelectedListener.onSelectedListener(position);

			}
		});

		// The update marker shows when the notice has any log entries and hides when that list is
		// empty.
		if (schoolNoticeModels.get(position).getNoticeLogDtoList().size() > 0) {
			viewHolder.img_updatenotice.setVisibility(View.VISIBLE);
		} else if (schoolNoticeModels.get(position).getNoticeLogDtoList()
				.size() == 0) {
			viewHolder.img_updatenotice.setVisibility(View.GONE);
		}

		viewHolder.txt_noticedata.setText("发布时间:"
				+ schoolNoticeModels.get(position).getCreatedate());
		viewHolder.txt_noticetitle.setText(schoolNoticeModels.get(position)
				.getTitle());
		viewHolder.txt_release_people.setText("发布人:"
				+ schoolNoticeModels.get(position).getFrom());
		viewHolder.expandableTextView.setText(schoolNoticeModels.get(position)
				.getContent());

		// getUrls is passed as a raw List, so the grid adapter receives it without a generic type
		// check.
		koufenImageAdatper = new KoufenImageAdatper(context,
				(List) schoolNoticeModels.get(position).getUrls());
		viewHolder.gridviewsss.setAdapter(koufenImageAdatper);

		viewHolder.gridviewsss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positions, long id) {

				// The notice's URLs are copied into a String[] sized to the list, and the tapped
				// grid index becomes the starting page: tapping the second of three images sends
				// index 1.
				enterPhotoDetailed(schoolNoticeModels.get(position).getUrls()
						.toArray(
								new String[schoolNoticeModels
										.get(position).getUrls().size()]),
						positions);
			}
		});

		return convertView;
	}

	class ViewHolder {

		private TextView txt_noticedata;

		private ImageView img_updatenotice;

		private TextView txt_noticetitle;
		private TextView txt_release_people;
		private ExpandableTextView expandableTextView;

		private GridView gridviewsss;

		private TextView info;

	}

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}

	public interface OnSelectedListener {
		public void onSelectedListener(int position);

	}

	/**
	 * Sends the URL array and the starting index as the extras image_urls and image_index, and
	 * starts the viewer from the adapter's activity.
	 */
	protected void enterPhotoDetailed(String[] urls, int position) {
		Intent intent = new Intent(context, ImagePagerZoomActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

}
