/*
 * Binds a list of ClassRoomModel entries to rows holding a name, a description line and an icon,
 * reusing inflated rows through a ViewHolder kept in the view tag. setData and setContent must
 * both run before the list is drawn, since getCount and getView read those fields directly.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.ClassRoomModel;

import java.util.ArrayList;

public class ClassRoomAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<ClassRoomModel> classListModels;

	public void setData(
			ArrayList<ClassRoomModel> classListModels) {
		this.classListModels = classListModels;
	}

	public void setContent(Activity context) {
		this.context = context;
	}

	public int getCount() {
		return classListModels.size();
	}

	public Object getItem(int position) {
		return classListModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.adapter_classroom, null);

			viewHolder.txt_parents_phone = (TextView) convertView
					.findViewById(R.id.txt_parents_phone);
			viewHolder.txt_parents_name = (TextView) convertView
					.findViewById(R.id.txt_parents_name);

			viewHolder.iv_parents_icon = (ImageView) convertView.findViewById(R.id.iv_parents_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getRoomName fills the view with id txt_parents_name and getRoomDe fills the one with id
		// txt_parents_phone, so the layout ids decide where each text lands.
		viewHolder.txt_parents_name.setText(classListModels.get(position).getRoomName());
		viewHolder.txt_parents_phone.setText(classListModels.get(position).getRoomDe());
		// getRoomUrl is passed straight to getDrawable, so it must hold a drawable resource id. An
		// id that does not exist makes getDrawable throw Resources.NotFoundException.
		viewHolder.iv_parents_icon.setBackground(context.getResources().getDrawable((classListModels.get(position).getRoomUrl())));

		return convertView;
	}

	class ViewHolder {
		private TextView txt_parents_phone, txt_parents_name;
		private ImageView iv_parents_icon;
	}

}
