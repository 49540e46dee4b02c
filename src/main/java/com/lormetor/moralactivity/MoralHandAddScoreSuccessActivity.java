/*
 * Shows the result of a manual score entry: the chosen students in a horizontal strip (addtype 0)
 * or the group name (addtype 1), and the score items that were applied. Every value comes from the
 * intent extras set by the entry screen's success popup. No network request is made.
 */
package com.lormetor.moralactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.R;
import com.lormetor.model.StudentListModel;
import com.lormetor.moraladapter.MoralHandAddScoreSuccessAdapter;
import com.lormetor.moraladapter.MoreHandAddDeYuScoreAdapter;
import com.lormetor.moralmodel.MoralRelListModel;
import com.lormetor.view.HorizontalListView;

import java.util.ArrayList;

/***
 * 积分录入成功通知页面
 *
 */
public class MoralHandAddScoreSuccessActivity extends AbActivity {
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;

	@AbIocView(id = R.id.txt_addtype)
	TextView txt_addtype;

	@AbIocView(id = R.id.tv_groupname)
	TextView tv_groupname;

	private ListView lv_choosechild;

	private HorizontalListView horizon_lv;

	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;

	private MoralHandAddScoreSuccessAdapter moralHandAddScoreSuccessAdapter;

	private MoreHandAddDeYuScoreAdapter moreHandAddDeYuScoreAdapter;

	private ArrayList<MoralRelListModel.UseList> chooseuselists = new ArrayList<MoralRelListModel.UseList>();
	private ArrayList<StudentListModel> managebabysModelsss = new ArrayList<StudentListModel>();

	private int addtype;
	private String chooseteamName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_handaddscoresuccess_activity);
		// In group mode the sender puts no student extra, so managebabysModelsss is null, but only
		// the student branch reads it.
		chooseuselists = (ArrayList<MoralRelListModel.UseList>) getIntent()
				.getSerializableExtra("chooseuselists");
		managebabysModelsss = (ArrayList<StudentListModel>) getIntent()
				.getSerializableExtra("managebabysModelsss");
		addtype = getIntent().getIntExtra("addtype", -1);
		chooseteamName = getIntent().getStringExtra("chooseteamName");
		initView();
	}

	private void initView() {
		horizon_lv = (HorizontalListView) findViewById(R.id.horizon_lv);
		lv_choosechild = (ListView) findViewById(R.id.lv_choosechild);
		// A missing addtype gives -1, so neither branch runs and the labels keep their layout
		// defaults.
		if (addtype == 0) {
			txt_addtype.setText("您选择的学生：");
			tv_groupname.setVisibility(View.GONE);
			horizon_lv.setVisibility(View.VISIBLE);
			moreHandAddDeYuScoreAdapter = new MoreHandAddDeYuScoreAdapter();
			moreHandAddDeYuScoreAdapter.setContent(this);
			moreHandAddDeYuScoreAdapter.setData(managebabysModelsss);
			horizon_lv.setAdapter(moreHandAddDeYuScoreAdapter);
		} else if (addtype == 1) {
			txt_addtype.setText("您选择的群组：");
			tv_groupname.setVisibility(View.VISIBLE);
			tv_groupname.setText("@ " + chooseteamName);
			horizon_lv.setVisibility(View.GONE);
		}

		// The applied items are listed in both modes, in the order they were ticked and sent.
		moralHandAddScoreSuccessAdapter = new MoralHandAddScoreSuccessAdapter();
		moralHandAddScoreSuccessAdapter.setContent(this);
		moralHandAddScoreSuccessAdapter.setData(chooseuselists);
		lv_choosechild.setAdapter(moralHandAddScoreSuccessAdapter);
	}

	/**
	 * Handles only the back icon, which closes this screen.
	 */
	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}
}
