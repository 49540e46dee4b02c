/*
 * Static check for an active network that reports itself connected; the private constructor
 * prevents instances.
 */
package com.lormetor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityManagerUtil {

	/**
	 * True when there is an active, connected network.
	 */
	public static boolean connectivityManagerUtil(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, so a missing manager counts as no network instead of
		// throwing.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private ConnectivityManagerUtil() {
	}
}
