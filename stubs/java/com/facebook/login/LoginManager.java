/*
 * Stand-in for the Facebook SDK's login (see com.facebook.FacebookSdk). No Facebook screen is
 * opened: on the main thread after the call, the registered callback hears success with a new
 * current token when a profile is signed in, else cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
	private static LoginManager instance = null;
	private FacebookCallback<LoginResult> callback = null;

	public static LoginManager getInstance() {
		if (instance == null) instance = new LoginManager();
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		// Every asked permission is granted, where in the SDK the user may decline some.
		final HashSet<String> granted = new HashSet<String>(permissions);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback == null) return;
				String userId = FacebookSdk.signedInUserId();
				if (userId == null) {
					callback.onCancel();
				} else {
					AccessToken token = new AccessToken(userId, granted);
					AccessToken.setCurrentAccessToken(token);
					callback.onSuccess(new LoginResult(token));
				}
			}
		});
	}
}
