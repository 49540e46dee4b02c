/*
 * Requests chart data holding per-class averages for a grade. The constructor stores a class id, a
 * term id and a large-category id; jsonObject builds the body and leaves out the two optional
 * filters when they hold their sentinel values; getUrl returns a fixed endpoint. parseProtocol
 * reads the reply's code and reports success, sub-errors or a msg failure to the listener from
 * addListener, tagged with the id from setRequestId.
 */
package com.lormetor.usecase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询获取图表数据获取同年级下的各个班级平均值
 */
public class GetmonthyClassesDataUseCase extends UrlBaseUsecase {

    private Context context;

    private UseCaseListener useCaseListener;
    private int requestId;
    private int classId;
    /**
     * Kept as a string; the value "0" means no term filter.
     */
    private String termId;
    private int largeId;

    public GetmonthyClassesDataUseCase(Context context, int classId, String termId, int largeId){
        this.context = context;
        this.classId = classId;
        this.termId = termId;
        this.largeId = largeId;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/me/app/monthyClassesData";
    }


    @Override
    public String packageProtocol() {
        return "";
    }

    @SuppressLint("NewApi")
    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("classId", classId);
            // termId must not be null: equals is called on it and only JSONException is caught, so
            // a null would propagate out of jsonObject.
            if(!termId.equals("0"))
            {
                obj.put("termId", termId);
            }
            // A largeId of 0 likewise leaves its key out. Example: classId 5, termId "0", largeId
            // 3 gives {"classId":5,"largeId":3}, while termId "12" with largeId 0 gives
            // {"classId":5,"termId":"12"}.
            if(largeId!=0)
            {
                obj.put("largeId", largeId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the finished body, which shows which optional keys were included.
        Log.e("查询获取图表数据获取同年级下的各个班级平均值请求：","===参数==="+obj.toString());
        return obj;
    }



    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("查询获取图表数据获取同年级下的各个班级平均值请求解析：","===参数==="+strResponse);
        if (null != strResponse) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                // On success the listener receives the unparsed response text.
                if (code == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9) {
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    for (int i = 0; i < array.length(); i++) {
                        String msg = array.getJSONObject(i).getString("message");
                        if (useCaseListener != null) {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                } else {
                    String error = _joResult.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(error, requestId);
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            if (useCaseListener != null) {
                // A null response gets a different message from the parse-failure branch.
                useCaseListener.onFailed("网络连接超时！", requestId);
            }
        }
        return false;
    }
}
