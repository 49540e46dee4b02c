/*
 * Grid of class groups with one extra add tile at the end. getCount reports one more than the
 * number of groups, and isShowAddItem marks the last position as the add tile. Each group cell
 * shows the team name and passes its students' head image URLs to ChatImageView, which loads them
 * through the shared image loader using the options built in setContent. setContent must therefore
 * be called before the grid draws.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.moralmodel.ClassGroupListModel;
import com.lormetor.view.ChatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组群设置Activity班级人员Gride
 */
public class MoralClassGroupGrideViewAdapter extends BaseAdapter {
	/**
	 * Starts empty, so the grid shows only the add tile until setData runs; setData(null) also
	 * leaves just that tile.
	 */
	private ArrayList<ClassGroupListModel> classGroupListss = new ArrayList<ClassGroupListModel>();
	private Activity context;
	private DisplayImageOptions options;
	
	public void setData(ArrayList<ClassGroupListModel> classGroupListsss) {
		classGroupListss = classGroupListsss;
	}
	public void setContent(Activity context){
		this.context = context;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_head)
		.showImageForEmptyUri(R.drawable.img_head)
		.showImageOnFail(R.drawable.img_head)
		.cacheInMemory(true)//图片存入内存
		.cacheOnDisk(true)//图片存入磁盘
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		// For example, 3 groups give a count of 4: positions 0 to 2 are groups and position 3 is
		// the add tile. A null list gives a count of 1.
		return classGroupListss == null ? 1 : classGroupListss.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// The add tile has no data item behind it, so null is returned for that position.
		return isShowAddItem(position) ? null : classGroupListss.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is unused, so no state from another
		// position carries over.
		View view =View.inflate(context, R.layout.adapter_grideviewgroups, null);
		RelativeLayout iv_circle_icon = (RelativeLayout) view.findViewById(R.id.iv_circle_icon);
		TextView tv_groupname = (TextView) view.findViewById(R.id.tv_groupname);
		//小组成员头像
		ChatImageView iv_headsss = (ChatImageView) view.findViewById(R.id.iv_headsss);
		if (isShowAddItem(position)) {
			// Resource 0 clears the head image background, and the name text is blanked.
			iv_circle_icon.setBackgroundResource(R.drawable.img_addgroup);
			iv_headsss.setBackgroundResource(0);
			tv_groupname.setText("");
		}else{
			tv_groupname.setText(classGroupListss.get(position).getTeamName());
			List<String> urls1 = new ArrayList<String>();
			// URLs are collected in student order and passed to showImage as the list grows. The
			// callback ignores the requested width and height and hands each URL to the image
			// loader with the shared options.
			for(int i=0;i<classGroupListss.get(position).getTeamStudents().size();i++){
				urls1.add(classGroupListss.get(position).getTeamStudents().get(i).getStudentHeadImg());
				iv_headsss.showImage(urls1, new com.lormetor.view.ChatImageView.ImageLoader() {
					
					@Override
					public void loadImage(String uri, int width, int height,
							ImageView imageView) {
						ImageLoader.getInstance().displayImage(uri, imageView, options);
					}
				});
			}
		}
		return view;
	}
	// 最后一项为添加分组
	private boolean isShowAddItem(int position){
		int size =classGroupListss == null ? 0 : classGroupListss.size();
		return position == size;
	}	
}
