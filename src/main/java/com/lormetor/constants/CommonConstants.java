package com.lormetor.constants;

import android.os.Environment;

/**
 * 常量类
 * */
public interface CommonConstants {
	//Sd卡中的存放路径
	final String SDPATH = Environment.getExternalStorageDirectory() + "/friendcircle/";
	//圈子图片存放路径
	final String SDPATH_IMAGE = SDPATH+ "image/";
}
