/*
 * Task list for the growth bag: each row shows an evaluation's name, date range, done state and
 * progress. A tap depends on the type set on the adapter: type 2 does nothing, type 1 opens the
 * student list with type 3, and any other type opens it with type 4 plus the term and class ids.
 * setContent, setData and setType must be called before rows are built; setTermandClass matters
 * only for that last case.
 */
package com.lormetor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.EvaluationStudentListActivity;
import com.lormetor.model.EvaluationStatementModel;

import java.util.ArrayList;

/**
 * 成长袋任务列表：评学单(type 1)点任务进入评价学生列表，终评报告(type 3)进入次评报告学生列表
 */
public class EvaluateTeacherAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<EvaluationStatementModel.EvaluateList> evaluateLists;
	private Integer type;
	private int termId, classId;

	public void setContent(Activity context) {
		this.context = context;
	}

	public void setData(ArrayList<EvaluationStatementModel.EvaluateList> evaluateLists) {
		this.evaluateLists = evaluateLists;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setTermandClass(int termId, int classId) {
		this.termId = termId;
		this.classId = classId;
	}

	@Override
	public int getCount() {
		return evaluateLists.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluateLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.adapter_evaluateteacher, null);
		}
		final EvaluationStatementModel.EvaluateList evaluate = evaluateLists.get(position);
		((TextView) convertView.findViewById(R.id.evaluate_name)).setText(evaluate.getEvaluateName());
		((TextView) convertView.findViewById(R.id.evaluate_date)).setText(evaluate.getBeginDate() + "至" + evaluate.getEndDate());
		TextView status = (TextView) convertView.findViewById(R.id.evaluate_status);
		// Only the exact status "UNCOMPLETED" counts as unfinished; any other value, null
		// included, shows as done in green.
		boolean completed = !"UNCOMPLETED".equals(evaluate.getEvaluateCompletedStatus());
		status.setText(completed ? "已完成" : "未完成");
		status.setTextColor(context.getResources().getColor(completed ? R.color.green_color : R.color.red_color));
		((ProgressBar) convertView.findViewById(R.id.evaluate_percent)).setProgress(evaluate.getPercent());
		((TextView) convertView.findViewById(R.id.evaluate_percent_txt)).setText(evaluate.getPercent() + "%");
		// A new listener on each call binds this row's evaluation, since a recycled view would
		// otherwise keep an earlier row's one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 2) {
					return;
				}
				Intent intent = new Intent(context, EvaluationStudentListActivity.class);
				// The whole evaluation goes in as an extra, so its class has to be one putExtra
				// accepts, such as Serializable or Parcelable.
				intent.putExtra("evaluate", evaluate);
				if (type == 1) {
					intent.putExtra("type", 3);
				} else {
					intent.putExtra("type", 4);
					intent.putExtra("termId", termId);
					intent.putExtra("classId", classId);
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
