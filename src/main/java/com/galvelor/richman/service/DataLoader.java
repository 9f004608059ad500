/*
 * Opens an HTTP GET to a URL and returns the response body stream only for status 200.
 */
package com.galvelor.richman.service;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络读取数据
 */
public class DataLoader {
	private Context context = null;

	public DataLoader(Context context) {
		this.context = context;
	}

	public InputStream getData(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		// Connecting and each read give up after 10 seconds and throw, so callers get an exception
		// rather than a stalled thread.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("GET");
		// Any status other than 200 returns null, so callers must handle a null stream as well as
		// exceptions.
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}
}
