/*
 * Requests one page of audit entries filtered by school, class and audit status, and hands the
 * reply to a listener. The base class calls getUrl and jsonObject to build the request, then calls
 * parseProtocol with the raw reply. The list is not parsed here: on success the listener receives
 * the raw response string and must read the entries itself.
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
 * 解析获取审核列表信息
 */
public class AuditListUsecase extends UrlBaseUsecase{
    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;
    private int schoolId;//学校id
    private int classId;//班级id
    private int auditStatus;//审核状态
    /**
     * Fixed at construction with no setter, so asking for another page needs a new instance.
     */
    private int pageNo;// 页码

    public AuditListUsecase(Context context,int schoolId,int classId,int auditStatus,int pageNo){
        this.context = context;
        this.schoolId = schoolId;
        this.classId = classId;
        this.auditStatus = auditStatus;
        this.pageNo = pageNo;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/moral-terminal/moralTvApp/auditList";

    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try{
            obj.put("schoolId",schoolId);
            obj.put("classId", classId);
            obj.put("auditStatus", auditStatus);
            // The body holds exactly four integers: schoolId, classId, auditStatus and pageNo.
            obj.put("pageNo", pageNo);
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
        Log.e("德育电台审核列表请求解析：", "===参数===" + strResponse);
        if (strResponse != null){
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                final int code = _joResult.getInt("code");
                if(code==0){
                    if (useCaseListener!=null){
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                }else if(code==9){
                    // Code 9 reports each subErrors message separately; an empty array produces no
                    // callback.
                    JSONArray mJsonArray = _joResult.getJSONArray("subErrors");
                    for(int b=0;b<mJsonArray.length();b++){
                        String error = mJsonArray.getJSONObject(b).getString("message");
                        if (useCaseListener!=null){
                            useCaseListener.onFailed(error, requestId);
                        }
                    }
                }else{
                    // Other nonzero codes pass the server's msg on as the failure text.
                    String error = _joResult.getString("msg");
                    if (useCaseListener!=null){
                        useCaseListener.onFailed(error, requestId);
                    }
                }
            } catch (JSONException e) {
                // Bad JSON or a missing key lands here and reports the generic network-failure
                // text.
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
        // Returns false on every path; the listener is the only outlet for the result.
        return false;
    }


}
