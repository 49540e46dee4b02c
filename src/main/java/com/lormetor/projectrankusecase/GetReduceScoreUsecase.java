/*
 * Submits one score deduction for a class under a child project, recorded against a teacher, with
 * up to three optional images that share one remark. jsonObject adds the image fields first in
 * their own try block, then the required ids and score. parseProtocol reports the server's answer
 * to the listener. The listener and request id must be set before the reply is parsed.
 */
package com.lormetor.projectrankusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReduceScoreUsecase extends UrlBaseUsecase {

    private Context context;

    private UseCaseListener useCaseListener;//监听器
    private int requestId;//请求ID，标明唯一区分

    private int  classId = -1;//班级Id
    private int childProjectId = -1;//子项目id
    private int teacherId = -1;//老师id，作为createId提交
    private double score = -1;//扣分分数

    private String imageremark =null;
    private String image1 = null;//图片
    private String image2 = null;//图片
    private String image3 = null;//图片


    /**
     * Argument order is teacher, class, project, score, remark, then three image strings. Any
     * image may be null and is then left out of the body.
     */
    public GetReduceScoreUsecase(Context context,int teacherId, int  classId , int childProjectId, double score,String imageremark ,String image1,String image2,String image3) {
        this.context = context;
         this.classId = classId;
        this.childProjectId = childProjectId;
        this.teacherId = teacherId;
        this.score = score;
        this.imageremark = imageremark;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;

    }

    public void addListener(UseCaseListener listener) {
        useCaseListener = listener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/moral/projectRank/teacherApp/reduce";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            // Each image slot is checked on its own: with image1 and image3 set and image2 null,
            // the body gets image1, image1Remark, image3 and image3Remark. The single imageremark
            // is used as the remark of every image present.
            if(image1!=null) {
                obj.put("image1", image1);
                obj.put("image1Remark", imageremark);
            }
            if(image2!=null) {
                obj.put("image2", image2);
                obj.put("image2Remark", imageremark);
            }
            if(image3!=null) {
                obj.put("image3", image3);
                obj.put("image3Remark", imageremark);
            }
        } catch (Exception e) {
        // Because the images sit in their own try block, a failure there does not stop the
        // required fields below from being put.
        e.printStackTrace();
    }

        try {
            obj.put("classId", classId);
            obj.put("childProjectId",childProjectId);
            // The teacher id is sent under the key createId.
            obj.put("createId" , teacherId);
            // score is put as a JSON number, and put rejects a NaN or infinite double. In that
            // case score is left out while classId, childProjectId and createId stay in the body.
            obj.put("score" , score);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public String packageProtocol() {
        return "";
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // Appends image1 to the logged reply, so an image string also ends up in the log.
        Log.e("获取===四项扣分====请求解析：", "===参数===" + strResponse+image1);

        if (strResponse != null) {
            try {
                JSONObject _joResult = new JSONObject(strResponse);
                int codes = _joResult.getInt("code");
                if (codes == 0) {
                    if (useCaseListener != null) {
                        useCaseListener.onSuccess(strResponse, requestId);
                    }
                }else if (codes == 9) {
                    // An empty subErrors array gives no callback, and each entry gives one
                    // onFailed call.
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
                // Non-JSON text or missing keys end here with the generic failure text.
                e.printStackTrace();
                if (useCaseListener != null) {
                    useCaseListener.onFailed("网络请求失败！", requestId);
                }
            }
        } else {
            if (useCaseListener != null) {
                // A null reply is reported with the timeout text.
                useCaseListener.onFailed("网络连接超时！", requestId);
            }
        }
        return false;
    }
}
