/*
 * Asks for class moral score statistics for a teacher and reports the reply to a listener. The
 * request body carries only the teacher id: the base class takes it from jsonObject and the
 * endpoint from getUrl, then calls parseProtocol with the raw reply. Results are never decoded
 * here, since success forwards the raw string and failures forward a message.
 */
package com.lormetor.moralusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级德育积分统计请求
 */
public class ClassMoralListUsecase extends UrlBaseUsecase{
    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;
    private int teacherId;

    public ClassMoralListUsecase(Context context, int teacherId){
        this.context = context;
        this.teacherId = teacherId;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    /**
     * A tag echoed in every onSuccess and onFailed call; 0 when unset.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        //班级德育积分统计请求
        return "http://203.0.113.1:8088/moral/teacherApp/classMoralList";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try{
            // For teacherId 12 the body is a JSON object holding teacherId 12 and nothing else.
            obj.put("teacherId", teacherId);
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
        Log.e("班级德育积分统计请求解析：", "===参数===" + strResponse);
        // A null reply skips parsing and goes straight to the generic failure in the else branch.
        if (strResponse != null){
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                final int code = _joResult.getInt("code");
                if(code==0){
                    if (useCaseListener!=null){
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                }else if(code==9){
                    // Each subErrors message is a separate onFailed call, so one rejected request
                    // can yield several failures.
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
                // Reached on malformed JSON or a missing code, msg, subErrors or message key.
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
