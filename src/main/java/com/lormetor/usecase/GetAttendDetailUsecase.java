/*
 * Requests one student's attendance detail for a single day and reports the reply through a
 * listener. The body pairs studentId with a date string supplied by the caller. parseProtocol maps
 * code 0 to onSuccess with the raw reply and failures to onFailed, each with the stored request
 * id.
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
 * Describe:获取学生某一天的考勤详情数据
 */

public class GetAttendDetailUsecase extends UrlBaseUsecase {

    private Context context;
    private int studentId;
    /**
     * Sent as given; no parsing or format check happens here.
     */
    private String date;
    private UseCaseListener useCaseListener;
    /**
     * Echoed in every callback; 0 unless setRequestId runs.
     */
    private int requestId;

    public GetAttendDetailUsecase(Context context, int studentId, String date) {
        this.context = context;
        this.studentId = studentId;
        this.date = date;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;

    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/smart-wearable-web/teacherApp/zn/getAttendDetail";
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("获取考勤详情请求解析：", "===参数===" + strResponse);
        // A null reply is reported as a network failure.
        if (strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                // Code 0: the listener gets the full reply text.
                if (code == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9) {
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    for (int i = 0; i < array.length(); i++) {
                        //从json数组中取出json数组对象
                        JSONObject jsonObject = array.getJSONObject(i);
                        String msg = jsonObject.getString("message");
                        if (useCaseListener != null) {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                } else {
                    // Other codes report the top-level msg.
                    String error = _joResult.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(error, requestId);
                    }
                }
            } catch (JSONException e) {
                // Bad JSON or a missing key reaches here and reports the fixed network-failure
                // message.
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
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("studentId", studentId);
            // With a null date, JSONObject.put removes the key, so the body holds only studentId.
            obj.put("date", date);
        } catch (JSONException e) {
            // The trace is printed and obj is still returned.
            e.printStackTrace();
        }
        return obj;
    }
}
