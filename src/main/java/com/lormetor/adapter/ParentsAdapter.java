/*
 * Lists parents with a name and, in the phone text view, the value of getCode. setContent, which
 * supplies the inflater's activity and builds image options, and setData must both run before the
 * list draws. Each row is recycled through a holder kept in the view's tag. getView fills only the
 * two text views, so the two image views show whatever the layout defines.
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
import com.lormetor.model.GetParentsphoneModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

public class ParentsAdapter extends BaseAdapter {

	public void setData(ArrayList<GetParentsphoneModel> models2) {
		this.managebabysModels = models2;
	}

	public void setContent(Activity activity) {
		this.context = activity;
		// The builder sets a placeholder for loading and for failure but no empty-URI image.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_head)
				.showImageOnFail(R.drawable.img_head)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private DisplayImageOptions options;
	private Activity context;
	private ArrayList<GetParentsphoneModel> managebabysModels;

	private String ispositioning;
	public void setIspositioning(String string) {
		ispositioning = string;
		
	}
	@Override
	public int getCount() {
		return managebabysModels.size();
	}

	@Override
	public Object getItem(int position) {
		return managebabysModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.adapter_parents, null);
			hodler.txt_parents_name = (TextView) convertView.findViewById(R.id.txt_parents_name);
			hodler.txt_parents_phone = (TextView) convertView.findViewById(R.id.txt_parents_phone);
			hodler.iv_parents = (ImageView) convertView.findViewById(R.id.iv_parents);
			hodler.iv_parents_icon = (CircleImageView) convertView.findViewById(R.id.iv_parents_icon);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		// Both text views are overwritten on every bind, so recycled rows never show stale text.
		hodler.txt_parents_name.setText(managebabysModels.get(position).getName());
		// The phone line is filled from getCode, not from a phone getter.
		hodler.txt_parents_phone.setText(managebabysModels.get(position).getCode());
		
		return convertView;
	}
	class ViewHolder {
		private TextView txt_parents_name;
		private TextView txt_parents_phone;
		private ImageView iv_parents;
		private CircleImageView iv_parents_icon;
	}
}
