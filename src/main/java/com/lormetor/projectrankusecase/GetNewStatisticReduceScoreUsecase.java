/*
 * Fetches a deduction-score statistic for a teacher, grade, term, week and day, and forwards the
 * outcome to the listener. All five ids come from the constructor and go into the JSON body
 * unchanged. The reply is parsed into one onSuccess call, one or more onFailed calls, or nothing
 * for an empty subErrors array. The listener and request id must be set before parseProtocol runs.
 */
package com.lormetor.projectrankusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewStatisticReduceScoreUsecase extends UrlBaseUsecase {

    private Context context;

    private UseCaseListener useCaseListener;//监听器
    private int requestId;//请求ID，标明唯一区分

    private int teacherId = -1;//老师id
    private int gradeId = -1;//年级id
    private int weekId = -1;//周id
    private int termId = -1;//学期id
    /**
     * Unlike the statistic query, this day index is part of the request.
     */
    private int dayIndex = -1;//天

    /**
     * gradeId comes before teacherId here, the reverse of the statistic-query constructor, and
     * termId comes before weekId. A swapped pair of ints still compiles and is sent under the
     * wrong keys.
     */
    public GetNewStatisticReduceScoreUsecase(Context context, int gradeId, int teacherId , int termId, int weekId ,int dayIndex) {
        this.context = context;
        this.teacherId = teacherId;
        this.gradeId = gradeId;
        this.weekId = weekId;
        this.termId = termId;
        this.dayIndex = dayIndex;

    }

    public void addListener(UseCaseListener listener) {
        useCaseListener = listener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/moral/projectRank/teacherApp/statistic/reduceScore/";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("teacherId",teacherId);
                // gradeId is put without a check, so a -1 reaches the server as "gradeId":-1
                // instead of being left out.
                obj.put("gradeId", gradeId);
            obj.put("weekId",weekId);
            obj.put("termId",termId);
            obj.put("dayIndex",dayIndex);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    /**
     * Same dispatch as the other use cases: code 0 goes to onSuccess with the raw text, code 9
     * fans out one onFailed per subErrors message, and other codes report msg. The return value is
     * false on every returning path.
     */
    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("获取新四项评比获取扣分列表数据请求解析：", "===参数===" + strResponse);

        if (strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int codes = _joResult.getInt("code");
                if (codes == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                }else if (codes == 9) {
                    // No subErrors entries means no callback; two entries mean two onFailed calls.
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
                // Non-JSON or missing fields give the generic failure text, after any subErrors
                // callbacks already made.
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
