package com.game.platform;

import android.content.Context;

import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.meldelia.wuhujiang.youai.platform.HuanMeiPlatform;

/**
 * The channel SDK of this build: HuanMeiPlatform (sdktype 320), made once; each caller's activity
 * becomes its activity, so a MainActivity made again is the one it works with.
 */
public class SDKUtil {
	private static SDKAbstract platformSDK = null;

	public static SDKAbstract getPlatformSDK(Context context) {
		// Made once, but initSDK runs on every call, so each caller's context is handed to the
		// same SDK object.
		if (platformSDK == null) {
			platformSDK = new HuanMeiPlatform();
		}
		platformSDK.initSDK(context);
		return platformSDK;
	}
}
