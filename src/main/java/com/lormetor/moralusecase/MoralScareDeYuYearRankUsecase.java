/*
 * Fetches a ranking of class score sums for a teacher and reports it through a listener. The
 * teacher id is appended to the URL path and the body is empty. parseProtocol checks the reply's
 * code and calls onSuccess with the unparsed response for 0. Otherwise it calls onFailed with the
 * sub-error messages for 9, the msg field for other codes, or a fixed network-failure message when
 * the text is null or cannot be read.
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
 * 班级德育年段排名请求
 */
public class MoralScareDeYuYearRankUsecase extends UrlBaseUsecase {
    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;
    /**
     * Used only to build the URL path, not the body.
     */
    private int teacherId;

    public MoralScareDeYuYearRankUsecase(Context context, int teacherId) {
        this.context = context;
        this.teacherId = teacherId;
    }

    public void addListener(UseCaseListener listener) {
        this.useCaseListener = listener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        // teacherId 8 yields a path ending in classMoralSumRank/8.
        return "http://203.0.113.10:8088/moral/teacherApp/classMoralSumRank/" + teacherId;
    }

    @Override
    public JSONObject jsonObject() {
        return new JSONObject();
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String response) {
        Log.e("班级德育年段排名请求解析：", "===参数===" + response);
        if (response == null) {
            if (null != useCaseListener) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
            return false;
        }

        try {
            JSONObject _joResult = new JSONObject(response);
            int code = _joResult.getInt("code");
            if (code == 0) {
                if (null != useCaseListener) {
                    useCaseListener.onSuccess(response, requestId);
                }
            } else if (code == 9) {
                // One onFailed per sub-error entry, in array order; an empty array reports
                // nothing.
                JSONArray _jaSubErrors = _joResult.getJSONArray("subErrors");
                for (int i = 0; i < _jaSubErrors.length(); i++) {
                    JSONObject item = _jaSubErrors.getJSONObject(i);

                    String message = item.getString("message");
                    if (null != useCaseListener) {
                        useCaseListener.onFailed(message, requestId);
                    }
                }
            } else {
                String msg = _joResult.getString("msg");
                if (null != useCaseListener) {
                    useCaseListener.onFailed(msg, requestId);
                }
            }
        } catch (JSONException e) {
            // Earlier sub-error callbacks are not undone when a later entry lacks message and
            // lands here.
            e.printStackTrace();
            if (null != useCaseListener) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }

        // Returns false on success as well; the listener is the only outcome channel.
        return false;
    }
}
