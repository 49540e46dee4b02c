/*
 * Asks the server about app versions: the constructor keeps a type id and a version string,
 * jsonObject turns them into the JSON body, getUrl names a fixed endpoint, and parseProtocol reads
 * the reply and reports it to the listener set through addListener. parseProtocol reads the
 * listener and the request id only when the reply is parsed, so call addListener and setRequestId
 * before that. With no listener nothing is reported, and an id that was never set is reported as
 * 0. packageProtocol yields an empty string, so the parameters travel only in the JSON body.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新
 */
public class GetVersionCodeUsecase extends UrlBaseUsecase {

    private Context context;

    private UseCaseListener useCaseListener;
    /**
     * Passed unchanged to every listener callback, so one listener can tell several requests
     * apart.
     */
    private int requestId;
    private int type;
    private String versionno;

    public GetVersionCodeUsecase(Context context, int type, String versionno){
        this.context = context;
        this.type = type;
        this.versionno = versionno;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/zhiyu-baseplatform-web/teacherApp/getAppVersion";
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            // The body carries exactly the keys typeId and versionNo; if a put fails, the catch
            // returns whatever was filled so far.
            obj.put("typeId", type);
            obj.put("versionNo", versionno);
        } catch (Exception ignore) {
        }
        return obj;
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // Code 0 hands the raw response text, not a parsed object, to onSuccess. Code 9 sends one
        // onFailed per entry of subErrors, so an empty array produces no callback at all. Any
        // other code sends the msg field. A missing key or malformed JSON lands in the catch with
        // a fixed message, which can follow failures already sent from the loop.
        Log.e("版本更新解析：","===参数==="+strResponse);
        if (null != strResponse) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                if (code == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9) {
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    for (int i = 0; i < array.length(); i++) {
                        String msg = array.getJSONObject(i).getString("message");
                        if (useCaseListener != null) {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                } else {
                    String error = _joResult.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(error, requestId);
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            if (useCaseListener != null) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        // Returns false on every path, whatever the outcome.
        return false;
    }
}
