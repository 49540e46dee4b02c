/*
 * Shows a ranking list where each row has an avatar, name, score and rank, and the first three
 * positions get their own background drawables. Four view types are declared so that the list
 * recycles rows for positions 0, 1, 2 and all later positions separately. setData and setContent
 * must run before the list asks for rows, since getView needs the Activity, the stored list and
 * the image options.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.moralmodel.MoralMainModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

public class MoralMainAdapter extends BaseAdapter {

	private ArrayList<MoralMainModel.MoralRankList> list1;
	private Activity context;
	private DisplayImageOptions options ;
	private String ispositioning;
	/**
	 * Must match the number of distinct values getItemViewType can return: 0, 1, 2 and 3.
	 */
	private static final int TYPE_COUNT = 4;

	// 分别对应于4种Type
	@Override
	public int getItemViewType(int currentPosition) {

        // Positions 0, 1 and 2 map to their own types and any later position maps to 3, so
        // position 5 gives type 3.
        return currentPosition == 0 ? 0 : (currentPosition == 1 ? 1 : (currentPosition==2?2:3));

	}
	@Override
    public int getViewTypeCount() {

        // Tells the list to keep separate recycle pools per type, which getView relies on when it
        // leaves type 3 rows' backgrounds untouched.
        return TYPE_COUNT;

    }
	
	public void setData(final ArrayList<MoralMainModel.MoralRankList> listss1) {
		this.list1 = listss1;

	}

	public void setContent(final Activity context) {
		this.context = context;
		// The options show img_head while loading, for an empty URI and on failure, and use
		// RGB_565 to halve bitmap memory.
		options= new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_head) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.img_head) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.img_head) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); // 构建完成
	}

	public void setIspositioning(final String ispositioning) {
		this.ispositioning = ispositioning;
	}

	@Override
	public int getCount() {

		return list1.size();
	}

	@Override
	public Object getItem(final int position) {

		return list1.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.moral_main_adapter, null);
			holder.iv_focusbaby = (CircleImageView) convertView.findViewById(R.id.iv_focusbaby);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_sum = (TextView) convertView.findViewById(R.id.txt_sum);
			holder.txt_rank=(TextView)convertView.findViewById(R.id.txt_rank);
			holder.img_back=(RelativeLayout)convertView.findViewById(R.id.img_back);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_name.setText(list1.get(position).getName());
		// getScore() and getRank() return objects, so toString() turns them into text for setText
		// and would throw on null.
		holder.txt_sum.setText(list1.get(position).getScore().toString());
		holder.txt_rank.setText(list1.get(position).getRank().toString());
		// The avatar goes into the circular image view through the ImageLoader singleton with the
		// options from setContent.
		ImageLoader.getInstance().displayImage(list1.get(position).getAvatar(), holder.iv_focusbaby, options);
		int currentType = getItemViewType(position);

        // Only types 0 to 2 set a background; a type 3 row keeps its layout's own background,
        // because with four view types it is only ever recycled from another type 3 row.
        if (currentType == 0) 
        {
        	// setBackground exists from API 16 onward, so older devices use setBackgroundDrawable
        	// with the same drawable.
        	if(Build.VERSION.SDK_INT>=16)
        	{
        		holder.img_back.setBackground(context.getResources().getDrawable(R.drawable.rank_first)); 
        	}
        	else
        	{
        		holder.img_back.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rank_first)); 
        	}
        	

        } else if (currentType == 1) 
        {
        	if(Build.VERSION.SDK_INT>=16)
        	{
        		// Second place uses rank_second, picked the same way by API level.
        		holder.img_back.setBackground(context.getResources().getDrawable(R.drawable.rank_second)); 
        	}
        	else
        	{
        		holder.img_back.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rank_second)); 
        	}

        } else if (currentType == 2) 
        {
        	if(Build.VERSION.SDK_INT>=16)
        	{
        		// Third place uses rank_third, picked the same way by API level.
        		holder.img_back.setBackground(context.getResources().getDrawable(R.drawable.rank_third)); 
        	}
        	else
        	{
        		holder.img_back.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rank_third)); 
        	}

        }
		
		return convertView;

	}

	class ViewHolder {
		private CircleImageView iv_focusbaby;
		private TextView txt_name;
		private TextView txt_sum;
		private TextView txt_rank;
		private  RelativeLayout img_back;

	}
}
