/*
 * Shows the logged-in teacher's students in a searchable list and opens a student's detail screen
 * on tap. Loading goes through getStudentListUsecase, which sends a GetStudentListUsecase filtered
 * by the search text. The reply arrives in onSuccess or onFailed, which fill studentListModels or
 * the failed text. They then post message 0 or 1 to handler, so list, toast and popup updates run
 * on the handler's thread. isfrest separates the first load, which shows a progress dialog, from
 * later reloads triggered by onResume, a search or the retry popup; each reload clears the visible
 * list first.
 */
package com.lormetor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.activity.BabyActivity;
import com.lormetor.adapter.ManageBabysAdapter;
import com.lormetor.model.StudentListModel;
import com.lormetor.usecase.GetStudentListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级管理
 *
 */

public class ClassFragment extends Fragment implements View.OnClickListener,
        UseCaseListener {
    /**
     * Search filter sent with each request; it starts empty, so the first load sends an empty
     * filter.
     */
    private String whereStr = "";
    private View careLayout;
    private TextView tvBarTitle;
    private boolean isNet;
    private Network network;
    private CustomProgressDialog customProgressDialog;
    private GetStudentListUsecase getStudentListUsecase;
    private int teacherId;
    private ListView lv_class;
    private EditText edt_name;
    private ArrayList<StudentListModel> studentListModels;
    private String failed;
    private PopupWindow popupWindows;
    /**
     * 0 until the first onResume finishes, and 1 afterwards; while it is 0, loads show the
     * progress dialog and onResume skips its reload.
     */
    private int isfrest = 0;
    private ManageBabysAdapter manageBabysAdapter;
    /**
     * Handler() binds to the looper of the thread that creates the fragment, so the list and
     * dialog are updated there, whichever thread delivers the callbacks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Dismiss runs even when the dialog was never shown, for example on a reload
                    // after isfrest became 1.
                    customProgressDialog.dismiss();
                    manageBabysAdapter.setData(studentListModels);
                    lv_class.setAdapter(manageBabysAdapter);
                    break;

                case 1:
                    // Every failure path, including an empty result, ends in the retry popup as
                    // well as a toast.
                    customProgressDialog.dismiss();
                    AbToastUtil.showToast(getActivity(), failed);
                    showPopuwindow();
                    break;

                default:
                    break;
            }
        }
    };

    @SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated layout is kept across view re-creation, so setup and the first load happen
        // only once per fragment instance.
        if (careLayout == null) {
            careLayout = inflater.inflate(R.layout.fragment_class, null);
            network = new Network();
            isNet = ConnectivityManagerUtil
                    .connectivityManagerUtil(getActivity());
            customProgressDialog = new CustomProgressDialog(getActivity(), "",
                    R.anim.anim_dialog);
            teacherId = AbSharedUtil.getInt(getActivity(), "teacherId");

            initView();
            getStudentListUsecase();
        } else {
            // The cached view may still be attached to its previous container, and adding a view
            // that already has a parent throws, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) careLayout.getParent();
            if (parent != null) {
                parent.removeView(careLayout);
            }
        }
        return careLayout;
    }

    private void getStudentListUsecase() {
        // Connectivity is checked again on every load rather than trusting the value from
        // onCreateView.
        isNet = ConnectivityManagerUtil.connectivityManagerUtil(getActivity());
        if (isNet) {
            if (isfrest == 0) {
                customProgressDialog.show();
            }
            getStudentListUsecase = new GetStudentListUsecase(getActivity(),
                    teacherId, whereStr);
            // Request id 0 is the only id onSuccess handles, so changing it here requires changing
            // the check there.
            getStudentListUsecase.setRequestId(0);
            network.send(getStudentListUsecase, 1);
            getStudentListUsecase.addListener(this);
        } else {
            AbToastUtil.showToast(getActivity(), "当前网络连接失败，请检查网络");
        }
    }

    private void initView() {
        tvBarTitle = (TextView) careLayout.findViewById(R.id.tvBarTitle);
        tvBarTitle.setText("班级管理");
        ImageView ivBack = (ImageView) careLayout.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        lv_class = (ListView) careLayout.findViewById(R.id.lv_class);
        edt_name = (EditText) careLayout.findViewById(R.id.edt_name);
        manageBabysAdapter = new ManageBabysAdapter();
        manageBabysAdapter.setContent(getActivity());
        manageBabysAdapter.setIspositioning("0");

        lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), BabyActivity.class);
                // The position indexes studentListModels directly, which matches the adapter
                // because case 0 gives the adapter this same list.
                intent.putExtra("studentId",
                        studentListModels.get(position).getStudentId());
                startActivity(intent);
            }
        });
        edt_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Either the keyboard's send action or a hardware Enter key starts a search, and
                // returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 进行搜索操作的方法，

                    whereStr = edt_name.getText().toString();
                    if (studentListModels != null) {
                        // Clearing the list before the request keeps stale rows from showing while
                        // the new search runs.
                        studentListModels.clear();
                        manageBabysAdapter.setData(studentListModels);
                        manageBabysAdapter.notifyDataSetChanged();
                    }
                    getStudentListUsecase();
                    return true;

                }
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // A teacherId of 0 skips the refresh entirely, though isfrest is still set to 1 below.
        if (AbSharedUtil.getInt(getActivity(), "teacherId") != 0) {
            teacherId = AbSharedUtil.getInt(getActivity(), "teacherId");
            //解决切换过来重新刷新
            if (isfrest != 0) {
                if (studentListModels != null) {
                    studentListModels.clear();
                    manageBabysAdapter.setData(studentListModels);
                    manageBabysAdapter.notifyDataSetChanged();
                }
                getStudentListUsecase();
            }
        }
        isfrest = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String success, int requestId) {
        try {
            JSONObject _joResult = new JSONObject(
                    success);
            if (requestId == 0) {

                JSONArray studentListModelsarray = _joResult
                        .getJSONArray("data");
                studentListModels = new ArrayList<StudentListModel>();
                for (int i = 0; i < studentListModelsarray.length(); i++) {
                    JSONObject studentListModelsarrayOdj = studentListModelsarray
                            .getJSONObject(i);
                    StudentListModel studentListModel = new StudentListModel();
                    studentListModel.setHeadimgurl(studentListModelsarrayOdj
                            .getString("headimgurl"));
                    studentListModel.setName(studentListModelsarrayOdj
                            .getString("studentName"));
                    studentListModel.setStudentId(studentListModelsarrayOdj
                            .getInt("studentId"));
                    studentListModels.add(studentListModel);

                }
                if (studentListModels.size() > 0) {
                    handler.sendEmptyMessage(0);
                } else {
                    failed = "没有搜索结果";
                    handler.sendEmptyMessage(1);

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            failed = "数据解析失败";
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFailed(String failed, int requestId) {
        // The message is stored in the field for the handler to read, because the handler only
        // receives the message number.
        this.failed = failed;
        handler.sendEmptyMessage(1);
    }

    @SuppressWarnings("deprecation")
    private void showPopuwindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater
                .inflate(R.layout.popupwindow_http, null);
        // The popup fills the whole screen over careLayout, centred, so it blocks the list until
        // dismissed.
        popupWindows = new PopupWindow(popupView,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
         /*设置点击其他地方 自动消失 相当于点击 取消那个键*/
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        // A background drawable must be set for outside touches to dismiss the popup.
        popupWindows.setBackgroundDrawable(new BitmapDrawable());
        popupWindows.showAtLocation(careLayout, Gravity.CENTER, 0, 0);
        TextView txt_ok = (TextView) popupView.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindows.dismiss();
                if (studentListModels != null) {
                    studentListModels.clear();
                    manageBabysAdapter.setData(studentListModels);
                    manageBabysAdapter.notifyDataSetChanged();
                }
                getStudentListUsecase();
            }
        });
    }
}
