/*
 * Lists the moral items a score was just added for, each row showing an item image, a long name
 * and a short name with the added points. Unlike the other adapters here, the image options are
 * built when the object is constructed, so setContent only stores the Activity used to inflate
 * rows. setData and setContent must both run before the list asks for its count or views.
 */
package com.lormetor.moraladapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.moralmodel.MoralRelListModel;

import java.util.ArrayList;

public class MoralHandAddScoreSuccessAdapter extends BaseAdapter {

	private ArrayList<MoralRelListModel.UseList> chooseuselists;
	private Activity context;
	/**
	 * Built once per adapter at construction; img_nopicmoral is shown while loading, for an empty
	 * URI and when decoding fails, and RGB_565 keeps two bytes per pixel.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.img_nopicmoral) // 设置图片下载期间显示的图片
	.showImageForEmptyUri(R.drawable.img_nopicmoral) // 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.img_nopicmoral) // 设置图片加载或解码过程中发生错误显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	/**
	 * The caller's list is kept by reference, so getCount and getView always read its current
	 * contents.
	 */
	public void setData(final ArrayList<MoralRelListModel.UseList> chooseuselists) {
		this.chooseuselists = chooseuselists;
	}
	
	public void setContent(final Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return chooseuselists.size();
	}

	@Override
	public Object getItem(final int position) {
		return chooseuselists.get(position);
	}

	@Override
	public long getItemId(final int position) {

		// Row ids are plain positions.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, final
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The holder stored in the tag lets recycled rows skip the three findViewById lookups.
			convertView = context.getLayoutInflater().inflate(R.layout.moral_addscoresuccess_adapter, null);
			holder.iv_pic=(ImageView)convertView.findViewById(R.id.iv_pic);
			holder.tv_moralLName=(TextView)convertView.findViewById(R.id.tv_moralLName);
			holder.tv_moralSName=(TextView)convertView.findViewById(R.id.tv_moralSName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The options field holds placeholders, so a row never shows a previous item's image while
		// the new one loads.
		ImageLoader.getInstance().displayImage(chooseuselists.get(position).getMoralClassImgUrl(), 
				
				holder.iv_pic, options);
		holder.tv_moralLName.setText(chooseuselists.get(position).getMoralLName());
		// Joins the short name, a plus sign, the score and the unit 分, so a short name "Tidy" with
		// score 2 reads "Tidy+2分".
		holder.tv_moralSName.setText(chooseuselists.get(position).getMoralSName()+"+"+chooseuselists.get(position).getMoralCardScore()+"分");
		return convertView;
	
	}

	class ViewHolder {
		private ImageView iv_pic;
		private TextView tv_moralLName;
		private TextView tv_moralSName;
	}
}
