/*
 * Builds the request for editing one class's timetable in a term and turns the server's reply into
 * listener callbacks. getUrl and jsonObject describe the request from the values given to the
 * constructor. parseProtocol reads a reply string and calls onSuccess or onFailed, each tagged
 * with the stored request id.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;
import com.lormetor.model.CourseChooseEditModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:编辑教师课程表
 */

public class EditTeacherAndCourseUsecase extends UrlBaseUsecase {

    private Context context;
    private int termId;
    private int relId;
    private int classId;
    /**
     * The constructor keeps this list reference itself, so the entries as they stand when
     * jsonObject runs are the ones sent.
     */
    private ArrayList<CourseChooseEditModel> courseChooseDatas;

    /**
     * Null until addListener runs; while it is null every callback is skipped and a parsed reply
     * goes unreported.
     */
    private UseCaseListener useCaseListener;
    /**
     * Passed back unchanged in each listener call; 0 unless setRequestId was called.
     */
    private int requestId;

    public EditTeacherAndCourseUsecase(Context context,int classId,int termId, int relId,ArrayList<CourseChooseEditModel> courseChooseDatas) {
        this.context = context;
        this.classId = classId;
        this.termId = termId;
        this.relId = relId;
        this.courseChooseDatas = courseChooseDatas;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;

    }


    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/zhiyu-baseplatform-web/teacherApp/editClassSchedule";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("classId", classId);
            obj.put("termId", termId);
            obj.put("relId", relId);

            //把list集合转换为json数组
            JSONArray json = new JSONArray(courseChooseDatas);
            JSONArray jsonArray = new JSONArray();
            // The wrapped array has one element per list entry, so its length equals the list size
            // and index i reads courseChooseDatas directly.
            for(int i=0;i<json.length();i++){
                JSONObject object = new JSONObject();
                object.put("dayIndex",courseChooseDatas.get(i).getDayIndex());
                object.put("lessionId", courseChooseDatas.get(i).getLessionId());
                // A scheduleDetailid of 0 counts as absent and the key is left out; e.g. {day 2,
                // lesson 5, id 0} and {day 3, lesson 6, id 41} give
                // [{"dayIndex":2,"lessionId":5},{"dayIndex":3,"lessionId":6,"scheduleDetailid":41}].
                if (courseChooseDatas.get(i).getScheduleDetailid() != 0){
                    object.put("scheduleDetailid", courseChooseDatas.get(i).getScheduleDetailid());
                }
                jsonArray.put(object);
            }
            obj.put("classScheduleDetailList", jsonArray);
        } catch (Exception e) {
        }
        // The object is returned even if filling it stopped on an exception, and then holds only
        // the keys put before that point.
        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("提交班级课程编辑请求解析：", "===参数===" + strResponse);
        if (strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                // Code 0: the listener gets the whole reply text and parses any payload itself.
                if (code == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9){
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    for (int i = 0; i < array.length(); i++) {
                        //从json数组中取出json数组对象
                        JSONObject jsonObject = array.getJSONObject(i);
                        String msg = jsonObject.getString("message");
                        if (useCaseListener != null) {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                } else {
                    // Any other code: the top-level msg is the failure text, e.g.
                    // {"code":3,"msg":"x"} yields onFailed("x", requestId).
                    String  error = _joResult.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(error, requestId);
                    }
                }
            } catch (JSONException e) {
                // Text that is not JSON, or that lacks code, subErrors, message or msg, lands here
                // with the fixed network-failure text; inside the code-9 loop this can follow
                // onFailed calls for earlier entries.
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            if (useCaseListener != null) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        // False on every path; results travel only through the listener.
        return false;
    }
}
