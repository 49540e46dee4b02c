/*
 * Requests a teacher's weekly attendance analysis and reports the reply through a listener. The
 * body carries teacherId as a number and the week value as a string. parseProtocol maps code 0 to
 * onSuccess with the raw reply and failures to onFailed, each tagged with the stored request id.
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
 * Describe:获取周考勤分析数据
 */

public class GetAttendAnalysisUsecase extends UrlBaseUsecase {

    private Context context;
    private int teacherId;
    private int nwId;

    private UseCaseListener useCaseListener;
    /**
     * 0 unless setRequestId runs.
     */
    private int requestId;

    /**
     * Takes nwId before teacherId; both are int, so swapped arguments still compile and send each
     * value under the other key.
     */
    public GetAttendAnalysisUsecase(Context context, int nwId, int teacherId) {
        this.context = context;
        this.teacherId = teacherId;
        this.nwId = nwId;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;

    }


    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/smart-wearable-web/teacherApp/zn/getAllAttend";
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // Logs the raw reply at error level first.
        Log.e("获取周考勤分析解析：", "===参数===" + strResponse);
        if (strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                if (code == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9){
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
                    // Other codes use the top-level msg as the failure text.
                    String  error = _joResult.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(error, requestId);
                    }
                }
            } catch (JSONException e) {
                // Bad JSON or a missing key gives the fixed network-failure message, possibly
                // after some code-9 calls.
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
            obj.put("teacherId", teacherId);
            // The week goes out as a string: nwId 12 with teacherId 7 gives
            // {"teacherId":7,"nwId":"12"}.
            obj.put("nwId", "" + nwId);
        } catch (Exception e) {
        }

        // Returned even if a put threw, holding the keys set before that.
        return obj;
    }
}
