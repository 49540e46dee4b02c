/*
 * Uploads a manual moral score for either chosen students or a whole team, together with the
 * operator's teacher id and the item relation ids, and relays the server's verdict to a listener.
 * The base class takes the endpoint from getUrl and the body from jsonObject, then passes the raw
 * reply to parseProtocol. Which target ids get sent depends on addtype, so the constructor's
 * studentIds and teamId matter only for the type that matches them.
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
 * 上传手动加德育分
 */
public class AddScoreHandUsecase extends UrlBaseUsecase{
    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;
    private int teacherId;
    private int teamId;
    /**
     * Selects the target: 0 sends studentIds, 1 sends teamId, and any other value sends neither.
     */
    private int addtype;
    private ArrayList<Integer> studentIds;
    private ArrayList<Integer> relIds;

    public AddScoreHandUsecase(Context context, int teacherId, int addtype, ArrayList<Integer> studentIds, int teamId, ArrayList<Integer> relIds){
        this.context = context;
        this.teacherId = teacherId;
        this.addtype = addtype;
        this.studentIds = studentIds;
        this.teamId = teamId;
        this.relIds = relIds;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/moral/teacherApp/addScore";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try{
            // The teacher id goes out under the key operatorId, and addtype goes out under type.
            obj.put("operatorId", teacherId);
            obj.put("type", addtype);
            // Example: addtype 0 with students [4,7] and relIds [2] gives operatorId, type 0,
            // studentIds [4,7] and relIds [2]; teamId is not sent.
            if(addtype == 0){//学生
                JSONArray mJSONArray1 = new JSONArray(studentIds);
                obj.put("studentIds", mJSONArray1);
            }else if(addtype == 1){//班级
                // With addtype 1 the student list is left out even if it is non-empty.
                obj.put("teamId", teamId);
            }
            // relIds are sent whatever the type.
            JSONArray mJSONArray = new JSONArray(relIds);
            obj.put("relIds", mJSONArray);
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
        Log.e("上传手动加德育分解析：", "===参数===" + strResponse);
        if (strResponse != null){
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                // Code 0 calls onSuccess with the raw string, code 9 calls onFailed once per
                // subErrors message, and any other code reports msg.
                final int code = _joResult.getInt("code");
                if(code==0){
                    if (useCaseListener!=null){
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                }else if(code==9){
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
