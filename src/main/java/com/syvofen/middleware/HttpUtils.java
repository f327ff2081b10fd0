/*
 * Sends a synchronous form POST with Apache HttpClient and returns the response body as an unread
 * stream, which the caller reads and closes, for example with SdkTools.read. Each value is turned
 * into text with String.valueOf, so a null value is sent as "null". The status code is only
 * logged, and an error body is returned like any other.
 */
package com.syvofen.middleware;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 同步POST（表单）请求，返回内容流
 */
public class HttpUtils {
	private static String TAG = "ownersdk";

	public static InputStream postByHttpClient(String url,
			HashMap<String, Object> params) throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), String.valueOf(e
					.getValue())));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		// Blocks until the response arrives, so on Android this cannot run on the main thread.
		HttpResponse response = new DefaultHttpClient().execute(post);
		Log.d(TAG, url + " " + response.getStatusLine().getStatusCode());
		return response.getEntity().getContent();
	}
}
