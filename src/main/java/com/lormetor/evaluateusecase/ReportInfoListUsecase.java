/*
 * Builds the request body for a report-info list query from values fixed at construction, supplies
 * its endpoint, and turns the server's reply text into calls on the registered listener. A caller
 * constructs it, sets the listener and request id, and hands it to a sender. The sender reads
 * getUrl and jsonObject, and later passes the raw reply to parseProtocol. Each callback carries
 * the request id so a shared listener can tell replies apart.
 */
package com.lormetor.evaluateusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportInfoListUsecase extends UrlBaseUsecase {
	private Context context;
	private UseCaseListener useCaseListener;
	private int requestId;
    private int schoolId = 0;
    private int termId = 0;
    private int classId = 0;
    private int operaterId = 0;
    private String method = "";
    
    

	public ReportInfoListUsecase(Context mContext, int schoolId, int termId,
			int classId, int operaterId, String method) {
		context = mContext;
		this.schoolId = schoolId;
		this.termId = termId;
		this.classId = classId;
		this.operaterId = operaterId;
		this.method = method;
	}

	public void addListener(UseCaseListener mUseCaseListener) {
		useCaseListener = mUseCaseListener;
	}

	public void setRequestId(int mRequestId) {
		requestId = mRequestId;
	}



	@Override
	public String getUrl() {
		return "http://203.0.113.1:8088/zp-web/app/report/info/list";
	}

	@Override
	public JSONObject jsonObject() {
		JSONObject _jo = new JSONObject();
        try {
			_jo.put("schoolId", schoolId);
			_jo.put("termId", termId);
			// A classId of 0 is left out of the body, so with classId 0 the body holds only
			// schoolId, termId, operaterId and method.
			if (classId!=0) {
			_jo.put("classId", classId);
		}
			_jo.put("operaterId", operaterId);
			_jo.put("method", method);
			
		} catch (Exception e) {
		}
		return _jo;
	}

	@Override
	public String packageProtocol() {
		return "";
	}

	/**
	 * Dispatch depends on the reply's "code": 0 passes the whole raw string to onSuccess; 9 calls
	 * onFailed once for each "message" in "subErrors", so two entries give two calls and an empty
	 * array gives none; any other code reports "msg". A null reply or a JSONException, such as a
	 * missing "code" or malformed text, reports a fixed failure message. Nothing is reported while
	 * no listener is set, and the method returns false in every case.
	 */
	@Override
	public boolean parseProtocol(String strResponse) {
		   Log.e("报表次评进展情况列表请求解析：", "===参数==="+strResponse);
		JSONObject _joResult;
		if (null != strResponse) {
				try {
					_joResult = new JSONObject(strResponse);
					int code = _joResult.getInt("code");
					if(code == 0){
						if (useCaseListener != null) {
							useCaseListener.onSuccess(strResponse, requestId);
						}
					}else if(code == 9){
						JSONArray array = _joResult.getJSONArray("subErrors");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							String message = jsonObject.getString("message");
							if (useCaseListener != null) {
								useCaseListener.onFailed(message, requestId);
							}
						}
					}else{
						String error = _joResult.getString("msg");
						if (useCaseListener != null) {
							useCaseListener.onFailed(error, requestId);
						}
					}
				} catch (JSONException e) {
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
		return false;
	}
}
