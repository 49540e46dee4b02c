/*
 * Fetches a student's reading index as a signed form request. The constructor captures studentId
 * and nwId. packageProtocol combines them with a method name and version, signs the map using the
 * inherited secret and returns the encoded parameter string. jsonObject returns null.
 * parseProtocol reads the reply's code and calls onSuccess or onFailed on the single listener with
 * requestId. That means addListener and setRequestId need to run before the reply is parsed.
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
 * 获取阅读指数
 */
public class GetReadPerformanceUsecase extends UrlBaseUsecase{
    private Context context;
    private UseCaseListener useCaseListener;
    private int studentId;
    private int nwId;
    /**
     * This id defaults to 0 and is echoed unchanged in every callback, so callers sharing one
     * listener can tell replies apart.
     */
    private int requestId;
    public GetReadPerformanceUsecase(Context context,int studentId,int nwId){
        this.context=context;
        this.studentId=studentId;
        this.nwId=nwId;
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
        // The map is typed String to String, so ints are appended to ""; for example, nwId 3
        // becomes "3".
        Map<String,String> from=new HashMap<>();
        from.put("method", "teacher.getReadPerformance");
        from.put("v", "2.0");
        from.put("studentId",studentId+"");
        from.put("nwId",nwId+"");
        // Signing happens before sign is added, so the signature covers the method, version,
        // studentId and nwId keys only.
        String sign = RopUtils.sign(from, secret);
        from.put("sign", sign);
        // getParams is evaluated separately for the log and for the return value, both over the
        // final map that includes sign.
        Log.e("阅读指数请求","参数="+RopUtils.getParams(from));
        return RopUtils.getParams(from);
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("阅读指数请求解析：","===参数==="+strResponse);
        if(strResponse!=null){
            try{
                JSONObject _joResult = new JSONObject(strResponse);
                // If code is missing or not numeric, getInt throws and the catch reports a generic
                // failure.
                int code=_joResult.getInt("code");
                if(code==0){
                    if(useCaseListener!=null)
                        useCaseListener.onSuccess(strResponse,requestId);
                }else if(code==9){
                    // Code 9 produces one onFailed call per subErrors entry, in order. An empty
                    // array produces none, and a missing array throws into the catch.
                    JSONArray array=_joResult.getJSONArray("subErrors");
                    String msg = "";
                    for (int i = 0; i < array.length(); i++) {
                        msg= array.getJSONObject(i).getString("message");
                        if(useCaseListener!=null)
                            useCaseListener.onFailed(msg,requestId);
                    }
                } else {
                    // Any other non-zero code passes the server's msg on. If msg is absent, the
                    // generic message is sent instead via the catch.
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
            // A null reply shares its message with the parse-failure path.
            if(useCaseListener!=null)
                useCaseListener.onFailed("网络请求失败！",requestId);
        }
        // Always returns false. The listener alone learns the outcome.
        return false;
    }
}
