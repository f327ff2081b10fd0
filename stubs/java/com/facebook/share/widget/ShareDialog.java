/*
 * Stand-in for the Facebook SDK's share dialog (see com.facebook.FacebookSdk). No Facebook screen
 * is opened: on the main thread after show(), the registered callback hears success only when a
 * test let shares go through, else cancel. An activity that has finished by then hears nothing, as
 * it would get no activity result.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	public enum Mode { AUTOMATIC }

	private static int posts = 0;
	private final Activity activity;
	private FacebookCallback<Sharer.Result> callback = null;

	public ShareDialog(Activity activity) { this.activity = activity; }

	public static boolean canShow(Class<?> contentType) { return contentType == ShareLinkContent.class; }

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	/**
	 * mode is ignored here, where the SDK picks the dialog type by it.
	 */
	public void show(final ShareLinkContent content, Mode mode) {
		Log.v("ShareDialog", "share " + content.getContentUrl());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback == null || activity.isFinishing()) return;
				if (FacebookSdk.sharesGoThrough()) {
					callback.onSuccess(new Sharer.Result("post_" + (++posts)));
				} else {
					callback.onCancel();
				}
			}
		});
	}
}
