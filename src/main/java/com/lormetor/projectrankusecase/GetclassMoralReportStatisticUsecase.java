/*
 * Describes a request that submits a weekly conclusion for a grade, term and week. jsonObject
 * builds the body from the values captured by the constructor, getUrl names a fixed endpoint, and
 * packageProtocol adds an empty string. parseProtocol turns the server reply into listener
 * callbacks. The listener and request id are plain fields read when parseProtocol runs, so
 * addListener and setRequestId must be called before then; otherwise callbacks are skipped and the
 * id stays 0.
 */
package com.lormetor.projectrankusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetclassMoralReportStatisticUsecase extends UrlBaseUsecase {
    /**
     * 全局上下文
     */
    private Context context = null;
    /**
     * 数据返回回调
     */
    private UseCaseListener useCaseListener;
    private int requestId;
    private int teacherId;
    private int gradeId;
    private int termId;
    private int week;
    private String goodContent;
    private String badContent;
    public GetclassMoralReportStatisticUsecase(Context context, int teacherId,int termId, int week,int gradeId,String goodContent,String badContent)
    {
        this.context = context;
        this.teacherId = teacherId;
        this.gradeId = gradeId;
        this.termId = termId;
        this.week = week;
        this.goodContent = goodContent;
        this.badContent = badContent;
    }

    /**
     * Keeps a single listener: a second call replaces the first instead of adding to it.
     */
    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/moral/projectRank/teacherApp/addProjectWeekConclusion";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("获取周总结请求解析：","===参数==="+strResponse);
        // A null response is treated like a parse error and gets the same generic failure message.
        if(strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                if (code == 0) //成功
                {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9) //细分错误
                {
                    // Code 9 makes one onFailed call per subErrors entry. The listener may hear
                    // several failures for one reply, or none if the array is empty. A missing
                    // subErrors key or message field throws, which leads to one more generic
                    // failure in the catch below.
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String msg = object.getString("message");
                        if (useCaseListener != null) {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                } else //后台统一错误
                {
                    // Any other code reports the server's msg text; if msg is absent, the catch
                    // path reports the generic message instead.
                    String error = _joResult.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(error, requestId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                //解析错误
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else
        {
            if (useCaseListener != null) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        // Returns false on every path, success included, so results reach the caller only through
        // the listener.
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        // In org.json, put with a null value removes the key, so a null goodContent or badContent
        // is left out of the body instead of being sent as null.
        JSONObject obj = new JSONObject();
        try {
            obj.put("gradeId", gradeId);
            obj.put("termId", termId);
            obj.put("week", week);
            obj.put("goodContent", goodContent);
            obj.put("badContent", badContent);
        }catch (Exception e)
        {

        }
        return obj;
    }
}
