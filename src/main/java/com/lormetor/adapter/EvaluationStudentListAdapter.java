/*
 * Renders a list of students, each row showing an avatar, a name and a coloured status label whose
 * wording depends on a numeric type. setData, setType and setContent must all be called before the
 * list draws, because getCount reads the list and getView inflates through the Activity and
 * compares the type. Types 3 and 4 read the boolean getIsEvaluate, and types 1 and 2 compare
 * getEvaluateStatus with "NOT_EVALUATE". Each branch picks green for a done or viewable state and
 * red otherwise.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.EvaluationStudentListModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

public class EvaluationStudentListAdapter extends BaseAdapter {
	private ArrayList<EvaluationStudentListModel> evaluationStudentListModels;
	private Activity context;
	private Integer type;
	
	public void setData(ArrayList<EvaluationStudentListModel> evaluationStudentListModels) {
		this.evaluationStudentListModels = evaluationStudentListModels;
	}
	
	public void setType(Integer type) {
		this.type = type;
	}	
	
	public void setContent(Activity context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// The list must be set through setData before the adapter is attached.
		return evaluationStudentListModels.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluationStudentListModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();	
			// Inflation goes through the Activity passed to setContent, so that must be set before
			// the first row is drawn.
			view = context.getLayoutInflater().inflate(R.layout.adapter_evaluationstudentlist, null);		
			viewHolder.iv_focusbaby = (CircleImageView) view.findViewById(R.id.iv_focusbaby);
			viewHolder.student_name = (TextView) view.findViewById(R.id.student_name);
			viewHolder.bg_name = (TextView) view.findViewById(R.id.bg_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ImageLoader.getInstance().displayImage(evaluationStudentListModels.get(position).getAvatar(), viewHolder.iv_focusbaby);
		viewHolder.student_name.setText(evaluationStudentListModels.get(position).getStudentName());
		// type is an Integer that is unboxed for the comparison, so it must be set before rows are
		// drawn; for values other than 1 to 4, bg_name is left unchanged.
		if(type == 3){
			if(evaluationStudentListModels.get(position).getIsEvaluate()){
				viewHolder.bg_name.setText("已评价");
				viewHolder.bg_name.setTextColor(context.getResources().getColor(R.color.green_color));
			}else{
				viewHolder.bg_name.setText("未评价");
				viewHolder.bg_name.setTextColor(context.getResources().getColor(R.color.red_color));
			}
		}
		else if(type == 1){			
			// getEvaluateStatus must be non-null, since equals is called on it; any value other
			// than "NOT_EVALUATE" counts as commented.
			if(evaluationStudentListModels.get(position).getEvaluateStatus().equals("NOT_EVALUATE")){
				viewHolder.bg_name.setText("未评语");
				viewHolder.bg_name.setTextColor(context.getResources().getColor(R.color.red_color));
			}else{
				viewHolder.bg_name.setText("已评语");
				viewHolder.bg_name.setTextColor(context.getResources().getColor(R.color.green_color));
			}
		}
		else if(type == 2){			
			// Type 2 uses the same status test as type 1 but shows viewable or not-viewable
			// wording.
			if(evaluationStudentListModels.get(position).getEvaluateStatus().equals("NOT_EVALUATE")){
				viewHolder.bg_name.setText("不可查看");
				viewHolder.bg_name.setTextColor(context.getResources().getColor(R.color.red_color));
			}else{
				viewHolder.bg_name.setText("可查看");
				viewHolder.bg_name.setTextColor(context.getResources().getColor(R.color.green_color));
			}
		}
		else if(type == 4){			
			// Type 4 gives the same viewable wording as type 2, but it is driven by getIsEvaluate
			// rather than the status string.
			if(evaluationStudentListModels.get(position).getIsEvaluate()){
				viewHolder.bg_name.setText("可查看");
				viewHolder.bg_name.setTextColor(context.getResources().getColor(R.color.green_color));
			}else{
				viewHolder.bg_name.setText("不可查看");
				viewHolder.bg_name.setTextColor(context.getResources().getColor(R.color.red_color));
			}
		}
		return view;
	}
	
	class ViewHolder { 
		private CircleImageView iv_focusbaby;
		private TextView student_name;
		private TextView bg_name;
	}
}
