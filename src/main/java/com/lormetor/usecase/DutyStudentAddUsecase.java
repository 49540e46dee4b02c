/*
 * Records the duty students for one class on one day. The constructor stores the class, the day
 * string and a list of student ids. jsonObject puts these into the request body, with the ids as a
 * JSON array. parseProtocol checks only whether "code" is 0: success goes to onSuccess, and every
 * other outcome goes to onFailed, tagged with the id from setRequestId.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DutyStudentAddUsecase extends UrlBaseUsecase {

    private int classId;
    private String dayTime;
    private ArrayList<Integer> students;

    private UseCaseListener useCaseListener;
    private Context context;
    private int requestId;

    /**
     * The students list is stored as passed and read only when jsonObject runs. Any change to the
     * list before then shows up in the request.
     */
    public DutyStudentAddUsecase(Context context, int classId, String dayTime, ArrayList<Integer> students) {
        this.context = context;
        this.classId = classId;
        this.dayTime = dayTime;
        this.students = students;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/ecard/app/dutyStudentAdd";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("classId", classId);
            object.put("dayTime", dayTime);
            // Each Integer becomes a JSON number, kept in list order. For example, a list of 3 and
            // 8 sends "students":[3,8].
            JSONArray array = new JSONArray(students);
            object.put("students",array);
        } catch (Exception e) {

        }
        return object;
    }


    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("值日生录入请求解析：", "===参数===" + strResponse);
        // Any exception, such as malformed JSON or a missing "msg", is reported through onFailed.
        // A null response is reported through onFailed as well.
        try {
            if (strResponse != null) {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                // Code 9 gets no special handling here. Every non-zero code reads the top-level
                // "msg", so a reply that carries only sub-errors ends in the catch's fixed
                // message.
                if (code == 0) {
                    if (useCaseListener != null) {
                        // Success hands the raw reply string to the listener.
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else {
                    String msg = _joResult.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(msg, requestId);
                    }
                }
            } else if (useCaseListener != null) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        } catch (Exception e) {
            if (useCaseListener != null) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        // Returns false on every path, so results reach the caller only through the listener.
        return false;
    }
}
