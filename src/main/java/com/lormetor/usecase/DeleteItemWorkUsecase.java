/*
 * Deletes one item on the server by its id. The constructor stores the id, jsonObject sends it as
 * "id", and parseProtocol reports the reply to the listener set by addListener, tagged with the id
 * from setRequestId. Code 0 means success, code 9 gives one failure per sub-error, and any other
 * code gives one failure carrying the reply's "msg".
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteItemWorkUsecase extends UrlBaseUsecase {


    private int itemid;

    private UseCaseListener useCaseListener;
    private Context context;
    private int requestId;

    public DeleteItemWorkUsecase(Context context, int itemid) {
        this.context = context;
        this.itemid = itemid;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/zhiyu-baseplatform-web/teacherApp/delNotice";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject object = new JSONObject();
        try {
            // The id is sent even when 0; nothing checks it on this side.
            object.put("id", itemid);
        } catch (Exception e) {

        }
        // An exception from put is swallowed, which would leave the body empty.
        return object;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("删除该作业请求解析：", "===参数===" + strResponse);
        if (strResponse != null) {

            try {
                JSONObject _joResult = new JSONObject(strResponse);
                // A missing or non-numeric "code" throws into the catch, which reports the fixed
                // failure message.
                int code = _joResult.getInt("code");
                if (code == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9) {
                    // Each sub-error produces its own onFailed. If a later entry lacks "message",
                    // the catch adds one more call after the earlier ones.
                    JSONArray subErrorsArray = _joResult.getJSONArray("subErrors");
                    for (int k = 0; k < subErrorsArray.length(); k++) {
                        JSONObject object = subErrorsArray.getJSONObject(k);
                        String msg = object.getString("message");
                        if (useCaseListener != null) {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                } else {
                    // A missing "msg" also ends in the catch.
                    String msg = _joResult.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(msg, requestId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else if (useCaseListener != null) {
            // A null reply gives the same fixed message as a parse failure.
            useCaseListener.onFailed("网络请求失败！", requestId);
        }
        // Returns false on every path; the outcome is reported only through the listener.
        return false;
    }
}
