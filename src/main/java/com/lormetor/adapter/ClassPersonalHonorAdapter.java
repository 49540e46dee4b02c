/*
 * Feeds a list view with one row per ClassPersonalHonorModel, showing its praise text and class
 * name, a nested grid of the students it names, and a background picked by praise type. The owner
 * must call setData and setContent before the list is shown, because getCount reads the stored
 * list and getView inflates through the stored Activity. Rows are recycled through a ViewHolder
 * kept in the view tag, so each getView call rebinds every field of the row.
 */
package com.lormetor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.ClassPersonalHonorModel;

import java.util.ArrayList;

public class ClassPersonalHonorAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<ClassPersonalHonorModel> personalListModels;
	/**
	 * Replaced on every getView call, so it only ever refers to the grid adapter of the row bound
	 * most recently.
	 */
	private ClassHonorStudentAdapter classHonorStudentAdapter;

	public void setData(ArrayList<ClassPersonalHonorModel> getClassListModel) {
		personalListModels = getClassListModel;
	}

	public void setContent(Activity context) {
		this.context = context;
	}

	public int getCount() {
		return personalListModels.size();
	}

	public Object getItem(int position) {
		return personalListModels.get(position);
	}

	public long getItemId(int position) {
		// Item ids are plain positions, so the same model gets a different id if the list is
		// reordered.
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.adapter_personalhonor_list, null);

			viewHolder.txt_personalhonor = (TextView) convertView.findViewById(R.id.txt_personalhonor);
			viewHolder.txt_classid = (TextView) convertView.findViewById(R.id.txt_classid);
			viewHolder.gridviewsss=(GridView) convertView.findViewById(R.id.gridviewsss);
			viewHolder.lv_back=(LinearLayout) convertView.findViewById(R.id.lv_back);
			// Keeping the holder in the tag lets recycled rows skip the four findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txt_personalhonor.setText(personalListModels.get(position).getPraiseDec());
		viewHolder.txt_classid.setText(personalListModels.get(position).getClassName());

		// A fresh student adapter is built on each bind, so a recycled row's grid never keeps the
		// previous row's students.
		classHonorStudentAdapter = new ClassHonorStudentAdapter();
		classHonorStudentAdapter.setContent(context);
		classHonorStudentAdapter.setData(personalListModels.get(position).getStudents());
		viewHolder.gridviewsss.setAdapter(classHonorStudentAdapter);
		// Praise types 0 to 3 map to the four honorinput backgrounds. Any other value sets
		// nothing, so a recycled row keeps the background of the row it last showed.
		if(personalListModels.get(position).getPraiseType()==0){
			viewHolder.lv_back.setBackground(context.getResources().getDrawable(R.drawable.honorinput_1));
		}else if(personalListModels.get(position).getPraiseType()==1){
			viewHolder.lv_back.setBackground(context.getResources().getDrawable(R.drawable.honorinput_2));
		}else if(personalListModels.get(position).getPraiseType()==2){
			viewHolder.lv_back.setBackground(context.getResources().getDrawable(R.drawable.honorinput_3));
		}else if(personalListModels.get(position).getPraiseType()==3){
			viewHolder.lv_back.setBackground(context.getResources().getDrawable(R.drawable.honorinput_4));
		}
        return convertView;
	}

	class ViewHolder {
		private TextView txt_personalhonor,txt_classid;
		private GridView gridviewsss;
		private LinearLayout lv_back;
	}

}
