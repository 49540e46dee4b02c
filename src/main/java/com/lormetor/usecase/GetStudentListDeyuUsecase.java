/*
 * Searches a school's students by name, optionally within one grade, and reports the reply to a
 * listener. The constructor takes the school before the name, unlike the field order, so callers
 * need to pass arguments in the constructor's order. jsonObject builds the body and
 * packageProtocol contributes an empty string. parseProtocol routes the reply by code, and it
 * reads the listener and the request id when the reply arrives, so both are set beforehand.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 德育  获取学生信息（该类型，不需要加老师ID）
* */
public class GetStudentListDeyuUsecase extends UrlBaseUsecase {
    private Context context;
    private String name;
    private int schoolId;//学校ID
    private int gradeId;

    private UseCaseListener useCaseListener;
    /**
     * Carried into every callback so the listener can tell which search a result belongs to.
     */
    private int requestId;

    public GetStudentListDeyuUsecase(Context context, int schoolId, String name, int gradeId) {
        this.context = context;
        this.schoolId = schoolId;
        this.gradeId = gradeId;
        this.name = name;
    }

    /**
     * Only one listener is kept; null means results are parsed and logged but not delivered.
     */
    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("schoolId",schoolId);
            // A null name leaves the key out, because org.json's put removes the mapping for a
            // null value.
            obj.put("name",name);
            // A gradeId of 0 means no grade filter: the key is left out, so gradeId 3 sends
            // "gradeId":3 while 0 sends only schoolId and name.
            if(gradeId!=0){
                obj.put("gradeId",gradeId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/me/app/students";
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    /**
     * Always returns false; code 0 gives the listener the unparsed response text, code 9 one
     * failure per sub-error, and other codes the msg field.
     */
    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("查询学生列表请求解析：", "===参数===" + strResponse);
        if (null != strResponse) {
            JSONObject _joResult = null;
            try {
                _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                if (code == 0) {
                    if (null != useCaseListener) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }

                } else if (code == 9) {
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    // With several sub-errors the listener receives several onFailed calls, all
                    // with this requestId.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objMsg = array.getJSONObject(i);
                        String strMessage = objMsg.getString("message");
                        if (null != useCaseListener) {
                            useCaseListener.onFailed(strMessage, requestId);
                        }
                    }
                } else {
                    String strMessage = _joResult.getString("msg");
                    if (null != useCaseListener) {
                        useCaseListener.onFailed(strMessage, requestId);
                    }
                }
            } catch (JSONException e) {
                // A parse failure, including a missing field partway through the sub-error loop,
                // ends in the generic request-failed message.
                e.printStackTrace();
                if (null != useCaseListener) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            if (null != useCaseListener) {
                // A null response is reported as a connection timeout rather than with the
                // parse-failure message.
                useCaseListener.onFailed("网络连接超时！", requestId);
            }
        }
        return false;
    }
}
