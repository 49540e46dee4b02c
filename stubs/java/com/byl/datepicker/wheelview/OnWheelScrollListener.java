// Stand-in for the date picker's OnWheelScrollListener: told when a drag on a wheel starts and when it settles.
package com.byl.datepicker.wheelview;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
