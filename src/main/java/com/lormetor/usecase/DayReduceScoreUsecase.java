/*
 * Requests per-day deduction statistics for a school in a given term and week. dayIndex picks the
 * day, and gradeId can narrow the request to one grade. The URL is fixed, so all filters travel in
 * the JSON body from jsonObject. parseProtocol dispatches the reply to the listener set by
 * addListener, tagged with the id from setRequestId.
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
 * 天减分统计
 */
public class DayReduceScoreUsecase extends UrlBaseUsecase {

    private int schoolId;
    private int weekId;
    private int dayIndex;
    private int gradeId;
    private int termId;

    private UseCaseListener useCaseListener;
    private Context context;
    private int requestId;

    /**
     * Pass 0 as gradeId to leave the grade filter out. The other values are sent exactly as given.
     */
    public DayReduceScoreUsecase(Context context, int schoolId, int weekId, int dayIndex, int gradeId, int termId) {
        this.context = context;
        this.schoolId = schoolId;
        this.weekId = weekId;
        this.dayIndex = dayIndex;
        this.gradeId = gradeId;
        this.termId = termId;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/moral/projectRank/teacherApp/statistic/reduceScores/";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("schoolId",schoolId);
            object.put("weekId", weekId);
            // dayIndex goes out unchanged, with no range check on this side.
            object.put("dayIndex", dayIndex);
            // Zero means no grade filter. gradeId 0 sends no key, while gradeId 2 sends
            // "gradeId":2.
            if(gradeId != 0){
            object.put("gradeId", gradeId);
            }
            object.put("termId", termId);
        } catch (JSONException e) {
            // The exception is only printed, and the partly built body is still returned.
            e.printStackTrace();
        }
        return object;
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
                if (code == 0) {
                    if (useCaseListener != null) {
                        // Success passes the raw reply string through; the listener extracts the
                        // statistics.
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9) {
                    // Code 9 fires one onFailed per sub-error entry. An empty array fires none.
                    JSONArray subErrorsArray = _joResult.getJSONArray("subErrors");
                    for (int k = 0; k < subErrorsArray.length(); k++) {
                        JSONObject object = subErrorsArray.getJSONObject(k);
                        String msg = object.getString("message");
                        if (useCaseListener != null) {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                } else {
                    // Other codes read the top-level "msg". If it is missing, that throws into the
                    // catch, which reports a fixed message.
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
            // A null reply reports a different fixed message from the parse-failure path.
            useCaseListener.onFailed("网络连接超时！", requestId);
        }
        // Returns false on every path, so the listener is the only channel for results.
        return false;
    }
}
