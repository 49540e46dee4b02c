/*
 * Builds a signed form-style request for a student's performance under one nwId and relays the
 * reply to a listener. Unlike a JSON body, packageProtocol assembles a parameter map naming the
 * remote method and version, signs it with the inherited secret through RopUtils, and renders it
 * as a parameter string, while jsonObject returns null. parseProtocol reads the listener and the
 * request id when the reply arrives, so both need to be set first. Replies are routed by code: 0
 * succeeds, 9 fails per sub-error, and others fail with msg.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.util.RopUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取学生个性指数-活力指数(根据学生ID)
 * */
public class GetSportPerformanceUsecase extends UrlBaseUsecase {
    private Context context;
    private int studentId;
    private int nwId;//能力指标ID

    private UseCaseListener useCaseListener;
    /**
     * Echoed in every callback so the listener can match the reply to this request; defaults to 0.
     */
    private int requestId;

    public GetSportPerformanceUsecase(Context context, int studentId, int nwId) {
        this.context = context;
        this.studentId = studentId;
        this.nwId = nwId;
    }

    /**
     * Keeps a single listener; with none set, the reply is parsed and logged but no one is told.
     */
    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        // The endpoint is the shared base path; which operation runs is chosen by the method
        // parameter built in packageProtocol.
        return "http://203.0.113.10:8088/zhiyu-baseplatform-web/teacherApp";
    }

    @Override
    public JSONObject jsonObject() {
        // Returns null because the parameters for this use case are built as a signed string in
        // packageProtocol instead.
        return null;
    }

    @Override
    public String packageProtocol() {
        // Every value in the map is a string, so the ints are turned into text with +"" before
        // signing; for example studentId 42 becomes "42".
        Map<String, String> from = new HashMap<>();
        from.put("method", "teacher.getSportPerformance");
        from.put("v", "2.0");

        from.put("studentId", studentId+"");
        from.put("nwId", nwId+"");
        // The signature is computed before sign itself is added, so it covers only method, v,
        // studentId and nwId; adding sign first would change what is signed.
        String sign = RopUtils.sign(from, secret);
        from.put("sign", sign);
        // Logs the full parameter string, including the signature, at error level each time the
        // request is packaged.
        Log.e("个性指数-活力请求","参数="+RopUtils.getParams(from));
        return RopUtils.getParams(from);
    }

    /**
     * Returns false on every path; the listener alone learns the outcome, with the raw response
     * text on success.
     */
    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("个性指数-活力请求解析：", "===参数===" + strResponse);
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
                    // Each sub-error produces its own onFailed call, in array order.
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
                // Non-JSON text or a missing code, msg, subErrors or message field lands here with
                // the generic failure message.
                e.printStackTrace();
                if (null != useCaseListener) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            // A null response is reported the same way as a parse failure.
            if (null != useCaseListener) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        return false;
    }
}
