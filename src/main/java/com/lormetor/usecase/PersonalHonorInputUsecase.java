/*
 * Submits a praise record for one or more students in a class. The constructor keeps a class id,
 * praise type, description and a student id string; jsonObject puts all four into the body; getUrl
 * returns a fixed endpoint. parseProtocol reports code 0 as success and every other code as a
 * failure carrying the msg field, with no separate handling of sub-errors.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONObject;

/**
 * 个人表彰录入
 */
public class PersonalHonorInputUsecase extends UrlBaseUsecase {
    private Context context;

    private UseCaseListener useCaseListener;
    private int requestId;
    private int classId;
    private int praiseType;
    private String praiseDec;
    /**
     * Sent as one string value rather than a JSON array, in whatever format the caller builds.
     */
    private String studentIds;

    public PersonalHonorInputUsecase(Context context, int classId, int praiseType, String praiseDec, String studentIds){
        this.context = context;
        this.classId = classId;
        this.praiseType = praiseType;
        this.praiseDec = praiseDec;
        this.studentIds = studentIds;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/ecard/app/studentPraiseAdd";
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("个人表彰录入请求解析：","===参数==="+strResponse);
        // The try wraps the null check and catches any Exception. A missing msg key, malformed
        // JSON or an exception thrown from a listener callback inside the try all end in the fixed
        // failure callback.
        try {
            if (null != strResponse) {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                if (code == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                }
                else {
                    // A code-9 reply also lands here and is reported by its msg field; if msg is
                    // missing, getString throws and the fixed message is sent instead.
                    String error = _joResult.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(error, requestId);
                    }
                }
            }
            else if (useCaseListener != null) {
                // In this class a null response and a parse failure share the same message.
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        catch (Exception e)
        {
            if (useCaseListener != null) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("classId", classId);
            obj.put("praiseType", praiseType);
            obj.put("praiseDec", praiseDec);
            obj.put("studentIds", studentIds);
        } catch (Exception ignore) {
        }
        return obj;
    }
}
