/*
 * Queries statistics for a school and week, optionally narrowed to a grade and a class. The
 * constructor stores the filters, getUrl returns a fixed endpoint, and jsonObject leaves out
 * either optional filter when it holds the -1 sentinel. parseProtocol maps the reply's code onto
 * callbacks on the listener from addListener, tagged with the id from setRequestId, so both must
 * be set before the reply is parsed.
 */
package com.lormetor.projectrankusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCategoriesStatisticQueryUsecase extends UrlBaseUsecase {
    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;
    private int schoolId;
    private int gradeId;
    private int weekId;
    /**
     * Held as a String, so its sentinel is the text "-1" rather than the number -1. It must not be
     * null, because jsonObject calls equals on it.
     */
    private String classId;

    public GetCategoriesStatisticQueryUsecase(Context context, int schoolId, int gradeId, int weekId, String classId) {
        this.context = context;
        this.schoolId = schoolId;
        this.gradeId = gradeId;
        this.weekId = weekId;
        this.classId = classId;
    }

    @Override
    public String getUrl() {
        return  "http://203.0.113.1:8088/me/projectRank/app/statistic/query/";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("schoolId", schoolId);
            // A gradeId of -1 omits the gradeId key entirely.
            if(gradeId!=-1)
                jsonobject.put("gradeId",gradeId);
            jsonobject.put("weekId",weekId);
            // Example: schoolId 1, gradeId -1, weekId 5 and classId "-1" give
            // {"schoolId":1,"weekId":5}. With classId "12", "classId":"12" is added as a string. A
            // null classId throws NullPointerException here, which the JSONException catch does
            // not handle.
            if(!classId.equals("-1"))
            jsonobject.put("classId",classId);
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
        Log.e("获取四项评价详情数据详情请求解析：", "===参数===" + strResponse);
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
                // Malformed text or a missing expected key lands here and is reported with a fixed
                // message.
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            //解析失败
            if (useCaseListener != null) {
                // This text differs from the parse-failure text, which separates a null reply from
                // a bad one.
                useCaseListener.onFailed("网络连接超时！", requestId);//失败回调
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
