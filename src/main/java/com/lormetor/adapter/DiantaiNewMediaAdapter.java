/*
 * Lists uploaded media items in rows showing a thumbnail, title, uploader, thumbs-up count and
 * upload date, and opens a detail screen when the thumbnail is tapped. The hosting Activity's
 * "type" intent extra chooses the selection mode. Type 1 shows a checkbox on every row, and type 2
 * shows either a checkbox or a recommended flag depending on the item's recommend flag. Any other
 * type hides both. Checkbox taps report the row position through OnSelectedCommentListener, and
 * the caller must then update the item's selected state and refresh. Picture items load through
 * Universal Image Loader; other items get a video frame grabbed on a background thread.
 */
package com.lormetor.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormetor.activity.DiantaiMediaDetailInfoActivity;
import com.lormetor.model.AuditListModel;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 系统新建点台
 * 
 */
public class DiantaiNewMediaAdapter extends BaseAdapter {

	private Activity context;

	/**
	 * Set through setData; it must be non-null before the adapter is attached, because getCount
	 * reads its size.
	 */
	private ArrayList<AuditListModel> diantaiRecommendModel;

	public void setData(ArrayList<AuditListModel> diantaiRecommendModel) {
		this.diantaiRecommendModel = diantaiRecommendModel;
	}

	public void setContent(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return diantaiRecommendModel.size();
	}

