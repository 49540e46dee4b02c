/*
 * Lists phone contacts with a name, a phone number cut to 11 characters and a round avatar, and
 * reports taps on the iv_parents icon to an OnSelectedListeners callback. setContent, which
 * provides the inflater and image options, and setData must be called before drawing. The callback
 * must be set before any icon is tapped. Rows are recycled through a holder kept in the view's
 * tag.
 */
package com.lormetor.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.PhonesModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

public class PhonesAdapter extends BaseAdapter {

	 

	public void setData(ArrayList<PhonesModel.list> models2) {
		this.phonesModels = models2;
	}

	public void setContent(Activity activity) {
		this.context = activity;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_head)
				.showImageForEmptyUri(R.drawable.img_head).showImageOnFail(R.drawable.img_head).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private DisplayImageOptions options;
	private Activity context;
	private ArrayList<PhonesModel.list> phonesModels;

	@Override
	public int getCount() {
		return phonesModels.size();
	}

	@Override
	public Object getItem(int position) {
		return phonesModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Returns its argument unchanged and stores nothing.
	 */
	public long setPosition(int position) {
		return position;
	}

	@SuppressLint("NewApi") 
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.adapter_phones, null);
			hodler.txt_parents_name = (TextView) convertView.findViewById(R.id.txt_parents_name);
			hodler.txt_parents_phone = (TextView) convertView.findViewById(R.id.txt_parents_phone);
			hodler.iv_parents = (ImageView) convertView.findViewById(R.id.iv_parents);
			hodler.iv_parents_icon = (CircleImageView) convertView.findViewById(R.id.iv_parents_icon);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		hodler.txt_parents_name.setText(phonesModels.get(position).getName());
		String phone = phonesModels.get(position).getPhone();
		// Math.min keeps short values whole: a 14-character value shows its first 11 characters,
		// while a 7-character value is shown in full.
		hodler.txt_parents_phone.setText(phone.substring(0, Math.min(11, phone.length())));
		// URLs containing "path=default" are not loaded. Any pending load for this recycled image
		// view is cancelled first, so a load started for an earlier row cannot overwrite the local
		// placeholder.
		if (phonesModels.get(position).getHeadimgurl().contains("path=default")) {
			ImageLoader.getInstance().cancelDisplayTask(hodler.iv_parents_icon);
			hodler.iv_parents_icon.setImageResource(R.drawable.img_head);
		}else {
			ImageLoader.getInstance().displayImage(phonesModels.get(position).getHeadimgurl(), hodler.iv_parents_icon, options);
		}
		 
		
		// The listener is replaced on every bind, so it always reports the position this view
		// currently shows.
		hodler.iv_parents.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelectedListeners.onSelectedListeners(position);
			}
		});
		return convertView;
	}
	/**
	 * Called from the icon click handler with no null check, so it has to be assigned before the
	 * first tap.
	 */
	public OnSelectedListeners onSelectedListeners;
	public void setOnSelectedListeners(OnSelectedListeners onSelectedListeners) {
		this.onSelectedListeners = onSelectedListeners;
	}
	/**
	 * Receives the list position of the row whose iv_parents icon was tapped.
	 */
	public interface OnSelectedListeners{
		public void onSelectedListeners(int positon);
	}
	class ViewHolder {
		private TextView txt_parents_name;
		private TextView txt_parents_phone;
		private ImageView iv_parents;
		private CircleImageView iv_parents_icon;
	}
}
