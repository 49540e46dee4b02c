/*
 * Requests day-level evaluation statistics for one teacher's class in a given term and week,
 * optionally narrowed to one parent project. The URL is fixed, so every filter travels in the JSON
 * body built by jsonObject. parseProtocol dispatches the reply to the listener set by addListener,
 * tagged with the id from setRequestId: success for code 0, one failure per sub-error for code 9,
 * and one failure otherwise.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayEvaluationAnalysisUsecase extends UrlBaseUsecase {

    private int teacherId;
    private int weekId;
    private int termId;
    private int classId;
    private int parentProjectId;

    private UseCaseListener useCaseListener;
    private Context context;
    private int requestId;

    /**
     * Pass 0 as parentProjectId to send no project filter. The other ids are forwarded as given.
     */
    public DayEvaluationAnalysisUsecase(Context context, int teacherId, int weekId, int termId, int classId, int parentProjectId) {
        this.context = context;
        this.teacherId = teacherId;
        this.weekId = weekId;
        this.termId = termId;
        this.classId = classId;
        this.parentProjectId = parentProjectId;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/moral/projectRank/teacherApp/statistic/reduceScoreMap/";
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("获取四项评比天统计数据请求解析：", "===参数===" + strResponse);
        if (strResponse != null) {

            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                // Only "code" is read here; the listener gets the raw string for the statistics
                // themselves.
                if (code == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9) {
                    // Each sub-error triggers a separate onFailed, so a listener may be called
                    // several times for one reply, or not at all for an empty array.
                    JSONArray subErrorsArray = _joResult.getJSONArray("subErrors");
                    for (int k = 0; k < subErrorsArray.length(); k++) {
                        JSONObject object = subErrorsArray.getJSONObject(k);
                        String msg = object.getString("message");
                        if (useCaseListener != null) {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                } else {
                    // A reply without "msg" throws, and the catch reports its fixed message
                    // instead.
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
            // A null reply uses a message distinct from the parse-failure one.
            useCaseListener.onFailed("网络连接超时！", requestId);
        }
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("teacherId",teacherId);
            object.put("classId",classId);
            // Zero means no filter. parentProjectId 0 sends no key, while parentProjectId 3 sends
            // "parentProjectId":3. teacherId, classId, termId and weekId are written even when 0.
            if(parentProjectId != 0){
            object.put("parentProjectId",parentProjectId);
            }
            object.put("termId",termId);
            object.put("weekId",weekId);
        } catch (JSONException e) {
            // The exception is only printed. The body is still returned with whatever keys were
            // added before the failure.
            e.printStackTrace();
        }
        return object;
    }
}
