/*
 * Requests detailed per-day records for one project of one class in one week. The constructor
 * stores the three integer ids, getUrl returns a fixed endpoint, and jsonObject always sends all
 * three. parseProtocol turns the reply's code into callbacks on the listener set by addListener,
 * tagged with the id from setRequestId, so both should be set before the reply is parsed.
 */
package com.lormetor.projectrankusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*获取扣分明细数据接口请求*/
public class GetKoufenprojectDaylySCoreDetailStatisticUsecase extends UrlBaseUsecase {
    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;
    private int weekId;
    private int classId;
    private int projectId;

    /**
     * All three ids are integers here, and none has a sentinel value that drops its key.
     */
    public GetKoufenprojectDaylySCoreDetailStatisticUsecase(Context context, int weekId, int classId, int projectId) {
        this.context = context;
        this.weekId = weekId;
        this.classId = classId;
        this.projectId = projectId;
    }

    @Override
    public String getUrl() {
        return  "http://203.0.113.1:8088/me/projectRank/app/projectDaylySCoreDetailStatistic";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject jsonobject = new JSONObject();
        try {
            // For example, weekId 12, classId 305 and projectId 8 give
            // {"weekId":12,"classId":305,"projectId":8}.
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
        Log.e("=====获取扣分明细==请求解析：", "===参数===" + strResponse);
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
                    // Each entry must be an object with a message key. If one is not, a
                    // JSONException interrupts the loop after the earlier messages have already
                    // been sent.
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
                // A JSONException from any step above is reported with a single fixed message.
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            //解析失败
            if (useCaseListener != null) {
                // This text differs from the parse-failure text, so a null reply can be told apart
                // from an unreadable one.
                useCaseListener.onFailed("网络连接超时！", requestId);//失败回调
            }
        }
        return false;
    }

    public void addListener(UseCaseListener listener) {
        this.useCaseListener = listener;
    }

    /**
     * This id is passed back in every callback, which lets the listener match the callback to its
     * request. It stays 0 if this method is never called.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

}
