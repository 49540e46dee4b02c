/*
 * Sends an updated teacher comment for one student and week as a signed parameter string, and
 * hands the server's JSON reply to a listener. The parameters are built in packageProtocol, not in
 * jsonObject, which returns null. The method name, version and comment fields go into a map, a
 * signature over that map is added, and RopUtils.getParams serializes the result. parseProtocol
 * maps the reply's code to onSuccess or onFailed calls, each tagged with the request id set
 * beforehand.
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

public class UpdateCommentUsecase extends UrlBaseUsecase {
    private Context context;
    private UseCaseListener useCaseListener;
    private int requestId;
    private int nwId;
    private int week;
    private String content;
    /**
     * Passed through as an opaque string; its inner format is not checked here.
     */
    private String scoreStr;
    private int studentId;

    public UpdateCommentUsecase(Context context, int nwId, int week, String content, String scoreStr, int studentId){
        this.context = context;
        this.nwId = nwId;
        this.week = week;
        this.content = content;
        this.scoreStr = scoreStr;
        this.studentId = studentId;
    }

    public void addListener(UseCaseListener useCaseListener){
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId){
        this.requestId = requestId;
    }

    @Override
    public String getUrl()
    {
        return "http://203.0.113.10:8088/zhiyu-baseplatform-web/teacherApp";
    }


    @Override
    public String packageProtocol() {
        Map<String, String> from = new HashMap<>();
        from.put("method", "teacher.updateComment");
        from.put("v", "2.0");
        // Numbers become decimal strings through concatenation, so nwId 12 is sent as "12" and
        // week 3 as "3".
        from.put("nwId", nwId + "");
        from.put("week", week + "");
        // A null content or scoreStr is stored as a null value, because HashMap accepts nulls, and
        // it reaches both sign and getParams.
        from.put("content", content);
        from.put("scoreStr", scoreStr);
        from.put("studentId", studentId + "");
        // Request parameters are signed with the shared secret before sending
        String sign = RopUtils.sign(from, secret);
        // The sign entry is added only after signing, so the signature covers every other
        // parameter but not itself.
        from.put("sign", sign);

        // getParams runs once for the log and once for the return value, and both calls see the
        // same finished map.
        Log.e(" 修改反馈详情", "参数=" + RopUtils.getParams(from));

        return RopUtils.getParams(from);
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e(" 修改反馈详情解析：", "===参数===" + strResponse);
        if (strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                    // A missing or non-integer code throws and ends in the generic failure
                    // message.
                    int code = _joResult.getInt("code");
                    if (code == 0) {
                        if (useCaseListener!=null){
                            useCaseListener.onSuccess(strResponse, requestId);
                        }
                    } else if (code == 9) {
                        // A code 9 reply with two sub-errors produces two onFailed calls with the
                        // same request id.
                        JSONArray array = _joResult.getJSONArray("subErrors");
                        for (int i = 0; i < array.length(); i++) {
                            String msg = array.getJSONObject(i).getString("message");
                            if (useCaseListener!=null){
                                useCaseListener.onFailed(msg, requestId);
                            }
                        }
                    }else {
                        String error = _joResult.getString("msg");
                        if (useCaseListener!=null){
                            useCaseListener.onFailed(error, requestId);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    if (useCaseListener!=null){
                        useCaseListener.onFailed("网络请求失败！", requestId);
                    }

            }
        }else {
                if (useCaseListener!=null){
                    useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        // Always false, whether or not the server accepted the update.
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        // Returns null rather than an empty object, since all of this request's parameters come
        // from packageProtocol.
        return null;
    }
}
