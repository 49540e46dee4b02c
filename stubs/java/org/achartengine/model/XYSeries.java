// Stand-in for achartengine's XYSeries: the AndBase chart stand-in's series under this package.
package org.achartengine.model;

public class XYSeries extends com.ab.view.chart.XYSeries {

	public XYSeries(String title, int scaleNumber) {
		super(title, scaleNumber);
	}
}
