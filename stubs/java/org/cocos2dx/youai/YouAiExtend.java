/*
 * Stand-in for the engine's asset hook (the engine is not in this repository): it keeps the
 * AssetManager the engine would read its files through.
 */
package org.cocos2dx.youai;

import android.content.res.AssetManager;

public class YouAiExtend {
	public static AssetManager assetManager;

	public static void setAssetManager(AssetManager manager) {
		assetManager = manager;
	}
}
