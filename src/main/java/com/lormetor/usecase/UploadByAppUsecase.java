/*
 * Uploads an image given as a string, together with a file suffix, a school id and a
 * date-directory flag, to the theme activity upload endpoint. It then forwards the server's JSON
 * reply to a listener. All four values go into the body built by jsonObject, and packageProtocol
 * returns an empty string. The caller registers a listener and request id first. parseProtocol
 * then maps the reply's code to callbacks tagged with that id, using separate failure texts for a
 * null reply and for an unparsable one.
 */
package com.lormetor.usecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadByAppUsecase extends UrlBaseUsecase {
     private Context context;
     private UseCaseListener useCaseListener;
     private int requestId;
     /**
      * A boxed Boolean, so it may be null. Putting null into the JSONObject removes the key, so
      * the flag is then left out of the body rather than sent as false.
      */
     private Boolean useDateDirectory;
     private int schoolId;
     private String suffix;
     private String imgStr;

     /**
      * The parameter order differs from the field order: suffix comes before schoolId here.
      */
     public UploadByAppUsecase(Context context, Boolean useDateDirectory, String suffix, int schoolId, String imgStr)
     {
          this.context = context;
          this.useDateDirectory = useDateDirectory;
          this.suffix = suffix;
          this.schoolId = schoolId;
          this.imgStr= imgStr;
     }

     public void addListener(UseCaseListener useCaseListener){
          this.useCaseListener = useCaseListener;
     }

     public void setRequestId(int requestId){
          this.requestId = requestId;
     }

     @Override
     public String getUrl() {
          return "http://203.0.113.10:8088/moral/cs-activity/theme/uploadByApp";
     }

     @Override
     public JSONObject jsonObject() {
          JSONObject obj = new JSONObject();
          try {
               obj.put("useDateDirectory", useDateDirectory);
               obj.put("schoolId", schoolId);
               obj.put("suffix", suffix);
               // imgStr is sent whole inside the body, so the body's size grows with the image
               // string.
               obj.put("imgStr", imgStr);
          }catch (Exception e){
          }
          // If a put throws, the entries added before it are kept and the rest are missing.
          return obj;
     }

     @Override
     public String packageProtocol() {
          return "";
     }

     @Override
     public boolean parseProtocol(String strResponse) {
          Log.e("上传主题活动图片请求解析：", "===参数===" + strResponse);
          // A null response is reported with a different fixed message from the catch below, so
          // the two cases can be told apart by text.
          if (strResponse != null) {
               try {
                    JSONObject _joResult = new JSONObject(strResponse);
                    int code = _joResult.getInt("code");
                    // On code 0 the raw response is handed over; any upload result inside it must
                    // be read by the listener.
                    if (code == 0) {
                         if (useCaseListener!=null){
                              useCaseListener.onSuccess(strResponse, requestId);
                         }
                    } else if (code == 9) {
                         // One onFailed per sub-error. If an entry lacks message, the calls made
                         // so far stand and the catch adds a generic one.
                         JSONArray array = _joResult.getJSONArray("subErrors");
                         for (int i = 0; i < array.length(); i++) {
                              String msg = array.getJSONObject(i).getString("message");
                              if (useCaseListener!=null){
                                   useCaseListener.onFailed(msg, requestId);
                              }
                         }
                    }else {
                         // Other codes use "msg" as the failure text; a missing "msg" ends in the
                         // catch.
                         String error = _joResult.getString("msg");
                         if (useCaseListener!=null){
                              useCaseListener.onFailed(error, requestId);
                         }
                    }
               }catch (JSONException e){
                    e.printStackTrace();
                    if (useCaseListener!=null){
                         useCaseListener.onFailed("网络请求失败！", requestId);
                    }
               }
          }else {
               if (useCaseListener!=null){
                    useCaseListener.onFailed("网络连接超时！", requestId);
               }

          }
          // Always false, whatever the reply contained.
          return false;
     }
}
