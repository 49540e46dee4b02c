/*
 * Lists categories. Each row shows a title and a non-scrolling grid of that category's items,
 * displayed through MoralChileWeiDuPictureAdatper. setData and setContent must be called before
 * the list draws. Rows reuse views with the holder pattern, but the inner grid gets a new adapter
 * on every bind.
 */
package com.lormetor.moraladapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.moralmodel.MoralRelListModel;
import com.lormetor.view.NoScrollGridView;

import java.util.ArrayList;

public class MoralChooseChildWeiduAdapter extends BaseAdapter{
	private ArrayList<MoralRelListModel> moralRelListModels;
	private ArrayList<MoralRelListModel.UseList> usechileLists;
	private Activity context;
	/**
	 * Holds the grid adapter created by the most recent getView call.
	 */
	private MoralChileWeiDuPictureAdatper moralChileWeiDuPictureAdatper;//德育图卡
	
	public void setData(ArrayList<MoralRelListModel> moralRelListModels,ArrayList<MoralRelListModel.UseList> usechileLists){
		this.moralRelListModels = moralRelListModels;
		this.usechileLists = usechileLists;
	}
	public void setContent(Activity context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return moralRelListModels.size();
	}

	@Override
	public Object getItem(int position) {
		return moralRelListModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = context.getLayoutInflater().inflate(R.layout.moral_choosechilddeyu_adapter, null);
			holder.txt_noticetitle = (TextView) view.findViewById(R.id.txt_noticetitle);//分类名称
			holder.gridviewsss = (NoScrollGridView) view.findViewById(R.id.gridviewsss);//德育项目
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.txt_noticetitle.setText(moralRelListModels.get(position).getlName());
		// A fresh adapter over this position's item list means a reused row never shows the
		// previous category's items. Its selection count starts again at 0, while the choose flags
		// stay on the item objects themselves.
		moralChileWeiDuPictureAdatper = new MoralChileWeiDuPictureAdatper(context, moralRelListModels.get(position).getUseList());
		holder.gridviewsss.setAdapter(moralChileWeiDuPictureAdatper);
		return view;
	}
	
	class ViewHolder {
		private TextView txt_noticetitle;
		private NoScrollGridView gridviewsss;
	}
}
