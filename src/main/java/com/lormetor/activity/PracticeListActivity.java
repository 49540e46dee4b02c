/*
 * Shows one activity theme passed in through the intent and lists its practices, letting the
 * current teacher comment on a practice or reply to a comment. onCreate reads the teacher id, then
 * initView and getData fill the header and call practiceListUsecase, whose JSON reply is parsed in
 * onSuccess and handed to the handler to build the adapter. Taps in the adapter set the shared
 * commentor and replyor fields, showPopupCommnet collects the text, and commentUpdateUsecase sends
 * it. That reply goes through handler case 2, which shows the server message and reloads the list;
 * request id 0 marks list requests and 1 comment requests.
 */
package com.lormetor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.adapter.PracticeListAdapter;
import com.lormetor.model.GetTeacherModel;
import com.lormetor.model.PracticeListModel;
import com.lormetor.model.ThemeListModel;
import com.lormetor.usecase.CommentUpdateUsecase;
import com.lormetor.usecase.PracticeListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both request results through UseCaseListener; onSuccess and onFailed only parse and
 * store data, and the widget updates for them happen in the handler.
 */
public class PracticeListActivity extends AbActivity implements UseCaseListener{
	@AbIocView(id = R.id.listview)
	ListView listview;
	
	@AbIocView(id = R.id.tvBarTitle)
	TextView txtTitle;
	/**
	 * The click attribute names buttonOnClick as the tap handler for this view, so that method
	 * must keep its name and View parameter.
	 */
	@AbIocView(click = "buttonOnClick", id = R.id.ivBack)
	ImageView ivBack;
	@AbIocView(click = "buttonOnClick", id = R.id.ivAdd)
	ImageView ivAdd;
	
	@AbIocView(id = R.id.txt_name)
	TextView txt_name;
	@AbIocView(id = R.id.txt_date)
	TextView txt_date;
	@AbIocView(id = R.id.txt_de)
	TextView txt_de;
	@AbIocView(id = R.id.iv_img)
	ImageView iv_img;
	
	private ThemeListModel themeListModel;
	private PracticeListAdapter practiceListAdapter;
	private PracticeListUsecase practiceListUsecase;
	/**
	 * Filled by onSuccess for request 0 with a new list each time; it stays null until the first
	 * list reply, which keeps onResume from sending a second request on first start.
	 */
	private ArrayList<PracticeListModel> practiceListModel;
	private int themeId;
	private int practiceId;
	private CustomProgressDialog customProgressDialog;
	private Network network;
	private boolean isNet;
	/**
	 * Message text written by onSuccess or onFailed and shown by handler cases 1 and 2.
	 */
	private String failed;
	
