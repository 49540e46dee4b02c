/*
 * Sets up the shared Universal Image Loader with its default configuration in
 * Application.onCreate, so it is ready before any activity starts.
 */
package com.example.lormetor_andriod;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 说明：应用入口，初始化图片加载器
 */
public class LormetorApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
