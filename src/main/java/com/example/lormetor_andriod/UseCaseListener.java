/*
 * Callback pair passed to a usecase; requestId lets one listener tell its parallel requests apart.
 */
package com.example.lormetor_andriod;

/**
 * 请求结果回调：在网络线程上调用
 */
public interface UseCaseListener {

	void onSuccess(String response, int requestId);

	void onFailed(String message, int requestId);
}
