// Stand-in for the date picker's NumericWheelAdapter: item i of a wheel shows min + i, formatted,
// followed by the label.
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;

public class NumericWheelAdapter {
	private final int minValue, maxValue;
	private final String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		int value = minValue + index;
		return (format == null ? Integer.toString(value) : String.format(format, value)) + label;
	}
}
