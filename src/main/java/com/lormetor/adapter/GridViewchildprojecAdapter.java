/*
 * Shows a list of deduction records, each as a row of text with its own nested picture grid, and
 * opens a zoomable pager when a picture in that grid is tapped. setData and setContent must both
 * be called before the list asks for a count or a view, because getCount reads the list and
 * getView inflates through the activity. On each bind, getView hands the record's picture list to
 * a new KoufenImageAdatper. It then builds the URL and description lists that enterPhotoDetailed
 * sends to ImagePagerZoomActivity.
 */
package com.lormetor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.ImagePagerZoomActivity;
import com.lormetor.projectrankmodel.GetNewReduceScoredetailModle;

import java.util.ArrayList;

public class GridViewchildprojecAdapter extends BaseAdapter{

	public void setData(ArrayList<GetNewReduceScoredetailModle> models2) {
		this.childProjectDtos2 = models2;

	}
	public void setContent(Activity activity) {
		this.context = activity; 
	}
	private Activity context;

	/**
	 * Holds only the nested adapter of the most recently bound row; each bind replaces it.
	 */
	private KoufenImageAdatper koufenImageAdatper;
	private ArrayList<GetNewReduceScoredetailModle> childProjectDtos2;
	

	@Override
	public int getCount() {
		return childProjectDtos2.size();
	}

	@Override
	public Object getItem(int position) {
		return childProjectDtos2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "NewApi", "ResourceAsColor" }) 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Row views are recycled, so the holder is built once per inflated view and read back from
		// its tag afterwards.
		ViewHolder hodler = null;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = context .getLayoutInflater().inflate( R.layout.gridviewclassname_itemkoufen, null);
			hodler.tv_childprojectname = (TextView) convertView.findViewById(R.id.tv_childprojectname);
			hodler.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			hodler.tv_createname = (TextView) convertView.findViewById(R.id.tv_createname);
			hodler.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
			hodler.gridviews = (GridView) convertView.findViewById(R.id.gridviews);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		
		// A new nested adapter is created on every bind, so a recycled row always shows the
		// current record's pictures, not the previous one's.
		koufenImageAdatper = new KoufenImageAdatper(context, childProjectDtos2.get(position).getPicInfoList());
		hodler.gridviews.setAdapter(koufenImageAdatper);
	   // Pictures with a null or empty url are skipped. Their descriptions are added in the same
	   // step, so index i of urls and of the description list refer to the same picture. urlIndexes
	   // maps each grid cell to its picture's index in urls, or -1 for a skipped one (its tap does nothing).
	   final	ArrayList<String> urls = new ArrayList<>();
		 final ArrayList<Integer> urlIndexes = new ArrayList<>();
		 ArrayList<String> stringArrayListExtra = new ArrayList<>();  

		// collect the non-empty image urls and their descriptions for the zoom viewer
		for (int i = 0; i < childProjectDtos2.get(position).getPicInfoList().size(); i++) {
			   if(!(childProjectDtos2.get(position).getPicInfoList().get(i).getUrl()==null)&&!( childProjectDtos2.get(position).getPicInfoList().get(i).getUrl().isEmpty()))
			   {
				urlIndexes.add(urls.size());
				urls.add(childProjectDtos2.get(position).getPicInfoList().get(i).getUrl());
			       stringArrayListExtra.add(childProjectDtos2.get(position).getPicInfoList().get(i).getDesc()) ; 
			   } else {
				urlIndexes.add(-1);
			   }
		}
		

		// The listener is replaced on every bind so that it captures this row's lists. Its own
		// position parameter shadows the row position and is the tapped grid cell.
		hodler.gridviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (urlIndexes.get(position) >= 0) {
					// Continuing the example, tapping cell 2 opens the viewer on urls[1] = b, with
					// the full URL array and matching descriptions.
					enterPhotoDetailed(urls.toArray(new String[urls.size()]), urlIndexes.get(position), stringArrayListExtra);
				}
			}
		});
		

		hodler.tv_childprojectname.setText("项目名称：" + childProjectDtos2.get(position).getChildProjectName());
		hodler.tv_score.setText("扣分：" + childProjectDtos2.get(position).getScore() + "分");
		hodler.tv_createname.setText("操作人:" + childProjectDtos2.get(position).getCreateName());
		hodler.tv_createtime.setText("操作时间：" + childProjectDtos2.get(position).getCreateTime());
		return convertView;
	}

	class ViewHolder {
		private TextView tv_childprojectname;
		private TextView tv_score;
		private TextView tv_createname;
		private TextView tv_createtime;
		private GridView gridviews;
	}

	/**
	 * position is an index into toArray, not a grid cell, and the descriptions list must line up
	 * with toArray index by index.
	 */
	protected void enterPhotoDetailed(String[] toArray, int position, ArrayList<String> stringArrayListExtra) {
		Intent intent = new Intent(context, ImagePagerZoomActivity.class);
		intent.putExtra("image_urls", toArray);
		intent.putExtra("image_index", position);
		intent.putExtra("image_urlsss", stringArrayListExtra);
		context.startActivity(intent);  
	}
}
