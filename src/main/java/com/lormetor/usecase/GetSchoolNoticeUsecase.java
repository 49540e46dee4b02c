/*
 * Requests one page of school notices of a given type for a user and forwards the reply to a
 * listener. The constructor fixes the paging values, jsonObject sends them with the id and type,
 * and parseProtocol routes the reply by its code. The listener and request id are read when the
 * reply is parsed, so both need to be set before then. To fetch another page, a caller creates a
 * new instance with a different pageNumber, since no setter changes it.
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
 * 获取学校通知
 * */
public class GetSchoolNoticeUsecase extends UrlBaseUsecase {
    private Context context;
    private int teacherId;//老师ID
    private int pageLimit;//每页数目
    private int pageNumber;//页码
    private int type;//通知类型

    private UseCaseListener useCaseListener;
    /**
     * Given back with every callback so results for different pages or notice types can be told
     * apart by one listener.
     */
    private int requestId;

    public GetSchoolNoticeUsecase(Context context, int teacherId, int pageLimit, int pageNumber, int type) {
        this.context = context;
        this.teacherId = teacherId;
        this.pageLimit = pageLimit;
        this.pageNumber = pageNumber;
        this.type = type;
    }

    /**
     * Stores one listener; a second call overwrites the first.
     */
    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/zhiyu-baseplatform-web/teacherApp/getNoticeList";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            // The teacherId passed to the constructor is sent under the key userId, not teacherId.
            obj.put("userId",teacherId);
            obj.put("type",type);
            obj.put("pageLimit",pageLimit);
            // Paging values go out as given, unchecked; for example pageLimit 10 and pageNumber 2
            // produce a body with "pageLimit":10 and "pageNumber":2 alongside userId and type.
            obj.put("pageNumber",pageNumber);
        } catch (Exception e) {
        }
        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    /**
     * Always returns false; a code 0 reply is handed to onSuccess as unparsed text, so the
     * listener extracts the notices itself.
     */
    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("校方通知请求解析：", "===参数===" + strResponse);
        if (null != strResponse) {
            JSONObject _joResult = null;
            int code;
            try {
                _joResult = new JSONObject(strResponse);
                code = _joResult.getInt("code");
                if (code == 0) {
                    if (null != useCaseListener) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }

                } else if (code == 9) {
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    // Sends one onFailed per sub-error, so several messages can arrive for one
                    // page request.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objMsg = array.getJSONObject(i);
                        String strMessage = objMsg.getString("message");
                        if (null != useCaseListener) {
                            useCaseListener.onFailed(strMessage, requestId);
                        }
                    }
                } else {
                    String strMessage = _joResult.getString("msg");
                    if (null != useCaseListener) {
                        useCaseListener.onFailed(strMessage, requestId);
                    }
                }
            } catch (JSONException e) {
                // Any JSON problem, such as non-JSON text or a missing code, msg or message field,
                // ends in the generic failure message.
                e.printStackTrace();
                if (null != useCaseListener) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            // A null response is reported with the same generic message.
            if (null != useCaseListener) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        return false;
    }
}
