/*
 * Fetches a list from a fixed endpoint without sending any parameters: jsonObject returns an empty
 * JSON object and getUrl returns a constant address. parseProtocol maps the server's reply onto
 * the listener set through addListener, and passes along the id from setRequestId, which is 0 if
 * it was never set. The listener must be registered before the reply is parsed, or no outcome is
 * reported.
 */
package com.lormetor.moralusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*收发状态列表接口请求*/
public class SendStatusListUsecase extends UrlBaseUsecase {
    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;

    public SendStatusListUsecase(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/moral/teacherApp/sendStatusList";
    }

    @Override
    public JSONObject jsonObject() {
        // The body is always an empty object. Any filter the server should receive would have to
        // be added here as a key.
        JSONObject jsonobject = new JSONObject();

        return jsonobject;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("收发状态列表请求解析：", "===参数===" + strResponse);
        // A null reply gets the same fixed text as a reply that fails to parse, so the listener
        // cannot tell these two cases apart.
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
                    // Each entry must be an object with a message key. Otherwise a JSONException
                    // is thrown, and it is reported on top of any messages already sent.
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

    public void addListener(UseCaseListener listener) {
        this.useCaseListener = listener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

}
