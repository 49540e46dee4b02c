/*
 * Shows one row per list entry, each with the entry's name and radar charts drawn from that
 * entry's data list. Both setData and setContent must be called before the list asks for rows,
 * because getCount reads the list and getView inflates through the activity. Each row is built
 * only once per position and kept in a map, so later calls for that position get back the same
 * view with its charts instead of building it again.
 */
package com.lormetor.moraladapter;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.chartview.RadarChart01View;
import com.lormetor.moralmodel.GetPieAndRadarCharModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoralAnalsisRadarCharAdapter extends BaseAdapter{
	private ArrayList<GetPieAndRadarCharModel.SList> sListList;
	private Activity context;
	/**
	 * Maps a position to the row view built for it; once an entry is stored, every later getView
	 * call for that position returns it.
	 */
	private Map<Integer, View> map = new HashMap<Integer, View>();
	
	public void setData(ArrayList<GetPieAndRadarCharModel.SList> sListList) {
		this.sListList = sListList;
	}
	public void setContent(Activity context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		
		return sListList.size();
	}

	@Override
	public Object getItem(int position) {
		return sListList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// 每个位置的视图只创建一次并缓存
		if(map.get(position)==null){
			holder = new ViewHolder();
			view = context.getLayoutInflater().inflate(R.layout.moral_analysisradar_adapter, null);
			holder.tv_lname = (TextView) view.findViewById(R.id.tv_lname);//名称
			holder.rv_radarcharview = (RelativeLayout) view.findViewById(R.id.rv_radarcharview);
			holder.ll_show = (LinearLayout) view.findViewById(R.id.ll_show);
			holder.tv_lname.setText(sListList.get(position).getlName());
			holder.ll_show.setVisibility(View.VISIBLE);//添加显示数据
			for (int i =0;i<sListList.get(position).getsDtoList().size();i++) {
				RadarChart01View mTestRadarChartView = new RadarChart01View(context,sListList.get(position).getsDtoList());
				// Each chart is sized to fill the relative layout it is added to.
				holder.rv_radarcharview.addView(mTestRadarChartView,new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
			}
			map.put(position, view);
			view.setTag(holder);
		}else{
			view = map.get(position);
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}
	class ViewHolder {
		private TextView tv_lname;
		private RelativeLayout rv_radarcharview;
		private LinearLayout ll_show;
	}
}
