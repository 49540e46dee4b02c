/*
 * Binds each average-score entry to a row showing its name, average score, rank and advice.
 * setData and setContent must run before the list draws, since getCount reads the list and getView
 * inflates through the activity. Rows use the holder pattern: a row's child views are looked up
 * once when it is inflated, kept in its tag, and refilled for whichever position the row is reused
 * for.
 */
package com.lormetor.moraladapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.moralmodel.MoralScareDeYuAverAgeModel;

import java.util.ArrayList;

public class MoralAnalysis2Adapter extends BaseAdapter{
	private ArrayList<MoralScareDeYuAverAgeModel.AvgList> arrayList;
	private Activity context;
	
	public void setData(ArrayList<MoralScareDeYuAverAgeModel.AvgList> arrayList){
		this.arrayList = arrayList;
	}
	public void setContent(Activity context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressLint("NewApi") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// A null convertView means there is no row to reuse, so a new one is inflated and its
		// child views are cached in a holder; otherwise the holder is read back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = context.getLayoutInflater().inflate(R.layout.moral_analysis2_adapter, null);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);//名称
			holder.txt_sum = (TextView) view.findViewById(R.id.txt_sum);//德育分
			holder.txt_rank = (TextView) view.findViewById(R.id.txt_rank);//德育排名
			holder.txt_jianyi = (TextView) view.findViewById(R.id.txt_jianyi);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Appending an empty string turns each value into text. A bare int passed to setText would
		// be read as a string resource id, and a null value shows as the word null.
		holder.txt_name.setText(arrayList.get(position).getDegreeName()+"");
		holder.txt_sum.setText(arrayList.get(position).getAvgScore()+"");
		holder.txt_rank.setText(arrayList.get(position).getRank()+"");
		holder.txt_jianyi.setText(arrayList.get(position).getAdvice()+"");
		return view;
	}
	
	class ViewHolder {
		private TextView txt_name;
		private TextView txt_sum;
		private TextView txt_rank;
		private TextView txt_jianyi;
	}
}
