/*
 * Grid of moral items for one category. Each cell loads the item's image, shows its name plus
 * score, and has a checkbox tied to the item's choose flag. The adapter reads and writes that flag
 * on the list objects it was given, so selections made here are seen by anyone holding the same
 * list. countss tracks how many items this adapter's checkboxes have switched on since it was
 * created.
 */
package com.lormetor.moraladapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.moralmodel.MoralRelListModel;

import java.util.ArrayList;

public class MoralChileWeiDuPictureAdatper extends  BaseAdapter{
	/**
	 * Starts at 0 for each new adapter, goes up on each check and down on each uncheck; for
	 * example, checking two items and then unchecking one leaves 1.
	 */
	private int countss=0;//已选中的数量
	private Context mContext;
	private ArrayList<MoralRelListModel.UseList> usechileLists;
	public MoralChileWeiDuPictureAdatper(Context pmContext,ArrayList<MoralRelListModel.UseList> usechileLists) {
		mContext = pmContext;
		this.usechileLists =usechileLists;
	}
	
	@Override
	public int getCount() {
		return usechileLists.size();
	}

	@Override
	public Object getItem(int position) {
		return usechileLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder viewHolder;
		if (convertView == null){
			viewHolder = new MyGridViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_childweidu_image, null);
			viewHolder.koufen_image = (ImageView) convertView.findViewById(R.id.koufen_image);
			viewHolder.check = (CheckBox) convertView.findViewById(R.id.check);
			viewHolder.tv_deyuchildproject = (TextView) convertView.findViewById(R.id.tv_deyuchildproject);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}
		// The same placeholder is shown while loading, for an empty URL and on failure. Images are
		// cached in memory and on disk and decoded as RGB_565.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_moralnochildpics)
		.showImageForEmptyUri(R.drawable.img_moralnochildpics)
		.showImageOnFail(R.drawable.img_moralnochildpics)
		.cacheInMemory(true)//图片存入内存
		.cacheOnDisk(true)//图片存入磁盘
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		ImageLoader.getInstance().displayImage(usechileLists.get(position).getMoralClassImgUrl(),viewHolder.koufen_image, options);
		// For example, a name A with a score of 2 is shown as "A+2分".
		viewHolder.tv_deyuchildproject.setText(usechileLists.get(position).getMoralSName()+"+"+usechileLists.get(position).getMoralCardScore()+"分");
		final MoralRelListModel.UseList useList = usechileLists.get(position);
		// The checkbox state is set from the model on every bind, because a reused cell may still
		// show the previous item's state.
		boolean isChoose = useList.isChoose();//获取实体数据的选中状态选中：true
		if (isChoose) {
			viewHolder.check.setChecked(true);//设置checkbox选中
		} else{
			viewHolder.check.setChecked(false);
		}
		//点击选择按钮是，需要同时改变数据实体中的标识
		viewHolder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read at click time from the model, not from the checkbox, and then
				// flipped; counting before the flip keeps countss in step with the flag.
				boolean ischoosed = useList.isChoose();
				if (ischoosed ==false) {
					countss++;
				}else  if (ischoosed == true){
					countss--;
				}
				useList.setChoose(!ischoosed);
				Log.e("countss",""+countss);
			}
		});
		return convertView;
	}
	public class MyGridViewHolder{
		public ImageView koufen_image;
		public CheckBox check;
		public TextView tv_deyuchildproject;
	}
}
