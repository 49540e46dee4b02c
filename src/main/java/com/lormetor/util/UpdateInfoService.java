/*
 * Decides whether an update is due by comparing the server version with the installed versionCode.
 * Also downloads the update package to external storage while feeding byte counts to a progress
 * dialog. The static download needs no instance and blocks on network I/O, so it belongs off the
 * main thread.
 */
package com.lormetor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;

import com.lormetor.model.UpdateInfoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateInfoService {
	private final Context context;
	private final UpdateInfoModel updateInfo;

	public UpdateInfoService(Context context, UpdateInfoModel updateInfo) {
		this.context = context;
		this.updateInfo = updateInfo;
	}

	/**
	 * True when the server's versionNo is above the installed versionCode; false when either
	 * cannot be read.
	 */
	public boolean isNeedUpdate() {
		try {
			int installed = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
			// The value must be a plain integer after trimming, so "12 " beats installed 11; a
			// null or non-numeric value ends in false through the catch.
			return Integer.parseInt(updateInfo.getVersion().trim()) > installed;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Downloads the apk to external storage, reporting the bytes read on the progress dialog.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("download failed: " + conn.getResponseCode());
			}
			pd.setMax(conn.getContentLength());
			// The fixed file name means each download replaces the previous update.apk.
			File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
			} finally {
				// Runs even when a read or write throws, so the file is closed before the input
				// stream and neither is left open.
				fos.close();
				is.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
