/*
 * Reads every image in the device media store, groups the images into albums by bucket display
 * name, and lists each album with its first image as cover and its image count. Tapping an album
 * opens ImageChooseActivity with that album's image list and name. The limit on how many images
 * may be added is passed through from the caller's intent, and MAX_IMAGE_SIZE is used when the
 * caller gives none. A static instance points at the open list so other screens can reach it.
 */
package com.lormetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.ImageBucket;
import com.lormetor.model.ImageItem;
import com.lormetor.util.CustomConstants;
import com.lormetor.util.ImageDisplayer;
import com.lormetor.util.IntentConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：相册列表，点击相册进入 ImageChooseActivity 选择图片
 */
public class ImageBucketChooseActivity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this object.
	 */
	public static Activity instance;
	private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket_choose);
		instance = this;
		// Runs before the adapter is set, so the list shows every album on first draw.
		loadBuckets();
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new BucketAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
				intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, (Serializable) mDataList.get(position).imageList);
				intent.putExtra(IntentConstants.EXTRA_BUCKET_NAME, mDataList.get(position).bucketName);
				// The caller's limit is forwarded unchanged; FourNewCategoriesToDayBarActivity
				// passes 1.
				intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE,
						getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, CustomConstants.MAX_IMAGE_SIZE));
				startActivity(intent);
			}
		});
		findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Compares with this so that finishing an older screen does not clear the reference a
		// newer one set.
		if (instance == this && isFinishing()) {
			instance = null;
		}
		super.onDestroy();
	}

	// 按相册分组读取媒体库中的图片
	private void loadBuckets() {
		// No selection or sort order is given, so the order of rows is whatever the provider
		// returns. Column 0 is the id, column 1 the album name and column 2 the file path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Images.Media.DATA }, null, null, null);
		// With no cursor the album list stays empty.
		if (cursor == null) {
			return;
		}
		// The LinkedHashMap keeps albums in first-seen order. For example, rows from albums A, B,
		// A give A with count 2, then B with count 1.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		while (cursor.moveToNext()) {
			ImageBucket bucket = buckets.get(cursor.getString(1));
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = cursor.getString(1);
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(bucket.bucketName, bucket);
			}
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.sourcePath = cursor.getString(2);
			bucket.imageList.add(item);
			bucket.count++;
		}
		cursor.close();
		mDataList.addAll(buckets.values());
	}

	private class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image_bucket, parent, false);
			}
			ImageBucket bucket = mDataList.get(position);
			// Every album gets an image in the same step that creates it, so index 0 always
			// exists.
			ImageItem cover = bucket.imageList.get(0);
			ImageDisplayer.getInstance(ImageBucketChooseActivity.this).displayBmp(
					(ImageView) convertView.findViewById(R.id.image), cover.thumbnailPath, cover.sourcePath);
			((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName + "(" + bucket.count + ")");
			return convertView;
		}
	}
}
