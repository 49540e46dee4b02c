// Stand-in for achartengine's XYMultipleSeriesDataset: the AndBase chart stand-in's dataset under this package.
package org.achartengine.model;

public class XYMultipleSeriesDataset extends com.ab.view.chart.XYMultipleSeriesDataset {
}
