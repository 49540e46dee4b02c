/*
 * Shows one row per honor entry: a background image picked by the entry's type, and an exchange
 * marker shown only when the entry is selected. setContent and setData must be called before the
 * list draws, since getView inflates through the activity and getCount reads the list.
 * setBackground requires API 16, which is why the NewApi lint check is suppressed.
 */
package com.lormetor.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.PersonalHonorAddModel;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PersonalHonorInputAdapter extends BaseAdapter{

	
	private Activity context;
	private ArrayList<PersonalHonorAddModel> personalHonorAddModels;
	
	public void setContent(Activity activity){
		this.context=activity;
	}
	
	public void setData(ArrayList<PersonalHonorAddModel> models){
		this.personalHonorAddModels=models;
	}
	
	@Override
	public int getCount() {
		return personalHonorAddModels.size();
	} 

	@Override
	public Object getItem(int position) {
		return personalHonorAddModels.get(position);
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
			convertView = context.getLayoutInflater().inflate(R.layout.adapter__personalhonorinput, null);
			hodler.image_left = (ImageView) convertView.findViewById(R.id.image_left);
			hodler.exchange = (ImageView) convertView.findViewById(R.id.exchange);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		
		
		// Types 0 to 3 map to honorinput_1 to honorinput_4. Any other type sets no background, so
		// a recycled row keeps the background of whichever entry it showed before.
		if (personalHonorAddModels.get(position).getType()==0) {
			hodler.image_left.setBackground(context.getResources().getDrawable(R.drawable.honorinput_1));
		}else if (personalHonorAddModels.get(position).getType()==1) {
			hodler.image_left.setBackground(context.getResources().getDrawable(R.drawable.honorinput_2));
		}else if (personalHonorAddModels.get(position).getType()==2) {
			hodler.image_left.setBackground(context.getResources().getDrawable(R.drawable.honorinput_3));
		}else if(personalHonorAddModels.get(position).getType()==3) {
			hodler.image_left.setBackground(context.getResources().getDrawable(R.drawable.honorinput_4));
		}
		
		// Both branches set visibility, so the marker is correct even on a recycled row.
		if (personalHonorAddModels.get(position).getIsSeletBoolean()) {
			hodler.exchange.setVisibility(View.VISIBLE);
		}else {
			hodler.exchange.setVisibility(View.GONE);
		}
		
        return convertView;
	}
	class ViewHolder {
		private ImageView image_left;
		private ImageView exchange;
	}
}
