/*
 * Stand-in for the Facebook SDK's Graph request (see FacebookSdk): answered from the signed-in
 * profile, on the main thread after the call.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
	public interface Callback { void onCompleted(GraphResponse response); }
	public interface GraphJSONObjectCallback { void onCompleted(JSONObject object, GraphResponse response); }

	private final AccessToken token;
	private final String path;
	private Bundle parameters;
	private final Callback callback;

	public GraphRequest(AccessToken token, String path, Bundle parameters, HttpMethod method, Callback callback) {
		this.token = token;
		this.path = path;
		this.parameters = parameters;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
		return new GraphRequest(token, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(GraphResponse response) { callback.onCompleted(response.getJSONObject(), response); }
		});
	}

	public void setParameters(Bundle parameters) { this.parameters = parameters; }

	/**
	 * Returns nothing, where the SDK returns its GraphRequestAsyncTask; the answer is read from
	 * FacebookSdk, not fetched over the network.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() { callback.onCompleted(FacebookSdk.graph(token, path, parameters)); }
		});
	}
}
