/*
 * Fills a list of class honors, where each row shows an honor's description and its image loaded
 * through the shared ImageLoader singleton. setData and setContent must come before the list is
 * displayed, because getCount reads the list and getView inflates through the activity. Rows are
 * recycled, and a holder stored in the tag avoids repeated lookups.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.ClassHonorModel;

import java.util.ArrayList;

public class ClassHonorAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<ClassHonorModel> honorListModels;

	/**
	 * Keeps the caller's list reference, which later calls read directly.
	 */
	public void setData(ArrayList<ClassHonorModel> honorListModels) {
		this.honorListModels = honorListModels;
	}

	public void setContent(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return honorListModels.size();
	}

	@Override
	public Object getItem(int position) {
		return honorListModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		ViewHolder viewHolder;
		// A new layout is inflated only when no recycled view is passed in.
		if (layout == null) {
			viewHolder = new ViewHolder();
			layout = context.getLayoutInflater().inflate(
					R.layout.adapter_classhonor_list, null);
			viewHolder.img_classimg1 = (ImageView) layout
					.findViewById(R.id.img_classimg1);
			viewHolder.txt_name1 = (TextView) layout
					.findViewById(R.id.txt_name1);
			viewHolder.iv_del1 = (ImageView) layout.findViewById(R.id.iv_del1);
			layout.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) layout.getTag();
		}

		viewHolder.txt_name1.setText(honorListModels.get(position)
				.getHonorDec());
		// No display options are passed, so the loader uses the default options from its global
		// configuration.
		ImageLoader.getInstance().displayImage(
				honorListModels.get(position).getHonorImgUrl(),
				viewHolder.img_classimg1);
		return layout;
	}

	class ViewHolder {
		private ImageView img_classimg1;
		private ImageView iv_del1;
		private TextView txt_name1;

	}
}
