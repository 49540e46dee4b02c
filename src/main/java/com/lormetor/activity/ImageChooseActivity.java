/*
 * Shows a grid of images passed in the intent and lets the user toggle a selection capped at a
 * given size, keyed by image id. The finish button closes the bucket chooser through its static
 * instance. It then copies the selected items into the static tempImages list of one of four
 * screens, chosen by the shared-preference value "instance" (2 to 5), and closes. Cancel closes
 * without handing anything back.
 */
package com.lormetor.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.R;
import com.lormetor.adapter.ImageGridAdapter;
import com.lormetor.model.ImageItem;
import com.lormetor.util.CustomConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：选择图片
 */
public class ImageChooseActivity extends Activity{
	
	/**
	 * Replaced in onCreate by the intent's list, or an empty list when that extra is absent.
	 */
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	
	private GridView mGridView;
	private ImageGridAdapter mAdapter;
	private Button mFinishBtn;
	private String mBucketName;
	private TextView cancelTv;
	private TextView mBucketNameTv;
	private int availableSize;
	/**
	 * Keyed by image id, so one image counts once; HashMap order means the handed-back list is not
	 * in tap order.
	 */
	private HashMap<String,ImageItem> selectedImgs = new HashMap<String,ImageItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_choose);
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		if(mDataList==null){
			mDataList = new ArrayList<ImageItem>();
		}
		mBucketName = getIntent().getStringExtra("buck_name");
		if(TextUtils.isEmpty(mBucketName)){
			mBucketName="请选择";
		}
		// Falls back to CustomConstants.MAX_IMAGE_SIZE when the caller does not limit how many
		// images may still be added.
		availableSize = getIntent().getIntExtra("can_add_image_size", CustomConstants.MAX_IMAGE_SIZE);
		initView();
		initListener();
	}

	private void initView(){
		mBucketNameTv = (TextView) findViewById(R.id.title);
		mBucketNameTv.setText(mBucketName);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageGridAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		mFinishBtn = (Button) findViewById(R.id.finish_btn);
		cancelTv = (TextView)findViewById(R.id.action);
		// Counter text is selected/limit; with availableSize 3 it starts as "完成(0/3)".
		mFinishBtn.setText("完成("+selectedImgs.size()+"/"+availableSize+")");
		mAdapter.notifyDataSetChanged();
	}
	
	private void initListener(){
		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bucket chooser is closed first, so finishing this screen returns past it to
				// the screen that started the picking.
				ImageBucketChooseActivity.instance.finish();
				
				AbSharedUtil.getInt(ImageChooseActivity.this, "instance");
				// Any value other than 2 to 5 updates no tempImages, yet the screen still closes.
				if(AbSharedUtil.getInt(ImageChooseActivity.this, "instance")==2){

					AddshoolnoticeActivity.tempImages = new ArrayList<ImageItem>(selectedImgs.values());
					
				}
				if(AbSharedUtil.getInt(ImageChooseActivity.this, "instance")==3){

					FourNewCategoriesInfoActivity.tempImages = new ArrayList<ImageItem>(selectedImgs.values());
			
					
				}
				if(AbSharedUtil.getInt(ImageChooseActivity.this, "instance")==4){

					FourNewCategoriesToDayBarActivity.tempImages = new ArrayList<ImageItem>(selectedImgs.values());
					
				}
				if(AbSharedUtil.getInt(ImageChooseActivity.this, "instance")==5){

					CreatePracticeActivity.tempImages = new ArrayList<ImageItem>(selectedImgs.values());
					
				}
				Log.e("values==============",
						""+String.valueOf(new ArrayList<ImageItem>(selectedImgs.values())));
				Log.e("values==============",
						""+String.valueOf(new ArrayList<ImageItem>(selectedImgs.values())));
				Log.e("values==============",
						""+String.valueOf(new ArrayList<ImageItem>(selectedImgs.values())));
			
				ImageChooseActivity.this.finish();
				
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The limit is checked only when adding: with availableSize 3 and three chosen, a
				// fourth tap toasts and returns unchanged, while tapping a chosen image always
				// deselects it.
				ImageItem item  = mDataList.get(position);
				// The flag lives on the shared list item, and notifyDataSetChanged below redraws
				// the grid from these items.
				if(item.isSelected){
					item.isSelected = false;
					selectedImgs.remove(item.imageId);
				}else{
					if(selectedImgs.size()>=availableSize){
						Toast.makeText(ImageChooseActivity.this, "最多选择"+availableSize+"张图片", Toast.LENGTH_SHORT).show();
						return;
					}
					item.isSelected = true;
					 selectedImgs.put(item.imageId, item);
				}
				mFinishBtn.setText("完成("+selectedImgs.size()+"/"+availableSize+")");
				mAdapter.notifyDataSetChanged();
				
			}
		});
		
		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel leaves every tempImages field untouched.
				ImageChooseActivity.this.finish();
			}
		});
		
	}
	
	
	
}
