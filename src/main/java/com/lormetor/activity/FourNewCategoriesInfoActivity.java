/*
 * onCreate requests a data source; its reply fills the project names and ids, the rule texts and
 * scores, and the grades with their classes. Grade taps swap the class grid, class taps toggle
 * flags on the shared model objects, and dialogs pick one project and one score. Submit uploads
 * each picked image, collects the addresses in urls in arrival order, and once every image has
 * one, sends one deduction per chosen class. pending counts the class replies still outstanding.
 * Callbacks only post messages, and handler does all view work.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.GetGradeNameAdapter;
import com.lormetor.adapter.GridViewClassNameAdapter;
import com.lormetor.adapter.ImagePublishAdapter2;
import com.lormetor.model.ImageItem;
import com.lormetor.projectrankmodel.GetreduceScoreDataSourceModel;
import com.lormetor.projectrankusecase.GetReduceScoreDataSourceUsecase;
import com.lormetor.projectrankusecase.GetReduceScoreUsecase;
import com.lormetor.util.CustomConstants;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.util.IntentConstants;
import com.lormetor.view.CHTableScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 德智体美：四项评比入口。CHTableScrollView 按 activityNum 取所在页面，所以打开各表格前先设好编号。
 * 下方为扣分：选年段、班级（可多选）、扣分项目和分数，填备注、加图片，提交时先传图片，再逐班提交扣分
 */
public class FourNewCategoriesInfoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, UseCaseListener {
	/**
	 * 相册选中的图片，instance 为 3 时由 ImageChooseActivity 写入，onResume 加入图片列表后清空
	 */
	public static ArrayList<ImageItem> tempImages;
	public HorizontalScrollView mTouchView;
	private GridView gv_gradename, gv_classname, gv_images;
	private TextView tv_childproject, tv_score;
	private EditText edit_remark;
	private Network network;
	private CustomProgressDialog customProgressDialog;
	private GetGradeNameAdapter gradeAdapter = new GetGradeNameAdapter();
	private GridViewClassNameAdapter classAdapter = new GridViewClassNameAdapter();
	/**
	 * Shared with the grade adapter, so adding to it and notifying is enough to refresh the grade
	 * grid.
	 */
	private ArrayList<GetreduceScoreDataSourceModel.GradeContentDtos> gradeContentDtos = new ArrayList<GetreduceScoreDataSourceModel.GradeContentDtos>();
	/** 子项目“大项-子项”名称与ID，扣分规则内容与分数 */
	private ArrayList<String> childNames = new ArrayList<String>(), ruleNames = new ArrayList<String>();
	/**
	 * Parallel to childNames: the chosen dialog index picks both the name shown and the id sent.
	 */
	private ArrayList<Integer> childIds = new ArrayList<Integer>();
	/**
	 * Parallel to ruleNames in the same way.
	 */
	private ArrayList<Double> ruleScores = new ArrayList<Double>();
	/**
	 * Local picks not yet uploaded; the grid shows them together with the add cell.
	 */
	private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	/** 已上传图片的地址，依次作为 image1..3 提交 */
	private ArrayList<String> urls = new ArrayList<String>();
	/**
	 * childProjectId and score stay at -1 until chosen, and submit refuses negatives; pending
	 * counts class replies still due.
	 */
	private int teacherId, childProjectId = -1, pending;
	/** 所选年段，打开的三张表格按它查询、提交 */
	private int selectedGradeid;
	private double score = -1;
	private String failed;

