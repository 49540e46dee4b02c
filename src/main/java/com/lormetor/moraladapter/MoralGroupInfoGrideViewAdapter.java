/*
 * Fills a grid with the students of a chosen team, each cell showing an avatar loaded by URL and
 * the student's name. setData supplies the student list and setContent supplies the Activity and
 * builds the image options; both must run before the grid asks for its count or views. Each
 * inflated cell keeps a ViewHolder in its tag, so recycled cells reuse the found views.
 */
package com.lormetor.moraladapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.moralmodel.ClassGroupListModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

public class MoralGroupInfoGrideViewAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Package-private rather than private, so classes in this package can read or replace the list
	 * directly.
	 */
	ArrayList<ClassGroupListModel.TeamStudents> chooseteamStudents ;
	private DisplayImageOptions options;
	
	public void setData(final ArrayList<ClassGroupListModel.TeamStudents> chooseteamStudentss) {
		this.chooseteamStudents = chooseteamStudentss;
	}

	public void setContent(final Activity context) {
		this.context = context;
		 // Options are rebuilt on every setContent call; all three placeholder cases show
		 // img_head, and RGB_565 halves bitmap memory compared with ARGB_8888.
		 options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_head) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.img_head) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.img_head) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build(); // 构建完成
	}

	@Override
	public int getCount() {
		return chooseteamStudents.size();
	}

	@Override
	public Object getItem(final int position) {
		return chooseteamStudents.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The id is the position itself, so it changes whenever the list is reordered.
		return position;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.adapter_groupinfigrideview, null);
			holder.iv_circle_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_circle_icon);
			// The name field is looked up by the id tv_classname even though it shows the
			// student's name.
			holder.txt_circle_name=(TextView)convertView.findViewById(R.id.tv_classname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_circle_name.setText(chooseteamStudents.get(position).getStudentName());
		// Loading goes through the ImageLoader singleton, which sets img_head on the cell until
		// the avatar arrives or fails.
		ImageLoader.getInstance().displayImage(
				chooseteamStudents.get(position).getStudentHeadImg(), holder.iv_circle_icon, options);
		return convertView;
	}

	class ViewHolder {
		private CircleImageView iv_circle_icon;
		private TextView txt_circle_name;

	}
}
