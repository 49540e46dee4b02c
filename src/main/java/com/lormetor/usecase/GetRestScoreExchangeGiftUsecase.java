/*
 * Sends a gift exchange request. The constructor captures studentId, teacherId, the gift's point
 * cost and its name. jsonObject puts all four into one JSON body, and packageProtocol returns an
 * empty string. parseProtocol reads the reply's code and calls onSuccess with the raw reply, or
 * onFailed with a message, on the single listener, tagged with requestId. A null reply gets its
 * own message, distinct from the one used when the reply cannot be parsed.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品兑换积分
 */
public class GetRestScoreExchangeGiftUsecase extends UrlBaseUsecase{

    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;
    private int studentId;
    private int teacherId;
    /**
     * This value is sent as-is. No check here limits it to positive values or to the student's
     * remaining points.
     */
    private int giftScore;
    private String giftName;
    public GetRestScoreExchangeGiftUsecase(Context context,int studentId,int teacherId,int giftScore,String giftName){
        this.context=context;
        this.studentId=studentId;
        this.teacherId = teacherId;
        this.giftScore = giftScore;
        this.giftName = giftName;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/me/app/exchangeGift";
    }

    @Override
    public JSONObject jsonObject() {
        // If any put throws, the trace is printed and the partly filled object is still returned.
        // Keys are added in order, so the ones before the failing put remain.
        JSONObject obj=new JSONObject();
        try{
            obj.put("studentId",studentId);
            obj.put("teacherId",teacherId);
            obj.put("giftScore",giftScore);
            // A null giftName leaves the key out, because put with a null value removes the
            // mapping rather than storing JSON null.
            obj.put("giftName",giftName);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("德育积分请求请求解析：","===参数==="+strResponse);
        if (strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                // A missing code makes getInt throw, which the catch below reports as a generic
                // failure.
                int code=_joResult.getInt("code");
                if (code == 0) {
                    if (useCaseListener != null)
                        useCaseListener.onSuccess(strResponse, requestId);
                } else if (code == 9) {
                    // With code 9, onFailed fires once for each subErrors entry. For example, two
                    // entries give two failure callbacks with the same requestId, and an empty
                    // array gives none.
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    String msg=" ";
                    for (int i = 0; i < array.length(); i++) {
                        msg = array.getJSONObject(i).getString("message");
                        if (useCaseListener != null)
                            useCaseListener.onFailed(msg, requestId);
                    }
                } else {
                    // Other non-zero codes forward the server's msg. If msg is missing, getString
                    // throws into the catch.
                    String msg = _joResult.getString("msg");
                    if (useCaseListener != null)
                        useCaseListener.onFailed(msg, requestId);
                }

            }catch (JSONException e) {
                e.printStackTrace();
                if(useCaseListener!=null)
                    useCaseListener.onFailed("网络请求失败！",requestId);
            }
        } else {
            // This message is only for a null reply. It differs from the one the catch sends when
            // the reply cannot be parsed.
            String msg="网络连接超时！";
            if(useCaseListener!=null)
                useCaseListener.onFailed(msg,requestId);
        }

        // false on every path, so the exchange outcome is reported only through the listener.
        return false;
    }
}
