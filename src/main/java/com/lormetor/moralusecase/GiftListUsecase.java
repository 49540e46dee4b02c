/*
 * Posts a teacherId to the giftList endpoint and hands the outcome to a UseCaseListener. getUrl
 * and jsonObject describe the request, whose body holds only teacherId. parseProtocol receives the
 * response text and chooses success or failure callbacks from its code field, passing along the
 * requestId set earlier.
 */
package com.lormetor.moralusecase;

import android.content.Context;
import android.util.Log;

import com.example.lormetor_andriod.UrlBaseUsecase;
import com.example.lormetor_andriod.UseCaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListUsecase extends UrlBaseUsecase {
	private Context context;
	private UseCaseListener useCaseListener;
	private int requestId;
	
	private int teacherId;

	public GiftListUsecase(Context context, int teacherId) {
		this.context = context;
		this.teacherId = teacherId;

	}

	public void addListener(UseCaseListener useCaseListener) {
		this.useCaseListener = useCaseListener;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:8088/moral/teacherApp/giftList";
	}

	@Override
	public JSONObject jsonObject() {
		JSONObject param = new JSONObject();
		try {
			param.put("teacherId", teacherId);
			
		} catch (Exception e) {
		}

		return param;

	}

	@Override
	public String packageProtocol() {
		return "";
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		Log.e("礼品列表请求解析：", "===参数===" + strResponse);

		if (strResponse != null) {
			try {
				JSONObject _joResult = new JSONObject(strResponse);

				int code = _joResult.getInt("code");

				if (code == 0) {
					// Success forwards the whole response string; nothing is extracted from it
					// here.
					if (useCaseListener != null)
						useCaseListener.onSuccess(strResponse, requestId);

				} else if (code == 9) {
					// code = 9表示有错误提示
					JSONArray ja = _joResult.getJSONArray("subErrors");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject httpResult = ja.getJSONObject(i);
						String strError = httpResult.getString("message");
						if (useCaseListener != null)
							useCaseListener.onFailed(strError, requestId);
					}

				} else { // 普通类型错误
					// Used for every nonzero code except 9, which carries a subErrors list
					// instead.
					String strError = _joResult.getString("msg");

					if (useCaseListener != null)
						useCaseListener.onFailed(strError, requestId);

				}

			} catch (JSONException e) {
				e.printStackTrace();
				if (useCaseListener != null)
					useCaseListener.onFailed("网络请求失败！", requestId);
			}
		} else {
			// No listener is required because every callback is guarded, so without one the
			// response is only logged.
			if (useCaseListener != null)
				useCaseListener.onFailed("网络请求失败！", requestId);
		}
		return false;
	}

}
