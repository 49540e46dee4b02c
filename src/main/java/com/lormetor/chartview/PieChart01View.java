/*
 * Draws a pie of each large category's summed score: the constructor keeps the list and sets a
 * scale-aware text size, onMeasure asks for a default height, and onDraw works out the pie from
 * the current size on every draw. Negative scores count as zero in both the total and each slice,
 * so the slices fill the circle together, and a zero total draws a grey ring instead.
 */
package com.lormetor.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.lormetor.moralmodel.GetPieAndRadarCharModel;

import java.util.ArrayList;

/**
 * Pie of the score per large category, each slice labelled with its name and share; an empty ring
 * when all scores are zero.
 */
public class PieChart01View extends View {
	private static final int[] COLORS = { 0xFF4E9BE6, 0xFFF2A33A, 0xFF5CB85C, 0xFFE5534B, 0xFF9B6BD3,
			0xFF3DBFB8, 0xFFE6C229, 0xFF8C8C8C };
	private final ArrayList<GetPieAndRadarCharModel.LList> data;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieChart01View(Context context, ArrayList<GetPieAndRadarCharModel.LList> data) {
		super(context);
		this.data = data;
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent; height defaults to 240 density-scaled pixels unless the parent
		// fixes or limits it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (240 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// A quarter of the width, or half the height less two text sizes, leaves room for labels
		// outside the pie; a view too small draws nothing.
		float radius = Math.min(getWidth() / 4f, getHeight() / 2f - paint.getTextSize() * 2);
		if (radius <= 0) {
			return;
		}
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float total = 0;
		for (GetPieAndRadarCharModel.LList item : data) {
			total += Math.max(0, item.getlSumScore());
		}
		if (total == 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius / 4);
			paint.setColor(Color.LTGRAY);
			// A stroke of radius/4 centred at radius - radius/8 puts the ring's outer edge exactly
			// on the pie's radius.
			canvas.drawCircle(cx, cy, radius - radius / 8, paint);
			return;
		}
		// Starting at -90 degrees puts the first slice at the top, with slices following
		// clockwise.
		float start = -90;
		for (int i = 0; i < data.size(); i++) {
			float sweep = 360 * Math.max(0, data.get(i).getlSumScore()) / total;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(oval, start, sweep, true, paint);
			if (sweep > 0) {
				double angle = Math.toRadians(start + sweep / 2);
				// Labels sit one text size beyond the rim at the slice's middle angle.
				float x = cx + (float) Math.cos(angle) * (radius + paint.getTextSize());
				float y = cy + (float) Math.sin(angle) * (radius + paint.getTextSize());
				// Share rounded to one decimal: a sweep of 90 gives 90 * 1000 / 360 = 250, so
				// 25.0%.
				String label = data.get(i).getlName() + " " + Math.round(sweep * 1000 / 360) / 10f + "%";
				paint.setColor(Color.DKGRAY);
				// Labels on the left half are right-aligned so their text runs away from the pie.
				paint.setTextAlign(x < cx ? Paint.Align.RIGHT : Paint.Align.LEFT);
				canvas.drawText(label, x, y + paint.getTextSize() / 3, paint);
			}
			start += sweep;
		}
	}
}
