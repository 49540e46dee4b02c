/*
 * Loads the practice activities of one theme. getUrl appends the theme id to the path, so
 * jsonObject sends an empty object and packageProtocol an empty string. parseProtocol decodes the
 * reply and reports success, each sub-error, or the msg failure to the listener from addListener,
 * tagged with the id from setRequestId.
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
 * 查询活动实践列表
 */
public class PracticeListUsecase extends UrlBaseUsecase {

    private Context context;

    private UseCaseListener useCaseListener;
    private int requestId;
    private int themeId;

    public PracticeListUsecase(Context context, int themeId){
        this.context = context;
        this.themeId = themeId;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        // Example: themeId 12 gives a path ending in /theme/detail/12; a negative id is appended
        // with its minus sign.
        return "http://203.0.113.10:8088/moral/cs-activity/theme/detail/"+ themeId;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public JSONObject jsonObject() {
        // Returns an empty object, not null, because the identifying value travels in the URL.
        return new JSONObject();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("查询活动实践列表请求解析：","===参数==="+strResponse);
        if (null != strResponse) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                // A reply without a readable numeric code throws here and gets the fixed
                // parse-failure message.
                int code = _joResult.getInt("code");
                if (code == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9) {
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    // Sends one onFailed per array entry, so an empty subErrors array ends with no
                    // callback.
                    for (int i = 0; i < array.length(); i++) {
                        String msg = array.getJSONObject(i).getString("message");
                        if (useCaseListener != null) {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                } else {
                    String error = _joResult.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(error, requestId);
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            if (useCaseListener != null) {
                // A null response gets a different message from the parse-failure one above.
                useCaseListener.onFailed("网络连接超时！", requestId);
            }
        }
        return false;
    }
}
