/*
 * Lists students with their name and a round avatar loaded from a URL, plus a decoration chosen by
 * a mode string. The mode is shared by all rows. setContent creates the image options and
 * setIspositioning sets the mode, so both, together with setData, must run before getView, which
 * reads all three. Rows are recycled through a holder kept in the view's tag.
 */
package com.lormetor.adapter;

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
import com.lormetor.model.StudentListModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

public class ManageBabysAdapter extends BaseAdapter {

	public void setData(ArrayList<StudentListModel> models2) {
		this.managebabysModels = models2;
	}

	public void setContent(Activity activity) {
		this.context = activity;
		// Options are built here rather than at field initialisation, so displayImage receives
		// null options until setContent runs.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_head)
				.showImageForEmptyUri(R.drawable.img_head).showImageOnFail(R.drawable.img_head).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private DisplayImageOptions options;
	private Activity context;
	private ArrayList<StudentListModel> managebabysModels;

	/**
	 * Mode value compared in getView against "0" to "6"; it must be non-null once rows are drawn,
	 * since equals is called on it.
	 */
	private String ispositioning;
	public void setIspositioning(String string) {
		ispositioning = string;
		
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder hodler = null;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = context .getLayoutInflater().inflate(R.layout.adapter_managebabys, null);
			hodler.txt_circle_name = (TextView) convertView.findViewById(R.id.txt_circle_name);
			hodler.iv_circle_go = (ImageView) convertView.findViewById(R.id.iv_circle_go);
			hodler.iv_circle_gos = (ImageView) convertView.findViewById(R.id.iv_circle_gos);
			hodler.iv_circle_icon = (CircleImageView) convertView.findViewById(R.id.iv_circle_icon);
			
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		hodler.txt_circle_name.setText(managebabysModels.get(position).getName());
		ImageLoader.getInstance().displayImage(managebabysModels.get(position).getHeadimgurl(), hodler.iv_circle_icon, options);
		
		// Modes "0" and "3" show iv_circle_go. Modes "1" and "2" give iv_circle_gos the img_gos or
		// img_goss background, and modes "4" to "6" give it img_resourcecenter. Any other value
		// leaves both views as the layout or a previous bind left them, because no branch hides or
		// clears them.
		if (ispositioning.equals("0")) {
			hodler.iv_circle_go.setVisibility(View.VISIBLE);
		}else if (ispositioning.equals("1")) {
			// setBackground exists only from API 16, so older devices take the
			// setBackgroundDrawable path.
			if (Build.VERSION.SDK_INT >= 16) {
				hodler.iv_circle_gos.setBackground(context.getResources().getDrawable(R.drawable.img_gos));
			}else {
				hodler.iv_circle_gos.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_gos));
			}
		}else if (ispositioning.equals("2")) {
			if (Build.VERSION.SDK_INT >= 16) {
				hodler.iv_circle_gos.setBackground(context.getResources().getDrawable(R.drawable.img_goss));
			}else {
				hodler.iv_circle_gos.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_goss));
			}
		}else if (ispositioning.equals("3")) {
			if (Build.VERSION.SDK_INT >= 16) {
				hodler.iv_circle_go.setVisibility(View.VISIBLE);
			}else {
				hodler.iv_circle_go.setVisibility(View.VISIBLE);
			}
			
		}else if (ispositioning.equals("4")||ispositioning.equals("5")||ispositioning.equals("6")) {
			// Both branches here call setBackgroundDrawable, which is present at every API level.
			if (Build.VERSION.SDK_INT >= 16) {
				hodler.iv_circle_gos.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_resourcecenter));
			}else {
				hodler.iv_circle_gos.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_resourcecenter));
			}
		}
		return convertView;
	}
	class ViewHolder {
		private CircleImageView iv_circle_icon;
		private TextView txt_circle_name;
		private ImageView iv_circle_go;
		private ImageView iv_circle_gos;
	}
}
