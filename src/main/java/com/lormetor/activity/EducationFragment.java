/*
 * Builds a menu page of six entries, each opening a different activity on click, some with extras
 * or a shared static set first. The layout is inflated once and kept in careLayout; later
 * onCreateView calls detach that same view from its old parent and return it, so the lookups and
 * listeners set in initView run only once. The title is fixed and the back icon hidden.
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

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.R;
import com.lormetor.moralactivity.MoralMainActivity;
import com.lormetor.view.CHTableScrollView;

/**
 * 生活
 */
public class EducationFragment extends Fragment implements View.OnClickListener {

	private View careLayout;

	private LinearLayout lt_education;// 智慧德育
	private LinearLayout lt_education_analyze;// 德育分析

	private ImageView ivBack;
	private TextView txtTitle;
	private LinearLayout lt_diantainew;// 点踏趣学
	private LinearLayout lt_four_newcategories;
	private LinearLayout lt_call;// 考勤分析
	private LinearLayout lt_communication;// 双向沟通

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The first call inflates and wires the view; later calls reuse the cached one.
		if (careLayout == null) {
			// Inflated without a parent, so it is not attached to container here; the fragment
			// system adds the returned view.
			careLayout = inflater.inflate(R.layout.activity_education, null);
			initView();
		} else {
			// A view can have only one parent, and returning the cached view while it is still
			// attached would make adding it again throw an IllegalStateException.
			ViewGroup group = (ViewGroup) careLayout.getParent();
			if (group != null) {
				group.removeView(careLayout);
			}
		}
		return careLayout;
	}

	private void initView() {
		txtTitle = (TextView) careLayout.findViewById(R.id.tvBarTitle);
		ivBack = (ImageView) careLayout.findViewById(R.id.ivBack);

		lt_education = (LinearLayout) careLayout.findViewById(R.id.lt_education);
		lt_education_analyze = (LinearLayout) careLayout.findViewById(R.id.lt_education_analyze);
		lt_diantainew = (LinearLayout) careLayout.findViewById(R.id.lt_diantainew);
		lt_four_newcategories = (LinearLayout) careLayout.findViewById(R.id.lt_four_newcategories);
		lt_call = (LinearLayout) careLayout.findViewById(R.id.lt_call);
		lt_communication = (LinearLayout) careLayout.findViewById(R.id.lt_communication);
		txtTitle.setText("德育生活");
		ivBack.setVisibility(View.GONE);
		lt_education.setOnClickListener(this);
		lt_education_analyze.setOnClickListener(this);
		lt_diantainew.setOnClickListener(this);
		lt_four_newcategories.setOnClickListener(this);
		lt_call.setOnClickListener(this);
		lt_communication.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lt_education:// 智慧德育
			Intent intent0 = new Intent(getActivity(), MoralMainActivity.class);
			startActivity(intent0);
			break;
		case R.id.lt_diantainew:// 点踏趣学
			Intent intent7 = new Intent(getActivity(), ClassMediaPlayersActivity.class);
			startActivity(intent7);
			break;
		case R.id.lt_four_newcategories:// 德智体美
			Intent intent8 = new Intent(getActivity(), FourNewCategoriesInfoActivity.class);
			// The static CHTableScrollView.activityNum is set to 3 before the launch so it is in
			// place when the next screen starts.
			CHTableScrollView.activityNum = 3;
			startActivity(intent8);
			break;
		case R.id.lt_education_analyze:// 德育分析
			Intent intent2 = new Intent(getActivity(), EvaluationIndexActivity.class);
			startActivity(intent2);
			break;
		case R.id.lt_call:// 考勤分析
			Intent intent1 = new Intent(getActivity(), ClassActivity.class);
			// "ispositioning" is passed as the String "3", not an int, so the receiver must read
			// it as a string extra.
			intent1.putExtra("ispositioning", "3");
			startActivity(intent1);
			break;
		case R.id.lt_communication:// 双向沟通
			Intent intent3 = new Intent(getActivity(), OfficialNetActivity.class);
			// "type" goes as the int 4, and teacherId is read from shared preferences through
			// AbSharedUtil at click time.
			intent3.putExtra("type", 4);
			intent3.putExtra("teacherId", AbSharedUtil.getInt(getActivity(), "teacherId"));
			startActivity(intent3);
			break;
		}

	}
}
