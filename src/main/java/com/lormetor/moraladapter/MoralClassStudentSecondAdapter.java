/*
 * Binds StudentListModel rows to list items that show a round head image, a name, a rank, a score
 * and a check box. Callers set the list with setData, the Activity with setContent, and the score
 * mode with setIsdebi, all before the first getView. setContent builds both the image options and
 * the LayoutInflater that getView uses. A check box click flips the student's isChoose flag, moves
 * a count shared by every row, logs it, and passes it to the static
 * MoralExchangeSecondActivity.count.
 */
package com.lormetor.moraladapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.StudentListModel;
import com.lormetor.moralactivity.MoralExchangeSecondActivity;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

public class MoralClassStudentSecondAdapter extends BaseAdapter {
	private ArrayList<StudentListModel> managebabysModels;
	private Activity context;
	private DisplayImageOptions options;
	private String ispositioning;
	private LayoutInflater inflater;
	/**
	 * Running number of checked students: from 0, two checks and one uncheck leave 1. Only clicks
	 * change it.
	 */
	private int countss = 0;
	/**
	 * Picks the score text: 1 shows the rest score alone, and any other value shows the total
	 * score after a label. Because getView compares it as an int, it must be set before the first
	 * bind.
	 */
	private Integer debi;
	public void setData(ArrayList<StudentListModel> managebabysModels) {
		this.managebabysModels = managebabysModels;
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
		// getView inflates rows through this inflater, so setContent has to run before the list is
		// shown.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setIspositioning(String ispositioning) {
		this.ispositioning = ispositioning;
	} 
	
	public void setIsdebi(Integer debi) {
		this.debi = debi;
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
		View view = null; 
		ViewHolder holder;
		//优化  
		if(convertView == null) {
			//如果是第一加载 就没有历史路视图 我们需要加载 否则直接加载 历史路视图 
			view = inflater.inflate(R.layout.adapter_moralchangesecond,null);
			holder = new ViewHolder(); 
			//实例化 
			holder.txt_circle_name = (TextView)view.findViewById(R.id.txt_circle_name);
			holder.iv_circle_icon = (CircleImageView)view.findViewById(R.id.iv_circle_icon);	
			holder.score = (TextView)view.findViewById(R.id.score);
			holder.tv_restSoreRank = (TextView)view.findViewById(R.id.tv_restSoreRank);
			holder.check = (CheckBox)view.findViewById(R.id.check);
			// The holder is kept in the tag so a recycled convertView reuses the looked-up child
			// views.
			view.setTag(holder);
		}else{ 
			view = convertView;  
			holder = (ViewHolder)view.getTag();
		}
		holder.txt_circle_name.setText(managebabysModels.get(position).getName());  
		// Appending "" turns the rank into a String, so setText is not given a number, which
		// TextView would read as a string resource id.
		holder.tv_restSoreRank.setText(managebabysModels.get(position).getRestSoreRank()+""); 
		// For example, with debi 1 a rest score of 30 shows as "30", while with debi 0 the total
		// score shows after the label prefix.
		if (debi==1) {
			holder.score.setText(""+managebabysModels.get(position).getStudentRestScore().toString()); 
		}else{
			holder.score.setText("积分:"+managebabysModels.get(position).getStudentTotalScore().toString()); 
		}
		 
		ImageLoader.getInstance().displayImage(managebabysModels.get(position).getHeadimgurl(), holder.iv_circle_icon,options); 
		
		final StudentListModel student = managebabysModels.get(position);
		// The state is set from the model each time, because a recycled view keeps the previous
		// row's check.
		if (student.isChoose) {
			holder.check.setChecked(true);
		} else {
			holder.check.setChecked(false);
		}
		// The listener is replaced on each bind, so it captures the student shown in this row now.
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean ischoosed = student.isChoose; //得到列表集合中点击的当前项的状态
                // The count moves by the state before the flip: unchecked to checked adds one,
                // checked to unchecked takes one away.
                if (ischoosed == false) {
                    countss++;
                }else if (ischoosed == true) {
                    countss--;
                }
                student.isChoose = !ischoosed;
                Log.e("countss",countss+"");
                // The activity receives the new total through a static call, with no listener to
                // register.
                MoralExchangeSecondActivity.count(countss);
            }
		}); 
		

		return view;
	}

	class ViewHolder { 
		private CircleImageView iv_circle_icon;	
		private TextView txt_circle_name,score,tv_restSoreRank;
		private CheckBox check; 
	}
}
