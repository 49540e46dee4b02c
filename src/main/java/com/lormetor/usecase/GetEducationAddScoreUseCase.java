/*
 * Asks the server to add or deduct a student's moral education score and relays the outcome to a
 * listener. The constructor fixes the four values that jsonObject puts in the body: studentId,
 * relId, operatorId and rewardMethod, none of them omitted even when zero. parseProtocol reads the
 * reply's code. Code 0 passes the raw reply to onSuccess, while code 9, other codes, unparseable
 * JSON and a null reply each end in onFailed, with requestId attached to every call.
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
 * 获取德育 后台增加（或扣除）分数
 *
 */
public class GetEducationAddScoreUseCase  extends UrlBaseUsecase{

	//学生ID
	private int studentId;
	
	private Context context;

	private int requestId;
	
	/**
	 * Optional; when it is null, parseProtocol still parses the reply but notifies nobody.
	 */
	private UseCaseListener useCaseListener;
	private int relId;//关系表id
	private int operatorId; //操作人id
	private int rewardMethod;//增加或扣除方式
	
	public  GetEducationAddScoreUseCase(Context context,int studentId,int relId,int operatorId,int rewardMethod){
		this.context=context;
		this.studentId=studentId;
		this.relId=relId;
		this.operatorId=operatorId;
		this.rewardMethod=rewardMethod;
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
		return "http://203.0.113.10:8088/me/app/addScore";
	}

	@Override
	public JSONObject jsonObject() {

		JSONObject jsonObejct=new JSONObject();
		
			try {
				jsonObejct.put("studentId", studentId);
				jsonObejct.put("relId", relId);
				jsonObejct.put("operatorId", operatorId);
				jsonObejct.put("rewardMethod", rewardMethod);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		return jsonObejct;
	}

	@Override
	public String packageProtocol() {
		return "";
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		Log.e("获取后台增加（或扣除）分数 请求请求解析：","===参数==="+strResponse);
		//处理服务器返回数据 解析json文件
		if (null!=strResponse) {
			try {
				JSONObject _joResult=new JSONObject(strResponse);
				int  resInt=_joResult.getInt("code");
				if (resInt==0) {
					if (null!=useCaseListener) {
						// The listener receives the whole response text, not a parsed object, and
						// must extract the payload itself.
						useCaseListener.onSuccess(strResponse,requestId);
					}
				}
				else if(resInt==9){
					String strErrorMessage="";
					//解析错误数组
					JSONArray _jsonArraySubErrors=_joResult
							.getJSONArray("subErrors");
					// With code 9, a reply holding two subErrors yields two onFailed calls, each
					// with its own message; an empty array yields none.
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
				// A null response is reported as a timeout, distinct from the parse-failure text
				// used in the catch above.
				useCaseListener.onFailed("网络连接超时！", requestId);
			}
		}
		return false;
	}

}
