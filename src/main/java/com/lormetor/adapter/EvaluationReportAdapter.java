/*
 * Backs a two-level expandable list in which each top-level row shows a degree name, a background
 * colour parsed from the model and an image loaded through Universal Image Loader, while each
 * child row is a separate nested ExpandableListView. getChildView wraps one SecondBean in a
 * single-item list and hands it to EvaluationReportCdAdapter. It then expands that inner group at
 * once and resizes the inner list on expand and collapse so its height fits its rows. Clicks on
 * inner children are passed up through the optional OnExpandClickListener, with the outer group,
 * outer child and inner child indexes.
 */
package com.lormetor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.model.FirstBean;
import com.lormetor.model.SecondBean;

import java.util.ArrayList;

public class EvaluationReportAdapter extends BaseExpandableListAdapter{
	private Context mContext;
    private ArrayList<FirstBean> mData;
    /**
     * Shared by all getGroupView calls and reassigned on each one, so it only refers to the row
     * being bound during that call.
     */
    ViewHolder holder = null; 
	OnExpandClickListener mListener;

 
    // 构造函数
    public EvaluationReportAdapter(Context context,
            ArrayList<FirstBean> data) {
        this.mContext = context;
        mData = data;
    }
      //获取组的个数
    @Override
    public int getGroupCount() {
        // A null list gives zero groups, but the other methods assume the list is non-null.
        return mData != null ? mData.size() : 0;
    }
  
    	//获取指定组中的子元素个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // Each SecondBean in a FirstBean's getFirstData list becomes one child, and each child is
        // drawn as its own nested list.
        return mData.get(groupPosition).getFirstData().size();
        
    }
    
    // 获取指定组中的数据
    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }
    
    // 获取指定组中的指定子元素数据。
    @Override
    public SecondBean getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getFirstData().get(childPosition);
    }
    
    // 获取指定组的ID，这个组ID必须是唯一的
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
  
    // 获取指定组中的指定子元素ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
  
    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, and child ids repeat across groups, so they are reported as
        // unstable.
        return false;
    }
  
	@Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, ViewGroup paret) {
  
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_group_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.d_back = (RelativeLayout) convertView.findViewById(R.id.d_back);
			holder.d_pic = (ImageView) convertView.findViewById(R.id.d_pic);
			convertView.setTag(holder);
        }else{
			holder = (ViewHolder) convertView.getTag();
        }
            holder.title.setText(mData.get(groupPosition).getDegreeName());
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // getDegreeColor must return a form such as "#FF0000".
            holder.d_back.setBackgroundColor(Color.parseColor(mData.get(groupPosition).getDegreeColor()));
        ImageLoader.getInstance().displayImage(mData.get(groupPosition).getDegreePicUrl(), holder.d_pic);
        
        return convertView;
    }
  

    
    // 返回ExpandableListView
    public ExpandableListView getExpandableListView() {
        // Builds a fresh list each time, starting one size50dp row tall with 2-pixel dividers and
        // no default group arrow.
        ExpandableListView mExpandableListView = new ExpandableListView(
        		mContext);
        // 设置高度
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.size50dp));
        mExpandableListView.setLayoutParams(lp);
        mExpandableListView.setDividerHeight(2);
        mExpandableListView.setChildDivider(mContext.getResources().getDrawable(R.color.gray_colorsline));
        // 去掉Android默认的组指示图标
        mExpandableListView.setGroupIndicator(null);
        return mExpandableListView;
    }
  
    //互相嵌套ExpandableListView
	@Override
	public View getChildView(final int parentPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    	
		// A new nested list and adapter are created on every call; convertView is never reused.
		final ExpandableListView childListView = getExpandableListView();
		final ArrayList<SecondBean> childData = new ArrayList<SecondBean>();
		final SecondBean bean = getChild(parentPosition,childPosition);
		// The inner adapter always receives exactly one group: the SecondBean at this child
		// position.
		childData.add(bean);
		EvaluationReportCdAdapter mAdapter = new EvaluationReportCdAdapter(mContext, childData, parentPosition);
		childListView.setAdapter(mAdapter);
		childListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView listView, View view,
					int groupIndex, int childIndex, long id) {
				if (mListener != null) {
					// sin receives the inner child index, so a listener can locate the item as
					// group, child and then inner child.
					mListener.onclick(parentPosition, childPosition, childIndex);
				}
				// Returning false leaves the inner list's default click handling in place.
				return false;
			}
		});
		childListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				Log.e("xxx", groupPosition+"onGroupExpand>>");
		        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, (bean.getSecondBean().size()+1)*(int)mContext.getResources().getDimension(R.dimen.size60dp));
		        childListView.setLayoutParams(lp);
			}
		});
		childListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				Log.e("xxx", groupPosition+">>onGroupCollapse");

		        // On collapse, the height shrinks back to the header row alone.
		        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.size60dp));
		        childListView.setLayoutParams(lp);
			}
		});
		childListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int Position, long id) {
				Log.e("Xxx", "恭喜你,点击了"+ parentPosition +"childpos>>>"+ childPosition);
				// Returning true consumes header clicks, so the user cannot collapse the inner
				// group by tapping it.
				return true;
			}
		});
			// childData holds one item, so only group 0 is expanded; this fires onGroupExpand and
			// sets the full height.
			for(int i=0;i<childData.size();i++){
				childListView.expandGroup(i);
			}
		return childListView;
	}
   
    //点击事件获取对象
    public interface OnExpandClickListener {
        public void onclick(int parentPos, int childPos, int sin);
    }
     
    /**
     * The listener is optional; with none set, inner child clicks are ignored.
     */
    public void setOnChildListener(OnExpandClickListener listener) {
        mListener = listener;
    }
  
    //子元素是否可选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Outer children are not selectable, so clicks reach the app only through the inner list's
        // child listener.
        return false;
    }
      class ViewHolder { 
	    	private TextView title;
	    	private RelativeLayout d_back;
	    	private ImageView d_pic;
	    }
      
  
}
