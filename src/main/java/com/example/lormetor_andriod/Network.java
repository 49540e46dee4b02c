/*
 * Each send builds one Runnable that posts the usecase and passes the reply to parseProtocol on a
 * pool thread. The body depends on the usecase: a non-empty form string is sent URL-encoded;
 * otherwise its JSON object is sent as JSON, or an empty object when the usecase returns none.
 */
package com.example.lormetor_andriod;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 发送请求：在后台线程 POST，应答文本（失败为 null）交给 parseProtocol。
 * 系统属性 lormetor.server（如 http://127.0.0.1:8088）替换地址中的协议、主机和端口。
 */
public class Network {

	public static final String SERVER_PROPERTY = "lormetor.server";

	/**
	 * A cached pool creates threads on demand and reuses idle ones, so parallel sends do not wait
	 * for each other.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public Network() {
	}

	public void send(final UrlBaseUsecase usecase, int mode) {
		final Runnable call = new Runnable() {
			@Override
			public void run() {
				usecase.parseProtocol(post(usecase));
			}
		};
		// Callers attach their listener right after send: on a looper thread, start once that task is done.
		if (Looper.myLooper() == null) {
			EXECUTOR.execute(call);
			return;
		}
		new Handler(Looper.myLooper()).post(new Runnable() {
			@Override
			public void run() {
				EXECUTOR.execute(call);
			}
		});
	}

	/**
	 * The regex removes a leading scheme, the "://" and everything up to the first slash, keeping
	 * only the path and query, which are appended to the base; a url without a scheme is prepended
	 * unchanged.
	 */
	public static String serverUrl(String url) {
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null || base.isEmpty()) {
			return url;
		}
		return base + url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
	}

	private static String post(UrlBaseUsecase usecase) {
		try {
			String form = usecase.packageProtocol();
			String body;
			String type;
			// A null or empty form falls through to JSON, so a usecase only needs to supply one of
			// the two.
			if (form != null && !form.isEmpty()) {
				body = form;
				type = "application/x-www-form-urlencoded;charset=UTF-8";
			} else {
				JSONObject json = usecase.jsonObject();
				body = json == null ? "{}" : json.toString();
				type = "application/json;charset=UTF-8";
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(usecase.getUrl())).openConnection();
			// Connect timeout is 15 s and read timeout 30 s; either one throws, and the catch
			// below turns that into null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", type);
			try {
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body.getBytes("UTF-8"));
				} finally {
					out.close();
				}
				// Integer division accepts only 2xx codes: 204 / 100 is 2 and passes, while 302 /
				// 100 is 3 and yields null.
				if (conn.getResponseCode() / 100 != 2) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try {
					byte[] buf = new byte[4096];
					// read returns -1 at end of stream, which ends the loop; each chunk holds up
					// to 4096 bytes.
					for (int n; (n = in.read(buf)) > 0;) {
						bytes.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				return bytes.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