	/**
	 * 0 数据源到达（obj 为年段列表），1 请求失败，2 上传完一张图片（obj 为地址），3 一个班级扣分成功
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// obj is the grade list built in onSuccess.
				gradeContentDtos.addAll((ArrayList<GetreduceScoreDataSourceModel.GradeContentDtos>) msg.obj);
				gradeAdapter.notifyDataSetChanged();
				// Shows the first grade's classes; with no grades, showClasses does nothing.
				showClasses(0);
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(FourNewCategoriesInfoActivity.this, failed);
				break;
			case 2:
				urls.add((String) msg.obj);
				// Each upload reply adds one address; with two images, reduce runs on the second
				// reply. The addresses follow arrival order, not pick order.
				if (urls.size() == images.size()) {
					reduce();
				}
				break;
			case 3:
				// Only successful class replies count down; with three classes chosen, the toast
				// appears after the third.
				if (--pending == 0) {
					customProgressDialog.dismiss();
					AbToastUtil.showToast(FourNewCategoriesInfoActivity.this, "提交成功");
					// Images and addresses are cleared; class selections, project, score and
					// remark remain for the next submit.
					images.clear();
					urls.clear();
					((ImagePublishAdapter2) gv_images.getAdapter()).notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fournewcategoriesinfo);
		network = new Network();
		customProgressDialog = new CustomProgressDialog(this, "", R.anim.anim_dialog);
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		gv_gradename = (GridView) findViewById(R.id.gv_gradename);
		gv_classname = (GridView) findViewById(R.id.gv_classname);
		gv_images = (GridView) findViewById(R.id.gv_images);
		tv_childproject = (TextView) findViewById(R.id.tv_childproject);
		tv_score = (TextView) findViewById(R.id.tv_score);
		edit_remark = (EditText) findViewById(R.id.edit_remark);
		gradeAdapter.setData(gradeContentDtos);
		gradeAdapter.setContent(this);
		classAdapter.setData(new ArrayList<GetreduceScoreDataSourceModel.ClassList>());
		classAdapter.setContent(this);
		gv_gradename.setAdapter(gradeAdapter);
		gv_classname.setAdapter(classAdapter);
		gv_images.setAdapter(new ImagePublishAdapter2(this, images));
		gv_gradename.setOnItemClickListener(this);
		gv_classname.setOnItemClickListener(this);
		gv_images.setOnItemClickListener(this);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.lt_ratingstatis).setOnClickListener(this);
		findViewById(R.id.lt_todaybar).setOnClickListener(this);
		findViewById(R.id.lt_koufen).setOnClickListener(this);
		tv_childproject.setOnClickListener(this);
		tv_score.setOnClickListener(this);
		findViewById(R.id.txt_submit).setOnClickListener(this);
		GetReduceScoreDataSourceUsecase dataSourceUsecase = new GetReduceScoreDataSourceUsecase(this, teacherId);
		dataSourceUsecase.setRequestId(0);
		network.send(dataSourceUsecase, 1);
		dataSourceUsecase.addListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (tempImages != null) {
			// The cap counts images already held, so extra picks beyond MAX_IMAGE_SIZE are
			// dropped.
			for (int i = 0; i < tempImages.size() && images.size() < CustomConstants.MAX_IMAGE_SIZE; i++) {
				images.add(tempImages.get(i));
			}
			tempImages = null;
			((ImagePublishAdapter2) gv_images.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			// return skips the transition at the end, so only the three table entries reach it.
			return;
		case R.id.tv_childproject:
			choose(childNames, tv_childproject, true);
			return;
		case R.id.tv_score:
			choose(ruleNames, tv_score, false);
			return;
		case R.id.txt_submit:
			submit();
			return;
		case R.id.lt_ratingstatis:// 四大类评分统计
			CHTableScrollView.activityNum = 4;
			Intent intent = new Intent(this, FourNewCategoriesRatingstatisActivity.class);
			intent.putExtra("getUserAccessId", AbSharedUtil.getInt(this, "userAccessId"));
			intent.putExtra("getIsGradeManage", AbSharedUtil.getBoolean(this, "grade", false));
			// Each table receives the grade last shown; it stays 0 until the data source has
			// arrived.
			intent.putExtra("selectedGradeid", selectedGradeid);
			startActivity(intent);
			break;
		case R.id.lt_todaybar:// 今日小结
			CHTableScrollView.activityNum = 5;
			startActivity(new Intent(this, FourNewCategoriesToDayBarActivity.class).putExtra("selectedGradeid", selectedGradeid));
			break;
		case R.id.lt_koufen:// 扣分统计
			CHTableScrollView.activityNum = 6;
			startActivity(new Intent(this, FourNewPointsKouFenActivity.class).putExtra("selectedGradeid", selectedGradeid));
			break;
		}
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// All three grids share this listener, and the parent reference picks the branch.
		if (parent == gv_gradename) {
			showClasses(position);
		} else if (parent == gv_classname) {
			GetreduceScoreDataSourceModel.ClassList c = (GetreduceScoreDataSourceModel.ClassList) classAdapter.getItem(position);
			// The flag lives on the model object, so a selection survives switching grades, and
			// chosenClasses sees it.
			c.setIsSele(!c.getIsSele());
			classAdapter.notifyDataSetChanged();
		} else if (position == images.size()) {// 添加图片
			AbSharedUtil.putInt(this, "instance", 3);
			Intent intent = new Intent(this, ImageBucketChooseActivity.class);
			intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, CustomConstants.MAX_IMAGE_SIZE - images.size());
			startActivity(intent);
		}
	}

	/** 年段的班级，已选的班级保留选中 */
	private void showClasses(int position) {
		// Guards against positions past the list, such as the first call when no grades arrived.
		if (position < gradeContentDtos.size()) {
			selectedGradeid = gradeContentDtos.get(position).getGradeId();
			classAdapter.setData(gradeContentDtos.get(position).getClassList());
			classAdapter.notifyDataSetChanged();
		}
	}

