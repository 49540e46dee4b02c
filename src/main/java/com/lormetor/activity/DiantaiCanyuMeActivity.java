/*
 * Reuses the parent screen and overrides only title() for the bar text.
 */
package com.lormetor.activity;

/*
 * 点滴 我参与的
 */
public class DiantaiCanyuMeActivity extends DiantaiPublishMeActivity {

	@Override
	protected String title() {
		return "我参与的";
	}
}