	private CommentUpdateUsecase commentUpdateUsecase;
	PopupWindow popupWindow;
	EditText inputComment;
	TextView btn_submit;
	private String commentContent;
	/**
	 * commentorType through replyorChildId are set by the adapter tap listeners and read by
	 * commentUpdateUsecase, so a tap must come before submit. The current teacher is the commentor
	 * when commenting on a practice and the replyor when answering someone.
	 */
	private String commentorType;
	private int commentorId;
	private int commentorChildId;
	private String replyorType;
	private int replyorId;
	private int replyorChildId;
	private int teacherId;
	private GetTeacherModel getTeacherModel;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				customProgressDialog.dismiss();
				// A new adapter is built on each list reply because onSuccess replaces
				// practiceListModel with a new list.
				practiceListAdapter = new PracticeListAdapter(practiceListModel, PracticeListActivity.this);
				practiceListAdapter.setOnSelectedListener(new PracticeListAdapter.OnSelectedListener() {
					@Override
					public void onSelectedListener(PracticeListModel pDto) {
						// Tapping a practice starts a top-level comment: the teacher is the
						// commentor and the replyor fields are cleared to null and 0.
						practiceId = pDto.getId();
						commentorType = "TEACHER";
						commentorId = teacherId;
						commentorChildId = 0;
						replyorType = null;
						replyorId = 0;
						replyorChildId = 0;
						showPopupCommnet();
					}
				});
				practiceListAdapter.setOnSelectedCommentsListener(new PracticeListAdapter.OnSelectedCommentsListener() {
					
					@Override
					public void onSelectedCommentsListener(PracticeListModel.CommentsDto cDto) {
						practiceId = cDto.getPracticeId();
						// A comment with no replyorId is top-level, so its commentor is the person
						// answered; otherwise its replyor is. The answered person goes into the
						// commentor fields and the teacher into the replyor fields, so teacher 7
						// tapping a reply whose replyorId is 9 sends commentorId 9 and replyorId
						// 7.
						if (cDto.getReplyorId() == null) {
							// Answering oneself shows a toast and returns before any field below
							// is set and before the popup opens.
							if (teacherId == cDto.getCommentorId()) {
								AbToastUtil.showToast(PracticeListActivity.this, "您不能自己回复自己");
								return;
							} else {
								replyorType = "TEACHER";
								replyorId = teacherId;
								replyorChildId = 0;
								commentorType = cDto.getCommentorType();
								commentorId = cDto.getCommentorId();
								
								// A missing child id is sent as 0.
								if (cDto.getCommentorChildId() != null) {
									commentorChildId = cDto.getCommentorChildId();
								} else if (cDto.getCommentorChildId() == null) {
									commentorChildId = 0;
								}

							}
						} else if (cDto.getReplyorId() != null) {
							if (teacherId == cDto.getReplyorId()) {
								AbToastUtil.showToast(PracticeListActivity.this, "您不能自己回复自己");
								return;
							} else {
								replyorType = "TEACHER";
								replyorId = teacherId;
								replyorChildId = 0;
								commentorType = cDto.getReplyorType();
								commentorId = cDto.getReplyorId();
								
								if (cDto.getReplyorChildId() != null) {
									commentorChildId = cDto.getReplyorChildId();
								} else if (cDto.getReplyorChildId() == null) {
									commentorChildId = 0;
								}
							}
						}
						// The hint is set after showPopupCommnet because that method inflates the
						// EditText used here.
						showPopupCommnet();
						if (cDto.getReplyorId() == null) {
							inputComment.setHint("@"+cDto.getCommentorName());
						} else if (cDto.getReplyorId() != null) {
							inputComment.setHint("@"+cDto.getReplyorName());
						}
					}
				});
				listview.setAdapter(practiceListAdapter);
				break;
			case 1:
				customProgressDialog.dismiss();
				AbToastUtil.showToast(PracticeListActivity.this, failed);
				break;
			case 2:
				// Reply to a comment request: the dialog shown by commentUpdateUsecase is closed
				// and the server message is shown.
				customProgressDialog.dismiss();
				AbToastUtil.showToast(PracticeListActivity.this, failed);
				if (practiceListAdapter != null) {
					practiceListAdapter = null;
				}
				// The list is emptied on screen and fetched again only when it has entries; with
				// an empty list no new request is sent here.
				if (practiceListModel.size() > 0) {
					practiceListModel.clear();
					if (listview.getAdapter() != null) {
						((PracticeListAdapter) listview.getAdapter()).notifyDataSetChanged();
					}
					practiceListUsecase();
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice);
		network = new Network();
		// Connectivity is checked here and again before each request.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(PracticeListActivity.this);
		customProgressDialog = new CustomProgressDialog(PracticeListActivity.this, "", R.anim.anim_dialog);
		// The teacher id stored in shared preferences identifies the current user for new comments
		// and for the self-reply checks.
		teacherId = AbSharedUtil.getInt(PracticeListActivity.this, "teacherId");
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes, such as returning from CreatePracticeActivity, clear the shown list and
		// fetch it again so new practices appear.
		if (practiceListModel != null) {
			practiceListModel.clear();
			if (practiceListAdapter != null) {
				practiceListAdapter.notifyDataSetChanged();
			}
			practiceListUsecase();
		}
		
	}

	/**
	 * NewApi is suppressed for setBackground, which needs API level 16.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		txtTitle.setText("活动实践");
		ivBack.setVisibility(View.VISIBLE);
		ivAdd.setVisibility(View.VISIBLE);
		ivAdd.setBackground(this.getResources().getDrawable(R.drawable.img_et));
		// themeListInfo must be in the intent, since getData dereferences themeListModel without a
		// null check.
		themeListModel = (ThemeListModel) getIntent().getSerializableExtra("themeListInfo");
		getTeacherModel = (GetTeacherModel) getIntent().getSerializableExtra("teacherInfo");
		getData();
	}
	
	private void getData(){
		// A date that fails to parse is only logged; the date text keeps its layout value and the
		// rest of the header is still filled. Both dates are cut to yyyy-MM-dd, and a value with a
		// trailing time part shows only its day, because parse reads just the leading pattern.
		try {
			Date converToBeGinDate = ConverToDate(themeListModel.getBeginDate());
			Date converToEndDate = ConverToDate(themeListModel.getEndDate());
			String BeGinDate = ConverToString(converToBeGinDate);
			String EndDate = ConverToString(converToEndDate);
			txt_date.setText("活动时间："+BeGinDate+"至"+EndDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		txt_name.setText(themeListModel.getThemeName());
		txt_de.setText("活动描述："+themeListModel.getThemeDe());
		ImageLoader.getInstance().displayImage(
				themeListModel.getThemeRelatePicPath(), iv_img);
		themeId = themeListModel.getThemeId();
		practiceListUsecase();
	}
	private void practiceListUsecase(){
		// Connectivity is read again before each send; offline, only a toast is shown and the list
		// keeps what it has.
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(PracticeListActivity.this);
		if (isNet) {
			practiceListUsecase = new PracticeListUsecase(this,themeId);
			// Request id 0 routes the reply to the list-parsing branch of onSuccess.
			practiceListUsecase.setRequestId(0);
			network.send(practiceListUsecase, 1);
			practiceListUsecase.addListener(this);
		} else {
			AbToastUtil.showToast(PracticeListActivity.this, "当前网络连接失败，请检查网络");
		}

	}
	/* 评论活动实践 */
	private void commentUpdateUsecase() {
		isNet = ConnectivityManagerUtil.connectivityManagerUtil(PracticeListActivity.this);
		if (isNet) {
			// The dialog opened here is closed by handler case 1 or 2.
			customProgressDialog.show();
			commentUpdateUsecase = new CommentUpdateUsecase(this, practiceId,
					commentContent, commentorType, commentorId, replyorType,
					replyorId, commentorChildId,replyorChildId);
			// Request id 1 makes onSuccess take the msg field and post what 2.
			commentUpdateUsecase.setRequestId(1);
			network.send(commentUpdateUsecase, 1);
			commentUpdateUsecase.addListener(this);

		} else {
			AbToastUtil.showToast(PracticeListActivity.this, "当前网络连接失败，请检查网络");
		}

	}
	
	/**
	 * 将 Date型转换为yyyy-MM-dd型的字符串
	 */
	public static String ConverToString(Date date) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date); // Date型转换为String型
	}
	
	/**
	 * Throws ParseException when the string does not start with a yyyy-MM-dd date, and getData
	 * catches it. Both methods use the default locale and time zone, so the day survives the round
	 * trip.
	 */
	public static Date ConverToDate(String strDate) throws Exception {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.parse(strDate);
	}
	
	/**
	 * Adding a practice passes themeId and the teacher to CreatePracticeActivity; onResume reloads
	 * the list on return.
	 */
	public void buttonOnClick(View v){
		switch (v.getId()) {
		case R.id.ivBack:
			PracticeListActivity.this.finish();	
			break;
		case R.id.ivAdd:
			Intent intent = new Intent(PracticeListActivity.this, CreatePracticeActivity.class);
			intent.putExtra("themeId", themeId);
			intent.putExtra("teacherInfo", getTeacherModel);
			startActivity(intent);
				
			break;

		default:
			break;
		}
	}
	

	@Override
	public void onSuccess(String success, int requestId) {
		// Any missing required key makes getInt, getString or getJSONArray throw JSONException,
		// which drops the whole reply and posts what 1 with a parse-failure text.
		try {
			JSONObject _joResult = new JSONObject(success);
			if (requestId==0) {
				// The new list reaches the UI only through what 0, after every item has parsed.
				practiceListModel = new ArrayList<PracticeListModel>();
				JSONArray jsArr = _joResult.getJSONArray("detail");
				for (int i = 0; i < jsArr.length(); i++) {
					JSONObject jsObj = jsArr.getJSONObject(i);
					PracticeListModel p = new PracticeListModel();
					p.setId(jsObj.getInt("id"));
					p.setAddUserImg(jsObj.getString("avartar"));
					p.setAddUserName(jsObj.getString("operatorName"));
					p.setDescription(jsObj.getString("description"));
					p.setOperatorId(jsObj.getInt("operatorId"));
					p.setType(jsObj.getString("type"));
					
					JSONArray studentIds = jsObj.getJSONArray("studentIds");
					ArrayList<String> sIs = new ArrayList<String>();
					for (int j = 0; j < studentIds.length(); j++) {
						String studentId = studentIds.getString(j);
						sIs.add(studentId);
					}
					p.setStudentIds(sIs);
					
					JSONArray studentNames = jsObj.getJSONArray("studentNames");
					ArrayList<String> sNs = new ArrayList<String>();
					for (int k = 0; k < studentNames.length(); k++) {
						String studentName = studentNames.getString(k);
						sNs.add(studentName);
					}
					p.setStudentNames(sNs);
					
					JSONArray imgs = jsObj.getJSONArray("imgList");
					ArrayList<String> imgList = new ArrayList<String>();
					for (int y = 0; y < imgs.length(); y++) {
						String img = imgs.getString(y);
						imgList.add(img);
					}
					p.setImgList(imgList);

					JSONArray comments = jsObj.getJSONArray("comments");
					ArrayList<PracticeListModel.CommentsDto> commentsDtos = new ArrayList<PracticeListModel.CommentsDto>();
					for (int x = 0; x < comments.length(); x++) {
						JSONObject commentObj = comments.getJSONObject(x);
						PracticeListModel.CommentsDto commentDto = new PracticeListModel.CommentsDto();
						commentDto.setCommentContent(commentObj.getString("commentContent"));
						commentDto.setCommentorId(commentObj.getInt("commentorId"));
						commentDto.setCommentorName(commentObj.getString("commentorName"));
						commentDto.setCommentorType(commentObj.getString("commentorType"));
						commentDto.setCreateDate(commentObj.getString("createDate"));
						commentDto.setId(commentObj.getInt("id"));
						commentDto.setPracticeId(commentObj.getInt("practiceId"));
						// Optional fields are set only when present and non-null, so the reply
						// getters, except getReplyorName, return null for top-level comments.
						if (!commentObj.isNull("replyorId")) {
							commentDto.setReplyorId(commentObj.getInt("replyorId"));
						}
						if (!commentObj.isNull("replyorType")) {
							commentDto.setReplyorType(commentObj.getString("replyorType"));
						}
						if (!commentObj.isNull("replyorChildId")) {
							commentDto.setReplyorChildId(commentObj.getInt("replyorChildId"));
						}
						if (!commentObj.isNull("commentorChildId")) {
							commentDto.setCommentorChildId(commentObj.getInt("commentorChildId"));
						}
						commentDto.setReplyorName(commentObj.optString("replyorName"));
						commentsDtos.add(commentDto);
					}
					p.setCommentsDtos(commentsDtos);
					
					practiceListModel.add(p);
				}
				handler.sendEmptyMessage(0);
			}else if (requestId == 1) {
				// For a comment request the server's msg, or an empty string if the key is absent,
				// becomes the toast in case 2.
				failed = _joResult.optString("msg");
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			failed = "数据解析失败";
			handler.sendEmptyMessage(1);
		}
		
	}

	@Override
	public void onFailed(String failed, int requestId) {
		// The parameter shadows the field, hence this.failed; case 1 then closes the dialog and
		// shows the text.
		this.failed = failed;
		handler.sendEmptyMessage(1);
		
	}
	
	/*弹出输入评论对话框*/
	private void showPopupCommnet() {
		// Each call inflates a new popup and replaces popupWindow, inputComment and btn_submit,
		// which the tap listener in the handler then uses.
		View view = View.inflate(PracticeListActivity.this, R.layout.comment_popupwindow, null);
		inputComment = (EditText) view.findViewById(R.id.et_discuss);
		btn_submit = (TextView) view.findViewById(R.id.tv_confirm);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setTouchable(true);
		// Outside touches dismiss the popup; returning false lets the event continue its normal
		// handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}

		});
		popupWindow.setFocusable(true);// 获取焦点
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A background drawable is set so the popup reacts to outside touches and the back key,
		// and a transparent one keeps the layout's own look.
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is trimmed, so whitespace-only input counts as empty and keeps the popup
				// open with a toast; otherwise it is stored and sent with the ids the tap listener
				// set.
				String comment = inputComment.getText().toString().trim();
				if (comment != null&& !"".equals(comment)) {
					commentContent = comment;
					commentUpdateUsecase();
					popupWindow.dismiss();
				} else {
					Toast.makeText(PracticeListActivity.this, "请输入评论内容",Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}
	
	/**
	 * 重写返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns true to mark the key handled; other keys go to
		// the default handling.
		boolean progress = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("按下了back键   onKeyDown()");
			finish();
			progress = true;
		} else {
			progress = super.onKeyDown(keyCode, event);
		}
		return progress;

	}
	
}
