/*
 * Requests analysis data for one student in one term, optionally narrowed by a third id. The
 * constructor stores the ids, getUrl gives a fixed endpoint, and jsonObject builds the body,
 * leaving the optional id out when it is -1. parseProtocol turns the reply's code into onSuccess
 * or onFailed calls on the listener from addListener, tagged with the id from setRequestId, so
 * both setters must run before the reply is parsed.
 */
package com.lormetor.moralusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*学生积分雷达图分析接口请求*/
public class StudentMoralAnalyzeDataUsecase extends UrlBaseUsecase {
    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;
    private int studentId;
    private int termId;
    /**
     * -1 means no filter. Any other value is sent under the key largeId.
     */
    private int degreeId;

    public StudentMoralAnalyzeDataUsecase(Context context, int studentId, int termId, int degreeId) {
        this.context = context;
        this.studentId = studentId;
        this.termId = termId;
        this.degreeId = degreeId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/moral/teacherApp/studentMoralAnalyzeData";
    }

    @Override
    public JSONObject jsonObject() {
        //传参进去
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("studentId", studentId);
            jsonobject.put("termId", termId);
            // Example: studentId 7, termId 3 and degreeId -1 give {"studentId":7,"termId":3}. With
            // degreeId 2, the body also carries "largeId":2.
            if(degreeId!=-1)
            jsonobject.put("largeId", degreeId);

        } catch (Exception e) {
        }
        return jsonobject;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("学生积分雷达图分析请求解析：", "===参数===" + strResponse);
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
                    // Each subErrors entry produces its own onFailed call with that entry's
                    // message, so a listener that shows messages may receive several in a row.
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
                // Covers malformed text and missing code, msg or message keys. All of these are
                // reported with the same fixed text used for a null reply.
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
     * Holds a single listener; calling this again replaces the previous one.
     */
    public void addListener(UseCaseListener listener) {
        this.useCaseListener = listener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

}
