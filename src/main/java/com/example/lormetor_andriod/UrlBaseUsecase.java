/*
 * Holds the server base addresses every request use case builds on, plus the abstract contract a
 * concrete use case fills in: getUrl names the endpoint, packageProtocol and jsonObject produce
 * the request body, and parseProtocol takes the raw response text and reports whether it could be
 * read.
 */
package com.example.lormetor_andriod;

import org.json.JSONObject;

public abstract class UrlBaseUsecase {
	
	public static final String url = "http://203.0.113.10:8088/me";
	public static final String moralUrl = "http://203.0.113.10:8088/moral/teacherApp";//德育评分
	public static final String projectRankUrl = "http://203.0.113.10:8088/moral/projectRank/teacherApp";//综合排名
	public static final String zhiYuUrl = "http://203.0.113.10:8088/zhiyu-baseplatform-web/teacherApp";//智育
	public static final String tvUrl = "http://203.0.113.10:8088/moral-terminal/moralTvApp";
	public static final String csUrl = "http://203.0.113.10:8088/moral/cs-activity"; //超市
	public static final String ecardUrl = "http://203.0.113.10:8088/ecard/app";
	public static final String znUrl = "http://203.0.113.10:8088/smart-wearable-web/teacherApp/zn";//智能手环
	public static final String parentUrl = "http://203.0.113.10:8088/moral/parentApp";
	public static final String znParentUrl = "http://203.0.113.10:8088/smart-wearable-web/parentApp/zn";
	public static final String zpUrl = "http://203.0.113.10:8088/zp-web/app";
	/**
	 * Unlike the constants above, secret and the two addresses below are plain statics, so any
	 * code can reassign them at run time and every use case then sees the new value.
	 */
	public static String secret = "YOUR_SECRET";	
	public static String czdaUrl = "http://203.0.113.10:8088/growreport";//成长档案
	public static String ktpjUrl = "http://203.0.113.10:8088/classEvaluateMobile";//课堂评价

	public UrlBaseUsecase() {
	}

	public abstract boolean parseProtocol(String data);

	public abstract String getUrl();

	public abstract String packageProtocol();

	public abstract JSONObject jsonObject();

}
