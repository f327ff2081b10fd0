package com.meldelia.wuhujiang.platform;

import android.app.Activity;

/**
 * Holds the running game activity and the channel SDK of this build for the static look-ups of the
 * host classes.
 */
public class SDKGameManager {
	/**
	 * Both are null until set; the getters return whatever was set last, without any check.
	 */
	private static Activity activity;
	private static SDKAbstract sdk;

	public static void setActivity(Activity a) {
		activity = a;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void setSDK(SDKAbstract s) {
		sdk = s;
	}

	public static SDKAbstract getSDK() {
		return sdk;
	}
}
