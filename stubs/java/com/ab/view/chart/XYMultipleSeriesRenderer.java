// Stand-in for AndBase's chart XYMultipleSeriesRenderer: titles, axes, labels and series renderers.
package com.ab.view.chart;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.graphics.Color;
import android.graphics.Paint;

public class XYMultipleSeriesRenderer {
	final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	final Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
	float axisTitleTextSize = 12, chartTitleTextSize = 15, labelsTextSize = 10, legendTextSize = 12, pointSize = 3, xLabelsAngle;
	int marginsColor = Color.TRANSPARENT, legendHeight, xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY;
	int axesColor = Color.LTGRAY, labelsColor = Color.LTGRAY, xLabels = 5, yLabels = 5;
	int[] margins = { 20, 30, 10, 20 };
	String chartTitle = "", xTitle = "", yTitle = "";
	double xAxisMin = Double.NaN, xAxisMax = Double.NaN, yAxisMin = Double.NaN, yAxisMax = Double.NaN;
	boolean showGrid, clickEnabled;
	Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	/** Margins in the order top, left, bottom, right. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setLegendHeight(int height) {
		legendHeight = height;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	/**
	 * The scale argument is ignored here, so one colour serves every y scale. AndBase's renderer
	 * keeps a separate y-label colour for each scale.
	 */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public void setXLabelsAlign(Paint.Align align) {
		xLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public void setXLabelsAngle(float angle) {
		xLabelsAngle = angle;
	}
}
