// Stand-in for AndBase's chart XYMultipleSeriesDataset: the series one chart draws.
package com.ab.view.chart;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}
}
