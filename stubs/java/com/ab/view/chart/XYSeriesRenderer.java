// Stand-in for AndBase's chart XYSeriesRenderer: how one series is drawn.
package com.ab.view.chart;

import android.graphics.Color;

public class XYSeriesRenderer {
	int color = Color.BLUE;
	PointStyle pointStyle = PointStyle.POINT;
	float lineWidth = 1;
	boolean fillPoints;

	public void setColor(int color) {
		this.color = color;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}
}
