/*
 * Requests the class moral-report statistic for one teacher and reports the server reply to a
 * listener. The teacher id travels in the URL path rather than in the body. After the caller sets
 * the listener and request id, getUrl and jsonObject describe the request, and parseProtocol maps
 * the reply's code field to callbacks.
 */
package com.lormetor.moralusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级德育报告统计
 */

public class ClassMoralReportStatisticUsecase extends UrlBaseUsecase {

    private UseCaseListener useCaseListener;
    private Context context;
    private int requestId;

    /**
     * Read only by getUrl to build the path.
     */
    private int teacherId;//教师ID

    public ClassMoralReportStatisticUsecase(Context context, int teacherId) {
        this.context = context;
        this.teacherId = teacherId;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        // Example: teacherId 12 yields a path ending in /classMoralReportStatistic/12.
        return "http://203.0.113.10:8088/moral/teacherApp/classMoralReportStatistic/"+teacherId;
    }

    @Override
    public JSONObject jsonObject() {
        // teacherId is passed in the URL path, so the body stays empty
        return new JSONObject();
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("班级德育报告统计请求解析：", "===参数===" + strResponse);
        if (strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                // A missing or non-numeric code throws JSONException and ends in the generic
                // failure below.
                int code = _joResult.getInt("code");
                // Code 0 hands the whole raw reply to onSuccess, and reading its data is left to
                // the listener.
                if (code == 0) {
                    if (useCaseListener != null)
                        useCaseListener.onSuccess(strResponse, requestId);
                } else if (code == 9) {
                    // Each sub-error produces its own onFailed call, so one reply can trigger
                    // several; an empty array triggers none.
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String msg = object.getString("message");
                        if (useCaseListener != null)
                            useCaseListener.onFailed(msg, requestId);
                    }
                } else {
                    String error = _joResult.getString("msg");
                    if (useCaseListener != null)
                        useCaseListener.onFailed(error, requestId);
                }
            } catch (JSONException e) {
                // Covers a reply that is not JSON or lacks code, subErrors, message or msg, and
                // reports one generic failure string tagged with requestId.
                e.printStackTrace();
                if (useCaseListener != null)
                    useCaseListener.onFailed("网络请求失败！", requestId);
            }
        } else {
            // A null reply is reported the same way as unparseable input.
            if (useCaseListener != null)
                useCaseListener.onFailed("网络请求失败！", requestId);
        }
        // The return value is false on every path, so callers must rely on the listener for the
        // result.
        return false;
    }
}
