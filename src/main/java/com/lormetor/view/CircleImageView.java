/*
 * Paints the view's drawable as a circle. The drawable is wrapped in a clamped bitmap shader,
 * scaled to cover the view and centred, then drawn with drawCircle. The paint and matrix fields
 * are reused on every draw, and the shader is rebuilt each time.
 */
package com.lormetor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Avatar: the current drawable, centre-cropped into a circle. Reads the drawable on every draw, so
 * images set later (e.g. by the image loader) show too.
 */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth();
		int h = getHeight();
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		// Drawables without a bitmap, such as colours, are rendered into a view-sized bitmap so
		// the shader has pixels to sample.
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap()
				: null;
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(new Canvas(bitmap));
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Takes the larger ratio so the image covers the view; a 200x100 bitmap in a 100x100 view
		// scales by 1.0 and shifts -50 in x to centre.
		float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// The radius is half the shorter side, so a non-square view still gets a centred full
		// circle.
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
