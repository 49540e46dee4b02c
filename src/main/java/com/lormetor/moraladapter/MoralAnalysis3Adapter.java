/*
 * Fills a list of class rank rows with each class's name, average score and rank. setData and
 * setContent must be called first, since getCount reads the list and getView inflates through the
 * activity. Reused rows take their cached child views from the holder stored in the row's tag.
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
import com.lormetor.moralmodel.MoralScareDeYuYearRankModel;

import java.util.ArrayList;

public class MoralAnalysis3Adapter extends BaseAdapter{

	private ArrayList<MoralScareDeYuYearRankModel.SumList> rankList;
	private Activity context;
	public void setData(ArrayList<MoralScareDeYuYearRankModel.SumList> rankList){
		this.rankList = rankList;
	}
	public void setContent(Activity context){
		this.context = context;
	}
	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankList.get(position);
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
		// With no reusable row, a new one is inflated and its three text views are cached in a
		// holder.
		if (view == null) {
			holder = new ViewHolder();
			view = context.getLayoutInflater().inflate(R.layout.moral_analysis3_adapter, null);
			holder.txt_circle_name = (TextView) view.findViewById(R.id.txt_circle_name);//班级名称
			holder.jun = (TextView) view.findViewById(R.id.jun);//班级平均分
			holder.rank = (TextView) view.findViewById(R.id.rank);//班级排名
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// The class name goes straight to setText. Average and rank are joined with an empty
		// string so they are shown as text and not taken as a resource id.
		holder.txt_circle_name.setText(rankList.get(position).getClassName());
		holder.jun.setText(rankList.get(position).getAvgScore()+"");
		holder.rank.setText(rankList.get(position).getRank()+"");
		return view;
	}
	
	class ViewHolder {
		private TextView txt_circle_name;
		private TextView jun;
		private TextView rank;
	}
	
}