	/** 选扣分项目（project 为 true）或分数 */
	private void choose(final ArrayList<String> names, final TextView shown, final boolean project) {
		// The lists are empty until the data source arrives, so the dialog then shows no items.
		new AlertDialog.Builder(this).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shown.setText(names.get(which));
				if (project) {
					childProjectId = childIds.get(which);
				} else {
					score = ruleScores.get(which);
				}
			}
		}).show();
	}

	private ArrayList<Integer> chosenClasses() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// Walks every grade, so classes chosen under different grades are submitted together.
		for (GetreduceScoreDataSourceModel.GradeContentDtos grade : gradeContentDtos) {
			for (GetreduceScoreDataSourceModel.ClassList c : grade.getClassList()) {
				if (c.getIsSele()) {
					ids.add(c.getId());
				}
			}
		}
		return ids;
	}

	/** 先逐张上传图片，全部得到地址后再提交扣分 */
	private void submit() {
		if (chosenClasses().isEmpty() || childProjectId < 0 || score < 0) {
			AbToastUtil.showToast(this, "请选择班级、扣分项目和分数");
			return;
		}
		customProgressDialog.show();
		// Addresses from an earlier attempt are dropped so they do not count toward this one.
		urls.clear();
		// With no images, the deduction is sent at once and the loop below does nothing.
		if (images.isEmpty()) {
			reduce();
		}
		for (ImageItem image : images) {
			try {
				// Request id 1; each reply posts message 2.
				AddshoolnoticeActivity.upload(this, network, image, 1, this);
			} catch (Exception e) {
				// A read failure shows a toast; urls then cannot reach images.size(), so no
				// deduction follows for this submit.
				onFailed("图片读取失败", 1);
			}
		}
	}

	/** 每个选中的班级提交一次扣分 */
	private void reduce() {
		// Missing slots stay null; one image gives image1 set and image2 and image3 null.
		String[] image = {null, null, null};
		for (int i = 0; i < urls.size(); i++) {
			image[i] = urls.get(i);
		}
		ArrayList<Integer> classIds = chosenClasses();
		// pending is set before any send, so replies count down from the full number.
		pending = classIds.size();
		for (int classId : classIds) {
			// Every class receives the same project, score, remark and images.
			GetReduceScoreUsecase usecase = new GetReduceScoreUsecase(this, teacherId, classId, childProjectId, score,
					edit_remark.getText().toString().trim(), image[0], image[1], image[2]);
			usecase.setRequestId(2);
			network.send(usecase, 1);
			usecase.addListener(this);
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			JSONObject result = new JSONObject(success);
			if (requestId == 0) {
				JSONObject data = result.getJSONObject("data");
				JSONArray parents = data.getJSONArray("parentProjectRankContentDtos");
				for (int i = 0; i < parents.length(); i++) {
					JSONArray children = parents.getJSONObject(i).getJSONArray("childProjectDtos");
					for (int j = 0; j < children.length(); j++) {
						// The shown name joins parent and child with a dash: parent A and child B
						// give "A-B".
						childNames.add(parents.getJSONObject(i).getString("projectName") + "-" + children.getJSONObject(j).getString("projectName"));
						childIds.add(children.getJSONObject(j).getInt("projectId"));
					}
				}
				JSONArray rules = data.getJSONArray("ruleList");
				for (int i = 0; i < rules.length(); i++) {
					ruleNames.add(rules.getJSONObject(i).getString("ruleContent"));
					ruleScores.add(rules.getJSONObject(i).getDouble("ruleScore"));
				}
				JSONArray grades = data.getJSONArray("gradeContentDtos");
				ArrayList<GetreduceScoreDataSourceModel.GradeContentDtos> gradeList = new ArrayList<GetreduceScoreDataSourceModel.GradeContentDtos>();
				for (int i = 0; i < grades.length(); i++) {
					GetreduceScoreDataSourceModel.GradeContentDtos grade = new GetreduceScoreDataSourceModel.GradeContentDtos();
					grade.setGradeId(grades.getJSONObject(i).getInt("gradeId"));
					grade.setGradeName(grades.getJSONObject(i).getString("gradeName"));
					grade.setClassList(new ArrayList<GetreduceScoreDataSourceModel.ClassList>());
					JSONArray classes = grades.getJSONObject(i).getJSONArray("classList");
					for (int j = 0; j < classes.length(); j++) {
						GetreduceScoreDataSourceModel.ClassList c = new GetreduceScoreDataSourceModel.ClassList();
						c.setId(classes.getJSONObject(j).getInt("id"));
						c.setName(classes.getJSONObject(j).getString("name"));
						grade.getClassList().add(c);
					}
					gradeList.add(grade);
				}
				handler.obtainMessage(0, gradeList).sendToTarget();
			} else if (requestId == 1) {
				// Upload replies (request 1) become message 2.
				handler.obtainMessage(2, result.getString("uploadedImgUrl")).sendToTarget();
			} else {
				// Any other id, here the class deductions with request id 2, becomes message 3.
				handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			// Any parse error, including a missing key, is reported with the generic network
			// failure text.
			onFailed("网络请求失败！", requestId);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}

	/** 本页没有表格，无需联动 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
	}
}
