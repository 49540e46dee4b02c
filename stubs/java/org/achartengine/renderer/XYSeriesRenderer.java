// Stand-in for achartengine's XYSeriesRenderer: the AndBase chart stand-in's series renderer, taking
// this package's PointStyle.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends com.ab.view.chart.XYSeriesRenderer {

	public void setPointStyle(PointStyle pointStyle) {
		setPointStyle(com.ab.view.chart.PointStyle.valueOf(pointStyle.name()));
	}
}
