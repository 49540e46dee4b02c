/*
 * Reuses the parent screen and overrides only title() for the bar text.
 */
package com.lormetor.activity;

/*
 * 点滴 我的德育币
 */
public class DiantaiDeyubiMeActivity extends DiantaiPublishMeActivity {

	@Override
	protected String title() {
		return "我的德育币";
	}
}
