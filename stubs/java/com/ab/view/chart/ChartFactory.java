// Stand-in for AndBase's chart ChartFactory: builds the line chart view.
package com.ab.view.chart;

import android.content.Context;

public class ChartFactory {

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}
