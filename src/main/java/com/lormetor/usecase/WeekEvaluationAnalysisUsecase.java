/*
 * Sends teacher, class and term ids, plus a parent project id when one is set, as a JSON body to a
 * fixed statistics endpoint and reports the reply to one listener. Callers register the listener
 * with addListener and tag the request with setRequestId. jsonObject builds the body, and
 * parseProtocol turns the raw reply into onSuccess or onFailed calls that carry that id.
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
 * 获取四项评比每周统计   请求
 */
public class WeekEvaluationAnalysisUsecase extends UrlBaseUsecase {
	/**
	 * Only one listener is held, and addListener replaces any earlier one; while it is null, every
	 * result is dropped without notice.
	 */
	private UseCaseListener useCaseListener;

	private int requestId;
	private Context context;
	private int teacherId;// 教师Id
	private int classId;// 班级Id
	private int parentProjectId;// 父Id(获取子类别时需要传)
	private int termId;//学期Id

	public WeekEvaluationAnalysisUsecase(Context context,int teacherId,int termId,int classId, int parentProjectId) {
		this.context = context;
		this.teacherId = teacherId;
		this.termId = termId;
		this.classId = classId;
		this.parentProjectId = parentProjectId;
	}

	public void addListener(UseCaseListener useCaseListener) {
		this.useCaseListener = useCaseListener;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:8088/moral/projectRank/teacherApp/statistic/queryMap/";
	}

	@Override
	public String packageProtocol() {
		return "";
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		Log.e("获取四项评比周统计数据请求解析：", "===参数===" + strResponse);
		// A null reply is reported as a connection timeout. Malformed JSON, or a missing code,
		// subErrors, message or msg field, lands in the catch and is reported as a request
		// failure.
		if (strResponse != null) {
			try {
				JSONObject _joResult = new JSONObject(strResponse);
				int code = _joResult.getInt("code");
				// The listener gets the whole unparsed reply and does its own parsing of the data.
				if (code == 0) {// 接口调用成功
					if (useCaseListener != null)
						useCaseListener.onSuccess(strResponse, requestId);
				} else if (code == 9) {
					// Each subErrors entry fires its own onFailed call, so three entries mean
					// three calls and an empty array means none.
					JSONArray array = _joResult.getJSONArray("subErrors");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object1 = array.getJSONObject(i);
						String message = object1.getString("message");
						if (useCaseListener != null)
							useCaseListener.onFailed(message, requestId);
					}
				} else {
					String error = _joResult.getString("msg");
					if (useCaseListener != null)
						useCaseListener.onFailed(error, requestId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (useCaseListener != null)
					useCaseListener.onFailed("网络请求失败！", requestId);
			}
		} else {
			if (useCaseListener != null)
				useCaseListener.onFailed("网络连接超时！", requestId);
		}
		return false;
	}

	@Override
	public JSONObject jsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("teacherId", teacherId);
			obj.put("classId", classId);
			// A value of 0 leaves the key out: ids 5, 12, parent 0 and term 3 send only teacherId,
			// classId and termId.
			if (parentProjectId != 0) {
				obj.put("parentProjectId", parentProjectId);
			}
			obj.put("termId", termId);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

}
