/*
 * Sends a scanned QR code together with a student id and smallTypeId to the scan endpoint and
 * reports the server's answer through a listener. The caller sets the listener and the request id
 * before the reply is parsed, since parseProtocol reads both fields then. The body comes from
 * jsonObject, while packageProtocol contributes an empty string. Replies are routed by their code
 * field: 0 succeeds with the raw text, 9 fails once per sub-error, and anything else fails with
 * msg.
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
 * 二维码查询
 * */
public class GetRqCodeUseCase extends UrlBaseUsecase {
    private Context context;
    private int studentId;//学生id
    private String qrCode;//二维码
    private int smallTypeId;

    private UseCaseListener useCaseListener;
    /**
     * Passed back unchanged in every callback so a listener shared by several requests can match a
     * result to this one.
     */
    private int requestId;

    public GetRqCodeUseCase(Context context, int studentId, String qrCode, int smallTypeId) {
        this.context = context;
        this.studentId = studentId;
        this.qrCode = qrCode;
        this.smallTypeId = smallTypeId;
    }

    /**
     * Only one listener is held; with none set, parseProtocol still runs but makes no callbacks.
     */
    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("studentId",studentId);
            // A null qrCode leaves the key out of the body, because org.json's put removes the
            // mapping when the value is null.
            obj.put("qrCode",qrCode);
            obj.put("smallTypeId",smallTypeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/me/app/scan";
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    /**
     * Always returns false; success or failure is signalled only through the listener, each
     * carrying requestId.
     */
    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("查询学生列表请求解析：", "===参数===" + strResponse);
        if (null != strResponse) {
            JSONObject _joResult = null;
            try {
                _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                if (code == 0) {
                    if (null != useCaseListener) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }

                } else if (code == 9) {
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    // One onFailed call per sub-error, in array order; for example three entries
                    // produce three callbacks and an empty array produces none.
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
                // Covers malformed text and missing code, msg, subErrors or message fields;
                // messages already sent from the sub-error loop are not withdrawn.
                e.printStackTrace();
                if (null != useCaseListener) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            if (null != useCaseListener) {
                // A null response is reported as a connection timeout, a message distinct from the
                // one used for parse failures above.
                useCaseListener.onFailed("网络连接超时！", requestId);
            }
        }
        return false;
    }
}
