/*
 * Builds a signed form-style parameter string for a single feedback-detail call and dispatches the
 * reply to a listener. packageProtocol gathers the method name, version and four integer business
 * parameters into a map. It signs the map with the inherited secret through RopUtils, then
 * serialises the map. jsonObject returns null, so the parameters come from packageProtocol
 * instead. parseProtocol applies the same code-based success and failure handling as the JSON-body
 * requests.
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

public class GetCommentUsecase extends UrlBaseUsecase {
    private Context context;
    private UseCaseListener useCaseListener;

    /**
     * Returned in every callback; 0 unless setRequestId ran before parsing.
     */
    private int requestId;
    private int nwId;
    private int studentId;
    private int type;
    private int week;

    public GetCommentUsecase(Context context, int nwId, int studentId, int type, int week) {
        this.context = context;
        this.nwId = nwId;
        this.studentId = studentId;
        this.type = type;
        this.week = week;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        // The endpoint path is fixed; the operation is chosen by the "method" parameter in
        // packageProtocol, not by the URL.
        return "http://203.0.113.10:8088/zhiyu-baseplatform-web/teacherApp";
    }

    @Override
    public JSONObject jsonObject() {
        // Returns null because this request carries its parameters in the string built by
        // packageProtocol.
        return null;
    }

    @Override
    public String packageProtocol() {
        // Every entry is a string, so each int below is converted with + "", and 5 becomes "5".
        Map<String, String> from = new HashMap<String, String>();

        // 加入公共参数
        from.put("method", "teacher.getComment");
        from.put("v", "2.0");

        // 加入业务参数
        from.put("nwId", nwId + "");
        // The business parameters are sent exactly as stored by the constructor; none are
        // validated, so zero or negative ids go out as-is.
        from.put("studentId", studentId + "");
        from.put("type", type + "");
        from.put("week", week + "");

        // The signature is computed before "sign" is added, so it covers method, v and the four
        // business fields but not itself; a parameter put after this line would not be signed.
        String sign = RopUtils.sign(from, secret);
        from.put("sign", sign);
        // getParams is called twice, once for the log and once for the return value, both over the
        // same map including "sign".
        Log.e("表现反馈详情", "参数=" + RopUtils.getParams(from));
        return RopUtils.getParams(from);
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("表现反馈详情解析：", "===参数===" + strResponse);
        String error;
        if (strResponse != null) { // 网络请求成功
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");

                if (code == 0) {

                    if (useCaseListener != null)
                        useCaseListener.onSuccess(strResponse, requestId);

                } else if (code == 9) {

                    // Each subErrors element yields its own onFailed call with the same requestId.
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        error = object.getString("message");
                        if (useCaseListener != null)
                            useCaseListener.onFailed(error, requestId);
                    }

                } else {
                    error = _joResult.getString("msg");

                    if (useCaseListener != null)
                        useCaseListener.onFailed(error, requestId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Reported when the reply is not valid JSON or lacks a field read above.
                error = "网络请求失败！";

                if (useCaseListener != null)
                    useCaseListener.onFailed(error, requestId);
            }
        } else {
            error = "网络请求失败！";

            if (useCaseListener != null)
                useCaseListener.onFailed(error, requestId);
        }
        // Always false; the listener carries the result.
        return false;
    }
}
