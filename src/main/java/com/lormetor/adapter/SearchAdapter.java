/*
 * Lists SearchStudentListModel search results as rows with a student's name, class name and round
 * avatar. setContent stores the activity and also builds the DisplayImageOptions used for every
 * avatar, so it must run before the first row is bound. setData supplies the list that getCount
 * and getView read.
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
import com.lormetor.model.SearchStudentListModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

	private Activity context;

	private ArrayList<SearchStudentListModel> searchStudentListModels;

	public void setData(ArrayList<SearchStudentListModel> searchStudentListModels) {
		this.searchStudentListModels = searchStudentListModels;
	}

	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类

	public void setContent(Activity context) {
		this.context = context;

		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves the memory of
		// each avatar bitmap.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_head) // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.img_head) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build(); // 创建配置过得DisplayImageOption对象

	}

	@Override
	public int getCount() {
		return searchStudentListModels.size();
	}

	@Override
	public Object getItem(int position) {
		return searchStudentListModels.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A row's four views are found once at inflation and reused through the holder when the
		// list recycles the row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.adapter_search, null);
			viewHolder.txt_parents_name = (TextView) convertView
					.findViewById(R.id.txt_parents_name);
			viewHolder.txt_parents_phone = (TextView) convertView
					.findViewById(R.id.txt_parents_phone);
			viewHolder.iv_parents = (ImageView) convertView
					.findViewById(R.id.iv_parents);
			viewHolder.iv_parents_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_parents_icon);
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Text and avatar are set on every bind so that recycled rows show the current student;
		// the phone field is given the student's class name.
		viewHolder.txt_parents_name.setText(searchStudentListModels.get(position)
				.getStudentName());
		viewHolder.txt_parents_phone.setText(searchStudentListModels.get(position)
				.getStudentClassName());
		// Passing the shared options means the loading placeholder covers the old avatar in a
		// recycled row while the new one loads.
		ImageLoader.getInstance().displayImage(searchStudentListModels.get(position).getAvatar(),
				viewHolder.iv_parents_icon, options);

		return convertView;
	}

	class ViewHolder {

		private TextView txt_parents_name;
		
		private TextView txt_parents_phone;
		
		private ImageView iv_parents;
		
		private CircleImageView iv_parents_icon;
		

	}

}
