/*
 * Looks up a teacher's phone contacts. Unlike the int-based use cases, teacherId and type are held
 * as strings and sent as they are. jsonObject puts teacherId under its own key and type under
 * imType, and adds whereStr under name only when it is non-null. packageProtocol returns an empty
 * string. parseProtocol turns the reply into listener callbacks tagged with requestId.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话通讯录
 */
public class GetPhoneListUsecase extends UrlBaseUsecase{
    private Context context;
    private UseCaseListener useCaseListener;
    /**
     * Held as a String, so it reaches the JSON body as a string value rather than a number.
     */
    private String teacherId;
    private String type;
    private int requestId;
    /**
     * This value is optional; null means no name key is sent.
     */
    private String whereStr;
    public GetPhoneListUsecase(Context context,String teacherId,String type,String whereStr){
        this.context=context;
        this.teacherId=teacherId;
        this.type = type;
        this.whereStr = whereStr;
    }
    public void addListener(UseCaseListener useCaseListener){
        this.useCaseListener=useCaseListener;
    }
    public void setRequestId(int requestId){
        this.requestId=requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/moral/teacherApp/phoneList";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj=new JSONObject();
        try{
            // The JSON key for type is imType, not type. Renaming the field would not change what
            // the server receives.
            obj.put("teacherId",teacherId);
            obj.put("imType",type);
            // The null check keeps name out of the body. An empty string is not filtered, so it is
            // sent as an empty name.
            if(whereStr!=null)
                obj.put("name",whereStr);
        }catch (Exception e){

        }
        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("获取通讯录解析：","===参数==="+strResponse);
        if(strResponse!=null){
            try{
                JSONObject _joResult = new JSONObject(strResponse);
                // A missing code throws here, and the catch reports a generic failure.
                int code=_joResult.getInt("code");
                if(code==0){
                    if(useCaseListener!=null)
                        useCaseListener.onSuccess(strResponse,requestId);
                }else if(code==9){
                    // Each subErrors entry gets its own onFailed call. No entries means no
                    // callback.
                    JSONArray array=_joResult.getJSONArray("subErrors");
                    String msg = "";
                    for (int i = 0; i < array.length(); i++) {
                        msg= array.getJSONObject(i).getString("message");
                        if(useCaseListener!=null)
                            useCaseListener.onFailed(msg,requestId);
                    }
                } else {
                    // A missing msg for an unknown code throws into the catch, which sends the
                    // generic message instead.
                    String msg= _joResult.getString("msg");
                    if(useCaseListener!=null)
                        useCaseListener.onFailed(msg,requestId);
                }
            }catch (JSONException e){
                e.printStackTrace();
                if(useCaseListener!=null)
                    useCaseListener.onFailed("网络请求失败！",requestId);
            }
        }else{
            // A null reply sends the same message as a parse failure.
            if(useCaseListener!=null)
                useCaseListener.onFailed("网络请求失败！",requestId);
        }
        // The result is never returned here. Only listener callbacks carry it.
        return false;
    }
}
