/*
 * start stores the picture source and count, rebuilds the dot row and installs an adapter. For
 * more than one picture, that adapter reports Integer.MAX_VALUE items and maps each position back
 * with position % count, so scrolling never reaches an end. Selection changes light the matching
 * dot, and clicks are passed on as the picture index. While the view is attached, a self-reposting
 * Runnable moves the selection one item on every switchTime ms. count is set by start and is the
 * divisor in every index mapping.
 */
package com.lormetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Endless banner of pictures (URLs, or local drawables when urls is null) with one dot per
 * picture, advancing by itself every switchTime ms when autoPlay is set.
 */
public class MyAdGallery extends Gallery {
	private String[] urls;
	private int[] localImageIds;
	private int count;
	private int switchTime;
	private boolean autoPlay;
	private LinearLayout ovalLayout;
	private int focusedId;
	private int normalId;
	private DisplayImageOptions options;
	private MyOnItemClickListener myOnItemClickListener;
	/**
	 * Reposts itself after each step, so it keeps running until removeCallbacks in start or
	 * onDetachedFromWindow.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			setSelection(getSelectedItemPosition() + 1);
			postDelayed(this, switchTime);
		}
	};

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Dots are indexed per picture, so the wrapped position picks one: position 3002
				// with 3 pictures lights dot 2. A null dot row skips the loop.
				for (int i = 0; ovalLayout != null && i < ovalLayout.getChildCount(); i++) {
					((ImageView) ovalLayout.getChildAt(i))
							.setImageResource(i == position % count ? focusedId : normalId);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (myOnItemClickListener != null) {
					// The listener gets the picture index, not the position in the endless range.
					myOnItemClickListener.onItemClick(position % count);
				}
			}
		});
	}

	public void start(Context context, String[] urls, int[] localImageIds, int switchTime,
			LinearLayout ovalLayout, int focusedId, int normalId, boolean autoPlay) {
		this.urls = urls;
		this.localImageIds = localImageIds;
		// urls takes precedence; localImageIds sets the count only when urls is null.
		this.count = urls != null ? urls.length : localImageIds.length;
		this.switchTime = switchTime;
		this.autoPlay = autoPlay;
		this.ovalLayout = ovalLayout;
		this.focusedId = focusedId;
		this.normalId = normalId;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true);
		// The first local picture doubles as the placeholder while loading, for an empty URI and
		// on failure.
		if (localImageIds != null && localImageIds.length > 0) {
			builder.showImageOnLoading(localImageIds[0])
					.showImageForEmptyUri(localImageIds[0]).showImageOnFail(localImageIds[0]);
		}
		options = builder.build();
		if (ovalLayout != null) {
			ovalLayout.removeAllViews();
			// 3 dp on each side, in pixels; at density 2 that is 6 px.
			int margin = (int) (3 * getResources().getDisplayMetrics().density);
			for (int i = 0; i < count; i++) {
				ImageView dot = new ImageView(context);
				dot.setImageResource(normalId);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(margin, 0, margin, 0);
				ovalLayout.addView(dot, params);
			}
		}
		setAdapter(new AdAdapter(context));
		// Start in the middle of the endless range, on the first picture.
		if (count > 1) {
			// With 3 pictures this is position 3000, and 3000 % 3 is 0, with 1000 whole cycles to
			// its left.
			setSelection(count * 1000);
		}
		// Clears any pending step, so repeated start calls never leave two timers running.
		removeCallbacks(next);
		// If the view is not yet attached, onAttachedToWindow starts the timer instead.
		if (autoPlay && count > 1 && isAttachedToWindow()) {
			postDelayed(next, switchTime);
		}
	}

	public LinearLayout getmOvalLayout() {
		return ovalLayout;
	}

	public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
		this.myOnItemClickListener = myOnItemClickListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first means an attach after start still leaves one pending step.
		removeCallbacks(next);
		if (autoPlay && count > 1) {
			postDelayed(next, switchTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop so nothing is posted while detached.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	private class AdAdapter extends BaseAdapter {
		private final Context context;

		AdAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// One picture, or none, gives a plain finite list with no wrapping.
			return count > 1 ? Integer.MAX_VALUE : count;
		}

		@Override
		public Object getItem(int position) {
			return position % count;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused; only its picture is replaced.
			ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (urls != null) {
				// Loaded through the shared ImageLoader with the caching options built in start.
				ImageLoader.getInstance().displayImage(urls[position % count], imageView, options);
			} else {
				imageView.setImageResource(localImageIds[position % count]);
			}
			return imageView;
		}
	}

	public static interface MyOnItemClickListener {
		public void onItemClick(int curIndex);
	}
}
