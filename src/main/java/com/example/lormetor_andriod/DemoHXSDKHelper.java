/*
 * Keeps one lazily created shared list of activities, newest push at index 0; pushActivity ignores
 * an activity already listed and popActivity removes it.
 */
package com.example.lormetor_andriod;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * 说明：记录前台的Activity，最近显示的在最前
 */
public class DemoHXSDKHelper {

	private static DemoHXSDKHelper instance;

	private final List<Activity> activityList = new ArrayList<Activity>();

	public static DemoHXSDKHelper getInstance() {
		if (instance == null) {
			instance = new DemoHXSDKHelper();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			// Inserting at index 0 keeps the newest first; pushing a listed activity again leaves
			// its position unchanged.
			activityList.add(0, activity);
		}
	}

	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}
}
