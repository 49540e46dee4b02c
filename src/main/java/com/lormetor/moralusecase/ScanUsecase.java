/*
 * Sends one scan request. The constructor stores a teacher id, a student id and the scanned code,
 * getUrl supplies a fixed endpoint, and jsonObject packs the three values into the request body.
 * When a reply arrives, parseProtocol reads its integer code and turns it into callbacks on the
 * one registered listener, each tagged with requestId. Call addListener and setRequestId before
 * the reply is parsed; otherwise results are dropped, or are reported with id 0.
 */
package com.lormetor.moralusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*扫码接口请求*/
public class ScanUsecase extends UrlBaseUsecase {
    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;
    private int teacherId;
    private int studentId;
    private String qrCode;

    public ScanUsecase(Context context, int teacherId, int studentId, String qrCode) {
        this.context = context;
        this.teacherId = teacherId;
        this.studentId = studentId;
        this.qrCode = qrCode;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/moral/teacherApp/scan";
    }

    @Override
    public JSONObject jsonObject() {
        //传参进去
        JSONObject jsonobject = new JSONObject();
        // Each key must match the server's field name exactly. An exception thrown by put is
        // caught and ignored, so the body is returned holding whatever keys were added before it.
        try {
            jsonobject.put("teacherId", teacherId);
            jsonobject.put("studentId", studentId);
            jsonobject.put("qrCode", qrCode);

        } catch (Exception e) {
        }
        return jsonobject;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    /**
     * Always returns false, whatever the outcome, so the result reaches the caller only through
     * the listener. Code 0 hands the raw, unparsed response to onSuccess, code 9 reports each
     * subErrors message, and any other code reports the top-level msg.
     */
    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("积分录入请求解析：", "===参数===" + strResponse);
        if (strResponse != null) {
            try {
                JSONObject object = new JSONObject(strResponse);
                int code = object.getInt("code");
                if (code == 0) {

                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);//成功回调
                    }
                } else if (code == 9) {
                    //错误集合
                    JSONArray jsonArray = object.getJSONArray("subErrors");
                    // Sends one onFailed call per entry. Three entries give three calls, and an
                    // empty array gives no callback at all.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String msg = obj.getString("message");

                        if (useCaseListener != null) {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                } else {
                    //其他错误
                    String msg = object.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(msg, requestId);
                    }
                }

            } catch (JSONException e) {
                // Malformed text, or a missing code, msg or message key, ends up here with a fixed
                // message. If this happens partway through the subErrors loop, the earlier entries
                // have already been reported.
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            //解析失败
            if (useCaseListener != null) {
                useCaseListener.onFailed("网络请求失败！", requestId);//失败回调
            }
        }
        return false;
    }

    /**
     * Replaces the previous listener rather than adding one, so only the most recent listener
     * receives callbacks.
     */
    public void addListener(UseCaseListener listener) {
        this.useCaseListener = listener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

}
