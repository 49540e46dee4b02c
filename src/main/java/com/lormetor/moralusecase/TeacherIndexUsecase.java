/*
 * Requests one page of listing data for a school, filtered by an option value. The constructor
 * stores the school id, page number and option value, getUrl returns a fixed endpoint, and
 * jsonObject sends all three unchanged. parseProtocol converts the reply into callbacks on the
 * listener from addListener, each carrying the id from setRequestId, so both must be set before
 * the reply is parsed.
 */
package com.lormetor.moralusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*德育电台首页接口请求*/
public class TeacherIndexUsecase extends UrlBaseUsecase {
    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;
    /**
     * This value is sent as given, with no sentinel check.
     */
    private int optionValue;
    private int schoolId;
    private int pageNo;

    public TeacherIndexUsecase(Context context, int schoolId, int pageNo, int optionValue) {
        this.context = context;
        this.schoolId = schoolId;
        this.pageNo = pageNo;
        this.optionValue = optionValue;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/moral-terminal/moralTvApp/teacherIndex";
    }

    @Override
    public JSONObject jsonObject() {
        //传参进去
        JSONObject jsonobject = new JSONObject();
        // All three keys are always present. For example, schoolId 1, pageNo 2 and optionValue 0
        // give {"schoolId":1,"pageNo":2,"optionValue":0}. The page number is not adjusted here, so
        // the caller must use the numbering the server expects.
        try {
            jsonobject.put("schoolId", schoolId);
            jsonobject.put("pageNo", pageNo);
            jsonobject.put("optionValue", optionValue);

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
        Log.e("德育电台首页请求解析：", "===参数===" + strResponse);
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
                    // An empty subErrors array produces no callback at all, so the listener hears
                    // nothing for that reply.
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
                // A JSONException thrown inside the loop still produces this fixed-text failure
                // after any messages already delivered.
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
     * Only the last listener set here is kept.
     */
    public void addListener(UseCaseListener listener) {
        this.useCaseListener = listener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

}
