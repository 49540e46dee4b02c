/*
 * Binds a list of per-student performance rows to a ListView and picks a send-status label and
 * controls for each row. The host calls setContent and setData, and setCheckedMap when any row has
 * status 0, before the list asks for views; getView reads those fields on every bind. Rows with
 * status 0 show a CheckBox whose state is stored in the shared position-keyed map, which the host
 * reads back through getCheckedMap. Tapping a row's info view opens StudentReportActivity for that
 * row's student with the stored year and month.
 */
package com.lormetor.moraladapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lormetor.moralactivity.StudentReportActivity;
import com.lormetor.moralmodel.MoralReportInfoModel;

import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MoralReportInfoAdapter extends BaseAdapter {
	/**
	 * Rows in display order; a row's index in this list decides its rank background (0, 1, 2) and
	 * is its key in isCheckedMap.
	 */
	private ArrayList<MoralReportInfoModel.performances> managebabysModels;
	private Map<Integer, Boolean> isCheckedMap; // 记录每一项CheckBox的勾选状态

	/**
	 * Not shown in any row; getView's click listener passes year and month as extras to the report
	 * screen.
	 */
	private int year;
	private int month;

	@Override
	public int getItemViewType(int position) {

		// Maps sendStatus 0 to 3 onto the same view type and any other value onto 4; for example
		// status 7 gives type 4, which getView shows with an empty label.
		return managebabysModels.get(position).getSendStatus() == 0 ? 0 : (
				managebabysModels.get(position).getSendStatus() == 1 ? 1 : (
						managebabysModels.get(position).getSendStatus() == 2 ? 2:(
								managebabysModels.get(position).getSendStatus() == 3 ? 3:4
								)
						)
				);
	}

	private static final int TYPE_COUNT = 5;
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Keeps the caller's list by reference, with no copy and no notifyDataSetChanged; getCount
	 * reads it directly, so it must be set before the adapter is attached.
	 */
	public void setData(ArrayList<MoralReportInfoModel.performances> managebabysModel,int year,int month) {
		this.managebabysModels = managebabysModel;
		this.year = year;
		this.month = month;
	}

	/**
	 * The map is shared, not copied: onCheckedChanged writes into this same object, so the caller
	 * sees ticks through its own reference. getView unboxes the value for every status-0 position,
	 * so each such position needs a non-null entry.
	 */
	public void setCheckedMap(Map<Integer, Boolean> isCheckedMap) {
		this.isCheckedMap = isCheckedMap;
	}

	public Map<Integer, Boolean> getCheckedMap() {
		return this.isCheckedMap;
	}

	private DisplayImageOptions options;

	private Activity context;

	/**
	 * getView inflates rows through this Activity and launches the report screen from it, so it
	 * must be set before the first bind.
	 */
	public void setContent(Activity context) {
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_head)
				// 加载中显示的图片
				.showImageOnFail(R.drawable.img_head)
				// 加载失败时显示的图片
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private String ispositioning;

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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent, so the root's layout parameters are not resolved against
			// the ListView.
			convertView = context.getLayoutInflater().inflate(
					R.layout.moral_reportinfo_adapter, null);
			viewHolder.txt_circle_name = (TextView) convertView
					.findViewById(R.id.txt_circle_name);
			viewHolder.jun = (TextView) convertView.findViewById(R.id.jun);
			viewHolder.rank = (TextView) convertView.findViewById(R.id.rank);
			viewHolder.info = (TextView) convertView.findViewById(R.id.info);

			viewHolder.iv_circle_icon = (ImageView) convertView.findViewById(R.id.iv_circle_icon);
			viewHolder.check =(CheckBox) convertView.findViewById(R.id.check);
			viewHolder.img_back =(RelativeLayout) convertView.findViewById(R.id.img_back);
			// Read right after inflation, before any rank background is set, so it holds the
			// layout's own background that the final branch below restores.
			viewHolder.defaultBack = viewHolder.img_back.getBackground();
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The top three positions get rank backgrounds; every other position gets the layout's
		// own background back, so a recycled view does not keep a rank background.
		if(position == 0){
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				viewHolder.img_back.setBackground(context.getResources().getDrawable(R.drawable.rank_first));
			}else{
				viewHolder.img_back.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rank_first));
			}
		}else if(position == 1){
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				viewHolder.img_back.setBackground(context.getResources().getDrawable(R.drawable.rank_second));
			}else{
				viewHolder.img_back.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rank_second));
			}
		}else if(position == 2){
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				viewHolder.img_back.setBackground(context.getResources().getDrawable(R.drawable.rank_third));
			}else{
				viewHolder.img_back.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rank_third));
			}
		}else{
			// Uses the deprecated setter on every API level to put back the saved background.
			viewHolder.img_back.setBackgroundDrawable(viewHolder.defaultBack);
		}

		// 复用的item也要绑定当前position的学生
		viewHolder.info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_report = new Intent();
				intent_report.setClass(context,StudentReportActivity.class);
				// The list is read when the click happens, not when the row is bound, so it must
				// still hold an entry at this position at that time.
				intent_report.putExtra("studentId", managebabysModels.get(position).getStudentId());
				intent_report.putExtra("year", year);
				intent_report.putExtra("month", month);
				intent_report.putExtra("studentName",managebabysModels.get(position).getName());
				context.startActivity(intent_report);
			}
		});

		viewHolder.txt_circle_name.setText(managebabysModels.get(position)
				.getName());
		// toString is called on getRank(), so a null rank throws here.
		viewHolder.jun.setText(managebabysModels.get(position).getRank().toString());

		int currentType = getItemViewType(position);
		// Each branch sets the visibility of both the CheckBox and the icon, so a recycled row
		// never keeps the controls of its earlier status.
		if(currentType ==0){
			viewHolder.rank.setText("未发送");
			viewHolder.check.setVisibility(View.VISIBLE);
			viewHolder.iv_circle_icon.setVisibility(View.GONE);
			// 先移除旧监听，避免setChecked改写其它position的状态
			viewHolder.check.setOnCheckedChangeListener(null);
			viewHolder.check.setChecked(MoralReportInfoAdapter.this.isCheckedMap.get(position));
			viewHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					// The state is keyed by position, not by student, so it belongs to whichever
					// row is at that index in the list.
					if (isChecked) {
						MoralReportInfoAdapter.this.isCheckedMap.put(position,
								true);
					} else {
						MoralReportInfoAdapter.this.isCheckedMap.put(position,
								false);
					}
				}
			});

		}else if(currentType ==1){
			viewHolder.rank.setText("已发送");
			viewHolder.check.setVisibility(View.GONE);
			viewHolder.iv_circle_icon.setVisibility(View.VISIBLE);
		}else if(currentType ==2){
			viewHolder.rank.setText("家长未反馈");
			viewHolder.check.setVisibility(View.GONE);
			viewHolder.iv_circle_icon.setVisibility(View.GONE);
		}else if(currentType ==3){
			viewHolder.rank.setText("家长已反馈");
			viewHolder.check.setVisibility(View.GONE);
			viewHolder.iv_circle_icon.setVisibility(View.GONE);
		}else if(currentType ==4){
			viewHolder.rank.setText("");
			viewHolder.check.setVisibility(View.GONE);
			viewHolder.iv_circle_icon.setVisibility(View.GONE);
		}
		return convertView;

	}

	class ViewHolder {
		private TextView txt_circle_name;
		private TextView info;
		private TextView rank;
		private TextView jun;
		private ImageView iv_circle_icon;
		private CheckBox check;
		private RelativeLayout img_back;
		private Drawable defaultBack;
	}
}
