/*
 * Binds a list of StudentListModel entries to grid cells that show a round head image, a name and
 * a check box, and reports each check box click to a registered listener. Callers must pass the
 * list through setData and the Activity through setContent before the grid asks for views;
 * setContent also builds the image options that getView passes to the shared ImageLoader. A click
 * flips the student's isChoose flag and moves one running count shared by every cell. That count
 * and the row position then go to OnSelectedListeners.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.StudentListModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

public class MoralClassStudentGrideViewAdapter extends BaseAdapter {
	private ArrayList<StudentListModel> managebabysModels;
	private Activity context;
	/**
	 * Running number of checked students, changed only by check box clicks: from 0, checking two
	 * students and then unchecking one leaves 1. setData does not reset or recompute it.
	 */
	private int countsss = 0;
	private DisplayImageOptions options;
	public void setData(ArrayList<StudentListModel> managebabysModels) {
		this.managebabysModels = managebabysModels;
	}

	public void setContent(Activity context) {
		this.context = context;
		// The loading, empty-URI and failure states all show the same img_head placeholder;
		// RGB_565 decodes with two bytes per pixel instead of four.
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
			//实例化 
			holder = new ViewHolder();
			view = context.getLayoutInflater().inflate(R.layout.adapter_grideviewbabys, null); 
			holder.iv_circle_icon = (CircleImageView)view.findViewById(R.id.iv_circle_icon);	
			holder.txt_circle_name = (TextView)view.findViewById(R.id.tv_classname);
			holder.check = (CheckBox)view.findViewById(R.id.check);
			// Storing the holder in the view's tag lets a recycled convertView skip the
			// findViewById lookups.
			view.setTag(holder);
		}else{ 
			view = convertView;  
			holder = (ViewHolder)view.getTag(); 
		}
		holder.txt_circle_name.setText(managebabysModels.get(position).getName()); 
		ImageLoader.getInstance().displayImage(managebabysModels.get(position).getHeadimgurl(), holder.iv_circle_icon,options); 
		final StudentListModel student = managebabysModels.get(position);
		// The check state is set from the model on every bind, because a recycled view still shows
		// the state of the row it held before.
		if (student.isChoose) {
			holder.check.setChecked(true);
		} else {
			holder.check.setChecked(false);
		}
		// A new listener replaces the old one on each bind, so the captured student and position
		// always belong to the row now shown.
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean ischoosed = student.isChoose; //得到列表集合中点击的当前项的状态
                // The count moves by the state before the flip: unchecked to checked adds one,
                // checked to unchecked takes one away.
                if (ischoosed == false) {
                    countsss++;
                }else if (ischoosed == true) {
                    countsss--;
                }
                student.isChoose = !ischoosed;
                // setOnSelectedListeners must have been called before the first click, as the
                // field is used here directly.
                onSelectedListeners.onSelectedListeners(position, countsss); 
            }
		}); 
		return view;
	}

	class ViewHolder { 
		private CircleImageView iv_circle_icon;	
		private TextView txt_circle_name;
		private CheckBox check;
	}
	
	public void setOnSelectedListeners(OnSelectedListeners onSelectedListeners) {
		this.onSelectedListeners = onSelectedListeners;
	}
	/**
	 * Gets the clicked position and the updated running count after every click.
	 */
	public OnSelectedListeners onSelectedListeners;
	public interface OnSelectedListeners{
		public void onSelectedListeners(int position,int count);
	}
}
