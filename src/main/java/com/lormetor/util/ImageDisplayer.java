/*
 * Process-wide singleton that shows local pictures in ImageViews. displayBmp chooses a path, shows
 * any cached bitmap at once, and otherwise decodes on a single background thread. It then posts
 * the result to the main thread, where the bitmap is cached by path. The view's tag records the
 * path the view currently wants.
 */
package com.lormetor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from the device in grid cells: decoded downsampled off the UI thread and kept in
 * a memory cache by path.
 */
public class ImageDisplayer {
	private static ImageDisplayer instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Budget is an eighth of max heap, measured in bitmap bytes by sizeOf; a 256 MB heap gives a
	 * 32 MB cache.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final int targetSize;

	private ImageDisplayer(Context context) {
		// The target edge is a third of screen width, so 1080px gives 360px.
		targetSize = context.getResources().getDisplayMetrics().widthPixels / 3;
	}

	public static synchronized ImageDisplayer getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDisplayer(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Uses the thumbnail when its file exists, else the source picture.
	 */
	public void displayBmp(final ImageView imageView, String thumbnailPath, String sourcePath) {
		final String path = thumbnailPath != null && new File(thumbnailPath).exists() ? thumbnailPath
				: sourcePath;
		// The tag is set before any async work, so the later callback can tell whether the view
		// still wants this path.
		imageView.setTag(path);
		Bitmap cached = path == null ? null : cache.get(path);
		imageView.setImageBitmap(cached);
		if (cached != null || path == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							return;
						}
						cache.put(path, bitmap);
						// A recycled cell may show another picture by now.
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while both halved sides stay at least targetSize; 4000x3000 with a
		// target of 360 stops at 8, decoding about 500x375.
		while (options.outWidth / (sample * 2) >= targetSize
				&& options.outHeight / (sample * 2) >= targetSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
