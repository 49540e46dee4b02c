/*
 * Turns a string's UTF-8 bytes into an MD5 digest written as lowercase hex; hex is also used
 * within the package.
 */
package com.lormetor.util;

import java.security.MessageDigest;

/**
 * MD5 摘要（小写十六进制）
 */
public final class MD5Util {

	private MD5Util() {
	}

	public static String string2MD5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff stops negative bytes from sign-extending, so each byte prints as
			// exactly two digits, for example -1 as ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
