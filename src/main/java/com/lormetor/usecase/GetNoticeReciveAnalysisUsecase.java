/*
 * Requests receipt statistics for one notice as a signed form request. The constructor captures
 * teacherId and tbsnoticeId. packageProtocol puts them, with method and version keys, into a map,
 * signs it with the inherited secret and returns the encoded parameters. jsonObject returns null.
 * parseProtocol maps the reply's code to listener callbacks tagged with requestId, so addListener
 * and setRequestId belong before the reply is parsed.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.util.RopUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 校方消息回执情况统计
 */
public class GetNoticeReciveAnalysisUsecase extends UrlBaseUsecase {

    /**
     * context is stored by the constructor but not read by any method in this class.
     */
    private Context context;
    private int teacherId;
    private int tbsnoticeId;
    private UseCaseListener useCaseListener;
    private int requestId;

    public GetNoticeReciveAnalysisUsecase(Context context, int teacherId, int tbsnoticeId){
        this.context=context;
        this.teacherId=teacherId;
        this.tbsnoticeId=tbsnoticeId;
    }
    public void addListener(UseCaseListener useCaseListener){
        this.useCaseListener=useCaseListener;
    }
    public void setRequestId(int requestId){
        this.requestId=requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/zhiyu-baseplatform-web/teacherApp";
    }

    @Override
    public JSONObject jsonObject() {
        return null;
    }

    @Override
    public String packageProtocol() {
        // Values are converted to strings because the map is typed String to String; for example,
        // tbsnoticeId 7 becomes "7".
        Map<String,String> from=new HashMap<>();
        from.put("method", "teacher.getNoticeReciveAnalysis");
        from.put("v", "2.0");
        from.put("teacherId", teacherId+"");
        from.put("tbsnoticeId", tbsnoticeId+"");
        // The signature is computed before sign is put into the map, so sign never covers itself.
        // Any key added after this point would be left out of the signature.
        String sign = RopUtils.sign(from, secret);
        from.put("sign", sign);
        // The logged text comes from a separate getParams call over the same map, including sign.
        Log.e("校方消息回执情况统计请求","参数="+RopUtils.getParams(from));
        return RopUtils.getParams(from);
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("校方消息回执情况统计解析：","===参数==="+strResponse);
        if(strResponse!=null){
            try{
                JSONObject _joResult = new JSONObject(strResponse);
                // A missing code field throws JSONException, and the catch turns it into a generic
                // failure.
                int code=_joResult.getInt("code");
                if(code==0){
                    if(useCaseListener!=null)
                        useCaseListener.onSuccess(strResponse,requestId);
                }else if(code==9){
                    // Each entry in subErrors triggers a separate onFailed with its own message.
                    // An empty array triggers nothing, and a missing array throws into the catch.
                    JSONArray array=_joResult.getJSONArray("subErrors");
                    String msg = "";
                    for (int i = 0; i < array.length(); i++) {
                        msg= array.getJSONObject(i).getString("message");
                        if(useCaseListener!=null)
                            useCaseListener.onFailed(msg,requestId);
                    }

                } else {
                    // Other non-zero codes rely on msg being present. If it is missing, getString
                    // throws and the generic message is sent instead.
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
            // A null reply and an unparseable reply send the same message.
            if(useCaseListener!=null)
                useCaseListener.onFailed("网络请求失败！",requestId);
        }
        // This method returns false no matter the outcome. Results travel only through the
        // listener.
        return false;
    }
}
