/*
 * Builds the request body for one student's result history in a given term and turns the server's
 * reply into listener callbacks. A caller constructs it with the student and term, registers a
 * listener with addListener, and sets a request id before the reply is parsed, because
 * parseProtocol reads both fields at that moment. jsonObject supplies the body and getUrl the
 * endpoint, while packageProtocol contributes an empty string. parseProtocol routes the reply by
 * its numeric code field.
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
 * 历史成绩查询
 * */
public class GetResultHistoryUsecse extends UrlBaseUsecase {
    private Context context;
    private int studentId;
    private String termId;

    private UseCaseListener useCaseListener;
    /**
     * Echoed back unchanged in every onSuccess and onFailed call so one listener can tell which
     * request a callback answers; it stays 0 if setRequestId is never called.
     */
    private int requestId;

    public GetResultHistoryUsecse(Context context, int studentId, String termId) {
        this.context = context;
        this.studentId = studentId;
        this.termId = termId;
    }

    /**
     * Keeps a single listener, so a later call replaces the earlier one; while it is null, every
     * result is dropped without notice.
     */
    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/zhiyu-baseplatform-web/teacherApp/getResultHistory";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("studentId",studentId);
            // termId is held as a string but sent as a number; if it is null or not an integer,
            // for example "2a", Integer.valueOf throws, the empty catch swallows it, and the body
            // goes out with studentId only.
            obj.put("termId",Integer.valueOf(termId));
        } catch (Exception e) {
        }
        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    /**
     * Returns false on every path, so the outcome reaches the caller only through the listener.
     * Code 0 hands the raw response text to onSuccess, code 9 reports each subErrors message, and
     * any other code reports the top-level msg.
     */
    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("历史成绩请求解析：", "===参数===" + strResponse);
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
                    // Calls onFailed once per entry, so two sub-errors give two callbacks with the
                    // same requestId, and an empty array gives none at all.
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
                // Reached when the text is not JSON or lacks code, msg, subErrors or a message
                // field; inside the code 9 loop, entries before the bad one have already been
                // reported, so the listener can receive both those and this generic failure.
                e.printStackTrace();
                if (null != useCaseListener) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            // A null response is reported with the same generic message as a parse failure, so the
            // listener cannot tell the two apart.
            if (null != useCaseListener) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        return false;
    }
}
