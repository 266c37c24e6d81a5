/*
 * Fetches a URL with a blocking HTTP GET and parses the whole response body as one JSON object,
 * turning every failure into a null return.
 */
package com.calnotra.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Helper {

	/**
	 * Blocking GET whose UTF-8 body is parsed as a JSON object; null on any failure.
	 */
	public static JSONObject getJSONObjectFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Integer division keeps only the status class, so anything outside 200..299 returns
			// null; disconnect still runs in finally.
			if (conn.getResponseCode() / 100 != 2)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			// Malformed JSON or a top-level array throws JSONException, caught below as null.
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
