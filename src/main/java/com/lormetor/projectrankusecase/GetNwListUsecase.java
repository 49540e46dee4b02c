/*
 * Fetches the week list for one teacher, carrying the teacher id in the URL path instead of the
 * body. The caller sets a listener and request id, and parseProtocol later turns the reply's code
 * into onSuccess or onFailed calls tagged with that id.
 */
package com.lormetor.projectrankusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNwListUsecase extends UrlBaseUsecase {

    private Context context;

    private UseCaseListener useCaseListener;//监听器
    private int requestId;//请求ID，标明唯一区分

    private int  teacherId = -1;//老师id


    public GetNwListUsecase(Context context,int  teacherId) {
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
        // Appends the id to the path: teacherId 42 ends the path with getWeekList/42, and the
        // default -1 ends it with getWeekList/-1.
        return "http://203.0.113.10:8088/moral/projectRank/teacherApp/getWeekList/"+teacherId;
    }

    @Override
    public JSONObject jsonObject() {
        // The body is an empty object because the only input travels in the URL.
        return new JSONObject();
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    /**
     * Code 0 passes the raw reply to onSuccess, code 9 calls onFailed once per subErrors message,
     * and other codes call onFailed with msg. It returns false on every path that returns.
     */
    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("获取周列表请求解析：", "===参数===" + strResponse);

        if (strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int codes = _joResult.getInt("code");
                if (codes == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                }else if (codes == 9) {
                    // An empty subErrors array triggers no callback.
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
                // Non-JSON text or a missing field ends here with the generic failure text.
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            if (useCaseListener != null) {
                // Unlike most use cases here, a null reply reports the same request-failed text as
                // a parse error, so the listener cannot tell the two apart by message.
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        return false;
    }
}
