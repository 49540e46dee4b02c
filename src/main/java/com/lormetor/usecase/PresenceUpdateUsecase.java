/*
 * Saves a class's presence record for a term, with up to five image strings, and reports the
 * server's answer to a listener. jsonObject decides from type which images go into the body and
 * strips backslashes from every image value it writes. parseProtocol then turns the reply code
 * into onSuccess or onFailed calls tagged with the number from setRequestId. packageProtocol
 * returns an empty string.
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
 * 更新风采信息
 */

public class PresenceUpdateUsecase extends UrlBaseUsecase {
    private UseCaseListener useCaseListener;
    private int requestId;
    private Context context;
    /**
     * 0 means the body carries no id key; any other value is sent as the record's id.
     */
    private int id;
    private int classId;
    private int termId;
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private String img5;
    /**
     * Selects how images are written: 1 sends only non-empty ones, 2 sends all five, and any other
     * value sends none, leaving just id, classId and termId.
     */
    private int type;

    public PresenceUpdateUsecase(Context context, int id, int classId, int termId, String img1, String img2, String img3, String img4, String img5,int type) {
        this.context = context;
        this.id = id;
        this.classId = classId;
        this.termId = termId;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.img4 = img4;
        this.img5 = img5;
        this.type = type;
    }

    public void addListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int id) {
        this.requestId = id;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/zhiyu-baseplatform-web/teacherApp/presence/update";

    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();

        try {
            // With id 0 the key is omitted, e.g. id 0, classId 3, termId 7 and type 5 give a body
            // of classId 3 and termId 7 only.
            if (id != 0){
                obj.put("id" ,id);

            }
            obj.put("classId" ,classId);
            obj.put("termId" ,termId);
            // An empty image string is skipped here, but a null one throws on equals; the catch
            // then stops filling, so later images are left out.
            if (type == 1){
                if (!img1.equals("")){
                    obj.put("img1" ,img1);
                    // Rereading and replacing removes every backslash from the stored value, e.g.
                    // up\/a.jpg becomes up/a.jpg; the second put overwrites the first.
                    obj.put("img1" ,obj.getString("img1").replace("\\",""));

                }
                if (!img2.equals("")){
                    obj.put("img2" ,img2);
                    obj.put("img2" ,obj.getString("img2").replace("\\",""));

                }
                if (!img3.equals("")){
                    obj.put("img3" ,img3);
                    obj.put("img3" ,obj.getString("img3").replace("\\",""));

                }
                if (!img4.equals("")){
                    obj.put("img4" ,img4);
                    obj.put("img4" ,obj.getString("img4").replace("\\",""));

                }
                if (!img5.equals("")){
                    obj.put("img5" ,img5);
                    obj.put("img5" ,obj.getString("img5").replace("\\",""));

                }
            }else if (type == 2){
                // Empty strings are sent here as well. A null image leaves no key, so its
                // getString below throws and the replacements after it never run, leaving those
                // later values with their backslashes.
                obj.put("img1" ,img1);
                obj.put("img2" ,img2);
                obj.put("img3" ,img3);
                obj.put("img4" ,img4);
                obj.put("img5" ,img5);
                obj.put("img1" ,obj.getString("img1").replace("\\",""));
                obj.put("img2" ,obj.getString("img2").replace("\\",""));
                obj.put("img3" ,obj.getString("img3").replace("\\",""));
                obj.put("img4" ,obj.getString("img4").replace("\\",""));
                obj.put("img5" ,obj.getString("img5").replace("\\",""));
            }
        } catch (Exception e) {

        }
        // Any exception above ends filling early, and the object is returned with whatever keys
        // were put before it.
        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        Log.e("风采更新请求解析：", "===参数===" + strResponse);

        if (strResponse != null) {

            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int code = _joResult.getInt("code");

                if (code == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                } else if (code == 9) {
                    // Code 9 reports each subErrors message separately, so several failures may
                    // arrive for one request.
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
            // A null reply gets the same message as an unparseable one.
            if (useCaseListener != null) {
                useCaseListener.onFailed("网络请求失败！", requestId);
            }
        }
        // false on every path; the listener alone learns the outcome.
        return false;
    }
}
