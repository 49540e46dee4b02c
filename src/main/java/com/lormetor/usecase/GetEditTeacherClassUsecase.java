/*
 * Sends a change to a teacher's followed class, identified by teacher, class and relation id, and
 * reports the server's reply to a listener. jsonObject always puts all three ids. parseProtocol
 * decodes the reply's code and calls onSuccess for 0 or onFailed otherwise, tagging each call with
 * requestId. A null reply and a malformed reply both report the same generic failure text.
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
 * 修改关注班级请求
 *
 */
public class GetEditTeacherClassUsecase extends UrlBaseUsecase{
	private Context context;

	private int requestId;
	
	private UseCaseListener useCaseListener;
	
	private int teacherId;

	/**
	 * Sent as relId alongside classId; the constructor takes classId before relId, matching the
	 * order in which the keys are put below.
	 */
	private int relId;//关系表id
	
	private int classId;

	
	public GetEditTeacherClassUsecase(Context context,int teacherId,int classId,int relId){
		this.context=context;
		this.teacherId=teacherId;
		this.classId=classId;
		this.relId=relId;
	}
	
	public void addListener(UseCaseListener listener) {
		this.useCaseListener=listener;

	}

	public void setRequestId(int requestId) {
		this.requestId=requestId;
	}

	@Override
	public String getUrl() {
		//服务器地址
		return "http://203.0.113.10:8088/zhiyu-baseplatform-web/teacherApp/editTeacherClass";
	}

	@Override
	public JSONObject jsonObject() {

		JSONObject jsonObejct=new JSONObject();
		
			try {
				jsonObejct.put("teacherId", teacherId);
				jsonObejct.put("classId", classId);
				jsonObejct.put("relId", relId);
			} catch (Exception e) {
			}

		return jsonObejct;
	}

	@Override
	public String packageProtocol() {
		return "";
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		Log.e("修改关注班级请求解析：","===参数==="+strResponse);
		//处理服务器返回数据 解析json文件
		if (null!=strResponse) {
			try {
				JSONObject _joResult=new JSONObject(strResponse);
				int  resInt=_joResult.getInt("code");
				if (resInt==0) {
					if (null!=useCaseListener) {
						useCaseListener.onSuccess(strResponse,requestId);
					}
				}
				else if(resInt==9){
					String strErrorMessage="";
					//解析错误数组
					JSONArray _jsonArraySubErrors=_joResult
							.getJSONArray("subErrors");
					// Each subErrors entry triggers its own onFailed, so two entries mean two
					// failure callbacks for one request.
					for (int i = 0; i < _jsonArraySubErrors.length(); i++) {
						JSONObject _joSubErrors=_jsonArraySubErrors.getJSONObject(i);
						strErrorMessage=_joSubErrors.getString("message");
						
						if (null!=useCaseListener) {
							//错误描述由服务器返回
							useCaseListener.onFailed(strErrorMessage, requestId);

						}
						
					}
				}
				else {
					// getString throws if msg is absent, which sends control to the catch and its
					// generic message.
					String strErrorMessage=_joResult.getString("msg");
					//解析错误信息
					if (null!=useCaseListener) {
						useCaseListener.onFailed(strErrorMessage, requestId);

					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				if (null!=useCaseListener) {
					useCaseListener.onFailed("网络请求失败！", requestId);
				}
			}
		}
		else {
			if (null!=useCaseListener) {
				useCaseListener.onFailed("网络请求失败！", requestId);
			}
		}
		// The return value is false for success and failure alike.
		return false;
	}

}
