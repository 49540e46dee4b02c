/*
 * Builds the request body for a report student list from school, class and term ids, supplies its
 * endpoint, and converts the server's reply into listener callbacks tagged with the request id.
 * The listener and request id must be set before the reply is parsed, because parseProtocol reads
 * them then. getUrl and jsonObject describe the request, and parseProtocol handles the answer.
 */
package com.lormetor.evaluateusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportStudentListUsecase extends UrlBaseUsecase {

	private Context context;
	private UseCaseListener useCaseListener;
	private int schoolId;
	private int classId;
	private int termId;
	private int requestId;

	public ReportStudentListUsecase(Context mContext, int schoolId,
			int classId, int termId) {
		context = mContext;
		this.schoolId = schoolId;
		this.classId = classId;
		this.termId = termId;
	}

	public void addListener(UseCaseListener mUseCaseListener) {
		useCaseListener = mUseCaseListener;
	}

	public void setRequestId(int mRequestId) {
		requestId = mRequestId;
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.1:8088/zp-web/app/report/student/list";
	}

	@Override
	public JSONObject jsonObject() {
		JSONObject _jo = new JSONObject();
		try {
			_jo.put("schoolId", schoolId);
			// classId is always sent, even when it is 0, unlike the report-info request, which
			// omits it.
			_jo.put("classId", classId);
			_jo.put("termId", termId);

		} catch (Exception e) {

		}
		return _jo;
	}

	@Override
	public String packageProtocol() {
		return "";
	}

	/**
	 * A "code" of 0 forwards the unparsed reply to onSuccess. A code of 9 raises one onFailed per
	 * "subErrors" item, for example three failures for three items. Other codes report the "msg"
	 * field. A null reply or any JSON error falls back to the fixed failure text. The return value
	 * is always false.
	 */
	@Override
	public boolean parseProtocol(String strResponse) {
		Log.e("报表学生列表请求解析：", "===参数===" + strResponse);
		JSONObject _joResult;
		if (null != strResponse) {
			try {
				_joResult = new JSONObject(strResponse);
				int code = _joResult.getInt("code");
				if (code == 0) {
					if (useCaseListener != null) {
						useCaseListener.onSuccess(strResponse, requestId);
					}
				} else if (code == 9) {
					JSONArray array = _joResult.getJSONArray("subErrors");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						String message = jsonObject.getString("message");
						if (useCaseListener != null) {
							useCaseListener.onFailed(message, requestId);
						}
					}
				} else {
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
