/*
 * Supplies image cells for a grid, loaded with Universal Image Loader, from either a list of URL
 * strings or a list of picture records. Each constructor fills one of the two list fields and
 * leaves the other null. getCount, getItem and getView all test the string list first and
 * otherwise fall back to the picture records, so the choice made at construction holds for the
 * adapter's whole life.
 */
package com.lormetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.projectrankmodel.GetNewReduceScoredetailModle;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片适配器
 */
public class KoufenImageAdatper extends BaseAdapter {
	// 显示加载异步线程图像的初始化
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_teacherhead)
			.showImageForEmptyUri(R.drawable.img_teacherhead)
			.showImageOnFail(R.drawable.img_teacherhead).cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/** 上下文 */
	private Context mContext;
    /**
     * Set only by the List<String> constructor; when non-null it takes priority over imageKoufens.
     */
    private List<String> imageKoufen ;
	/**
	 * Set only by the picture-record constructor.
	 */
	private List<GetNewReduceScoredetailModle.PicInfoList> imageKoufens ;
	/**
	 * 加载
	 * @param pmContext
	 * @param picInfoList
	 */
	public KoufenImageAdatper(Context pmContext, ArrayList<GetNewReduceScoredetailModle.PicInfoList> picInfoList) {
		mContext = pmContext;
		imageKoufens = picInfoList;
	}
	
	public KoufenImageAdatper(Context pmContext, List<String> pmImages) {
		mContext = pmContext;
		imageKoufen = pmImages;
	}

	@Override
	public int getCount() {
		return  ( imageKoufen != null) ?  imageKoufen.size() : imageKoufens.size();
	}

	@Override
	public Object getItem(int position) {
		return (imageKoufen!= null) ? imageKoufen.get(position) : imageKoufens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder myGridViewHolder = null;
		// Cells are recycled through the holder stored in the view's tag, so only the image is
		// rebound per position.
		if (null == convertView) {
			myGridViewHolder = new MyGridViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_koufen_image, null);
			myGridViewHolder.koufen_image =  (ImageView) convertView.findViewById(R.id.koufen_image);
			convertView.setTag(myGridViewHolder);
		} else {
			myGridViewHolder = (MyGridViewHolder) convertView.getTag();
		}
		
		if (imageKoufen != null) {
			ImageLoader.getInstance().displayImage(imageKoufen.get(position).toString(),myGridViewHolder.koufen_image, options);

		}else {
			// A null or empty getUrl() is passed through unchanged, and the loader then shows the
			// empty-URI placeholder configured in options.
			ImageLoader.getInstance().displayImage(imageKoufens.get(position).getUrl(),myGridViewHolder.koufen_image, options);
		}
		
		return convertView;
	}

	private static class MyGridViewHolder {
		ImageView koufen_image;
	}
}
