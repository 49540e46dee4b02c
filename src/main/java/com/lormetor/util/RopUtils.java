/*
 * Prepares signed request parameters. sign hashes the key-sorted pairs with the secret at both
 * ends, and getParams joins the same map into a URL-encoded query string. Both skip null values,
 * so such a key neither changes the signature nor appears in the query.
 */
package com.lormetor.util;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * ROP 风格请求的签名与参数拼接
 */
public final class RopUtils {

	private RopUtils() {
	}

	/** 按键排序，secret + k1v1k2v2… + secret 的 SHA-1，大写十六进制 */
	public static String sign(Map<String, String> params, String secret) {
		StringBuilder sb = new StringBuilder(secret);
		// TreeMap orders the entries by key; {b=2, a=1} with secret s hashes the string "sa1b2s".
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getValue() != null) {
				sb.append(e.getKey()).append(e.getValue());
			}
		}
		sb.append(secret);
		try {
			return MD5Util.hex(MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes("UTF-8"))).toUpperCase();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** k1=v1&k2=v2…，值按 UTF-8 编码 */
	public static String getParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			// Follows the map's own iteration order, not sorted order; only the values are
			// URL-encoded, and keys go in unchanged.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
