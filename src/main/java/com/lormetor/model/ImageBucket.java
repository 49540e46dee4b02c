/*
 * Public-field group of ImageItem entries under a bucket name. The count and selected fields are
 * initialised, but imageList starts as null.
 */
package com.lormetor.model;

import java.util.List;

public class ImageBucket {
	/**
	 * count starts at 0 and is not updated from imageList.
	 */
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
	/**
	 * 是否已选中
	 */
	public boolean selected = false;
}
