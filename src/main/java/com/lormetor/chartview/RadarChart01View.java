/*
 * Draws a radar chart of sub-category scores: onDraw lays out one axis per entry clockwise from
 * the top, draws grey guide rings and spokes with name labels, then fills and outlines the score
 * shape. Scores are scaled so the largest reaches the outer ring, and polygon() draws both the
 * rings and the score shape with the shared path and paint. Colour, style and stroke are set again
 * before each step because the paint carries them over from the last one.
 */
package com.lormetor.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.lormetor.moralmodel.GetPieAndRadarCharModel;

import java.util.ArrayList;

/**
 * Radar chart: one axis per entry, labelled with its name (blank entries get none), the scores
 * scaled to the largest one.
 */
public class RadarChart01View extends View {
	private static final int RINGS = 4;
	private final ArrayList<GetPieAndRadarCharModel.SList.SDtoList> data;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public RadarChart01View(Context context, ArrayList<GetPieAndRadarCharModel.SList.SDtoList> data) {
		super(context);
		this.data = data;
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (240 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = data.size();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Two text sizes stay clear around the chart for the axis labels.
		float radius = Math.min(cx, cy) - paint.getTextSize() * 2;
		// Fewer than three axes cannot form a polygon, so nothing is drawn.
		if (n < 3 || radius <= 0) {
			return;
		}
		// Starting at 1 avoids dividing by zero when every score is zero or negative; the shape
		// then collapses to the centre.
		int max = 1;
		for (GetPieAndRadarCharModel.SList.SDtoList item : data) {
			max = Math.max(max, item.getsSumScore());
		}
		paint.setStrokeWidth(1);
		paint.setColor(Color.LTGRAY);
		paint.setStyle(Paint.Style.STROKE);
		for (int ring = 1; ring <= RINGS; ring++) {
			// Rings at a quarter, half, three quarters and the full radius.
			polygon(canvas, cx, cy, radius * ring / RINGS, null);
		}
		for (int i = 0; i < n; i++) {
			double angle = angle(i, n);
			float x = cx + (float) Math.cos(angle) * radius;
			float y = cy + (float) Math.sin(angle) * radius;
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawLine(cx, cy, x, y, paint);
			String name = data.get(i).getsName();
			if (name != null && name.length() > 0) {
				paint.setColor(Color.DKGRAY);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawText(name, cx + (float) Math.cos(angle) * (radius + paint.getTextSize()),
						cy + (float) Math.sin(angle) * (radius + paint.getTextSize()) + paint.getTextSize() / 3, paint);
			}
		}
		paint.setColor(0x804E9BE6);
		paint.setStyle(Paint.Style.FILL);
		// Unit is radius / max: with radius 100 and a top score of 8, a score of 4 reaches 50, the
		// second ring.
		polygon(canvas, cx, cy, radius / max, data);
		paint.setColor(0xFF4E9BE6);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		// Same shape drawn again as an outline over the fill.
		polygon(canvas, cx, cy, radius / max, data);
	}

	/**
	 * Axis i of n sits at -90 + 360 * i / n degrees: with 4 axes, top, right, bottom and left.
	 */
	private static double angle(int i, int n) {
		return Math.toRadians(-90 + 360.0 * i / n);
	}

	/**
	 * Draws a ring of the given radius, or with values, the scores times unit along the axes.
	 */
	private void polygon(Canvas canvas, float cx, float cy, float unit,
			ArrayList<GetPieAndRadarCharModel.SList.SDtoList> values) {
		// The path is shared, so it is cleared before each shape.
		path.reset();
		int n = data.size();
		for (int i = 0; i < n; i++) {
			// Without values every vertex lies at unit; with values, negative scores are drawn at
			// the centre.
			float r = values == null ? unit : unit * Math.max(0, values.get(i).getsSumScore());
			float x = cx + (float) Math.cos(angle(i, n)) * r;
			float y = cy + (float) Math.sin(angle(i, n)) * r;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		canvas.drawPath(path, paint);
	}
}
