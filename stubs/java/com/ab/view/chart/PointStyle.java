// Stand-in for AndBase's chart PointStyle: the marker drawn at each data point.
package com.ab.view.chart;

public enum PointStyle {
	X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
