/*
 * Three-tab points exchange screen. On start it sends up to three requests, tagged with request
 * ids 0, 1 and 2: the teacher's students (optionally filtered by a typed name), the gift exchange
 * list and the exchange status list. onSuccess parses the JSON for that id into a field list, then
 * posts message 0, 2 or 3 to a handler created on the main thread, which builds the matching
 * adapter; any failure, including a parse error, posts message 1 so the stored text is toasted.
 * The tab buttons only switch which list is visible, and tapping a student opens the exchange info
 * screen with that student's details.
 */
package com.lormetor.moralactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.model.StudentListModel;
import com.lormetor.moraladapter.MoralClassStudentAdapter;
import com.lormetor.moraladapter.MoralExchangeAdapter;
import com.lormetor.moraladapter.MoralExchangeListAdapter;
import com.lormetor.moralmodel.MoralExchangeListModel;
import com.lormetor.moralmodel.MoralExchangeModel;
import com.lormetor.moralusecase.ClassStudentListUsecase;
import com.lormetor.moralusecase.GetExchangeGiftListUsecase;
import com.lormetor.moralusecase.GetExchangeGiftStatueUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoralExchangeActivity extends AbActivity implements UseCaseListener {

	/**
	 * Last connectivity result; only the student request refreshes it, the other two requests
	 * reuse the value computed in onCreate.
	 */
	private boolean isNet;
	/**
	 * One dialog shared by all three requests: each send shows it and each handler message
	 * dismisses it, so the first response to be handled hides it.
	 */
	private CustomProgressDialog customProgressDialog;
	private int teacherId;
	private StudentListModel studentListModel;
	private ClassStudentListUsecase classStudentListUsecase;
	private GetExchangeGiftListUsecase getExchangeGiftListUsecase;
	private GetExchangeGiftStatueUsecase getExchangeGiftStatueUsecase;
	private Network network;
	/**
	 * Student rows for the first tab, replaced on each student response and read by the item click
	 * listener.
	 */
	private ArrayList<StudentListModel> managebabysModels;
	private ArrayList<MoralExchangeListModel.ExList> ex;
	private ArrayList<MoralExchangeListModel> exchangeListModels;
	private ArrayList<MoralExchangeModel> moralExchangeModel;
	private MoralClassStudentAdapter moralClassStudentAdapter;
	private MoralExchangeListAdapter moralExchangeListAdapter;
	MoralExchangeAdapter exchangeAdapter;
	/**
	 * Scratch references reused while parsing; after a parse they point at the last element built.
	 */
	private MoralExchangeListModel e;
	private MoralExchangeListModel.ExList exList;
	private MoralExchangeModel moralExchange;
	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	private String studentName;
	/**
	 * Ensures the search header is inflated and added to lv_content once, on the first student
	 * response; later searches keep using that same EditText.
	 */
	private Boolean isAddView=true;
	@AbIocView(id = R.id.lv_content)
	ListView lv_content;
	@AbIocView(id = R.id.lv_ex)
	ExpandableListView lv_ex;
	@AbIocView(id = R.id.lv_statue)
	ListView lv_statue;
	@AbIocView(click = "buttonOnClick", id = R.id.relative_school)
	RelativeLayout relative_school;
	@AbIocView(click = "buttonOnClick", id = R.id.relative_homework)
	RelativeLayout relative_homework;
	@AbIocView(click = "buttonOnClick", id = R.id.relative_rank)
	RelativeLayout relative_rank;
	@AbIocView(id = R.id.tvTab_school)
	TextView tvTab_school;
	@AbIocView(id = R.id.txt_school)
	TextView txt_school;
	@AbIocView(id = R.id.tvTab_homework)
	TextView tvTab_homework;
	@AbIocView(id = R.id.txt_homework)
	TextView txt_homework;
	@AbIocView(id = R.id.tvTab_grade_rank)
	TextView tvTab_grade_rank;
	@AbIocView(id = R.id.txt_grade_rank)
	TextView txt_grade_rank;
	private View view;
	private EditText edt_name;
	private View view1;
	/**
	 * Text for the next toast, set by onFailed before it posts message 1.
	 */
	private String failed;
	
	/**
	 * Message 0 binds students, 1 toasts the failure text, 2 binds the gift list and 3 binds
	 * exchange statuses; every case first dismisses the shared dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				moralClassStudentAdapter=new MoralClassStudentAdapter();
				moralClassStudentAdapter.setContent(MoralExchangeActivity.this);
				moralClassStudentAdapter.setIsdebi(1);
				moralClassStudentAdapter.setData(managebabysModels);
				lv_content.setAdapter(moralClassStudentAdapter);
				if (isAddView) {
					view= getLayoutInflater().inflate(R.layout.moral_classstudent_head, null);
					edt_name= (EditText) view.findViewById(R.id.edt_name);
					edt_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Accepts the send IME action or an Enter key; the event can be null
							// for editor actions, hence the null check before reading its key
							// code.
							if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
								studentName=edt_name.getText().toString();
								// Clears the current rows and rebinds the adapter so old results
								// disappear while the filtered request runs; the handler builds a
								// fresh adapter when message 0 arrives.
								if (managebabysModels!=null) {
									managebabysModels.clear();
									lv_content.setAdapter(moralClassStudentAdapter);
								}
								getClassStudentListUsecase();
								return true;
							}
							return false;
						}
					});
					lv_content.addHeaderView(view);
					isAddView=false;
				}
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(MoralExchangeActivity.this, failed);
				break;
			case 2:
				customProgressDialog.dismiss();
				moralExchangeListAdapter=new MoralExchangeListAdapter();
				moralExchangeListAdapter.setContent(MoralExchangeActivity.this);
				moralExchangeListAdapter.setData(exchangeListModels);
				lv_ex.setAdapter(moralExchangeListAdapter);
				// A null group indicator hides the default expand arrow of the expandable list.
				lv_ex.setGroupIndicator(null);
				view1 = getLayoutInflater().inflate(R.layout.moral_exchangelist_head, null);
				lv_ex.addHeaderView(view1);
				break;
			case 3:
				customProgressDialog.dismiss();
				exchangeAdapter=new MoralExchangeAdapter();
				exchangeAdapter.setContent(MoralExchangeActivity.this);
				exchangeAdapter.setData(moralExchangeModel);
				lv_statue.setAdapter(exchangeAdapter);
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_exchange_activity);
		network = new Network();
		// Connectivity is sampled here and again before each search. When offline, none of the
		// three requests is sent, no dialog is shown and every tab stays empty.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(MoralExchangeActivity.this, "", R.anim.anim_dialog);
		// Teacher id stored in shared preferences under "teacherId"; all three requests send it.
		teacherId = AbSharedUtil.getInt(this, "teacherId");
		// The first student request goes out with an empty name; a search later replaces it with
		// the typed text.
		studentName="";
		initView();
		// The three requests are sent back to back; their replies are told apart only by request
		// id, so the order they return in does not matter.
		getClassStudentListUsecase();
		getExchangeGiftListUsecase();
		getExchangeGiftStatueUsecase();
	}

	private void initView() {
		txtTitle.setText("积分兑换");
		ivBack.setVisibility(View.VISIBLE);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the search header
				if (position < 1) {
					return;
				}
				Intent intent_exchange=new Intent();
				intent_exchange.setClass(MoralExchangeActivity.this,MoralExchangeInfoActivity.class);
				// position-1 maps a list row back to its index in managebabysModels; for example,
				// the first student row at position 1 reads index 0.
				intent_exchange.putExtra("studentName",managebabysModels.get(position-1).getName());
				intent_exchange.putExtra("studentId",managebabysModels.get(position-1).getStudentId());
				intent_exchange.putExtra("studentImg",managebabysModels.get(position-1).getHeadimgurl());
				intent_exchange.putExtra("studentTotalScore",managebabysModels.get(position-1).getStudentTotalScore());
				startActivity(intent_exchange);
			}
		});
	}

	// 获取学生列表
	private void getClassStudentListUsecase() {
		// Rechecked here because this method also runs from the search field after onCreate.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			customProgressDialog.show();
			classStudentListUsecase = new ClassStudentListUsecase(this, teacherId,studentName);
			// Request id 0 routes the reply to the student parser in onSuccess.
			classStudentListUsecase.setRequestId(0);
			network.send(classStudentListUsecase, 1);
			classStudentListUsecase.addListener(this);
		}
	}

	// 获取列表
	private void getExchangeGiftListUsecase() {
		if (isNet) {
			customProgressDialog.show();
			getExchangeGiftListUsecase = new GetExchangeGiftListUsecase(this, teacherId);
			// Request id 1 routes the reply to the gift list parser.
			getExchangeGiftListUsecase.setRequestId(1);
			network.send(getExchangeGiftListUsecase, 1);
			getExchangeGiftListUsecase.addListener(this);
		}
	}

	// 获取列表
	private void getExchangeGiftStatueUsecase() {
		if (isNet) {
			customProgressDialog.show();
			getExchangeGiftStatueUsecase = new GetExchangeGiftStatueUsecase(this, teacherId);
			// Request id 2 routes the reply to the exchange status parser.
			getExchangeGiftStatueUsecase.setRequestId(2);
			network.send(getExchangeGiftStatueUsecase, 1);
			getExchangeGiftStatueUsecase.addListener(this);
		}
	}

	// 公共点击事件
	public void buttonOnClick(View v) {
		// Bound through the AbIocView click attributes on the back button and the three tab
		// layouts; each tab turns its own label green, greys the other two, shows only its own
		// tvTab marker and shows only its own list.
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		// relative_homework shows the gift list lv_ex.
		case R.id.relative_homework:
			txt_homework.setTextColor(getResources().getColor(R.color.green_color));
			txt_school.setTextColor(getResources().getColor(R.color.gray_color));
			txt_grade_rank.setTextColor(getResources().getColor(R.color.gray_color));
			tvTab_homework.setVisibility(View.VISIBLE);
			tvTab_school.setVisibility(View.GONE);
			tvTab_grade_rank.setVisibility(View.GONE);
			lv_ex.setVisibility(View.VISIBLE);
			lv_content.setVisibility(View.GONE);
			lv_statue.setVisibility(View.GONE);
			break;
		// relative_school shows the student list lv_content.
		case R.id.relative_school:
			txt_homework.setTextColor(getResources().getColor(R.color.gray_color));
			txt_school.setTextColor(getResources().getColor(R.color.green_color));
			txt_grade_rank.setTextColor(getResources().getColor(R.color.gray_color));
			tvTab_homework.setVisibility(View.GONE);
			tvTab_school.setVisibility(View.VISIBLE);
			tvTab_grade_rank.setVisibility(View.GONE);
			lv_ex.setVisibility(View.GONE);
			lv_content.setVisibility(View.VISIBLE);
			lv_statue.setVisibility(View.GONE);
			break;
		// relative_rank shows the status list lv_statue.
		case R.id.relative_rank:
			txt_homework.setTextColor(getResources().getColor(R.color.gray_color));
			txt_school.setTextColor(getResources().getColor(R.color.gray_color));
			txt_grade_rank.setTextColor(getResources().getColor(R.color.green_color));
			tvTab_homework.setVisibility(View.GONE);
			tvTab_school.setVisibility(View.GONE);
			tvTab_grade_rank.setVisibility(View.VISIBLE);
			lv_ex.setVisibility(View.GONE);
			lv_statue.setVisibility(View.VISIBLE);
			lv_content.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		// A missing key or malformed response ends in the catch below. It is reported as a
		// failure, so the list is not refreshed but the dialog is dismissed and a toast shown.
		try {
			JSONObject jsoResult = new JSONObject(success);
			// Each id expects a different array key: "list" for students (id 0), "data" for ids 1
			// and 2.
			if (requestId == 0) {
				JSONArray array = jsoResult.getJSONArray("list");
				// A new list replaces the previous one, so message 0 binds only the latest
				// results.
				managebabysModels = new ArrayList<StudentListModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					studentListModel = new StudentListModel();
					studentListModel.setHeadimgurl(obj.getString("avatar"));
					studentListModel.setStudentClassName(obj.getString("studentClassName"));
					studentListModel.setName(obj.getString("studentName"));
					studentListModel.setStudentId(obj.getInt("studentId"));
					studentListModel.setStudentRestScore(obj.getDouble("studentRestScore"));
					studentListModel.setStudentTotalScore(obj.getDouble("studentTotalScore"));
					managebabysModels.add(studentListModel);
				}
				handler.sendEmptyMessage(0);
			}else if (requestId==1) {
				JSONArray array = jsoResult.getJSONArray("data");
				exchangeListModels = new ArrayList<MoralExchangeListModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					e = new MoralExchangeListModel();
					e.setGiftId(obj.getInt("giftId"));
					e.setGiftName(obj.getString("giftName"));
					e.setManNum(obj.getInt("exchangeGiftUserNum"));
					e.setNum(obj.getInt("exchangeGiftNum"));
					
					// Each gift carries its own nested studentExList, parsed into a new list per
					// gift so gifts never share rows.
					JSONArray jsa=obj.getJSONArray("studentExList");
					ex=new ArrayList<MoralExchangeListModel.ExList>();
					for (int j = 0; j < jsa.length(); j++) {
						JSONObject js = jsa.getJSONObject(j);
						exList = new MoralExchangeListModel.ExList();
						exList.setStudentId(js.getInt("studentId"));
						exList.setStudentName(js.getString("studentName"));
						exList.setStudentImg(js.getString("studentHeadImg"));
						exList.setNum(js.getInt("num"));
						exList.setDate(js.getString("exTime"));
						ex.add(exList);
					}
					e.setExList(ex);
					exchangeListModels.add(e);
				}
				handler.sendEmptyMessage(2);
			}else if (requestId==2) {
				// Each status entry is flat, with no nested array, unlike the gift list.
				JSONArray array = jsoResult.getJSONArray("data");
				moralExchangeModel = new ArrayList<MoralExchangeModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject js = array.getJSONObject(i);
					moralExchange = new MoralExchangeModel();
					moralExchange.setDate(js.getString("exTime"));
					moralExchange.setGiftId(js.getInt("giftId"));
					moralExchange.setGiftName(js.getString("giftName"));
					moralExchange.setStatue(js.getInt("statue"));
					moralExchange.setStdentImg(js.getString("studentHeadImg"));
					moralExchange.setStudentId(js.getInt("studentId"));
					moralExchange.setStudentName(js.getString("studentName"));
					moralExchangeModel.add(moralExchange);
				}
				handler.sendEmptyMessage(3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onFailed("数据解析失败", requestId);
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// Stored before posting, because the handler reads the field rather than the message.
		this.failed=failed;
		handler.sendEmptyMessage(1);
	}
}
