/*
 * Builds the request body for a chart data query and turns the server's JSON reply into listener
 * callbacks. Callers set the listener and request id before the reply is parsed, because
 * parseProtocol reads both. Replies are routed by their integer code: 0 goes to onSuccess with the
 * raw text, 9 goes to one onFailed per subErrors entry, and any other code goes to onFailed with
 * msg.
 */
package com.lormetor.usecase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询图表数据请求
 */
public class GetDeyuChartDataUseCase extends UrlBaseUsecase {

	private Context context;
	private int studentId;//学生iD
	private String termId;//学期ID，为"0"时不传
	private int largeId; //德育类型，为0时不传
	/**
	 * Passed back in every callback so the listener can tell replies apart; it stays 0 unless
	 * setRequestId is called.
	 */
	private int requestId;
	private UseCaseListener useCaseListener;

	public GetDeyuChartDataUseCase (Context context, int studentId, String termId,int largeId) {
		this.context = context;
		this.studentId = studentId;
		this.termId = termId;
		this.largeId=largeId;
	}

	public void addListener (UseCaseListener listener) {
		this.useCaseListener = listener;

	}

	public void setRequestId (int requestId) {
		this.requestId = requestId;
	}

	@Override
	public String getUrl () {
		//服务器地址
		return "http://203.0.113.10:8088/me/app/monthyData";
	}

	@SuppressLint  ("NewApi")
	@Override
	public JSONObject jsonObject () {

		JSONObject jsonObejct = new JSONObject();

		try {
			jsonObejct.put("studentId", studentId);
			// termId must be non-null because equals is called on it; for studentId 12, termId "0"
			// and largeId 3 the body is {"studentId":12,"largeId":3}.
			if(!termId.equals("0")){
				jsonObejct.put("termId", termId);
			}
			if(largeId!=0){
				jsonObejct.put("largeId", largeId);
			}
		}  catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("查询图表数据请求：","===参数==="+jsonObejct.toString());
		return jsonObejct;
	}

	@Override
	public String packageProtocol () {
		return "";
	}

	@Override
	public boolean parseProtocol (String strResponse) {
		Log.e("查询图表数据请求解析：","===参数==="+strResponse);
		if (null != strResponse) {
			try {
				JSONObject _joResult = new JSONObject(strResponse);
				int  resInt = _joResult.getInt("code");
				if (resInt == 0) {
					if (null != useCaseListener) {
						useCaseListener.onSuccess(strResponse, requestId);
					}
				}
				else if(resInt == 9){
					String strErrorMessage = "";
					//解析错误数组
					JSONArray _jsonArraySubErrors = _joResult.getJSONArray("subErrors");
					// An empty subErrors array under code 9 produces no callback at all.
					for (int i = 0; i < _jsonArraySubErrors.length(); i++) {
						JSONObject _joSubErrors = _jsonArraySubErrors.getJSONObject(i);
						strErrorMessage = _joSubErrors.getString("message");

						if (null != useCaseListener) {
							//错误描述由服务器返回
							useCaseListener.onFailed(strErrorMessage, requestId);

						}

					}
				}
				else {
					// A missing msg key throws JSONException, which reaches the catch below and
					// reports the generic failure text instead.
					String strErrorMessage = _joResult.getString("msg");
					//解析错误信息
					if (null != useCaseListener) {
						useCaseListener.onFailed(strErrorMessage, requestId);
					}
				}




			} catch (JSONException e) {
				e.printStackTrace();
				if (null != useCaseListener) {
					useCaseListener.onFailed("网络请求失败！", requestId);
				}
			}
		}
		else {
			if (null != useCaseListener) {
				useCaseListener.onFailed("网络连接超时！", requestId);
			}
		}
		// Every path returns false, so results reach callers only through the listener.
		return false;
	}
}
