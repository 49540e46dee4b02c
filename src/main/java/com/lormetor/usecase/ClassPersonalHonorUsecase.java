/*
 * Fetches the per-student honor ranking for one class. The class id travels only in the URL path:
 * jsonObject returns an empty object and packageProtocol an empty string. The caller registers a
 * listener with addListener and a tag with setRequestId before the reply comes back. parseProtocol
 * then turns the reply into listener callbacks carrying that tag: one onSuccess for code 0, one
 * onFailed per sub-error for code 9, and one onFailed otherwise. Without a listener, every
 * callback is skipped; without setRequestId, callbacks carry 0.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassPersonalHonorUsecase extends UrlBaseUsecase {

    private int classId;

    private UseCaseListener useCaseListener;
    private Context context;
    private int requestId;

    public ClassPersonalHonorUsecase(Context context, int classId) {
        this.context = context;
        this.classId = classId;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        //班级个人的荣誉排行
        return "http://203.0.113.10:8088/ecard/app/studentPraiseList/" + classId;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("个人表彰列表请求解析：", "===参数===" + strResponse);
        if (strResponse != null) {

            try {
                JSONObject _joResult = new JSONObject(strResponse);
                // getInt throws when "code" is absent or not numeric. The catch below then reports
                // the fixed failure message.
                int code = _joResult.getInt("code");
                if (code == 0) {
                    if (useCaseListener != null) {
                        // The raw reply string is passed on unchanged, so the listener parses the
                        // payload itself.
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9) {
                    // Each sub-error fires its own onFailed. Two entries give two calls, and an
                    // empty array gives none. If an entry lacks "message", the earlier calls have
                    // already fired before the catch adds one more.
                    JSONArray subErrorsArray = _joResult.getJSONArray("subErrors");
                    for (int k = 0; k < subErrorsArray.length(); k++) {
                        JSONObject object = subErrorsArray.getJSONObject(k);
                        String msg = object.getString("message");
                        if (useCaseListener != null) {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                } else {
                    // A reply with no top-level "msg" throws here and ends in the catch's fixed
                    // message instead.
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
            // A null reply reports the same fixed message as a parse failure, so the listener
            // cannot tell the two apart.
            useCaseListener.onFailed("网络请求失败！", requestId);
        }
        // Every path returns false, so the outcome reaches the caller only through the listener.
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        return new JSONObject();
    }
}
