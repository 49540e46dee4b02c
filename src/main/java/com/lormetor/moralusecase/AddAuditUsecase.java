/*
 * Sends an audit decision for a batch of ids, along with a teacher id and an audit status, and
 * reports the server's reply to a listener. The base class drives the exchange: getUrl gives the
 * endpoint, jsonObject builds the body, and parseProtocol receives the raw reply. The listener and
 * the request id must be set before the reply is parsed, because parseProtocol reads both when it
 * reports.
 */
package com.lormetor.moralusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交审核请求
 */
public class AddAuditUsecase extends UrlBaseUsecase{
    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;
    private int teacherId;
    private int auditStatus;
    private ArrayList<Integer> id;

    public AddAuditUsecase(Context context, ArrayList<Integer> id,int teacherId,int auditStatus){
        this.context = context;
        this.id = id;
        this.teacherId = teacherId;
        this.auditStatus = auditStatus;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    /**
     * Passed back in each listener callback, so a listener shared by several requests can tell
     * them apart; stays 0 if never set.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/moral-terminal/moralTvApp/addAudit";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try{
            // The id list becomes a JSON array in list order, so the body holds id, teacherId and
            // auditStatus.
            JSONArray mJSONArray = new JSONArray(id);
            obj.put("id",mJSONArray);
            obj.put("teacherId", teacherId);
            obj.put("auditStatus", auditStatus);
        }catch (Exception e) {
        }
        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("德育电台提交审核请求解析：", "===参数===" + strResponse);
        if (strResponse != null){
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                // A reply with no integer code throws JSONException and ends in the generic
                // failure callback below.
                final int code = _joResult.getInt("code");
                if(code==0){
                    if (useCaseListener!=null){
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                }else if(code==9){
                    // Each subErrors entry produces its own onFailed call: two entries mean two
                    // failures, and an empty array means the listener hears nothing.
                    JSONArray mJsonArray = _joResult.getJSONArray("subErrors");
                    for(int b=0;b<mJsonArray.length();b++){
                        String error = mJsonArray.getJSONObject(b).getString("message");
                        if (useCaseListener!=null){
                            useCaseListener.onFailed(error, requestId);
                        }
                    }
                }else{
                    String error = _joResult.getString("msg");
                    if (useCaseListener!=null){
                        useCaseListener.onFailed(error, requestId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (useCaseListener!=null){
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        }else{
            if (useCaseListener!=null){
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        return false;
    }
}
