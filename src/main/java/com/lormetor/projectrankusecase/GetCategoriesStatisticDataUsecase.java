/*
 * Fetches statistics for one teacher, carrying the teacher id in the URL path rather than in the
 * body. jsonObject sends an empty object. parseProtocol turns the reply into callbacks on the
 * listener from addListener, tagged with the id from setRequestId, so register both before the
 * reply is parsed.
 */
package com.lormetor.projectrankusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCategoriesStatisticDataUsecase extends UrlBaseUsecase {
    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;
    private int teacherId;

    public GetCategoriesStatisticDataUsecase(Context context, int teacherId) {
        this.context = context;
        this.teacherId = teacherId;
    }

    @Override
    public String getUrl() {
        // The id is appended directly to the path. For example, teacherId 42 gives a URL ending in
        // /statistic/data/42.
        return  "http://203.0.113.1:8088/me/projectRank/app/statistic/data/"+teacherId;
    }

    @Override
    public JSONObject jsonObject() {
        // A fresh empty object is built on every call, so the body never carries parameters.
        return new JSONObject();
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("获取===进入评分统计页的数据====请求解析：", "===参数===" + strResponse);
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
                    // Each entry needs a message key. If one lacks it, earlier entries have
                    // already been reported before the catch below reports a fixed failure.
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
                // A null reply uses different fixed text from the parse-failure branch above, so
                // the listener can tell a missing reply from an unreadable one.
                useCaseListener.onFailed("网络连接超时！", requestId);//失败回调
            }
        }
        return false;
    }

    /**
     * Stores one listener, replacing any earlier one.
     */
    public void addListener(UseCaseListener listener) {
        this.useCaseListener = listener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

}
