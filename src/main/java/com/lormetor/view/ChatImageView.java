/*
 * Arranges up to nine images from a URL list in a square grid of one, two or three cells per side.
 * showImage stores the list and loader, picks the grid side (steps) from the count, hides unused
 * children and requests a layout. onMeasure splits the content size by steps into equal cells and
 * measures each shown child to that size. onLayout recomputes the cells, asks the loader for each
 * shown image at cell size and places children with a per-count pattern that centres short rows.
 */
package com.lormetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatImageView extends ViewGroup {
	/**
	 * The nine children in index order; child i displays urls.get(i).
	 */
	private ArrayList<ImageView> imageViews;
	private List<String> urls;
	/**
	 * Content width and height from the last onMeasure; onLayout divides them again, so it relies
	 * on a measure pass having run first.
	 */
	private int width;
	private int height;
	/**
	 * Cell size, width / steps and height / steps with integer division, so a 301-pixel width at
	 * steps 3 gives 100 and leaves 1 pixel unused.
	 */
	private int singleWidth;
	private int singleHeight;
	/**
	 * Inset in pixels on every side of each cell, so neighbouring images sit 2 * divider apart.
	 */
	private int divider = 2;
	private ImageLoader imageLoader;
	/**
	 * Number of URLs from the last non-null showImage, or -1 after an empty list; it may exceed 9,
	 * but at most nine cells are used.
	 */
	private int realCount = -1;
	/**
	 * Cells per row and column: 1 for one image, 2 for two to four, 3 for five or more, -1 with no
	 * images.
	 */
	private int steps = -1;

	public ChatImageView(Context context) {
		this(context, null);
	}

	public ChatImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		imageViews = new ArrayList<ImageView>();
		// All nine children always exist; only the first realCount are shown, measured and laid out.
		// addView gives each default layout params, which onMeasure overwrites.
		for (int i = 0; i < 9; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
			addView(imageView);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// AT_MOST 模式下减去内边距
		if (wMode == MeasureSpec.AT_MOST) {
			width = w - getPaddingLeft() - getPaddingRight();
		} else {
			width = w;
		}
		if (hMode == MeasureSpec.AT_MOST) {
			height = h - getPaddingTop() - getPaddingBottom();
		} else {
			height = h;
		}
		// With no images this branch keeps a steps of -1 out of the division and measures no
		// child.
		if (realCount < 1) {
			setMeasuredDimension(width, height);
		} else {
			singleHeight = height / steps;
			singleWidth = width / steps;
			int sWMeasure = MeasureSpec.makeMeasureSpec(singleWidth,
					MeasureSpec.EXACTLY);
			int sHMeasure = MeasureSpec.makeMeasureSpec(singleHeight,
					MeasureSpec.EXACTLY);
			// Beyond nine URLs the nine children are measured; otherwise only the shown ones are,
			// so GONE children keep whatever size they last measured to.
			if (realCount >= 9) {
				for (int i = 0; i < 9; i++) {
					ImageView imageView = imageViews.get(i);
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					params.width = singleWidth;
					params.height = singleHeight;
					imageView.setLayoutParams(params);
					imageView.measure(sWMeasure, sHMeasure);
				}
			} else {
				for (int i = 0; i < realCount; i++) {
					ImageView imageView = imageViews.get(i);
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					params.width = singleWidth;
					params.height = singleHeight;
					imageView.setLayoutParams(params);
					imageView.measure(sWMeasure, sHMeasure);
				}
			}
			setMeasuredDimension(width, height);
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (realCount < 1) {
			
		} else {
			// Cell size is recomputed from the stored width and height, and images are requested
			// before placement, so every layout pass asks the loader again.
			singleHeight = height / steps;
			singleWidth = width / steps;
			loadPicture();
			if (realCount >= 9) {
				// Full 3x3 grid, row i / 3 and column i % 3; with 300x300 content and divider 2,
				// child 4 gets left 102, top 102, right 198, bottom 198.
				for (int i = 0; i < 9; i++) {
					ImageView imageView = imageViews.get(i);
					if (i < 3) {
						imageView.layout(divider + singleWidth * i, divider,
								(i + 1) * singleWidth - divider, singleHeight
										- divider);
					} else if (i < 6) {
						imageView.layout(divider + singleWidth * (i - 3),
								divider + singleHeight,
								singleWidth * (i - 2) - divider, singleHeight * 2
										- divider);
					} else {
						imageView.layout(divider + singleWidth * (i - 6),
								divider + singleHeight * 2,
								singleWidth * (i - 5) - divider, singleHeight * 3
										- divider);
					}
				}
			} else if (realCount == 8) {
				// Two cells over two rows of three; the top pair is shifted right half a cell to
				// centre it, so at cell width 100 child 0 spans 52 to 148 and child 1 spans 152 to
				// 248.
				for (int i = 0; i < realCount; i++) {
					ImageView imageView = imageViews.get(i);
					if (i < 2) {
						imageView.layout(singleWidth / 2 + divider + singleWidth
								* i, divider, singleWidth / 2 + (i + 1)
								* singleWidth - divider, singleHeight - divider);
					} else if (i < 5) {
						imageView.layout(divider + singleWidth * (i - 2),
								divider + singleHeight,
								singleWidth * (i - 1) - divider, singleHeight * 2
										- divider);
					} else {
						imageView.layout(divider + singleWidth * (i - 5),
								divider + singleHeight * 2,
								singleWidth * (i - 4) - divider, singleHeight * 3
										- divider);
					}
				}
			} else if (realCount == 7) {
				// One cell over two rows of three; the top cell starts one full cell in, so at
				// cell width 100 it spans 102 to 198, the middle column.
				for (int i = 0; i < realCount; i++) {
					ImageView imageView = imageViews.get(i);
					if (i < 1) {
						imageView.layout(singleWidth + divider + singleWidth * i,
								divider, singleWidth + (i + 1) * singleWidth
										- divider, singleHeight - divider);
					} else if (i < 4) {
						imageView.layout(divider + singleWidth * (i - 1),
								divider + singleHeight,
								singleWidth * i - divider, singleHeight * 2
										- divider);
					} else {
						imageView.layout(divider + singleWidth * (i - 4),
								divider + singleHeight * 2,
								singleWidth * (i - 3) - divider, singleHeight * 3
										- divider);
					}
				}
			} else if (realCount == 6) {
				// Two rows of three in a three-row space, both pushed down half a cell to centre
				// the block; at cell height 100 the rows start at 52 and 152.
				for (int i = 0; i < realCount; i++) {
					ImageView imageView = imageViews.get(i);
					if (i < 3) {
						imageView.layout(divider + singleWidth * i, singleHeight
								/ 2 + divider, (i + 1) * singleWidth - divider,
								singleHeight / 2 + singleHeight - divider);
					} else if (i < 6) {
						imageView.layout(divider + singleWidth * (i - 3),
								singleHeight / 2 + divider + singleHeight,
								singleWidth * (i - 2) - divider, singleHeight / 2
										+ singleHeight * 2 - divider);
					}
				}
			} else if (realCount == 5) {
				// Two over three, pushed down half a cell as for six, with the top pair also
				// shifted right half a cell as for eight.
				for (int i = 0; i < realCount; i++) {
					ImageView imageView = imageViews.get(i);
					if (i < 2) {
						imageView.layout(singleWidth / 2 + divider + singleWidth
								* i, singleHeight / 2 + divider, singleWidth / 2
								+ (i + 1) * singleWidth - divider,
								singleHeight / 2 + singleHeight - divider);
					} else if (i < 5) {
						imageView.layout(divider + singleWidth * (i - 2),
								singleHeight / 2 + divider + singleHeight,
								singleWidth * (i - 1) - divider, singleHeight / 2
										+ singleHeight * 2 - divider);
					}
				}
			} else if (realCount == 4) {
				// Plain 2x2 grid at steps 2.
				for (int i = 0; i < realCount; i++) {
					ImageView imageView = imageViews.get(i);
					if (i < 2) {
						imageView.layout(divider + singleWidth * i, divider,
								(i + 1) * singleWidth - divider, singleHeight
										- divider);
					} else if (i < 4) {
						imageView.layout(divider + singleWidth * (i - 2),
								divider + singleHeight,
								singleWidth * (i - 1) - divider, singleHeight * 2
										- divider);
					}
				}
			} else if (realCount == 3) {
				// One cell centred over two in a 2x2 space; at cell width 150 the top cell spans
				// 77 to 223.
				for (int i = 0; i < realCount; i++) {
					ImageView imageView = imageViews.get(i);
					if (i < 1) {
						imageView.layout(singleWidth / 2 + divider + singleWidth
								* i, divider, singleWidth / 2 + (i + 1)
								* singleWidth - divider, singleHeight - divider);
					} else if (i < 3) {
						imageView.layout(divider + singleWidth * (i - 1),
								divider + singleHeight,
								singleWidth * i - divider, singleHeight * 2
										- divider);
					}
				}
			} else if (realCount == 2) {
				// One row of two in a 2x2 space, pushed down half a cell so it sits in the
				// vertical middle.
				for (int i = 0; i < realCount; i++) {
					ImageView imageView = imageViews.get(i);
					if (i < 2) {
						imageView.layout(divider + singleWidth * i, singleHeight
								/ 2 + divider, (i + 1) * singleWidth - divider,
								singleHeight / 2 + singleHeight - divider);
					}
				}
			} else {
				// With steps 1 the single child fills the view's own bounds from l, t, r, b, inset
				// by divider, rather than the measured content size.
				ImageView imageView = imageViews.get(0);
				imageView.layout(divider, divider, r - l - divider, b - t
						- divider);
			}
		}
	}

	/**
	 * Passes each shown image's URL, the cell size and its child to the loader; with no loader
	 * nothing is requested. URLs past the ninth are never requested, and urls must still hold at
	 * least count entries when layout runs.
	 */
	private void loadPicture() {
		if (imageLoader != null) {
			int count = 9;
			if (realCount <= 9) {
				count = realCount;
			}
			for (int i = 0; i < count; i++) {
				imageLoader.loadImage(urls.get(i), singleWidth, singleHeight,
						imageViews.get(i));
			}

		}
	}

	/**
	 * A null list keeps the previous urls and counts and only posts a redraw. A new list hides
	 * the cells it leaves unused and requests a layout, which measures and loads the new grid.
	 */
	public void showImage(List<String> urls, ImageLoader imageLoader) {
		// The loader is stored before the null check, so even a null list replaces it for the next
		// layout.
		this.imageLoader = imageLoader;
		if (urls == null) {
			this.postInvalidate();
			return;
		}
		this.urls = urls;
		// Count 1 gives steps 1, 2 to 4 give 2, 5 or more give 3; an empty list sets both fields
		// to -1 so layout places nothing.
		int realCount = urls.size();
		if (realCount < 1) {
			this.realCount = -1;
			this.steps = -1;
		} else if (realCount > 4) {
			this.realCount = realCount;
			this.steps = 3;
		} else if (realCount > 1) {
			this.realCount = realCount;
			this.steps = 2;
		} else {
			this.realCount = 1;
			this.steps = 1;
		}
		// This compares against the field, so an empty list (-1) hides all nine children and a
		// list of 12 keeps all nine visible.
		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(i).setVisibility(i < this.realCount ? View.VISIBLE : View.GONE);
		}
		this.requestLayout();
	}

	/**
	 * Only posts a redraw; the new inset is applied by the next onLayout pass.
	 */
	public void setDivider(int divider) {
		this.divider = divider;
		this.postInvalidate();
	}

	/**
	 * Called once per shown cell during layout; width and height are the current cell size, and
	 * the implementation puts the image into imageView.
	 */
	public interface ImageLoader {
		public void loadImage(String url, int width, int height,
				ImageView imageView);
	}
}
