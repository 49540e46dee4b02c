/*
 * Lists a class's students, each with a name, a head image and a score line. setContent builds the
 * image options, and it must run together with setData and setIsdebi before any rows are drawn;
 * getView unboxes debi, so it must not be null. The score shown is chosen per row from debi.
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
import com.lormetor.model.StudentListModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

//班级下的所有学生信息
public class MoralClassStudentAdapter extends BaseAdapter{
	private ArrayList<StudentListModel> managebabysModels;
	private Activity context;
	private DisplayImageOptions options;
	private String ispositioning;
	private Integer debi;
	public void setData(ArrayList<StudentListModel> managebabysModel) {
		this.managebabysModels = managebabysModel;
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
	public void setIspositioning(String ispositioning){
		this.ispositioning=ispositioning;
	}
	public void setIsdebi(Integer debi){
		this.debi=debi;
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
	
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = context.getLayoutInflater().inflate(R.layout.adapter_managebabys, null);
			holder.txt_circle_name = (TextView) view.findViewById(R.id.txt_circle_name);
			holder.iv_circle_icon = (CircleImageView) view.findViewById(R.id.iv_circle_icon);
			holder.score=(TextView) view.findViewById(R.id.score);
			// The score view is made visible once, when the row is inflated, and stays visible
			// when the row is reused.
			holder.score.setVisibility(View.VISIBLE);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.txt_circle_name.setText(managebabysModels.get(position).getName());
		// debi 1 shows the rest score under the 德币 label; any other value shows the total score
		// under the 积分 label. The chosen score has toString called on it, so it must not be null.
		if(debi==1){
			holder.score.setText("德币:"+managebabysModels.get(position).getStudentRestScore().toString());
		}else{
			holder.score.setText("积分:"+managebabysModels.get(position).getStudentTotalScore().toString());
		}
		
		 
		// The head image loads asynchronously, and img_head is shown while it loads, for an empty
		// URL and on failure.
		ImageLoader.getInstance().displayImage(managebabysModels.get(position).getHeadimgurl(), holder.iv_circle_icon, options);
		
		return view;
	}
	class ViewHolder {
		private TextView txt_circle_name;
		private CircleImageView iv_circle_icon;
		private TextView score;
	}
}
