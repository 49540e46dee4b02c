// Stand-in for achartengine's XYMultipleSeriesRenderer: the AndBase chart stand-in's renderer under this package.
package org.achartengine.renderer;

public class XYMultipleSeriesRenderer extends com.ab.view.chart.XYMultipleSeriesRenderer {
}
