/*
 * Lists exchange records from MoralExchangeModel. Each row shows the student name, head image,
 * gift name, a status label and the record date cut to yyyy-MM-dd. For the date, getView runs the
 * stored text through ConverToDate and then ConverToString, and blanks the field when that fails.
 * setData and setContent must both be called before the list asks for views.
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
import com.lormetor.moralmodel.MoralExchangeModel;
import com.lormetor.view.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MoralExchangeAdapter extends BaseAdapter {
	private ArrayList<MoralExchangeModel> list1;
	private Activity context;
	private DisplayImageOptions options;
	private String ispositioning;
	public void setData(ArrayList<MoralExchangeModel> list1) {
		this.list1 = list1;
	}

	public void setContent(Activity context) {
		this.context = context;
		// Unlike the other adapters' options, no empty-URI image is set here; only the loading and
		// failure placeholders are.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_head) 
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
		return list1.size();
	}

	@Override
	public Object getItem(int position) {
		return list1.get(position);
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
		ViewHolder holder;
		View view = convertView;  
		//优化   
		if(view == null) {
			holder = new ViewHolder();   
			//如果是第一加载 就没有历史路视图 我们需要加载 否则直接加载 历史路视图
			//实例化  
			view = context.getLayoutInflater().inflate(R.layout.moral_exchangesss_adapter, null); 
			holder.name = (TextView)view.findViewById(R.id.name); 
			holder.iv_circle_icon = (CircleImageView)view.findViewById(R.id.iv_circle_icon);	  
			holder.class_name = (TextView)view.findViewById(R.id.class_name);  
			holder.sum = (TextView)view.findViewById(R.id.sum);
			holder.date = (TextView)view.findViewById(R.id.date);
			// The holder goes into the tag so recycled rows skip the findViewById calls.
			view.setTag(holder);
		}else{ 
			holder = (ViewHolder)view.getTag();
		} 
		holder.name.setText(list1.get(position).getStudentName());
		// A status of 0 picks one label; every other value, not only 1, picks the other.
		if (list1.get(position).getStatue()==0) {
			holder.class_name.setText("未发放");  
		}else {
			holder.class_name.setText("已发放");  
		}
		holder.sum.setText(list1.get(position).getGiftName().toString());  
		// Parsing and then formatting trims the text: DateFormat.parse reads only the leading
		// yyyy-MM-dd, so a value in the form yyyy-MM-dd HH:mm:ss comes out as just its date part.
		try {
			Date date=ConverToDate(list1.get(position).getDate());
			String sd=ConverToString(date);
			holder.date.setText(sd);  
		} catch (Exception e) {
			e.printStackTrace();
			holder.date.setText("");
		}
		ImageLoader.getInstance().displayImage(list1.get(position).getStdentImg(), holder.iv_circle_icon, options); 

		return view;
	}

	class ViewHolder { 
		private CircleImageView iv_circle_icon;	
		private TextView name,class_name,sum,date; 
	}
	
    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
     * calls.
     */
    public static Date ConverToDate(String strDate) throws Exception{ 
	    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	    return df.parse(strDate);
	}
	
	/**
	 * Uses the same yyyy-MM-dd pattern as ConverToDate, so a parsed date formats back to its
	 * original date part.
	 */
	public static String ConverToString(Date date) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
    }
}
