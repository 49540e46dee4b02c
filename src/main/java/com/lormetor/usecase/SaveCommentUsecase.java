/*
 * Submits a teacher's comment and score for a student as a signed form-style parameter string
 * rather than a JSON body, then reports the server's answer to a listener. packageProtocol gathers
 * the parameters, signs them with the inherited secret through RopUtils and returns the encoded
 * string, while jsonObject returns null. parseProtocol maps the reply code onto onSuccess or
 * onFailed, tagged with the number from setRequestId.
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

/**
 * 老师给学生评语
 */

public class SaveCommentUsecase extends UrlBaseUsecase {
    private UseCaseListener useCaseListener;
    private int requestId;
    private Context context;
    private int studentId;
    private String content;
    /**
     * Sent as given, with no parsing or checking in this class.
     */
    private String scoreStr;
    private int teacherId;

    public SaveCommentUsecase(Context context,int studentId,String content,String scoreStr,int teacherId) {
        this.context = context;
        this.studentId = studentId;
        this.content = content;
        this.scoreStr = scoreStr;
        this.teacherId = teacherId;
    }


    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int id) {
        this.requestId = id;
    }

    @Override
    public String getUrl() {
        return  "http://203.0.113.10:8088/zhiyu-baseplatform-web/teacherApp";
    }

    @Override
    public JSONObject jsonObject() {
        // null rather than an empty object, since the request content comes from packageProtocol.
        return null;
    }

    @Override
    public String packageProtocol() {
        // All values must be strings, so the int ids are converted before they are put.
        Map<String,String> from = new HashMap<>();
        from.put("method","teacher.saveComment");
        from.put("v","2.0");
        // Appending an empty string turns the int into its decimal text, e.g. 42 becomes "42".
        from.put("studentId",studentId+"");
        from.put("teacherId",teacherId+"");
        from.put("content",content);
        from.put("scoreStr",scoreStr);

        // The sign entry is added only after signing, so the map passed to RopUtils.sign does not
        // contain it, while the returned string does.
        String sign = RopUtils.sign(from,secret);
        from.put("sign",sign);

        Log.e("提交反馈", "参数=" + RopUtils.getParams(from));
        // The parameter string is built a second time for the return value, from the same map used
        // for the log line.
        return RopUtils.getParams(from);
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("提交反馈解析：" , "===参数===" + strResponse);

        if (strResponse != null) {

            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");

                if (code == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9) {
                    // One onFailed call is made per subErrors entry when code is 9.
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
            } catch (JSONException e1) {
                e1.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            // A null reply reports the same text as a parse failure.
            if (useCaseListener != null) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        return false;
    }
}
