/*
 * Shows a searchable contact list fetched from the server for the teacherId stored in shared
 * preferences, and starts a phone call when the adapter reports a selected row. onCreateView
 * builds the view once, wires the widgets in initView and sends the first request. Each later
 * search reuses getPhoneListUsecase with the text from the name box as the filter. The request
 * callbacks, onSuccess and onFailed, store either the parsed list or an error text in fields and
 * post message 0 or 1 to the handler. The handler dismisses the progress dialog, then either binds
 * the list or shows the error toast.
 */
package com.lormetor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.adapter.PhonesAdapter;
import com.lormetor.model.PhonesModel;
import com.lormetor.usecase.GetPhoneListUsecase;
import com.lormetor.util.ConnectivityManagerUtil;
import com.lormetor.util.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录：班级家长的电话，点击头像拨打
 */
public class PhonesFragment extends Fragment implements UseCaseListener {
    /**
     * Name filter sent with every request. It starts empty, so the first load asks for the
     * unfiltered list, and only a submit from the search box changes it.
     */
    private String whereStr = "";
    /**
     * Root view kept across onCreateView calls, so the layout, adapter and loaded data survive
     * when the fragment's view is recreated; null until the first call.
     */
    private View careLayout;
    /**
     * Result of the latest connectivity check; getPhoneListUsecase reads it again before every
     * request.
     */
    private boolean isNet;
    private Network network;
    private CustomProgressDialog customProgressDialog;
    private ListView lv_class;
    private EditText edt_name;
    /**
     * Latest parsed contact list, null until the first successful response; onSuccess replaces it
     * as a whole and the call listener indexes into it by row position.
     */
    private ArrayList<PhonesModel.list> phonesModels;
    private PhonesAdapter phonesAdapter;
    /**
     * Error text passed from onFailed, or from a parse failure in onSuccess, to the handler, which
     * shows it in a toast.
     */
    private String failed;

    /**
     * Handler bound to the looper of the thread that constructs the fragment, so the result
     * callbacks post here instead of touching views directly. Message 0 means phonesModels holds
     * fresh data; any other value means failed holds the text to show.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before branching, so success and failure both end the loading state
            // started in getPhoneListUsecase.
            customProgressDialog.dismiss();
            if (msg.what == 0) {
                phonesAdapter.setData(phonesModels);
                // Setting the adapter again after setData makes the ListView rebuild its rows from
                // the new list.
                lv_class.setAdapter(phonesAdapter);
            } else {
                AbToastUtil.showToast(getActivity(), failed);
            }
        }
    };

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds everything. Later calls return the same root, and if it is
        // still attached to an old parent it is detached first, because a view can have only one
        // parent and the container could not add it otherwise.
        if (careLayout == null) {
            careLayout = inflater.inflate(R.layout.fragment_class, null);
            network = new Network();
            isNet = ConnectivityManagerUtil.connectivityManagerUtil(getActivity());
            // One dialog is created per root view and shown again for each request.
            customProgressDialog = new CustomProgressDialog(getActivity(), "", R.anim.anim_dialog);
            // initView must run before the first request so that the adapter and list view exist
            // when the handler binds the result.
            initView();
            getPhoneListUsecase();
        } else if (careLayout.getParent() != null) {
            ((ViewGroup) careLayout.getParent()).removeView(careLayout);
        }
        return careLayout;
    }

    /**
     * Looks up the views in careLayout and sets the title and back button. It then creates the
     * adapter with a selection listener that calls the chosen contact, and gives the name box an
     * editor listener that reruns the query with the typed name.
     */
    private void initView() {
        ((TextView) careLayout.findViewById(R.id.tvBarTitle)).setText("通讯录");
        ImageView ivBack = (ImageView) careLayout.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity rather than only leaving this fragment.
                getActivity().finish();
            }
        });
        lv_class = (ListView) careLayout.findViewById(R.id.lv_class);
        edt_name = (EditText) careLayout.findViewById(R.id.edt_name);
        edt_name.setHint("请输入姓名");
        phonesAdapter = new PhonesAdapter();
        phonesAdapter.setContent(getActivity());
        phonesAdapter.setOnSelectedListeners(new PhonesAdapter.OnSelectedListeners() {
            @Override
            public void onSelectedListeners(int position) {
                // ACTION_CALL starts the call directly instead of opening the dialer, and the
                // platform requires the CALL_PHONE permission for it. The position is used as an
                // index into phonesModels, the list handed to the adapter by the handler.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonesModels.get(position).getPhone()));
                startActivity(intent);
            }
        });
        edt_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the keyboard's send action or a hardware Enter key; event is null
                // for many soft-keyboard actions, hence the null check. Returning true consumes
                // the action, and any other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty box sets the filter back to an empty string, so submitting it
                    // reloads the full unfiltered list.
                    whereStr = edt_name.getText().toString();
                    getPhoneListUsecase();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Checks connectivity again on every call, then builds the request from the stored teacherId,
     * a fixed "1" argument and the current filter, and sends it. When offline it only shows a
     * toast, so the progress dialog never appears.
     */
    private void getPhoneListUsecase() {
        isNet = ConnectivityManagerUtil.connectivityManagerUtil(getActivity());
        if (isNet) {
            customProgressDialog.show();
            GetPhoneListUsecase usecase = new GetPhoneListUsecase(getActivity(),
                    AbSharedUtil.getInt(getActivity(), "teacherId") + "", "1", whereStr);
            // Neither callback below reads the request id, so this value does not change how the
            // results are handled here.
            usecase.setRequestId(0);
            network.send(usecase, 1);
            usecase.addListener(this);
        } else {
            AbToastUtil.showToast(getActivity(), "当前网络连接失败，请检查网络");
        }
    }

    /**
     * Expects a JSON object whose "data" array holds objects with string keys name, phone and
     * headimgurl. For example, {"data":[{"name":"A","phone":"123","headimgurl":"u"}]} yields a
     * list with one entry. A missing key or malformed JSON throws and takes the parse-failure path
     * instead.
     */
    @Override
    public void onSuccess(String success, int requestId) {
        try {
            // An empty "data" array produces an empty list, which the handler binds as a list with
            // no rows.
            JSONArray array = new JSONObject(success).getJSONArray("data");
            // Results go into a fresh list, so phonesModels is swapped only after every element
            // has parsed, never left partly filled.
            ArrayList<PhonesModel.list> models = new ArrayList<PhonesModel.list>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                PhonesModel.list model = new PhonesModel.list();
                model.setName(obj.getString("name"));
                model.setPhone(obj.getString("phone"));
                model.setHeadimgurl(obj.getString("headimgurl"));
                models.add(model);
            }
            // Assigned before posting, so the handler reads the new list when message 0 arrives.
            phonesModels = models;
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
            this.failed = "数据解析失败";
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Hands the failure text from the request straight to the handler, which dismisses the dialog
     * and shows the text in a toast.
     */
    @Override
    public void onFailed(String failed, int requestId) {
        this.failed = failed;
        handler.sendEmptyMessage(1);
    }
}