	@Override
	public Object getItem(int position) {
		return diantaiRecommendModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private TextView txt_mediatitle, tv_daoyanname, tv_dianzannum, tv_date;
		private ImageView iv_mediapng, img_flag;
		private CheckBox iv_checkbox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: the holder is kept in the view tag, and every field is set again
		// below for the current position.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.adapter_diantainewmedia, null);
			viewHolder.txt_mediatitle = (TextView) convertView
					.findViewById(R.id.txt_mediatitle);
			viewHolder.tv_daoyanname = (TextView) convertView
					.findViewById(R.id.tv_daoyanname);
			viewHolder.tv_dianzannum = (TextView) convertView
					.findViewById(R.id.tv_dianzannum);
			viewHolder.iv_mediapng = (ImageView) convertView
					.findViewById(R.id.iv_mediapng);
			viewHolder.iv_checkbox = (CheckBox) convertView
					.findViewById(R.id.iv_checkbox);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.img_flag = (ImageView) convertView
					.findViewById(R.id.img_flag);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			// Only an exact "PIC" media type is loaded as an image; any other type is treated as a
			// video.
			viewHolder.iv_mediapng.setTag(diantaiRecommendModel.get(position).getMediaUrl());
			if (diantaiRecommendModel.get(position).getMediaType()
					.equals("PIC")) {
				ImageLoader.getInstance().displayImage(
						diantaiRecommendModel.get(position).getMediaUrl(),
						viewHolder.iv_mediapng);

			} else {
				// The frame is extracted on a worker thread and set only if the row still shows
				// this URL when it arrives. A null result clears the image.
				final String mediaUrl = diantaiRecommendModel.get(position).getMediaUrl();
				final ImageView mediaView = viewHolder.iv_mediapng;
				// Clears any previous bitmap so a recycled row does not keep showing another
				// item's picture while this frame loads.
				mediaView.setImageBitmap(null);
				new Thread() {
					@Override
					public void run() {
						// Frame extraction runs off the UI thread because opening a media URL and
						// decoding a frame can block.
						final Bitmap bitmap = createVideoThumbnail(mediaUrl, 60, 60);
						// post runs the Runnable on the UI thread, where the ImageView may be
						// changed.
						mediaView.post(new Runnable() {
							@Override
							public void run() {
								if (mediaUrl.equals(mediaView.getTag())) {
									mediaView.setImageBitmap(bitmap);
								}
							}
						});
					}
				}.start();
			}
			viewHolder.txt_mediatitle.setText(diantaiRecommendModel
					.get(position).getThemeName());
			// Concatenating with "" turns a null uploader name into the text "null" instead of
			// passing null.
			viewHolder.tv_daoyanname.setText(""
					+ diantaiRecommendModel.get(position).getUploaderName());
			// Concatenation converts the count to a String; an int passed to setText would be read
			// as a string resource id.
			viewHolder.tv_dianzannum.setText(""
					+ diantaiRecommendModel.get(position).getThumbUpInfos()
							.getThumbUpNum());
			viewHolder.tv_date.setText(diantaiRecommendModel.get(position)
					.getUploadTime());
			// The checked state is taken from the model each time, so a recycled row shows its own
			// item's selection.
			viewHolder.iv_checkbox.setChecked(diantaiRecommendModel.get(position).getIsSelecte());
			
			// Read from the Activity's launching intent for every row; a missing extra defaults to
			// 0 and falls into the last branch.
			if (context.getIntent().getIntExtra("type", 0) == 1) {

				viewHolder.iv_checkbox.setVisibility(View.VISIBLE);

				viewHolder.iv_checkbox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Only the position is reported, so the listener must be set before a tap
						// and must change the model itself.
						onSelectedCommentListener
								.onSelectedCommentListener(position);
					}
				});

			} else if (context.getIntent().getIntExtra("type", 0) == 2) {

				// Flag 0 marks an item that can still be selected, and flag 1 marks one already
				// recommended. Any other value leaves both views as the recycled row had them.
				if (diantaiRecommendModel.get(position).getRecommendFlag() == 0) {

					viewHolder.iv_checkbox.setVisibility(View.VISIBLE);
					viewHolder.img_flag.setVisibility(View.GONE);

					viewHolder.iv_checkbox.setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									onSelectedCommentListener
											.onSelectedCommentListener(position);
								}
							});

				} else if (diantaiRecommendModel.get(position)
						.getRecommendFlag() == 1) {

					viewHolder.iv_checkbox.setVisibility(View.GONE);
					viewHolder.img_flag.setVisibility(View.VISIBLE);
				}

			} else {
				viewHolder.iv_checkbox.setVisibility(View.GONE);
				viewHolder.img_flag.setVisibility(View.GONE);
			}

			viewHolder.iv_mediapng.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The model is passed as an extra, so AuditListModel must be Serializable or
					// Parcelable.
					Intent intent = new Intent(context,
							DiantaiMediaDetailInfoActivity.class);
					// The detail screen is always opened with type 2, whatever this screen's own
					// type is.
					intent.putExtra("auditInfo", diantaiRecommendModel.get(position));
					intent.putExtra("type", 2);
					context.startActivity(intent);
					// Applied right after startActivity so the new screen slides in from the right
					// while this one stays in place.
					context.overridePendingTransition(
							R.anim.base_slide_right_in,
							R.anim.base_slide_remain);
				}
			});

		return convertView;
	}

	// 定义回调接口变量
	public OnSelectedCommentListener onSelectedCommentListener;

	/**
	 * Callback for a checkbox tap; it receives the row position used to index the list given to
	 * setData.
	 */
	public interface OnSelectedCommentListener {

		void onSelectedCommentListener(int postion);
	}

	public void setOnSelectedCommentListener(
			OnSelectedCommentListener onSelectedCommentListener) {
		this.onSelectedCommentListener = onSelectedCommentListener;

	}

	/** 获取视频缩略图 **/
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private Bitmap createVideoThumbnail(String url, int width, int height) {
		Bitmap bitmap = null;
		// The retriever is released in the finally block whether extraction succeeds or fails.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		int kind = MediaStore.Images.Thumbnails.MINI_KIND;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// The overload that takes a header map, here empty, accepts network URLs.
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			// May return null when no frame is available; the caller then sets a null bitmap,
			// which clears the image.
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			// Assume this is a corrupt video file
		} catch (RuntimeException ex) {
			// Assume this is a corrupt video file.
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				// Ignore failures while cleaning up.
			}
		}
		if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		// Stays null if setting the data source or extracting the frame threw.
		return bitmap;
	}
}
