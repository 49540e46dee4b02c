/*
 * Builds rows for a class moral-education (德育) ranking, each with avatar, name, score, rest score,
 * rank, a progress bar scaled to the rank-1 score, and tappable chips for the student's point
 * categories. Before rows are drawn, the caller sets the activity through setParent and also sets
 * the data, image loader, options, visibility map and delegate. Each getView inflates a fresh
 * layout and rebuilds the chips, putting the first two in the first row and the rest in a second
 * row that is made visible only when the map holds true for that position. The "show all" area
 * reports its position to the delegate, and the chips and the shop area each start
 * EducationInfoActivity.
 */
package com.lormetor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.activity.ClassEducationActivity;
import com.lormetor.activity.EducationInfoActivity;
import com.lormetor.model.ClassEducationModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassEducationAdapter extends BaseAdapter {
	private Activity activity;
	ArrayList<ClassEducationModel> list;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Receives taps on the "show all" area, identified by row position.
	 */
	UserSearchAdapterDelegate delegate;
	/**
	 * Maps a row position to whether its second chip row is expanded; getView unboxes the value,
	 * so every shown position needs an entry.
	 */
	HashMap<Integer, Boolean> chWhatMap;
	/**
	 * Chip count for the one-or-two-points case, kept across calls and reset each time that case
	 * runs.
	 */
	int size;

	/**
	 * Returns this so that setup calls can be chained.
	 */
	public ClassEducationAdapter setDelegate(UserSearchAdapterDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * Whole rows are never enabled, so taps reach only the click listeners set on child views.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * setBackground needs API 16, which the lint suppression allows on lower minimum SDKs.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View layout;
		// convertView is ignored and a new layout is inflated on every call, so no colours or
		// chips carry over from a recycled row.
		layout = activity.getLayoutInflater().inflate(R.layout.adapter_classeducation, null);
		CircleImageView img_head = (CircleImageView) layout
				.findViewById(R.id.iv_babyrunimg);// 用户头像
		TextView txt_babynames = (TextView) layout
				.findViewById(R.id.txt_babynames);// 名字
		ProgressBar pb_progressbar = (ProgressBar) layout.findViewById(R.id.pb_progressbar);//进度条
		TextView txt_babyrankings = (TextView) layout
				.findViewById(R.id.txt_babyrankings);// 排名
		TextView txt_babyrunnum = (TextView) layout
				.findViewById(R.id.txt_babyrunnum);// 德育分数
		TextView txt_educationnum = (TextView) layout
				.findViewById(R.id.txt_educationnum);// 德育积分

		LinearLayout linear_search_prod = (LinearLayout) layout
				.findViewById(R.id.linear_search_prod);// 第一排类型
		LinearLayout linear_search_prod_two = (LinearLayout) layout
				.findViewById(R.id.linear_search_prod_two);// 第二排类型

		RelativeLayout rl_search_all = (RelativeLayout) layout
				.findViewById(R.id.rl_search_all);// 显示
		RelativeLayout rl_search_to_shop = (RelativeLayout) layout.findViewById(R.id.rl_search_to_shop);//跳转

		ClassEducationModel cem=list.get(position);
		    
		Boolean isShow=chWhatMap.get(position);

		imageLoader.displayImage(cem.getAvatar(), img_head, options);// 头像
		txt_babynames.setText(cem.getName());
		txt_babyrunnum.setText("德育分数:"+cem.getScore()+"分");
		txt_educationnum.setText("德育积分:"+cem.getRestScore()+"分");
		
		txt_babyrankings.setText(cem.getRank()+"");
		
		
        // 以第一名的分数作为进度条最大值
        for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getRank()==1){
				pb_progressbar.setMax(list.get(i).getScore());
			}
		}
        pb_progressbar.setProgress(cem.getScore());
        
        // Only the current user's row gets the class_one colour; other rows keep the colours from
        // the layout.
        if (cem.isMe()==true) {
			txt_babynames.setTextColor(activity.getResources().getColor(R.color.class_one));
			txt_babyrunnum.setTextColor(activity.getResources().getColor(R.color.class_one));
			txt_educationnum.setTextColor(activity.getResources().getColor(R.color.class_one));
			txt_babyrankings.setTextColor(activity.getResources().getColor(R.color.class_one));
		}
        
		final ArrayList<ClassEducationModel.UserPoints> userPoints = cem.getUserPoints();

		// With no points the "show all" area is hidden, and neither chip row is filled.
		if (userPoints.size() == 0) {
			rl_search_all.setVisibility(View.GONE);
		
		}

		// One or two points fit in the first row, so that row is cleared, every chip goes into it,
		// and "show all" is hidden afterwards.
		if (userPoints.size() <= 2 && userPoints.size() != 0) {
			linear_search_prod.removeAllViews();
			// size ends up equal to userPoints.size() in this branch.
			if(userPoints.size()==1){
			  size=1;
			}else if(userPoints.size()==2){
					 size=2;
		}
		
			for (int i = 0; i < size; i++) {
				

				final ClassEducationModel.UserPoints pe = userPoints.get(i);

				View image = activity.getLayoutInflater().inflate(
						R.layout.item_classeducation, null);
				final View v = image;
				// The view id is set to the chip's index in userPoints, and the click handler
				// reads it back to find the matching category.
				v.setId(i);

				
				TextView tv_education_cade = (TextView) v
						.findViewById(R.id.tv_education_cade);// 德育类型
				TextView tv_education_potint = (TextView) v
						.findViewById(R.id.tv_education_potint);// 德育分数
				ImageView iv_education_cade = (ImageView) v
						.findViewById(R.id.iv_education_cade);// 德育类型
				
				tv_education_cade.setText(pe.getDegreeName());
				tv_education_potint.setText(pe.getScore()+"分");

				// Both branches apply the same drawable and gray text.
				if (i % 2 == 0) {
					iv_education_cade.setBackground(activity.getResources().getDrawable(R.drawable.img_greenss));
					tv_education_cade.setTextColor(activity.getResources().getColor(R.color.gray_color));
					tv_education_potint.setTextColor(activity.getResources().getColor(R.color.gray_color));
					
				} else if (i % 2 == 1) {
					iv_education_cade.setBackground(activity.getResources().getDrawable(R.drawable.img_greenss));
					tv_education_cade.setTextColor(activity.getResources().getColor(R.color.gray_color));
					tv_education_potint.setTextColor(activity.getResources().getColor(R.color.gray_color));
				}

				linear_search_prod.addView(image);
				// Opens the detail for this chip's category, using the student id, large degree id
				// and degree name.
				v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int id=v.getId();
								
								ClassEducationModel.UserPoints up=userPoints.get(id);
								

								Intent intent = new Intent(activity,EducationInfoActivity.class);
								intent.putExtra("studentId", up.getStudentId());
								intent.putExtra("largeDegreeId", up.getLargeDegreeId());
								intent.putExtra("name", up.getDegreeName());
								activity.startActivity(intent);

							}
						});

			}
			rl_search_all.setVisibility(View.GONE);
		} else if (userPoints.size() > 2) {
			linear_search_prod.removeAllViews();
			linear_search_prod_two.removeAllViews();
			for (int i = 0; i < 2; i++) {

				final ClassEducationModel.UserPoints pe = userPoints.get(i);

				View image = activity.getLayoutInflater().inflate(
						R.layout.item_classeducation, null);
				final View v = image;
				v.setId(i);

				
				TextView tv_education_cade = (TextView) v
						.findViewById(R.id.tv_education_cade);// 德育类型
				TextView tv_education_potint = (TextView) v
						.findViewById(R.id.tv_education_potint);// 德育分数
				ImageView iv_education_cade = (ImageView) v
						.findViewById(R.id.iv_education_cade);// 德育类型
				
				tv_education_cade.setText(pe.getDegreeName());
				tv_education_potint.setText(pe.getScore()+"分");

				if (i % 2 == 0) {
					iv_education_cade.setBackground(activity.getResources().getDrawable(R.drawable.img_greenss));
					tv_education_cade.setTextColor(activity.getResources().getColor(R.color.gray_color));
					tv_education_potint.setTextColor(activity.getResources().getColor(R.color.gray_color));
				} else if (i % 2 == 1) {
					iv_education_cade.setBackground(activity.getResources().getDrawable(R.drawable.img_greenss));
					tv_education_cade.setTextColor(activity.getResources().getColor(R.color.gray_color));
					tv_education_potint.setTextColor(activity.getResources().getColor(R.color.gray_color));
				}

				linear_search_prod.addView(image);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id=v.getId();
						ClassEducationModel.UserPoints up=userPoints.get(id);
						Intent intent = new Intent(activity,EducationInfoActivity.class);
						intent.putExtra("studentId", up.getStudentId());
						intent.putExtra("largeDegreeId", up.getLargeDegreeId());
						intent.putExtra("name", up.getDegreeName());
						activity.startActivity(intent);
					}
				});

			}
			// Indices start at 2, and each id stays equal to i, so clicks in the second row map to
			// the correct entry.
			for (int i = 2; i < userPoints.size(); i++) {

				final ClassEducationModel.UserPoints pe = userPoints.get(i);

				View image = activity.getLayoutInflater().inflate(
						R.layout.item_classeducation, null);
				final View v = image;
				v.setId(i);

				TextView tv_education_cade = (TextView) v.findViewById(R.id.tv_education_cade);
				TextView tv_education_potint = (TextView) v.findViewById(R.id.tv_education_potint);
				ImageView iv_education_cade = (ImageView) v.findViewById(R.id.iv_education_cade);
				
				tv_education_cade.setText(pe.getDegreeName());
				tv_education_potint.setText(pe.getScore()+"分");

				if (i % 2 == 0) {
					iv_education_cade.setBackground(activity.getResources().getDrawable(R.drawable.img_greenss));
					tv_education_cade.setTextColor(activity.getResources().getColor(R.color.gray_color));
					tv_education_potint.setTextColor(activity.getResources().getColor(R.color.gray_color));
				} else if (i % 2 == 1) {
					iv_education_cade.setBackground(activity.getResources().getDrawable(R.drawable.img_greenss));
					tv_education_cade.setTextColor(activity.getResources().getColor(R.color.gray_color));
					tv_education_potint.setTextColor(activity.getResources().getColor(R.color.gray_color));
				}

				linear_search_prod_two.addView(image);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id=v.getId();
						ClassEducationModel.UserPoints up=userPoints.get(id);
						Intent intent = new Intent(activity,EducationInfoActivity.class);
						intent.putExtra("studentId", up.getStudentId());
						intent.putExtra("largeDegreeId", up.getLargeDegreeId());
						intent.putExtra("name", up.getDegreeName());
						activity.startActivity(intent);

						}
				});

			}

		}
		// An expanded row shows its second chip row and hides the "show all" area.
		if(isShow){
			linear_search_prod_two.setVisibility(View.VISIBLE);
			rl_search_all.setVisibility(View.GONE);
		}
		
		
		// The delegate decides how to expand a row, so it must be set before any tap.
		rl_search_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.getMapShow(position);
			}
		});
		rl_search_to_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike a chip tap, this passes largeDegreeId 0 and no name, for the student's
				// overall detail.
				Intent intent = new Intent(activity,EducationInfoActivity.class);
				intent.putExtra("studentId", list.get(position).getStudentId());
				intent.putExtra("largeDegreeId", 0);
				activity.startActivity(intent);
			}
		});

		return layout;
	}

	/**
	 * Takes a ClassEducationActivity but stores it as a plain Activity, which is used for
	 * inflating, resources and starting activities.
	 */
	public ClassEducationAdapter setParent(ClassEducationActivity activity) {
		this.activity = activity;

		return this;
	}

	public void setData(ArrayList<ClassEducationModel> list) {
		this.list = list;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}
	public void setMap(HashMap<Integer, Boolean> chWhatMap) {
		this.chWhatMap = chWhatMap;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The owner implements this to react to "show all" taps.
	 */
	public interface UserSearchAdapterDelegate {
		public void getMapShow(int position);
	}

	public class ViewHolder {

		ImageView img_search_pic;
		TextView tv_search_sname;
		RatingBar rb_search;
		TextView tv_search_address;
		TextView tv_search_dis;
		LinearLayout linear_search_prod;
		LinearLayout linear_search_prod_two;
		RelativeLayout rl_search_all;
	}
}
