/*
 * Fetches a student's final result, optionally limited to one term. The constructor stores school,
 * class, student and term ids. jsonObject builds the body for the endpoint named by getUrl and
 * adds the term only when one is given. parseProtocol reads the reply's code and reports it to the
 * listener through onSuccess or onFailed, each carrying the request id.
 */
package com.lormetor.evaluateusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportEventualUsecase extends UrlBaseUsecase {


    /**
     * Returned unchanged with each callback, and it defaults to 0.
     */
    private int requestId;
    private int schoolId;

    private int classId;

    private int studentId;

    /**
     * The value 0 works as a marker for "no term", because jsonObject checks for it.
     */
    private int termId;

    private Context context;
    private UseCaseListener useCaseListener;

    public ReportEventualUsecase(Context context, int schoolId, int classId, int studentId, int termId) {
        this.context = context;
        this.schoolId=schoolId;
        this.classId=classId;
        this.studentId=studentId;
        this.termId=termId;
    }

    public void addListener(UseCaseListener _useCaseListener) {
        this.useCaseListener = _useCaseListener;
    }

    public void setRequestId(int _requestId) {
        this.requestId = _requestId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10:8088/zp-web/app/report/eventual";
    }

    @Override
    public JSONObject jsonObject() {
        JSONObject obj = new JSONObject();
        try {
            // The three ids are always sent, whatever their values.
            obj.put("schoolId", schoolId);

            obj.put("classId", classId);

            obj.put("studentId", studentId);

            // termId 为 0 时不传
            if(termId!=0){
                // For example, termId 0 gives a body of just schoolId, classId and studentId,
                // while termId 2 adds "termId":2 as a fourth key. A negative termId is still sent.
                obj.put("termId", termId);
            }


        } catch (Exception _ex) {
        }

        return obj;
    }
    @Override
    public String packageProtocol() {
        return "";
    }
    @Override
    public boolean parseProtocol(String _strResponse) {
        Log.e("学生终评结果请求解析：","==="+"参数==="+_strResponse);
        if(_strResponse!=null){
            try {
				JSONObject _joResult = new JSONObject(_strResponse);
				int code=_joResult.getInt("code");

				// Success passes the unparsed reply string to onSuccess.
				if(code==0){

					if (useCaseListener != null) {
						useCaseListener.onSuccess(_strResponse,requestId);
					}
				}else if(code==9){
					// Code 9 produces one onFailed call per subErrors entry, and none if the array
					// is empty.
					JSONArray subErrorsArr=_joResult.getJSONArray("subErrors");
					for(int i=0;i<subErrorsArr.length();i++){
						JSONObject subErrorsObject=subErrorsArr.getJSONObject(i);
						String message=subErrorsObject.getString("message");
						if (useCaseListener != null) {
							useCaseListener.onFailed(message,requestId);
						}

					}
				}else {
					// Any other code sends the top-level msg.
					String message=_joResult.getString("msg");
					if (useCaseListener != null) {
						useCaseListener.onFailed(message,requestId);
					}
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing key reports the fixed failure message.
				e.printStackTrace();
				if(useCaseListener!=null){
					useCaseListener.onFailed("网络请求失败！",requestId);
				}
			}

        }else{
            if(useCaseListener!=null){
                useCaseListener.onFailed("网络请求失败！",requestId);
            }
        }
        // The method never returns true; callers learn the outcome only through the listener.
        return false;
    }
}
