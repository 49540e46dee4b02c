/*
 * Shows an expandable list in which each group row is a MoralExchangeListModel with its gift name
 * and a count, and each child row is one entry of that model's getExList() with student name,
 * date, score and avatar. Callers must call setData and setContent before the list asks for
 * anything: the counts read the stored list, and the views need the Activity to inflate layouts
 * and the image options that setContent builds. Both row kinds use the one ViewHolder class and
 * keep it as the view tag, so recycled rows skip findViewById. Avatars load through the
 * ImageLoader singleton.
 */
package com.lormetor.moraladapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.moralmodel.MoralExchangeListModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

public class MoralExchangeListSecondAdapter extends BaseExpandableListAdapter {

	/**
	 * Groups in display order; null until setData runs, so getGroupCount would throw if the list
	 * asked for rows first.
	 */
	private ArrayList<MoralExchangeListModel> educationInfoModels;
	private Activity context;
	private DisplayImageOptions options;
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later edits to that list are what
	 * every accessor reads.
	 */
	public void setData(final ArrayList<MoralExchangeListModel> educationInfoModel) {
		this.educationInfoModels = educationInfoModel;
	}
	
	/**
	 * The Activity supplies the layout inflater and the colour resources used in getGroupView; the
	 * options show img_head while loading, for an empty URI and on failure, and RGB_565 stores two
	 * bytes per pixel instead of four.
	 */
	public void setContent(final Activity context) {
		this.context = context;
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
	public int getGroupCount() {
		return educationInfoModels.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes every group's getExList() is non-null; an empty list gives a group that expands
		// to nothing.
		return educationInfoModels.get(groupPosition).getExList().size();
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return educationInfoModels.get(groupPosition);
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return educationInfoModels.get(groupPosition).getExList().get(childPosition);
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		// Child ids are only positions inside their group, so child 0 of every group reports id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Group rows fill only txt_day, txt_man and iv_day of the shared holder; the child
			// fields stay null here.
			convertView = context.getLayoutInflater().inflate(R.layout.moral_exchangelistsecond_adapter, null);
			holder.txt_day = (TextView) convertView
					.findViewById(R.id.txt_day);
			holder.txt_man = (TextView) convertView
					.findViewById(R.id.txt_man);
			holder.iv_day=(ImageView)convertView.findViewById(R.id.iv_day);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_day.setText(educationInfoModels.get(groupPosition).getGiftName());
		// getManNum() returns an object, so toString() is needed for setText and would throw if it
		// were null.
		holder.txt_man.setText(educationInfoModels.get(groupPosition).getManNum().toString());
		// Both branches set the arrow and the title colour, so a recycled row never keeps the
		// expanded look of the group it showed before.
		if(isExpanded == true){
			holder.iv_day.setBackgroundResource(R.drawable.img_drop_up);
			holder.txt_day.setTextColor(context.getResources().getColor(R.color.class_one));
		}else{
			holder.iv_day.setBackgroundResource(R.drawable.img_red_down);
			holder.txt_day.setTextColor(context.getResources().getColor(R.color.text_color));
		}
		return convertView;
	}

	@SuppressLint("NewApi")
	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
			View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// Child rows fill only name, class_name, num and iv_circle_icon of the shared holder.
			convertView =  context.getLayoutInflater().inflate(R.layout.moral_item_exsecond_adapter, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.class_name = (TextView) convertView.findViewById(R.id.class_name);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.iv_circle_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_circle_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(educationInfoModels.get(groupPosition).getExList().get(childPosition).getStudentName());
		holder.class_name.setText(educationInfoModels.get(groupPosition).getExList().get(childPosition).getDate());
		// Concatenating an empty string turns the score into text, so setText never reads a
		// numeric value as a string resource id.
		holder.num.setText(educationInfoModels.get(groupPosition).getExList().get(childPosition).geteXScore()+"");
		// The image options from setContent supply the img_head placeholder while the avatar loads
		// or when it fails.
		ImageLoader.getInstance().displayImage(educationInfoModels.get(groupPosition).getExList().get(childPosition).getStudentImg(), 
				holder.iv_circle_icon, options);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		// Returning true lets child rows receive click events.
		return true;
	}

	class ViewHolder {
		private TextView name;
		private TextView txt_man;
		private TextView class_name;
		private TextView txt_num;
		private TextView txt_day;
		private TextView num;
		private ImageView iv_day;
		private CircleImageView iv_circle_icon;
	}
}
