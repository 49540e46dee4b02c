/*
 * Shows a set of image URLs full screen in a Gallery, one per page, with a "current/total" counter
 * and an optional caption for each image. The URLs come from the "image_urls" extra, the captions
 * from "image_urlsss", and the first page shown from "image_index". Tapping any image closes the
 * screen.
 */
package com.lormetor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 类描述：全屏翻看图片，显示 "第几张/共几张" 和图片说明，点击图片关闭
 */
public class ImagePagerZoomActivity extends Activity {
	private String[] urls;
	private ArrayList<String> captions;
	private TextView txt_indicator, txt_caption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_pager_zoom);
		// getCount reads urls.length, so this screen needs the image_urls extra.
		urls = getIntent().getStringArrayExtra("image_urls");
		captions = getIntent().getStringArrayListExtra("image_urlsss");
		txt_indicator = (TextView) findViewById(R.id.txt_indicator);
		txt_caption = (TextView) findViewById(R.id.txt_caption);
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public Object getItem(int position) {
				return urls[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled view when the Gallery gives one and only builds a new
				// full-size ImageView otherwise.
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(ImagePagerZoomActivity.this);
					imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				ImageLoader.getInstance().displayImage(urls[position], imageView);
				return imageView;
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				show(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				finish();
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		gallery.setSelection(index);
		// Sets the counter and caption right away instead of waiting for a selection callback.
		show(index);
	}

	private void show(int position) {
		// The position starts at 0 while the counter starts at 1. For example, position 2 of 5
		// URLs shows "3/5".
		txt_indicator.setText((position + 1) + "/" + urls.length);
		// Captions are optional and may be shorter than the URL list; a missing entry shows an
		// empty caption.
		txt_caption.setText(captions != null && position < captions.size() ? captions.get(position) : "");
	}
}
