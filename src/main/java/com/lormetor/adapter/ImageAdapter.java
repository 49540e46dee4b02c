/*
 * Image grid for activity practice that reuses KoufenImageAdatper unchanged, passing it the
 * context and image URLs.
 */
package com.lormetor.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 活动实践的图片格子
 */
public class ImageAdapter extends KoufenImageAdatper {
	public ImageAdapter(Context context, ArrayList<String> imageUrls) {
		super(context, imageUrls);
	}
}
