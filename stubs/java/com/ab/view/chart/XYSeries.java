// Stand-in for AndBase's chart XYSeries: a titled list of (x, y) points.
package com.ab.view.chart;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	final String title;
	final int scaleNumber;
	final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title, int scaleNumber) {
		this.title = title;
		this.scaleNumber = scaleNumber;
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}
}
