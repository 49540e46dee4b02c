/*
 * Submits one gift exchange for several students at a given score to the exchangeReward endpoint
 * and reports the reply to a listener. The constructor stores the teacher, student list, gift and
 * score, and jsonObject turns them into the request body when it is called. parseProtocol then
 * reads the reply's code and calls onSuccess or onFailed, tagged with the requestId set through
 * setRequestId.
 */
package com.lormetor.moralusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交兑换（2）
 */

public class ExchangeGiftSecondUsecase extends UrlBaseUsecase {

    private UseCaseListener useCaseListener;
    private Context context;
    private int requestId;

    private int teacherId;
    /**
     * The constructor keeps the caller's list reference, so the body reflects the list's contents
     * when jsonObject runs, not when the object was built.
     */
    private ArrayList<Integer> studentIds;
    private int giftId;
    private int giftScore;

    /**
     * addListener and setRequestId should be called before the reply is parsed, since
     * parseProtocol reads both fields.
     */
    public ExchangeGiftSecondUsecase(Context context, int teacherId, ArrayList<Integer> studentIds, int giftId, int giftScore) {
        this.context = context;
        this.teacherId = teacherId;
        this.studentIds = studentIds;
        this.giftId = giftId;
        this.giftScore = giftScore;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/moral/teacherApp/exchangeReward";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("teacherId", teacherId);
            // The array keeps list order; for example, ids [3, 8] with giftId 5 and giftScore 20
            // give "studentIds":[3,8],"giftId":5,"giftScore":20.
            JSONArray array = new JSONArray(studentIds);
            obj.put("studentIds", array);
            obj.put("giftId", giftId);
            obj.put("giftScore", giftScore);
        } catch (Exception e) {
        }
        // Exceptions during building are swallowed, so a failure leaves only the keys added before
        // it.
        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("提交兑换（2）请求解析：", "===参数===" + strResponse);
        if (strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                // A missing or non-numeric code throws and leads to the generic failure in the
                // catch.
                int code = _joResult.getInt("code");
                if (code == 0) {
                    if (useCaseListener != null)
                        useCaseListener.onSuccess(strResponse, requestId);
                } else if (code == 9) {
                    // Code 9 sends one onFailed per sub-error, so a multi-student request can
                    // report several messages.
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String msg = object.getString("message");
                        if (useCaseListener != null)
                            useCaseListener.onFailed(msg, requestId);
                    }
                } else {
                    // Any other nonzero code reports the top-level msg once.
                    String error = _joResult.getString("msg");
                    if (useCaseListener != null)
                        useCaseListener.onFailed(error, requestId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (useCaseListener != null)
                    useCaseListener.onFailed("网络请求失败！", requestId);
            }
        } else {
            if (useCaseListener != null)
                useCaseListener.onFailed("网络请求失败！", requestId);
        }
        // Always returns false; the outcome is reported only through the listener.
        return false;
    }
}
