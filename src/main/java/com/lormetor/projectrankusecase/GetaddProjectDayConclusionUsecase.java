/*
 * Submits a grade's conclusion for one day of one week in a term, with text content and one
 * optional image, and reports the server's answer through the listener. The constructor stores
 * everything, and jsonObject builds the body from it. parseProtocol turns the reply's code into
 * onSuccess or onFailed calls tagged with the request id, so addListener and setRequestId must
 * come before the reply is parsed.
 */
package com.lormetor.projectrankusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//提交四项评比当日小结
public class GetaddProjectDayConclusionUsecase extends UrlBaseUsecase {

    private Context context;

    private UseCaseListener useCaseListener;//监听器
    private int requestId;//请求ID，标明唯一区分

    private int  gradeId = -1;
    private int termId = -1;

    /**
     * The body sends this under the key week, not weekId as in the query use cases.
     */
    private int week = -1;//周id
    private int day = -1;//天id

    private String content = null;
    private String image1 = null;

    /**
     * Argument order is grade, term, week, day, content, then image. img may be null.
     */
    public GetaddProjectDayConclusionUsecase(Context context,int  gradeId,int termId ,int week ,int day,String content,String img) {
        this.context = context;
         this.gradeId = gradeId;
        this.termId = termId;
        this.week = week;
        this.day = day;

        this.content = content;
        this.image1 = img;

    }

    public void addListener(UseCaseListener listener) {
        useCaseListener = listener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/moral/projectRank/teacherApp/addProjectDayConclusion";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();


        try {
            obj.put("gradeId", gradeId);
            obj.put("termId", termId);
            // week 6 and day 3 put "week":6,"day":3 into the body as given, with no range check.
            obj.put("week", week);
            obj.put("day", day);
            // content is put as is. On Android, org.json put with a null value removes the key, so
            // a null content sends no content key.
            obj.put("content", content);
            // The image key is img, and it is added only when an image is present.
            if(image1!=null) {
                obj.put("img", image1);
            }


        } catch (Exception e) {}


        // This is reached even if filling failed, because the catch above swallows every exception
        // without logging. The body then holds only the keys put before the failure.
        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    /**
     * Code 0 hands the raw reply to onSuccess, code 9 calls onFailed once per subErrors message,
     * and any other code calls onFailed with msg. It returns false on every path that returns.
     */
    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("获取提交当日小结请求解析：", "===参数===" + strResponse);

        if (strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int codes = _joResult.getInt("code");
                if (codes == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                }else if (codes == 9) {
                    // If subErrors is empty, the listener gets no callback for this reply.
                    JSONArray _jaErrors = _joResult.getJSONArray("subErrors");
                    for (int i = 0; i < _jaErrors.length(); i++) {
                        JSONObject jo = _jaErrors.getJSONObject(i);
                        String mes = jo.getString("message");
                        if (useCaseListener != null) {
                            useCaseListener.onFailed(mes, requestId);
                        }
                    }
                } else {
                    String msg = _joResult.getString("msg");
                    if (useCaseListener != null) {
                        useCaseListener.onFailed(msg, requestId);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or missing keys give the generic failure text, possibly after
                // some subErrors callbacks have already gone out.
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            if (useCaseListener != null) {
                // A null reply reports the same request-failed text as a parse error rather than a
                // timeout text.
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        return false;
    }
}
