/*
 * Stand-in for the Supersonic rewarded video ad (the Supersonic SDK is not in this repository):
 * no ad service is here, so no ad is shown.
 */
package com.valrevia.Utility;

import android.content.Context;
import android.util.Log;

public class gameSupersonicAD {
	/** Whether an ad was shown: never here. */
	public static boolean ShowRewardedVideo(Context cxt) {
		Log.v("gameSupersonicAD", "no ad service: no rewarded video shown");
		return false;
	}
}
