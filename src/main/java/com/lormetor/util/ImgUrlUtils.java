package com.lormetor.util;

public final class ImgUrlUtils {

	/**
	 * Banner slots hold full image URLs (the class photo screen shows them as they are); an
	 * absent slot arrives as "" or "null" and becomes "".
	 */
	public static String parseImgUrl(String url) {
		if (url == null || url.trim().equals("null")) {
			return "";
		}
		return url.trim();
	}

	private ImgUrlUtils() {
	}
}
