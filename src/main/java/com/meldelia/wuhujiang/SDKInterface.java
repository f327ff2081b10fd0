package com.meldelia.wuhujiang;

import android.os.Bundle;

import com.meldelia.wuhujiang.platform.SDKGameManager;

/**
 * Lua-facing entry points into the channel SDK.
 */
public class SDKInterface {
	/** The Lua function of the last login request; the exit dialog at login goes back to it. */
	public static int loginCallback = 0;

	/**
	 * Opens the SDK login on the UI thread; the SDK answers the Lua function with the login data.
	 */
	public static void gotoSDKLogIn(final int luaCallbackFunction) {
		// Overwritten by each request, so only the latest login's Lua function is kept.
		loginCallback = luaCallbackFunction;
		SDKGameManager.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle gameInfo = new Bundle();
				// The SDK finds the Lua function to answer under the key "luaCallbackFunction".
				gameInfo.putInt("luaCallbackFunction", luaCallbackFunction);
				SDKGameManager.getSDK().showLoginScene(gameInfo);
			}
		});
	}
}
