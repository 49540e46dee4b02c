/*
 * Shared constants: a log tag, a limit of three selectable images, and the preference file name
 * for temporary image paths.
 */
package com.lormetor.util;

public class CustomConstants {
    /**
     * 日志标签
     */
    public static final String APPLICATION_NAME = "myApp";
    /**
     * 最大图片选择数目
     */
    public static final int MAX_IMAGE_SIZE = 3;
    /**
     * Preference中保存图片路径的文件名
     */
    public static final String PREF_TEMP_IMAGES = "pref_temp_images";

}
