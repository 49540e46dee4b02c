/*
 * Fetches a teacher's deduction data source, with the teacher id appended to the URL path and an
 * empty JSON body. Once addListener and setRequestId have been called, parseProtocol turns the
 * reply into an onSuccess call with the raw text or into onFailed calls carrying the server's
 * messages.
 */
package com.lormetor.projectrankusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReduceScoreDataSourceUsecase extends UrlBaseUsecase {

    private Context context;

    private UseCaseListener useCaseListener;//监听器
    private int requestId;//请求ID，标明唯一区分

    private int  teacherId = -1;//老师id


    public GetReduceScoreDataSourceUsecase(Context context,int  teacherId) {
        this.context = context;
         this.teacherId = teacherId;

    }

    public void addListener(UseCaseListener listener) {
        useCaseListener = listener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        // teacherId 42 ends the path with reduceScoreDataSource/42; an unset id ends it with -1.
        return "http://203.0.113.10:8088/moral/projectRank/teacherApp/reduceScoreDataSource/"+teacherId;
    }

    @Override
    public JSONObject jsonObject() {
        // The body is empty because the only input is in the URL.
        return new JSONObject();
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    /**
     * Dispatches on code: 0 goes to onSuccess, 9 produces one onFailed per subErrors message, and
     * anything else reports msg. The method returns false on every returning path.
     */
    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("获取===四项扣分====请求解析：", "===参数===" + strResponse);

        if (strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int codes = _joResult.getInt("code");
                if (codes == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                }else if (codes == 9) {
                    // Zero entries produce no callback, and each entry produces its own onFailed
                    // call.
                    JSONArray _jaErrors = _joResult.getJSONArray("subErrors");
                    for (int i = 0; i < _jaErrors.length(); i++) {
                        JSONObject jo = _jaErrors.getJSONObject(i);
                        String mes = jo.getString("message");
                        if (useCaseListener != null) {
                            useCaseListener.onFailed(mes, requestId);
                        }
                    }
                } else {
                    String msg = _joResult.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(msg, requestId);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or missing keys give the fixed generic failure text, possibly
                // after earlier subErrors callbacks.
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            if (useCaseListener != null) {
                // A null reply is reported with the timeout text.
                useCaseListener.onFailed("网络连接超时！", requestId);
            }
        }
        return false;
    }
}
