/*
 * Album picker grid: each cell shows an image item through ImageDisplayer, which gets both the
 * thumbnail and source paths, and marks the cell when the item is selected. The adapter holds the
 * caller's list, so toggling an item's isSelected and refreshing the adapter updates the mark.
 */
package com.lormetor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.ImageItem;
import com.lormetor.util.ImageDisplayer;

import java.util.List;

/**
 * 类描述：相册中图片的格子，选中的图片带有标记
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageItem> mDataList;

	public ImageGridAdapter(Context context, List<ImageItem> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_image_grid, null);
		}
		ImageItem item = mDataList.get(position);
		ImageDisplayer.getInstance(mContext).displayBmp((ImageView) convertView.findViewById(R.id.image),
				item.thumbnailPath, item.sourcePath);
		// Set both ways so a recycled cell does not keep the mark of the item it showed before.
		convertView.findViewById(R.id.selected_tag).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
