/*
 * Requests day-by-day statistics for one class in one week. The constructor stores the week and
 * class ids, getUrl returns a fixed endpoint, and jsonObject sends them together with a project
 * id. parseProtocol converts the reply into onSuccess or onFailed calls on the listener from
 * addListener, carrying the id from setRequestId, so set both before the reply is parsed.
 */
package com.lormetor.projectrankusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClassChildProjectDaylyStatisticUsecase extends UrlBaseUsecase {
    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;
    private int weekId;
    private int classId;
    /**
     * Starts as an empty string, and nothing in this class assigns it again, so every body built
     * here carries projectId as "".
     */
    private String projectId="";

    public GetClassChildProjectDaylyStatisticUsecase(Context context,int weekId, int classId) {
        this.context = context;
        this.weekId = weekId;
        this.classId = classId;
    }

    @Override
    public String getUrl() {
        return  "http://203.0.113.1:8088/me/projectRank/app/classChildProjectDaylyStatistic";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject jsonobject = new JSONObject();
        try {
            // All three keys are always sent. For example, weekId 12 and classId 305 give
            // {"weekId":12,"classId":305,"projectId":""}.
            jsonobject.put("weekId", weekId);
            jsonobject.put("classId", classId);
            jsonobject.put("projectId",projectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonobject;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("班级子项目每天统计数据请求解析：", "===参数===" + strResponse);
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
                    // The number of onFailed calls equals the array length, which can be zero.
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
                // Covers malformed text and missing code, msg or message keys. If this happens
                // inside the loop, it follows any messages already reported.
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            //解析失败
            if (useCaseListener != null) {
                // A null reply gets different fixed text from a reply that fails to parse, so the
                // two cases stay distinguishable.
                useCaseListener.onFailed("网络连接超时！", requestId);//失败回调
            }
        }
        return false;
    }

    /**
     * A single field holds the listener, so a second call replaces the first listener.
     */
    public void addListener(UseCaseListener listener) {
        this.useCaseListener = listener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

}
