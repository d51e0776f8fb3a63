/*
 * Static network helpers: isNetworkConnected defers to CommonUtils.isNetworkAvailable, and
 * fetchText reads a whole HTTP response into memory. The constructor keeps nothing.
 */
package com.prirolix.net;

import android.content.Context;

import com.prirolix.common.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

	public NetworkUtil(Context context) {
	}

	public static boolean isNetworkConnected(Context context) {
		return CommonUtils.isNetworkAvailable(context);
	}

	/**
	 * GETs the url and returns the body as UTF-8 text, or null on any failure.
	 */
	public static String fetchText(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream input = connection.getInputStream();
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Reads 4096-byte chunks until read returns -1; decoding happens once at the end,
				// so a UTF-8 character split across two chunks stays intact.
				for (int n; (n = input.read(buffer)) != -1; ) {
					output.write(buffer, 0, n);
				}
				input.close();
				return output.toString("UTF-8");
			} finally {
				// Runs on success and on any exception thrown while reading.
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
