/*
 * Supplies the rows of a step ranking list, where each row shows a student's avatar, name, step
 * count, a two-digit rank and a progress bar scaled to the steps of the rank-1 student. Call
 * setData and setContent before the list first asks for rows, because getCount reads the list and
 * getView inflates through the stored activity. Rows are recycled, and a holder kept in the view's
 * tag means each view is looked up only once per inflated layout.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.GetstudentStepsModel;

import java.util.ArrayList;

public class BabyRunnerAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<GetstudentStepsModel> getstudentStepsModels;
	private DisplayImageOptions options;

	/**
	 * Keeps the caller's list reference without copying it, so changes to that list appear on the
	 * next redraw.
	 */
	public void setData(ArrayList<GetstudentStepsModel> getstudentStepsModel) {
		this.getstudentStepsModels = getstudentStepsModel;
	}

	public void setContent(Activity context) {
		this.context = context;

		// While loading and on failure, the default head drawable is shown; RGB_565 stores two
		// bytes per pixel and has no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_head)
				.showImageOnFail(R.drawable.img_head)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return getstudentStepsModels.size();
	}

	@Override
	public Object getItem(int position) {
		return getstudentStepsModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		ViewHolder viewHolder;
		// A layout and holder are built only when there is no recycled view; otherwise the holder
		// comes back from the tag.
		if (layout == null) {
			viewHolder = new ViewHolder();
			layout = context.getLayoutInflater().inflate(R.layout.adapter_babyruns, null);
			viewHolder.iv_babyrunimg = (ImageView) layout
					.findViewById(R.id.iv_babyrunimg);
			viewHolder.txt_babynames = (TextView) layout
					.findViewById(R.id.txt_babynames);
			viewHolder.txt_babyrunnum = (TextView) layout
					.findViewById(R.id.txt_babyrunnum);
			viewHolder.txt_babyrankings = (TextView) layout
					.findViewById(R.id.txt_babyrankings);
			viewHolder.pb_progressbar = (ProgressBar) layout.findViewById(R.id.pb_progressbar);
			 
				
			layout.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) layout.getTag();
		}
		
		// 以第一名的步数作为进度条最大值
		 for (int i = 0; i <getstudentStepsModels.size() ; i++) {
			if(getstudentStepsModels.get(i).getSort()==1){
				viewHolder.pb_progressbar.setMax(getstudentStepsModels.get(i).getStudentStep());
			}
		}
		 
		
		viewHolder.txt_babynames.setText(getstudentStepsModels.get(position)
				.getStudentName());
		viewHolder.txt_babyrunnum.setText(getstudentStepsModels.get(position)
				.getStudentStep() + "");

		// Ranks below 10 get a leading zero, so sort 3 shows "03" while sort 12 shows "12".
		if(getstudentStepsModels.get(position)
				.getSort()<10){
			viewHolder.txt_babyrankings.setText("0" +getstudentStepsModels.get(position)
					.getSort() );
		}else{
			viewHolder.txt_babyrankings.setText( getstudentStepsModels.get(position)
					.getSort() + "");
		}
		
			// Progress is set after the max because ProgressBar clamps progress to its max; with a
			// leader at 8000 steps, 4000 fills half the bar.
			viewHolder.pb_progressbar.setProgress(getstudentStepsModels.get(position).getStudentStep());
		
		ImageLoader.getInstance().displayImage(
				getstudentStepsModels.get(position).getStudentImageUrl(),
				viewHolder.iv_babyrunimg, options);
		return layout;
	}
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private ImageView iv_babyrunimg;
		private TextView txt_babynames;
		private TextView txt_babyrunnum;
		private TextView txt_babyrankings;
		private ProgressBar pb_progressbar;
		

	}

}
