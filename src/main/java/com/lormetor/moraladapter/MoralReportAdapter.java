/*
 * Lists monthly reports, each row showing a title built from the report's getYearMonth() value and
 * the percentage already sent. setData stores the reports and setContent stores the Activity used
 * to inflate rows; both must run before the list asks for its count or views. Rows keep a
 * ViewHolder in their tag so recycled rows reuse the two text views.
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
import com.lormetor.moralmodel.MoralReportModel;

import java.util.ArrayList;

public class MoralReportAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, read again on every getCount, getItem and getView call.
	 */
	private ArrayList<MoralReportModel> managebabysModels;
	private Activity context;
	private DisplayImageOptions options;
	private String ispositioning;

	public void setData(final ArrayList<MoralReportModel> managebabysModel) {
		this.managebabysModels = managebabysModel;
	}

	public void setContent(final Activity context) {
		this.context = context;
		// These options set img_head for loading and failure but give no empty-URI image.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_head)
				// 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.img_head)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成
	}

	public void setIspositioning(final String ispositioning) {
		this.ispositioning = ispositioning;
	}

	@Override
	public int getCount() {

		return managebabysModels.size();
	}

	@Override
	public Object getItem(final int position) {

		return managebabysModels.get(position);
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
			convertView = context.getLayoutInflater().inflate(R.layout.moral_report_adapter, null);
			holder.tv_education_cade=(TextView)convertView.findViewById(R.id.tv_education_cade);
			holder.tv_education_potint=(TextView)convertView.findViewById(R.id.tv_education_potint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getYearMonth() must give at least seven characters once 年 is inserted, otherwise the
		// second insert throws StringIndexOutOfBoundsException.
		StringBuffer strcode=new StringBuffer("" + managebabysModels.get(position).getYearMonth());
		// A value of 123456 becomes 1234年56, and the next insert at index 7 gives 1234年56月德育报告.
		strcode.insert(4, "年");
		strcode.insert(7, "月德育报告");
		holder.tv_education_cade.setText(strcode.toString());
		// A send progress of 40 is shown as 已发送：40%.
		holder.tv_education_potint.setText("已发送："+managebabysModels.get(position).getSendProgress()+"%");
		return convertView;

	}

	class ViewHolder {
		private TextView tv_education_cade;
		private TextView tv_education_potint;
	}
}
