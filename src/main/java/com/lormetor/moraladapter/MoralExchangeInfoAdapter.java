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
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.moralmodel.MoralExchangeInfoModel;

import java.util.ArrayList;

/**
 * Shows gift items from MoralExchangeInfoModel, each with its name, its price followed by a unit
 * suffix, its image, and an exchange marker shown only when the item's isChecked flag is true.
 * setData supplies the list and setContent the Activity and image options, and both must be called
 * before getView. getView only reads the models and changes no state.
 */
public class MoralExchangeInfoAdapter extends BaseAdapter {
	private ArrayList<MoralExchangeInfoModel> managebabysModels;
	private Activity context;
	private DisplayImageOptions options;
	private String ispositioning; 
	
	public void setData(ArrayList<MoralExchangeInfoModel> managebabysModels) {
		this.managebabysModels = managebabysModels;
	}

	public void setContent(Activity context) {
		this.context = context;
		// Loading, empty URI and failure all show img_head, and RGB_565 halves the bitmap memory
		// compared with ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_head) 
		.showImageForEmptyUri(R.drawable.img_head) 
		.showImageOnFail(R.drawable.img_head) 
		.cacheInMemory(true)
		.cacheOnDisk(true) 
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build(); 
	}

	public void setIspositioning(String ispositioning) {
		this.ispositioning = ispositioning;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		//创建一个返回对象 
		View view = convertView;  
		ViewHolder holder;
		//优化   
		if(view == null) {
			holder = new ViewHolder();   
			//如果是第一加载 就没有历史路视图 我们需要加载 否则直接加载 历史路视图
			//实例化   
			view = context.getLayoutInflater().inflate(R.layout.moral_exchangeinfo_adapter, null); 
			holder.txt_circle_name = (TextView)view.findViewById(R.id.txt_circle_name);
			// A plain ImageView here, not the round view the student adapters use.
			holder.iv_circle_icon = (ImageView)view.findViewById(R.id.iv_circle_icon);	  
			holder.exchange = (ImageView)view.findViewById(R.id.exchange);
			holder.score = (TextView)view.findViewById(R.id.score);
			view.setTag(holder);
		}else{ 
			holder = (ViewHolder)view.getTag();
		} 
		holder.txt_circle_name.setText(managebabysModels.get(position).getGiftName());  
		// Calls toString on the price before adding the suffix, so a null price throws here.
		holder.score.setText(managebabysModels.get(position).getPrice().toString()+"德币");
		ImageLoader.getInstance().displayImage(managebabysModels.get(position).getGiftImg(), holder.iv_circle_icon, options); 
		
		// Both branches set visibility because a recycled view keeps the last row's marker; GONE
		// also frees the marker's space in the layout.
		if (managebabysModels.get(position).getIsChecked()) { 
			holder.exchange.setVisibility(View.VISIBLE); 
		}else{
			holder.exchange.setVisibility(View.GONE);  
		}
		
		return view;
	}

	class ViewHolder { 
		private ImageView iv_circle_icon,exchange; 
		private TextView txt_circle_name,score;  
	}
}
