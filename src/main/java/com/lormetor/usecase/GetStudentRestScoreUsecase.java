/*
 * Sends one student id to the fixed studentRestScore endpoint and reports the JSON reply through a
 * UseCaseListener. jsonObject builds the body from the id given to the constructor, and
 * parseProtocol reads the integer code. Code 0 forwards the whole reply to onSuccess, 9 forwards
 * each subErrors message to onFailed, and other codes forward msg. The listener and request id are
 * read only at callback time, so set them before the reply is parsed.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStudentRestScoreUsecase extends UrlBaseUsecase {
    private Context context;
    private UseCaseListener useCaseListener;
    /**
     * Passed back with every onSuccess or onFailed call; defaults to 0.
     */
    private int requestId;
    private int studentId;

    public GetStudentRestScoreUsecase(Context context, int studentId) {
        this.context = context;
        this.studentId = studentId;

    }


    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/me/app/studentRestScore";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("studentId", studentId);//学生id
        }catch (JSONException e){
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("德育积分请求请求解析：", "===参数===" + strResponse);
        // A null reply gets its own fixed message, different from the one used when the text is
        // not valid JSON, so the listener receives distinct strings for the two cases.
        if(strResponse != null){
            try{
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                if(code == 0){
                    if(useCaseListener != null){
                        useCaseListener.onSuccess(strResponse,requestId); }
                }else if(code==9){
                    // If the third of three entries lacks message, two specific onFailed calls
                    // have already fired before the catch adds a generic one.
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    for(int i=0;i<array.length();i++){
                        String errormsg = array.getJSONObject(i).getString("message");
                        if(useCaseListener != null){
                            useCaseListener.onFailed(errormsg,requestId);
                        }
                    }
                }else{
                    // A reply with some other code but no msg string throws here and ends in the
                    // generic parse-failure message.
                    String errormsg = _joResult.getString("msg");
                    if(useCaseListener != null){
                        useCaseListener.onFailed(errormsg,requestId);
                    }
                }

            }catch (JSONException e){
                e.printStackTrace();
                if(useCaseListener != null){
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        }
        else{
            if(useCaseListener != null){
                useCaseListener.onFailed("网络连接超时！",requestId);
            }
        }
        // Always false; results travel only through the listener callbacks.
        return false;
    }

}
