/*
 * Serializable image record holding an id, a thumbnail path, a source path and a selection flag;
 * every field is public.
 */
package com.lormetor.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps streams written earlier readable after the class is changed.
	 */
	private static final long serialVersionUID = -7188270558443739436L;
	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	/**
	 * 是否已选中
	 */
	public boolean isSelected = false;
}
