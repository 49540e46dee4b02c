/*
 * Builds the JSON body for a project-ranking statistics query for one teacher, week and term,
 * optionally narrowed to one grade, and turns the server's reply into listener calls. The
 * UrlBaseUsecase overrides supply the endpoint (getUrl), the body (jsonObject) and an empty
 * packageProtocol string, and parseProtocol consumes the reply text. A caller builds it with the
 * ids, then registers a listener with addListener and a tag with setRequestId. Both fields are
 * read only inside parseProtocol, so they must be set before the reply is parsed.
 */
package com.lormetor.projectrankusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class GetNewCategoriesStatisticQueryUsecaseUsecase extends UrlBaseUsecase {

    private Context context;

    private UseCaseListener useCaseListener;//监听器
    /**
     * Passed back in every listener call so one listener can tell several requests apart; it stays
     * 0 if setRequestId is never called.
     */
    private int requestId;//请求ID，标明唯一区分

    private int teacherId = -1;//老师id
    private int gradeId = -1;//年级Id，-1时不传

    private int weekId = -1;//周id
    private int termId = -1;//学期id

    public GetNewCategoriesStatisticQueryUsecaseUsecase(Context context, int teacherId, int gradeId , int termId, int weekId) {
        this.context = context;
        this.teacherId = teacherId;
        this.gradeId = gradeId;
        this.weekId = weekId;
        this.termId = termId;

    }

    /**
     * Holds a single listener; a second call replaces the first instead of adding to it.
     */
    public void addListener(UseCaseListener listener) {
        useCaseListener = listener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/moral/projectRank/teacherApp/statistic/query/";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("teacherId",teacherId);
            // -1 means no grade filter: gradeId 3 puts "gradeId":3, while gradeId -1 leaves the
            // key out. teacherId, weekId and termId are sent even when they are -1.
            if(gradeId!=-1) {
                obj.put("gradeId", gradeId);
            }
            obj.put("weekId",weekId);
            obj.put("termId",termId);


        } catch (JSONException e) {
            // A JSONException only leaves the body with the keys put so far; the object is still
            // returned.
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    /**
     * Dispatches on the reply's integer code: 0 hands the whole raw reply text to onSuccess, 9
     * calls onFailed once per subErrors entry with that entry's message, and any other code calls
     * onFailed with the top-level msg. Every return yields false.
     */
    @Override
    public boolean parseProtocol(String strResponse) {
        // Logs the whole reply at error level, successful replies included.
        Log.e("获取新四项评比列表数据请求解析：", "===参数===" + strResponse);

        if (strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int codes = _joResult.getInt("code");
                if (codes == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                }else if (codes == 9) {
                    // An empty subErrors array produces no callback at all; three entries produce
                    // three onFailed calls with the same requestId.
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
                // A reply that is not JSON, or lacks code, msg, subErrors or a message field, ends
                // here with a fixed generic failure text. If this happens partway through
                // subErrors, the earlier onFailed calls have already gone out.
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            // A null reply is reported with a fixed connection-timeout text rather than the
            // parse-failure text.
            if (useCaseListener != null) {
                useCaseListener.onFailed("网络连接超时！", requestId);
            }
        }
        return false;
    }
}
