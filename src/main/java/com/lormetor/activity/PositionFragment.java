/*
 * A tab page with a title bar and three entries. The first two open ClassActivity with
 * "ispositioning" set to "0" or "1", and the third opens HealthActivity. The inflated view is kept
 * in careLayout and reused each time onCreateView runs, so initView and its listener setup run
 * only on the first call.
 */
package com.lormetor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lormetor_andriod.R;

public class PositionFragment extends Fragment implements View.OnClickListener{
	
	private View careLayout;// 主界面View
	private TextView txtTitle;// 界面标题
	private ImageView ivBack;// 返回
	private LinearLayout lt_performance_feedback;
	private LinearLayout lt_performance_indices;
	private LinearLayout lt_movement;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// When the view is reused, it is first detached from its old parent, because adding a view
		// that still has a parent throws IllegalStateException.
		if (careLayout == null) {
			// With a null root, the layout_* attributes on the layout's root element are ignored.
			careLayout = inflater.inflate(R.layout.activity_position, null);
			initView();
		}else {
			 ViewGroup parent = (ViewGroup) careLayout.getParent();
			if (parent != null) {
				parent.removeView(careLayout);
			}
		}
		return careLayout;
	}
	

	private void initView() {
		txtTitle = (TextView)careLayout.findViewById(R.id.tvBarTitle);
		ivBack = (ImageView)careLayout.findViewById(R.id.ivBack);
		lt_performance_feedback = (LinearLayout)careLayout.findViewById(R.id.lt_performance_feedback);
		lt_performance_indices = (LinearLayout)careLayout.findViewById(R.id.lt_performance_indices);
		lt_movement = (LinearLayout)careLayout.findViewById(R.id.lt_movement);
		
		txtTitle.setText("安全呵护");
		// The back icon is hidden on this page.
		ivBack.setVisibility(View.GONE);
		
		lt_performance_feedback.setOnClickListener(this);
		lt_performance_indices.setOnClickListener(this);
		lt_movement.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lt_performance_feedback:
			Intent intent = new Intent(getActivity(),ClassActivity.class);
			intent.putExtra("ispositioning", "0");
			startActivity(intent);
			break;
		case R.id.lt_performance_indices:
			Intent intent1 = new Intent(getActivity(),ClassActivity.class);
			intent1.putExtra("ispositioning", "1");
			startActivity(intent1);
			break;
		case R.id.lt_movement:
			Intent  intent2= new Intent(getActivity(),HealthActivity.class);
			startActivity(intent2);
			break;
		}
	}
	
	
}
