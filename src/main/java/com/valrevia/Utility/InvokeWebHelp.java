/*
 * Sends one form-encoded HTTP POST per call and returns the response body as a string. Every
 * failure becomes null after a log line: an encoding error, a connection error, a timeout, a
 * status other than 200 or a read error.
 */
package com.valrevia.Utility;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class InvokeWebHelp {

	/** Form-encoded POST; returns the answer's body, or null when the call fails. */
	public static String InvokeUrl(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined with '&' in the map's iteration order, with each key and value
			// URL-encoded; a null value is sent as empty, so {a=1, b=null} becomes "a=1&b=".
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) body.append('&');
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and twenty per read; a timeout throws and ends in the catch,
			// which returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Only 200 counts as success, so even another 2xx status returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.v("InvokeUrl", url + " answered " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Copies in 4 KB chunks until read returns -1, then decodes the whole body as UTF-8 at
			// once, so a multi-byte character split across two chunks still decodes whole.
			for (int n; (n = in.read(b)) != -1;) buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			Log.v("InvokeUrl", url + " failed: " + e);
			return null;
		} finally {
			// Runs on every path, including both early returns of null.
			if (conn != null) conn.disconnect();
		}
	}
}
