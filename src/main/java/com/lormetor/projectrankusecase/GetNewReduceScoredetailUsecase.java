/*
 * Requests the deduction detail of one project for one class on a given week and day, and reports
 * the reply through the listener. The constructor fixes all four query ids, and jsonObject puts
 * them into the body. parseProtocol maps the reply's code to onSuccess or onFailed. addListener
 * and setRequestId must be called before the reply is parsed, because parseProtocol reads both
 * fields when it runs.
 */
package com.lormetor.projectrankusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewReduceScoredetailUsecase extends UrlBaseUsecase {

    private Context context;

    private UseCaseListener useCaseListener;//监听器
    private int requestId;//请求ID，标明唯一区分

    private int childProjectId = -1;//项目id
    private int weekId = -1;//周id
    private int dayIndex = -1;//天
    private int classId = -1;



    /**
     * Argument order is project, week, day, class. Values are stored as given, with no range
     * checks, so -1 is sent like any other id.
     */
    public GetNewReduceScoredetailUsecase(Context context, int childProjectId, int weekId, int dayIndex, int classId) {
        this.context = context;
        this.childProjectId = childProjectId;
        this.weekId = weekId;
        this.dayIndex = dayIndex;
        this.classId = classId;


    }

    public void addListener(UseCaseListener listener) {
        useCaseListener = listener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/moral/projectRank/teacherApp/detail/reduceScore/";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            // The childProjectId field goes out under the key parentProjectId: ids 12, 5, 2 and 7
            // give {"parentProjectId":12,"weekId":5,"dayIndex":2,"classId":7}.
            obj.put("parentProjectId", childProjectId);
            obj.put("weekId", weekId);
            obj.put("dayIndex", dayIndex);
            obj.put("classId", classId);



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
     * Code 0 passes the raw reply to onSuccess. Code 9 calls onFailed once per subErrors message.
     * Any other code calls onFailed with msg. The method returns false on every path that returns.
     */
    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("获取新四项评价扣分明细请求解析：", "===参数===" + strResponse);

        if (strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int codes = _joResult.getInt("code");
                if (codes == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                }else if (codes == 9) {
                    // Each entry adds its own onFailed call, so an empty array means the listener
                    // hears nothing.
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
                // Missing keys or non-JSON text land here with a generic failure message, possibly
                // after some subErrors callbacks have already fired.
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            if (useCaseListener != null) {
                // A null reply gets the fixed connection-timeout text.
                useCaseListener.onFailed("网络连接超时！", requestId);
            }
        }
        return false;
    }
}
