/*
 * Describes a request that adds a class honor record with a class id, an image URL and a
 * description string, all placed in the jsonObject body for a fixed endpoint. parseProtocol is
 * simpler than in the other requests. It has no code 9 case, it checks for null inside the try,
 * and it catches every Exception, reporting the generic message.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONObject;

public class ClassHonorInputUsecase extends UrlBaseUsecase {
    /**
     * 全局上下文
     */
    private Context context = null;
    /**
     * 数据返回回调
     */
    private UseCaseListener useCaseListener;
    private int requestId;
    private int classId;
    private String honorImgUrl;
    private String honorDec;
    public ClassHonorInputUsecase(Context context, int classId, String honorImgUrl, String honorDec)
    {
        this.context = context;
        this.classId = classId;
        this.honorImgUrl = honorImgUrl;
        this.honorDec = honorDec;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/ecard/app/classHonorAdd";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("班级荣誉录入请求解析：","===参数==="+strResponse);
        try {
            // The null check is inside the try, but a null reply still only produces the generic
            // failure.
            if (strResponse != null) {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                if (code == 0) //成功
                {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else //后台统一错误
                {
                    String error = _joResult.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(error, requestId);
                    }
                }
            } else if (useCaseListener != null) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }catch (Exception e)
        {
            if (useCaseListener != null) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        // Always false, even after onSuccess.
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        // A null honorImgUrl or honorDec drops its key, because org.json's put removes a key when
        // the value is null.
        JSONObject obj = new JSONObject();
        try {
            obj.put("classId", classId);
            obj.put("honorImgUrl", honorImgUrl);
            obj.put("honorDec", honorDec);
        }catch (Exception e)
        {

        }
        return obj;
    }
}
