/*
 * Posts one comment on a practice activity, optionally as a reply to another person or child. The
 * constructor captures every field. jsonObject turns them into the request body, leaving out the
 * optional ones that are unset. parseProtocol maps the server reply onto the listener set by
 * addListener, tagged with the id from setRequestId. If addListener was never called, no callback
 * fires. If setRequestId was never called, callbacks carry 0.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentUpdateUsecase extends UrlBaseUsecase {

    private int practiceId; //实践id
    private String commentContent;  //评论内容
    private String commentorType;   //评论人类型
    private int commentorId;        //评论人id或评论人老师Id.
    private String replyorType;     //回复人类型
    private int replyorId;          //回复人id或回复人老师id
    private int commentorChildId;   //评论的小孩子id
    private int replyorChildId;     //回复的小孩子id

    private UseCaseListener useCaseListener;
    private Context context;
    private int requestId;

    /**
     * To leave a reply or child field out of the body, pass null for replyorType and 0 for
     * replyorId, commentorChildId or replyorChildId.
     */
    public CommentUpdateUsecase(Context context, int practiceId,String commentContent,String commentorType,int commentorId, String replyorType, int replyorId,
                                  int commentorChildId, int replyorChildId) {
        this.context = context;
        this.practiceId = practiceId;
        this.commentContent = commentContent;
        this.commentorType = commentorType;
        this.commentorId = commentorId;
        this.replyorType = replyorType;
        this.replyorId = replyorId;
        this.commentorChildId = commentorChildId;
        this.replyorChildId = replyorChildId;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/moral/cs-activity/comment/update";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("practiceId", practiceId);
            // org.json's put removes the key for a null value, so a null commentContent or
            // commentorType sends no key. commentorId is written even when 0.
            object.put("commentContent", commentContent);
            object.put("commentorType", commentorType);
            object.put("commentorId", commentorId);
            if(replyorType != null){
                object.put("replyorType", replyorType);
            }
            // Zero means unset. replyorId 0 sends no key, while replyorId 7 sends "replyorId":7.
            // The two child ids follow the same rule.
            if(replyorId != 0){
                object.put("replyorId", replyorId);
            }
            if(commentorChildId != 0){
                object.put("commentorChildId", commentorChildId);
            }
            if(replyorChildId != 0){
                object.put("replyorChildId", replyorChildId);
            }
        } catch (Exception e) {

        }
        // Any exception from the puts is swallowed, and the body keeps whatever keys were written
        // before it.
        return object;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("评论活动实践请求解析：", "===参数===" + strResponse);
        if (strResponse != null) {

            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");
                if (code == 0) {
                    if (useCaseListener != null) {
                        // Success hands the raw reply string to the listener without further
                        // parsing.
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9) {
                    // Each sub-error gives one onFailed, so a single reply can trigger several
                    // failure callbacks, or none for an empty array.
                    JSONArray subErrorsArray = _joResult.getJSONArray("subErrors");
                    for (int k = 0; k < subErrorsArray.length(); k++) {
                        JSONObject object = subErrorsArray.getJSONObject(k);
                        String msg = object.getString("message");
                        if (useCaseListener != null) {
                            useCaseListener.onFailed(msg, requestId);
                        }
                    }
                } else {
                    // If "msg" is missing, this throws and the catch reports its fixed
                    // parse-failure message instead.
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
            // A null reply uses a different fixed message from the parse-failure path, so the
            // listener can tell no reply apart from an unreadable one.
            useCaseListener.onFailed("网络连接超时！", requestId);
        }
        // Returns false on every path; results travel only through the listener.
        return false;
    }
}
