package com.lormetor.moraladapter;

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
import com.lormetor.model.StudentListModel;

import java.util.ArrayList;

/**
 * Lists students from StudentListModel, each with a head image, a name and their rest score
 * followed by a unit suffix. setData must give the list and setContent the Activity and image
 * options before the list asks for views. Rows are read-only: unlike the check box adapters, there
 * is no click handling and no shared count.
 */
public class MoralExchangeInfoSecStudentAdapter extends BaseAdapter {
	/**
	 * Package-private, unlike the other fields, and read by every count, item and bind call.
	 */
	ArrayList<StudentListModel> managebabysModelss;
	private Activity context; 
	private DisplayImageOptions options;
	public void setData(ArrayList<StudentListModel> managebabysModelss) {
		this.managebabysModelss = managebabysModelss;
	}

	public void setContent(Activity context) {
		this.context = context;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_head) 
		.showImageForEmptyUri(R.drawable.img_head) 
		.showImageOnFail(R.drawable.img_head) 
		.cacheInMemory(true)
		.cacheOnDisk(true) 
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build(); 
	} 
	
	@Override
	public int getCount() {
		return managebabysModelss.size();
	}

	@Override
	public Object getItem(int position) {
		return managebabysModelss.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//创建一个返回对象 
		ViewHolder holder;
		View view = convertView;  
		//优化   
		if(view == null) {
			holder = new ViewHolder();   
			//如果是第一加载 就没有历史路视图 我们需要加载 否则直接加载 历史路视图
			//实例化   
			view = context.getLayoutInflater().inflate(R.layout.moral_exchangestu_adapter, null); 
			holder.txt_circle_name = (TextView)view.findViewById(R.id.txt_circle_name);
			holder.iv_circle_icon = (ImageView)view.findViewById(R.id.iv_circle_icon);	  
			holder.score = (TextView)view.findViewById(R.id.score);
			// The holder is kept in the tag so a recycled convertView skips the lookups.
			view.setTag(holder);
		}else{ 
			holder = (ViewHolder)view.getTag();
		}
		holder.txt_circle_name.setText(managebabysModelss.get(position).getName());
		// toString is called on the rest score, so a row whose score is null throws while binding.
		holder.score.setText(managebabysModelss.get(position).getStudentRestScore().toString()+"德币"); 
		// Uses the options from setContent, so a missing or failed image shows img_head.
		ImageLoader.getInstance().displayImage(managebabysModelss.get(position).getHeadimgurl(), holder.iv_circle_icon,options);  
		return view;
	}

	class ViewHolder { 
		private ImageView iv_circle_icon; 
		private TextView txt_circle_name,score;  
	}
}
