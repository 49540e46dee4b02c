/*
 * Sends an update for one activity practice record as a JSON body and turns the server's reply
 * into listener callbacks. The constructor fixes every request field, jsonObject builds the body
 * from them, and parseProtocol reads the reply's code and calls onSuccess or onFailed on the
 * listener given to addListener. Each callback carries the number set by setRequestId.
 * packageProtocol contributes an empty string.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新活动实践信息
 */

public class PracticeUpdateUsecase extends UrlBaseUsecase {
    /**
     * Only one listener is held; addListener replaces any earlier one, and with none set the reply
     * is still parsed but nothing is reported.
     */
    private UseCaseListener useCaseListener;
    /**
     * Passed back unchanged in every callback so the listener can match the result to this
     * request; it stays 0 unless setRequestId is called.
     */
    private int requestId;
    private Context context;
    private String id;
    private String themeId;
    private int operatorId;
    private String type;
    private String description;
    private ArrayList<String> imgList;
    private ArrayList<String> studentIds;

    public PracticeUpdateUsecase(Context context, String id, String themeId, int operatorId, String type, String description, ArrayList<String> imgList, ArrayList<String> studentIds) {
        this.context = context;
        this.id = id;
        this.themeId = themeId;
        this.operatorId = operatorId;
        this.type = type;
        this.description = description;
        this.imgList = imgList;
        this.studentIds = studentIds;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int id) {
        this.requestId = id;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/moral/cs-activity/practice/update";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();

        try {

            // An id of "0" leaves the id key out of the body, while any other id, e.g. "12", is
            // sent as the string "12". A null id throws before anything is put, and the empty
            // object is returned.
            if (!id.equals("0")){
                obj.put("id" ,id);

            }
            obj.put("themeId" ,themeId);
            obj.put("operatorId" ,operatorId);
            obj.put("type" ,type);
           obj.put("description" , description);
           JSONArray arrayImg = new JSONArray(imgList);
           JSONArray arrayStudent = new JSONArray(studentIds);
           obj.put("imgList",arrayImg);
           obj.put("studentIds",arrayStudent);
        } catch (Exception e) {

        }
        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("上传活动实践请求解析：" , "===参数===" + strResponse);

        if (strResponse != null) {

            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");

                // On code 0 the listener receives the raw reply text, not a parsed object.
                if (code == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9) {
                    // Code 9 yields one onFailed per subErrors entry, so a reply with two entries
                    // fires two failures. An entry without message throws mid-loop after the
                    // earlier entries were reported, and the catch then adds one more failure.
                    JSONArray array = _joResult.getJSONArray("subErrors");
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
            } catch (JSONException e1) {
                // Reached when the reply is not JSON or lacks code, subErrors or msg where the
                // branch reads it; the listener gets a fixed message instead of server text.
                e1.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            if (useCaseListener != null) {
                useCaseListener.onFailed("网络连接超时！", requestId);
            }
        }
        // false is returned on every path; outcomes reach callers only through the listener.
        return false;
    }
}
