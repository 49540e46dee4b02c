// Stand-in for achartengine's GraphicalView: the AndBase chart stand-in's line chart view.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends com.ab.view.chart.GraphicalView {

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context, dataset, renderer);
	}
}
