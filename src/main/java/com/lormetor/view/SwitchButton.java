/*
 * Draws its own switch: onMeasure asks for 52 by 30 dp, and onDraw centres a track with a
 * width-to-height ratio of 1.6 in the bounds. The track is coloured by isChecked, with a white
 * knob at one end. setChecked redraws, so a change, whether from a click or from code, shows at
 * once.
 */
package com.lormetor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track, green when on, with the knob at the right when on; a click
 * toggles it.
 */
public class SwitchButton extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dp = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * dp), widthMeasureSpec),
				resolveSize((int) (30 * dp), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Takes the largest track of width 1.6 × height that fits: a 104×60 view gives h = min(60,
		// 65) = 60 and w = 96, leaving 4 px on each side.
		float h = Math.min(getHeight(), getWidth() / 1.6f);
		float w = h * 1.6f;
		float left = (getWidth() - w) / 2;
		float top = (getHeight() - h) / 2;
		track.set(left, top, left + w, top + h);
		paint.setColor(isChecked() ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
		canvas.drawRoundRect(track, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob is inset by a fifteenth of the height, so h 60 gives radius 26.
		float radius = h / 2 - h / 15;
		canvas.drawCircle(isChecked() ? left + w - h / 2 : left + h / 2, top + h / 2, radius, paint);
	}
}
