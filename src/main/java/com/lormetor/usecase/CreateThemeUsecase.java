/*
 * Creates a theme activity for one class and term. The constructor stores the name, the date
 * range, the description, the owning teacher and a picture path. jsonObject writes these into the
 * request body, putting the teacher id under the key "masterTeacherId". parseProtocol reports the
 * server reply to the listener set by addListener, tagged with the id from setRequestId. Code 0
 * means success, code 9 means a list of sub-errors, and any other code means a single top-level
 * message.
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
 * 创建主题活动
 */
public class CreateThemeUsecase extends UrlBaseUsecase {

    private Context context;

    private int teacherId;
    private String name;
    private String startDate;
    private String endDate;
    private String description;
    private int classId;
    private int termId;
    private int opeStuId;
    private String themeRelatePicPath;

    private UseCaseListener useCaseListener;
    private int requestId;

    /**
     * startDate and endDate are kept as strings and sent exactly as given. Nothing parses them or
     * checks that the start comes before the end.
     */
    public CreateThemeUsecase(Context context, int teacherId, String name, String startDate, String endDate, String description, int classId, int termId, int opeStuId, String themeRelatePicPath) {
        this.context = context;
        this.teacherId = teacherId;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.description = description;
        this.classId = classId;
        this.termId = termId;
        this.opeStuId = opeStuId;
        this.themeRelatePicPath = themeRelatePicPath;

    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/moral/cs-activity/theme/update";
    }

    /**
     * Every field but opeStuId is written unconditionally, so ints go out even when 0; opeStuId is
     * kept but not sent. A null string drops its key from the body.
     */
    @Override
    public JSONObject jsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("name",name);
            object.put("startDate",startDate);
            object.put("endDate",endDate);
            // The wire key differs from the field name, so renaming the field does not change the
            // request body.
            object.put("masterTeacherId",teacherId);
            object.put("description",description);
            object.put("classId",classId);
            object.put("termId",termId);
            object.put("themeRelatePicPath",themeRelatePicPath);
        } catch (Exception e) {
        }
        // An exception from the puts is swallowed, and the body keeps only the keys written before
        // it.
        return object;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("创建主题活动请求解析：", "===参数===" + strResponse);
        if (strResponse != null) {

            try {
                JSONObject _joResult = new JSONObject(strResponse);
                // A missing or non-numeric "code" throws and is reported through the catch's fixed
                // message.
                int code = _joResult.getInt("code");
                if (code == 0) {
                    if (useCaseListener != null) {
                        // The listener receives the raw reply string and does any further parsing
                        // itself.
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9) {
                    // Every sub-error fires its own onFailed. Three entries give three calls, and
                    // an empty array gives none.
                    JSONArray subErrorsArray = _joResult.getJSONArray("subErrors");
                    for (int k = 0; k < subErrorsArray.length(); k++) {
                        JSONObject object = subErrorsArray.getJSONObject(k);
                        String msg = object.getString("message");
                        if (useCaseListener != null) {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                } else {
                    // Any code other than 0 or 9 reads the top-level "msg". If that key is absent,
                    // the catch reports its fixed message.
                    String msg = _joResult.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(msg, requestId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else if (useCaseListener != null) {
            // A null reply gets its own fixed message, distinct from the one used when parsing
            // fails.
            useCaseListener.onFailed("网络连接超时！", requestId);
        }
        // Returns false on every path, so callers must rely on the listener for the outcome.
        return false;
    }
}
