package com.lormetor.moraladapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.moralmodel.MoralExchangeListModel;
import com.lormetor.view.CircleImageView;

import java.util.ArrayList;

/**
 * Feeds an expandable list in two levels. Each MoralExchangeListModel is one group row showing the
 * gift name, two counts and an arrow that follows the expand state. The records in its getExList
 * are the child rows, each showing a student name, a date, a number and a head image. Both row
 * kinds share one ViewHolder class, each filling only its own fields. setData and setContent must
 * be called before the list asks for views.
 */
public class MoralExchangeListAdapter extends BaseExpandableListAdapter {
	private ArrayList<MoralExchangeListModel> educationInfoModels;
	private Activity context;

	public void setData(ArrayList<MoralExchangeListModel> educationInfoModels) {
		this.educationInfoModels = educationInfoModels;
	}

	public void setContent(Activity context) {
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return educationInfoModels.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose getExList is empty has no child rows and shows as a header only.
		return educationInfoModels.get(groupPosition).getExList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return educationInfoModels.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return educationInfoModels.get(groupPosition).getExList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// BaseExpandableListAdapter combines this with the group id, so it only has to be distinct
		// within one group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Returns true because every id is just a position.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 创建一个返回对象
		View view = convertView;
		ViewHolder holder;
		// 优化
		if (view == null) {
			// 如果是第一加载 就没有历史路视图 我们需要加载 否则直接加载 历史路视图
			// 实例化
			holder = new ViewHolder();
			view = context.getLayoutInflater().inflate(
					R.layout.moral_exchangelist_adapter, null);
			holder.txt_day = (TextView) view.findViewById(R.id.txt_day);
			holder.txt_man = (TextView) view.findViewById(R.id.txt_man);
			holder.txt_num = (TextView) view.findViewById(R.id.txt_num);
			holder.iv_day = (ImageView) view.findViewById(R.id.iv_day);
			// Group and child rows use different layouts, so each keeps its own tagged holder.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.txt_day.setText(educationInfoModels.get(groupPosition).getGiftName());
		// toString on the counts means a null value throws while the group binds.
		holder.txt_man.setText(educationInfoModels.get(groupPosition).getManNum().toString());
		holder.txt_num.setText(educationInfoModels.get(groupPosition).getNum().toString());
		// Expanded groups show the up arrow and the class_one colour; collapsed ones show the down
		// arrow and gray, and both branches run so recycled rows are reset.
		if (isExpanded) {
			holder.iv_day.setBackgroundResource(R.drawable.img_drop_up);
			holder.txt_day.setTextColor(context.getResources().getColor(R.color.class_one));
		} else {
			holder.iv_day.setBackgroundResource(R.drawable.img_red_down);
			holder.txt_day.setTextColor(context.getResources().getColor(R.color.gray_color));
		}
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// 创建一个返回对象
		View view = convertView;
		ViewHolder holder;
		// 优化
		if (view == null) {
			// 如果是第一加载 就没有历史路视图 我们需要加载 否则直接加载 历史路视图
			// 实例化
			holder = new ViewHolder();
			view = context.getLayoutInflater().inflate(R.layout.moral_item_ex_adapter, null);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.class_name = (TextView) view.findViewById(R.id.class_name);
			holder.num = (TextView) view.findViewById(R.id.num);
			holder.iv_circle_icon = (CircleImageView) view
					.findViewById(R.id.iv_circle_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Each child field is read from the same record, at getExList index childPosition in its
		// group.
		holder.name.setText(educationInfoModels.get(groupPosition).getExList().get(childPosition).getStudentName());
		holder.class_name.setText(educationInfoModels.get(groupPosition).getExList().get(childPosition).getDate());
		holder.num.setText(educationInfoModels.get(groupPosition).getExList().get(childPosition).getNum().toString());
		// No DisplayImageOptions are passed, so the ImageLoader's configured defaults apply
		// instead of the img_head placeholders.
		ImageLoader.getInstance().displayImage(educationInfoModels.get(groupPosition).getExList().get(childPosition).getStudentImg(),holder.iv_circle_icon);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver clicks on child rows.
		return true;
	}

	/**
	 * Serves both row kinds: group rows fill txt_day, txt_man, txt_num and iv_day, and child rows
	 * fill the rest.
	 */
	class ViewHolder {
		private TextView txt_day, txt_man, txt_num, name, class_name, num;
		private ImageView iv_day;
		private CircleImageView iv_circle_icon;
	}
}
