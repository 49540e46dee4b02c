/*
 * Intent extra keys that carry image-picking state between screens: how many images may still be
 * added, the folder name, the image list and the current position.
 */
package com.lormetor.util;

public class IntentConstants {
    /**
     * 可添加的最大张数
     */
    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
    /**
     * 图片文件夹名称
     */
    public static final String EXTRA_BUCKET_NAME = "buck_name";
    /**
     * 启动相册所带的图片列表 extra
     */
    public static final String EXTRA_IMAGE_LIST = "image_list";
    /**
     * 当前位置的图片 extra
     */
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
}
