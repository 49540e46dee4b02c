// Stand-in for AndBase's chart GraphicalView: a View that draws the line chart of the dataset and
// renderer it was built with, plainly (title, axes, grid, labels, lines, point markers, legend).
package com.ab.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class GraphicalView extends View {
	final XYMultipleSeriesDataset dataset;
	final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = renderer;
		canvas.drawColor(r.marginsColor);
		float legend = r.legendHeight > 0 ? r.legendHeight : r.legendTextSize * 2;
		float left = r.margins[1], top = r.margins[0] + r.chartTitleTextSize;
		float right = getWidth() - r.margins[3], bottom = getHeight() - r.margins[2] - legend;
		double[] range = range();
		double xSpan = range[1] - range[0], ySpan = range[3] - range[2];
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(r.labelsColor);
		paint.setTextSize(r.chartTitleTextSize);
		canvas.drawText(r.chartTitle, getWidth() / 2f, r.chartTitleTextSize, paint);
		paint.setTextSize(r.axisTitleTextSize);
		canvas.drawText(r.xTitle, (left + right) / 2, bottom + r.labelsTextSize * 2 + r.axisTitleTextSize, paint);
		canvas.save();
		canvas.rotate(-90, r.axisTitleTextSize, (top + bottom) / 2);
		canvas.drawText(r.yTitle, r.axisTitleTextSize, (top + bottom) / 2, paint);
		canvas.restore();
		paint.setTextSize(r.labelsTextSize);
		for (int i = 0; i <= r.yLabels && r.yLabels > 0; i++) {
			double value = range[2] + ySpan * i / r.yLabels;
			float y = bottom - (float) ((value - range[2]) / ySpan) * (bottom - top);
			paint.setColor(r.axesColor);
			if (r.showGrid) {
				canvas.drawLine(left, y, right, y, paint);
			}
			paint.setColor(r.yLabelsColor);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value), left - 4, y, paint);
		}
		paint.setColor(r.xLabelsColor);
		paint.setTextAlign(r.xLabelsAlign);
		// Only the text labels from addXTextLabel are drawn on x, because the renderer's xLabels
		// count is never read in this stub. AndBase's chart also draws about that many numeric x
		// labels unless the count is set to 0.
		for (java.util.Map.Entry<Double, String> label : r.xTextLabels.entrySet()) {
			float x = left + (float) ((label.getKey() - range[0]) / xSpan) * (right - left);
			canvas.save();
			canvas.rotate(r.xLabelsAngle, x, bottom + r.labelsTextSize);
			float y = bottom + r.labelsTextSize;
			for (String line : label.getValue().trim().split("\n")) {
				canvas.drawText(line, x, y, paint);
				y += r.labelsTextSize;
			}
			canvas.restore();
		}
		paint.setColor(r.axesColor);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		float legendX = left;
		for (int s = 0; s < dataset.series.size(); s++) {
			XYSeries series = dataset.series.get(s);
			XYSeriesRenderer sr = s < r.renderers.size() ? r.renderers.get(s) : new XYSeriesRenderer();
			paint.setColor(sr.color);
			paint.setStrokeWidth(sr.lineWidth);
			paint.setStyle(Paint.Style.STROKE);
			Path line = new Path();
			for (int i = 0; i < series.points.size(); i++) {
				double[] p = series.points.get(i);
				float x = left + (float) ((p[0] - range[0]) / xSpan) * (right - left);
				float y = bottom - (float) ((p[1] - range[2]) / ySpan) * (bottom - top);
				if (i == 0) {
					line.moveTo(x, y);
				} else {
					line.lineTo(x, y);
				}
			}
			canvas.drawPath(line, paint);
			for (double[] p : series.points) {
				drawPoint(canvas, sr, left + (float) ((p[0] - range[0]) / xSpan) * (right - left),
						bottom - (float) ((p[1] - range[2]) / ySpan) * (bottom - top));
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setTextSize(r.legendTextSize);
			paint.setTextAlign(Paint.Align.LEFT);
			float legendY = getHeight() - r.margins[2] - legend / 2;
			canvas.drawRect(legendX, legendY - r.legendTextSize / 2, legendX + r.legendTextSize, legendY, paint);
			String title = series.title == null ? "" : series.title;
			canvas.drawText(title, legendX + r.legendTextSize * 1.5f, legendY, paint);
			legendX += r.legendTextSize * 3 + paint.measureText(title);
		}
	}

	private void drawPoint(Canvas canvas, XYSeriesRenderer sr, float x, float y) {
		float s = renderer.pointSize;
		paint.setStrokeWidth(2);
		paint.setStyle(sr.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
		Path shape = new Path();
		switch (sr.pointStyle) {
		case X:
			canvas.drawLine(x - s, y - s, x + s, y + s, paint);
			canvas.drawLine(x - s, y + s, x + s, y - s, paint);
			return;
		case CIRCLE:
			canvas.drawCircle(x, y, s, paint);
			return;
		case SQUARE:
			canvas.drawRect(x - s, y - s, x + s, y + s, paint);
			return;
		case POINT:
			canvas.drawPoint(x, y, paint);
			return;
		case TRIANGLE:
			shape.moveTo(x, y - s);
			shape.lineTo(x - s, y + s);
			shape.lineTo(x + s, y + s);
			break;
		case DIAMOND:
			shape.moveTo(x, y - s);
			shape.lineTo(x - s, y);
			shape.lineTo(x, y + s);
			shape.lineTo(x + s, y);
			break;
		}
		shape.close();
		canvas.drawPath(shape, paint);
	}

	/** x min, x max, y min, y max: the renderer's where set, else the data's; a flat span widens to 1. */
	private double[] range() {
		double[] range = { renderer.xAxisMin, renderer.xAxisMax, renderer.yAxisMin, renderer.yAxisMax };
		double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (XYSeries series : dataset.series) {
			for (double[] p : series.points) {
				data[0] = Math.min(data[0], p[0]);
				data[1] = Math.max(data[1], p[0]);
				data[2] = Math.min(data[2], p[1]);
				data[3] = Math.max(data[3], p[1]);
			}
		}
		for (int i = 0; i < 4; i++) {
			if (Double.isNaN(range[i])) {
				range[i] = data[0] > data[1] ? i % 2 : data[i];
			}
		}
		for (int i = 0; i < 4; i += 2) {
			if (range[i + 1] <= range[i]) {
				range[i + 1] = range[i] + 1;
			}
		}
		return range;
	}
}
