/*
 * Builds a signed parameter string for the teacher.checkClassTime method with a student id.
 * packageProtocol fills a string map with method, version and studentId, signs it with RopUtils
 * and the inherited secret, appends the signature and serializes the map. The method name travels
 * in the parameters, not in the path of the shared URL. jsonObject returns null, and parseProtocol
 * reports the reply to the listener the same way as the other requests.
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

public class CheckClassTimeUsecase extends UrlBaseUsecase {
    /**
     * 全局上下文
     */
    private Context context = null;
    /**
     * 数据返回回调
     */
    private UseCaseListener useCaseListener;
    private int requestId;
    private int studentId;
    public CheckClassTimeUsecase(Context context, int studentId)
    {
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
    public String packageProtocol() {
        Map<String, String> from = new HashMap<String, String>();
        from.put("method", "teacher.checkClassTime");
        from.put("v", "2.0");
        // The map holds only strings, so the int is concatenated with an empty string to convert
        // it.
        from.put("studentId", studentId+"");
        // The signature is computed before sign is put into the map, so it covers only method, v
        // and studentId. Entries added after this line would be sent but not signed.
        String sign = RopUtils.sign(from, secret);
        from.put("sign", sign);
        Log.e(" 获取当前是否在上课请求","参数="+RopUtils.getParams(from));
        // Serializes the same map again, so the returned string matches the one just logged.
        return RopUtils.getParams(from);
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/zhiyu-baseplatform-web/teacherApp";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e(" 获取当前是否在上课求解析：","===参数==="+strResponse);
        // A null reply results in the generic failure callback.
        if(strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                if (code == 0) //成功
                {
                    if(useCaseListener != null)
                    {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                }else if(code == 9) //细分错误
                {
                    // Code 9 emits one onFailed per subErrors message, which can be zero or
                    // several calls.
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String msg = object.getString("message");
                        if(useCaseListener != null)
                        {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                }else //后台统一错误
                {
                    // Other codes report the msg field; a missing msg falls into the JSONException
                    // branch.
                    String error = _joResult.getString("msg");
                    if(useCaseListener != null)
                    {
                        useCaseListener.onFailed(error, requestId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                //解析错误
                if(useCaseListener != null)
                {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        }else
        {
            if(useCaseListener != null)
            {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        // Returns false on every path.
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        // Returns null instead of a body; this request's data is the parameter string from
        // packageProtocol.
        return null;
    }
}
