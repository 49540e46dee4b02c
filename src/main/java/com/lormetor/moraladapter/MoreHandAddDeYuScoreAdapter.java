/*
 * Shows the chosen students as one comma-separated mention line spread over rows: the first name
 * gets an "@ " prefix and every name except the last ends with a comma. setContent and setData
 * must be called before the list binds any views.
 */
package com.lormetor.moraladapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.StudentListModel;

import java.util.ArrayList;

public class MoreHandAddDeYuScoreAdapter extends BaseAdapter {
	private ArrayList<StudentListModel> managebabysModelsss;


	public void setData(ArrayList<StudentListModel> managebabysModelsss) {
		this.managebabysModelsss = managebabysModelsss;
	}


	private Activity context;
	public void setContent(Activity context) {
		this.context = context;
	}


	@Override
	public int getCount() {
		return managebabysModelsss.size();
	}

	@Override
	public Object getItem(int position) {
		return managebabysModelsss.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.moral_addstudent_adapter, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A single name is both first and last, so it gets the prefix and no comma.
		if(managebabysModelsss.size()==1){
			viewHolder.tv_name.setText("@ "+managebabysModelsss.get(position).getName());
		}
		// With more than one name the three checks cannot overlap, because position 0 is never the
		// last index; for names A, B, C the rows read "@ A,", " B,", " C".
		if(managebabysModelsss.size()>1){
			if(position == 0){
				viewHolder.tv_name.setText("@ "+managebabysModelsss.get(position).getName()+",");
			}if(position!=0&&position!=managebabysModelsss.size()-1){
				viewHolder.tv_name.setText(" "+managebabysModelsss.get(position).getName()+",");
			}if(position == managebabysModelsss.size()-1){
				viewHolder.tv_name.setText(" "+managebabysModelsss.get(position).getName());
			}

		}

		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
	}
}
