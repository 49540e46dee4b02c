/*
 * Describes a request that creates a homework notice. The constructor captures a teacher id, a
 * title, content and three image strings, and jsonObject maps them onto homeworkNotice-prefixed
 * keys for the fixed endpoint. parseProtocol converts the reply's code into onSuccess or onFailed
 * on the single listener, tagged with the request id. Set the listener and id before parseProtocol
 * runs; it never returns true.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNoticeUsecase extends UrlBaseUsecase {
    /**
     * 全局上下文
     */
    private Context context = null;
    /**
     * 数据返回回调
     */
    private UseCaseListener useCaseListener;
    private int requestId;
    private int teacherId;
    private String title;
    private String content;
    private String image1;
    private String image2;
    private String image3;
    /**
     * Content comes before title in the parameter list, the reverse of the body order. Swapping
     * the arguments sends the title as content.
     */
    public AddNoticeUsecase(Context context, int teacherId, String content,String title,String image1,String image2,String image3)
    {
        this.context = context;
        this.teacherId = teacherId;
        this.content = content;
        this.title = title;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    /**
     * Every callback passes this id back, so replies can be matched to this request; it is 0
     * unless set.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.1:8088/zhiyu-baseplatform-web/teacherApp/addNotice";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("新增通知请求解析：","===参数==="+strResponse);
        // A null reply goes straight to the generic failure message without any parsing.
        if(strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                if (code == 0) //成功
                {
                    if(useCaseListener != null)
                    {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                }else if(code == 9) //细分错误
                {
                    // Code 9 calls onFailed once per subErrors message, possibly several times or
                    // not at all. A malformed entry throws and adds a generic failure.
                    JSONArray array = _joResult.getJSONArray("subErrors");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String msg = object.getString("message");
                        if(useCaseListener != null)
                        {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                }else //后台统一错误
                {
                    // For all other non-zero codes, the msg field is the failure text.
                    String error = _joResult.getString("msg");
                    if(useCaseListener != null)
                    {
                        useCaseListener.onFailed(error, requestId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                //解析错误
                if(useCaseListener != null)
                {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        }else
        {
            if(useCaseListener != null)
            {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        // Always false; outcomes are reported only through the listener.
        return false;
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("homeworkNoticeTeacherId", teacherId);
            obj.put("homeworkNoticeTitle", title);
            obj.put("homeworkNoticeContent", content);
            // Image slots are sent as given. With org.json, a null image string drops its key, so
            // an unused slot passed as null does not appear in the body.
            obj.put("homeworkNoticeImg1", image1);
            obj.put("homeworkNoticeImg2", image2);
            obj.put("homeworkNoticeImg3", image3);
        }catch (Exception e)
        {

        }
        return obj;
    }
}
