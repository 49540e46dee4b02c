/*
 * Records a personal honor for one or more students. The user picks students in
 * PraiseChooseStudentsActivity, and the chosen names and ids come back through onActivityResult.
 * The user also picks exactly one of four template tiles in the grid and types a description. On
 * confirm, the inputs are checked and sent as a PersonalHonorInputUsecase through Network. The
 * UseCaseListener callbacks store a message in failed and post to handler, which closes the
 * progress dialog and shows the message on the main thread.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.PersonalHonorInputAdapter;
import com.lormetor.model.PersonalHonorAddModel;
import com.lormetor.usecase.PersonalHonorInputUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;
import com.lormetor.util.ToastUtil;
import com.lormetor.view.NoScrollGridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalHonorAddActivity extends AbActivity implements
		UseCaseListener {

	@AbIocView(id = R.id.ivBack, click = "buttonOnClick")
	ImageView ivBack;

	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	@AbIocView(id = R.id.iv_confirm, click = "buttonOnClick")
	Button iv_confirm;
	@AbIocView(id = R.id.gridView)
	NoScrollGridView gridView;
	@AbIocView(id = R.id.iv_del, click = "buttonOnClick")
	Button iv_del;

	/**
	 * Cached connectivity result; it is read again before each tile tap and before each send, so a
	 * connection that drops after onCreate is noticed.
	 */
	private boolean isNet;
	private CustomProgressDialog customProgressDialog;
	private Network network;// 统一网络访问管理类的对象
	private PersonalHonorInputUsecase personalHonorInputUsecase;
	private String failed;
	
	/**
	 * Class id read once from shared preferences and sent with every honor request.
	 */
	private int classId;
	/**
	 * -1 means no template is chosen; otherwise it holds the type (0 to 3) of the one selected
	 * tile. Confirm refuses to send while it is -1.
	 */
	private int praiseType = -1;
	
	@AbIocView(id = R.id.personal_dec)
	EditText personal_dec;
	@AbIocView(id = R.id.tv_students)
	TextView tv_students;
	@AbIocView(id = R.id.rv_student, click = "buttonOnClick")
	RelativeLayout rv_student;
	private String names;
	/**
	 * Raw student ids from the chooser; studentIds below holds the comma-joined form that is sent
	 * to the server.
	 */
	private int[] studentIdss;
	private String studentIds;
	private String[] name;
	/**
	 * tvStudents and praiseDec are snapshots of the label and the description, taken when confirm
	 * is tapped.
	 */
	private String tvStudents;
	private String praiseDec;
	private PersonalHonorInputAdapter personalHonorInputAdapter;
	private ArrayList<PersonalHonorAddModel> personalHonorAddModels;
	
	/**
	 * Runs UI work on the thread that created it, the main thread. what 0 is a server reply: show
	 * its msg and close the screen. what 1 is a failure: show the reason and stay open so the user
	 * can try again.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(PersonalHonorAddActivity.this, failed);
				finish();
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(PersonalHonorAddActivity.this, failed);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalhonorinput);

		network = new Network();
		isNet = ConnectivityManagerUtil
				.connectivityManagerUtil(PersonalHonorAddActivity.this);
		customProgressDialog = new CustomProgressDialog(
				PersonalHonorAddActivity.this, "", R.anim.anim_dialog);
		
		classId = AbSharedUtil.getInt(PersonalHonorAddActivity.this, "classId");
		initView();
	}

	private void initView() {
		txtTitle.setText("个人表彰录入");
		ivBack.setVisibility(View.VISIBLE);

		initData();
		// The tapped tile toggles and every other tile is cleared, so at most one is selected and
		// praiseType follows it. For example, tapping index 2 gives praiseType 2, tapping it again
		// gives -1, and then tapping index 1 gives 1.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isNet = ConnectivityManagerUtil.connectivityManagerUtil(PersonalHonorAddActivity.this);
				for (int i = 0; i < personalHonorAddModels.size(); i++) {

					// isNet is read again on each tap. Without a connection, taps leave every tile
					// unchanged.
					if (isNet) {
						if (position == i) {
							if (personalHonorAddModels.get(i)
									.getIsSeletBoolean()) {
								personalHonorAddModels.get(i)
										.setIsSeletBoolean(false);
								praiseType = -1;
							} else {
								personalHonorAddModels.get(i)
										.setIsSeletBoolean(true);
								praiseType = personalHonorAddModels.get(i).getType();
							}
						} else {
							personalHonorAddModels.get(i).setIsSeletBoolean(
									false);
						}
					}
				}
				// The grid is redrawn even when the loop changed nothing because there was no
				// connection.
				personalHonorInputAdapter.notifyDataSetChanged();
			}
		});
	}
	
	  /**
     * 个人表彰录入
     */
    private void personalHonorUsecase() {
        // Connectivity is checked again at send time rather than trusting the value cached in
        // onCreate.
        isNet = ConnectivityManagerUtil.connectivityManagerUtil(this);
        if (isNet) {//有网
        	customProgressDialog.show();
        	// The request is built from the field values as they are at this moment, so later
        	// edits don't change a request already sent.
        	personalHonorInputUsecase = new PersonalHonorInputUsecase(this,classId,praiseType,praiseDec,studentIds);
            // Request id 0 is the only id that onSuccess acts on.
            personalHonorInputUsecase.setRequestId(0);
            network.send(personalHonorInputUsecase, 1);
            personalHonorInputUsecase.addListener(this);
        } else {
            AbToastUtil.showToast(this, "当前网络连接失败，请检查网络");
        }
    }

	/**
	 * Builds four unselected tiles whose type equals their list index (0 to 3). The tapped tile's
	 * type becomes praiseType.
	 */
	private void initData() {
		personalHonorAddModels = new ArrayList<PersonalHonorAddModel>();
		PersonalHonorAddModel pmodel = new PersonalHonorAddModel();
		pmodel.setIsSeletBoolean(false);
		pmodel.setType(0);
		PersonalHonorAddModel pmodel1 = new PersonalHonorAddModel();
		pmodel1.setIsSeletBoolean(false);
		pmodel1.setType(1);
		PersonalHonorAddModel pmodel2 = new PersonalHonorAddModel();
		pmodel2.setIsSeletBoolean(false);
		pmodel2.setType(2);
		PersonalHonorAddModel pmodel3 = new PersonalHonorAddModel();
		pmodel3.setIsSeletBoolean(false);
		pmodel3.setType(3);
		personalHonorAddModels.add(pmodel);
		personalHonorAddModels.add(pmodel1);
		personalHonorAddModels.add(pmodel2);
		personalHonorAddModels.add(pmodel3);
		personalHonorInputAdapter = new PersonalHonorInputAdapter();
		personalHonorInputAdapter.setContent(PersonalHonorAddActivity.this);
		personalHonorInputAdapter.setData(personalHonorAddModels);
		gridView.setAdapter(personalHonorInputAdapter);
	}

	public void buttonOnClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.rv_student:

			// Opens the chooser with addType "0". Request code 1 matches the only case handled in
			// onActivityResult.
			Intent intent = new Intent(this, PraiseChooseStudentsActivity.class);
			intent.putExtra("addType", "0");
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_confirm:
			// The checks run in order (students, then description, then template), and the first
			// one missing shows a toast and returns without sending. The label is filled only by
			// chooser results, so empty text means no students were picked.
			tvStudents = tv_students.getText().toString();
			if (tvStudents.equals("")) {
				ToastUtil.show(PersonalHonorAddActivity.this, "请选择学生");
				return;
			}
			praiseDec = personal_dec.getText().toString();
			if (praiseDec.equals("")) {
				ToastUtil.show(PersonalHonorAddActivity.this, "请填写照片描述");
				return;
			}
			if (praiseType == -1) {
				ToastUtil.show(PersonalHonorAddActivity.this, "请选择模版");
				return;
			}
        	personalHonorUsecase();
        	// The screen closes once the server replies, so a failed send can be retried.
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String success, int requestId) {
		try {
            JSONObject jsoResult = new JSONObject(success);
                if (requestId == 0) {
                    // optString gives an empty string when msg is absent, so the toast can be
                    // blank.
                    failed = jsoResult.optString("msg");
                    handler.sendEmptyMessage(0);
                }
        } catch (JSONException e) {
            // After a parse error nothing is posted, so the progress dialog stays up and the
            // screen stays open.
            e.printStackTrace();
        }
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// Stores the reason in the field that handler case 1 shows.
		this.failed = failed;
		handler.sendEmptyMessage(1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the chooser closes without setting a result; the earlier selection is
		// then kept.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 1:
			studentIdss = data.getIntArrayExtra("result");
			studentIds="";
			String[] temp = null;
			if (name != null) {
				name = temp;
			}
			name = data.getStringArrayExtra("studentname");
			// Names are joined with commas and no trailing comma, for example ["A","B","C"]
			// becomes "A,B,C", and shown in the label.
			names="";
			for(int i=0;i<name.length;i++){
				if(i!=name.length-1){
					names=names+name[i]+",";
				}else{
					names=names+name[i];
				}
			}
			tv_students.setText(names);
			
			// The ids are rebuilt from "" (reset above), so each chooser result replaces the last
			// one; for example [3,7] becomes "3,7".
			for(int i=0;i<studentIdss.length;i++){
				if(i!=studentIdss.length-1){
					studentIds=studentIds+studentIdss[i]+",";
				}else{
					studentIds=studentIds+studentIdss[i];
				}
			}
			break;
		}
	}
}
