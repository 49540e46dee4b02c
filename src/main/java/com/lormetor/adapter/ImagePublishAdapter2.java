/*
 * Shows picked images as grid cells followed by one trailing "add picture" cell, except that a
 * list of exactly one image gets no add cell. getCount and isShowAddItem together decide which
 * position is the add cell. getView inflates a fresh cell every time and draws either the add icon
 * or the image's thumbnail through ImageDisplayer.
 */
package com.lormetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.ImageItem;
import com.lormetor.util.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：用于图片每个格子内容展示
 */
public class ImagePublishAdapter2 extends BaseAdapter
{
    private Context mContext;

    private List<ImageItem> mDataList = new ArrayList<ImageItem>();

    public ImagePublishAdapter2(Context context, List<ImageItem> dataList)
    {
        mContext = context;
        mDataList = dataList;

    }

    @Override
    public int getCount() {
		// Null list gives 1 cell (the add cell), a one-item list gives 1 cell (the image), and any
		// other size n gives n + 1. For example, 3 images give 4 cells, and cell 3 is the add
		// cell.
		return mDataList != null ? mDataList.size() == 1 ? 1
				: mDataList.size()+1 : 1;
	}
    @Override
    public Object getItem(int position) {
		// For the add cell, or any position outside the list, this returns null rather than
		// throwing.
		return mDataList != null ? mDataList.size() == 1 ? mDataList
				.get(position)
				: (mDataList != null && position >= 0 && position < mDataList
						.size()) ? mDataList.get(position) : null : null;
	}

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("ViewHolder") @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

    	// No convertView reuse: each call inflates a new view.
    	convertView = View.inflate(mContext, R.layout.item_publish, null);
    	ImageView imageIv = (ImageView) convertView.findViewById(R.id.item_grid_image);
    	if(isShowAddItem(position)){
			imageIv.setImageResource(R.drawable.btn_add_pic2);
		}else{
			 ImageItem item = mDataList.get(position);
			 ImageDisplayer.getInstance(mContext).displayBmp(imageIv, item.thumbnailPath, item.sourcePath);
		}
        return convertView;
    }
    /**
     * The add cell is at index size. With exactly one image, getCount never asks for index 1, so
     * no add cell appears.
     */
    private boolean isShowAddItem(int position){
		 //item数+1 ,所以Size也要+1
		 int size = mDataList == null ? 0 : mDataList.size();
		 return position == size;
	 }
   
}
