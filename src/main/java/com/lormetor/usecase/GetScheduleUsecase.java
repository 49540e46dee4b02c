/*
 * Requests the schedule for one teacher and forwards the reply to a listener. The body carries
 * only teacherId, and parseProtocol then chooses success or failure from the reply's code field.
 * addListener and setRequestId need to be called before the reply is parsed, because parseProtocol
 * reads both fields then and skips every callback when no listener is set.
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
 * 查询当周课表
 * */
public class GetScheduleUsecase extends UrlBaseUsecase {
    private Context context;
    private int teacherId;

    private UseCaseListener useCaseListener;
    /**
     * Returned with each callback so the listener can tell this schedule request from others it
     * serves; defaults to 0.
     */
    private int requestId;

    public GetScheduleUsecase(Context context, int teacherId) {
        this.context = context;
        this.teacherId = teacherId;
    }

    /**
     * Replaces any earlier listener rather than adding to a list.
     */
    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/zhiyu-baseplatform-web/teacherApp/getSchedule";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            // Only a null key makes this put throw, and the key is a literal, so the body always
            // holds teacherId.
            obj.put("teacherId",teacherId);
        } catch (Exception e) {
        }
        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    /**
     * The result is always false; code 0 passes the unparsed response string to onSuccess, leaving
     * the listener to read the schedule itself, while code 9 and other codes become onFailed
     * messages.
     */
    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("课程查询请求解析：", "===参数===" + strResponse);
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
                    // Each subErrors entry yields its own onFailed call, so a listener may be told
                    // of several failures for one request.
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
                // A reply that is not JSON, or that lacks the fields read above, ends here with
                // the generic failure message.
                e.printStackTrace();
                if (null != useCaseListener) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            // A null response gets the same generic message as a parse failure.
            if (null != useCaseListener) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        return false;
    }
}
