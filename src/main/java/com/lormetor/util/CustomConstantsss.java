/*
 * Holds the same constants as CustomConstants except the image selection limit, which is one here
 * instead of three.
 */
package com.lormetor.util;

public class CustomConstantsss {
    /**
     * 日志标签
     */
    public static final String APPLICATION_NAME = "myApp";
    /**
     * 最大图片选择数目
     */
    public static final int MAX_IMAGE_SIZE = 1;
    /**
     * Preference中保存图片路径的文件名
     */
    public static final String PREF_TEMP_IMAGES = "pref_temp_images";

}
