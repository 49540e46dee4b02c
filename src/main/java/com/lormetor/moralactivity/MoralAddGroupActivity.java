/*
 * Lets the user tick students from a list passed in the launching Intent, then either returns the
 * ticked ones or, after asking for a name in a popup, sends a request to create a group of them.
 * The Intent extra "type" picks the mode: 1 builds a group for the teacher id read from shared
 * preferences, 2 only returns the selection. Each tap flips a model's isChoose flag, and the
 * confirm button copies the flagged models into choosemanagebabysModels and their ids into
 * chooseStudentIds. Network callbacks post to the Handler, which closes the activity on success or
 * shows the failure text.
 */
package com.lormetor.moralactivity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.model.StudentListModel;
import com.lormetor.moraladapter.MoralAddGroupAdapter;
import com.lormetor.moralusecase.MoralAddGroupUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学生
 */
public class MoralAddGroupActivity extends AbActivity implements
		UseCaseListener {
	/**
	 * Views marked with AbIocView are bound by their ids, and the back and confirm icons name
	 * buttonOnClick as their click handler.
	 */
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	private ListView lv_choosechild;
	private Network network;
	private MoralAddGroupAdapter moralAddGroupAdapter;
	// 本地集合
	private ArrayList<StudentListModel> managebabysModels = new ArrayList<StudentListModel>();
	// 选择
	private ArrayList<StudentListModel> choosemanagebabysModels = new ArrayList<StudentListModel>();
	// 学生id集合
	private ArrayList<Integer> chooseStudentIds = new ArrayList<Integer>();
	// 请求id
	private int requestId;
	// 教师Id
	private int teacherId;
	// 判断是否有网的变量
	private boolean isNet;
	/**
	 * Holds the latest failure text from onFailed so the Handler can show it; each failure
	 * overwrites it.
	 */
	private String failed;
	private PopupWindow popupWindow1;
	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;
	// 选择
	@AbIocView(id = R.id.iv_sure, click = "buttonOnClick")
	ImageView iv_sure;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Bound to the thread that built the activity, so Network callbacks become UI work here. What
	 * 0 follows a matching success and dismisses the dialog and closes the screen; what 1
	 * dismisses it and toasts the stored failure text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				finish();
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(MoralAddGroupActivity.this, failed);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moral_addgroup_activity);
		network = new Network();
		// 获取是否有网
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		customProgressDialog = new CustomProgressDialog(this, "",
				R.anim.anim_dialog);
		// Only types 1 and 2 load the student list from the Intent. Any other type keeps the empty
		// list and shows no rows. Only type 1 reads teacherId, because only the group request
		// sends it.
		if (getIntent().getIntExtra("type", 0) == 1) {
			teacherId = AbSharedUtil.getInt(this, "teacherId");
			managebabysModels = (ArrayList<StudentListModel>) getIntent()
					.getSerializableExtra("managebabysModels");
		} else if (getIntent().getIntExtra("type", 0) == 2) {
			managebabysModels = (ArrayList<StudentListModel>) getIntent()
					.getSerializableExtra("managebabysModels");
		}
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 群组
		if (getIntent().getIntExtra("type", 0) == 1) {
			txtTitle.setText("添加群组");
		} else if (getIntent().getIntExtra("type", 0) == 2) {
			txtTitle.setText("选择学生");
		}
		lv_choosechild = (ListView) findViewById(R.id.lv_choosechild);
		moralAddGroupAdapter = new MoralAddGroupAdapter(this, managebabysModels);
		lv_choosechild.setAdapter(moralAddGroupAdapter);
		// The listener flips isChoose on the same model objects the adapter shows, so
		// notifyDataSetChanged redraws their ticked state. Nothing goes into the chosen list until
		// the confirm button is pressed.
		lv_choosechild.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 更新选择
				managebabysModels.get(position).isChoose = !managebabysModels
						.get(position).isChoose;
				// 更新适配器
				moralAddGroupAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Back returns RESULT_OK with choosemanagebabysModels, which holds only what the last confirm
	 * press collected; before any confirm it is empty. Every other key falls through to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent resultIntent1 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("result", choosemanagebabysModels);
			resultIntent1.putExtras(bundle1);
			setResult(RESULT_OK, resultIntent1);
			finish();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * @param view
	 * 按钮
	 */
	public void buttonOnClick(View view) {
		switch (view.getId()) {
		// Gives the same result as the hardware back key in onKeyDown.
		case R.id.ivBack:
			Intent resultIntent1 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("result", choosemanagebabysModels);
			resultIntent1.putExtras(bundle1);
			setResult(RESULT_OK, resultIntent1);
			finish();
			break;
		case R.id.iv_sure:
			// 清空
			choosemanagebabysModels.clear();
			// Both lists are cleared before refilling so repeated confirm presses don't pile up
			// duplicates. For example, ticking A and B and pressing twice still leaves two
			// entries.
			chooseStudentIds.clear();
			// 数据处理
			for (int i = 0; i < managebabysModels.size(); i++) {
				if (managebabysModels.get(i).isChoose == true) {
					choosemanagebabysModels.add(managebabysModels.get(i));
				}
			}
			if (getIntent().getIntExtra("type", 0) == 1) {
				// Group mode needs at least two students. With none it toasts and stops; with one
				// it toasts and does nothing more; with two or more it fills the id list and asks
				// for a name. Three ticked students give three ids for the request.
				if (choosemanagebabysModels.size() <= 0) {
					AbToastUtil.showToast(this, "请选择学生");
					return;
				} else if (choosemanagebabysModels.size() == 1) {
					AbToastUtil.showToast(this, "至少选择两个以上的学生");
				} else if (choosemanagebabysModels.size() > 1) {
					Log.e("choosemanagebabysModels.size()",
							choosemanagebabysModels.size() + "");
					for (int i = 0; i < choosemanagebabysModels.size(); i++) {
						chooseStudentIds.add(choosemanagebabysModels.get(i)
								.getStudentId());
					}
					// 群组名称
					showPopuwindowss();
				}
			} else if (getIntent().getIntExtra("type", 0) == 2) {
				// Selection mode returns the ticked models under "result" and closes at once.
				// There is no minimum count, so an empty list can be returned.
				for (int i = 0; i < choosemanagebabysModels.size(); i++) {
					chooseStudentIds.add(choosemanagebabysModels.get(i)
							.getStudentId());
				}
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("result", choosemanagebabysModels);
				resultIntent.putExtras(bundle);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
			break;
		}
	}

	/**
	 * @param teamName
	 *            群组名称
	 * 网络请求
	 */
	private void moralAddGroupUsecase(String teamName) {
		// Connectivity is checked again at send time; when offline the method returns with no
		// request and no message. requestId is set to 0 so onSuccess can match the response, and
		// the listener is attached to the use case after network.send.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
		if (isNet) {
			MoralAddGroupUsecase moralAddGroupUsecases = new MoralAddGroupUsecase(
					MoralAddGroupActivity.this, teacherId, chooseStudentIds,
					teamName);
			requestId = 0;
			moralAddGroupUsecases.setRequestId(requestId);
			network.send(moralAddGroupUsecases, 1);
			moralAddGroupUsecases.addListener(MoralAddGroupActivity.this);
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
			// The body is parsed only to confirm it is JSON. A parse error is printed and nothing
			// is posted, and a success whose requestId is not 0 is ignored.
			JSONObject jsonObject = new JSONObject(success);
			if (requestId == MoralAddGroupActivity.this.requestId) {
				handler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// The text is stored in the field before posting so the Handler can read it when it runs.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}

	/**
	 * 群组名称
	 */
	private void showPopuwindowss() {
		LayoutInflater inflaterss = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View viewss = inflaterss.inflate(R.layout.popupwindow_addgroupgroup,
				null);
		// Full-screen, focusable popup. Together with the outside-touchable flag, the background
		// drawable lets a touch outside the content dismiss it.
		popupWindow1 = new PopupWindow(viewss, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		// The popup is centred on the screen, using the title view as its anchor.
		popupWindow1.showAtLocation(txtTitle, Gravity.CENTER, 0, 0);
		TextView course_ok = (TextView) viewss.findViewById(R.id.course_ok);
		final EditText et_groupname = (EditText) viewss
				.findViewById(R.id.et_groupname);
		TextView course_no = (TextView) viewss.findViewById(R.id.course_no);
		// 确定
		course_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty name only shows a toast. The popup is dismissed in both branches, so
				// the user has to press confirm again to reopen it and retype the name.
				if (et_groupname.getText().toString().length() > 0) {
					moralAddGroupUsecase(et_groupname.getText().toString() + "");
				} else {
					AbToastUtil.showToast(MoralAddGroupActivity.this, "请输入群组名称");
				}
				popupWindow1.dismiss();
			}
		});
		// 取消
		course_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
	}

}
