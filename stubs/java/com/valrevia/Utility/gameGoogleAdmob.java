/*
 * Stand-in for the game's Google AdMob opening ad (AdMob is not in this repository): no ad
 * service is here, so no ad is shown.
 */
package com.valrevia.Utility;

import android.util.Log;

public class gameGoogleAdmob {
	public void RequestOpenAD() {
		Log.v("gameGoogleAdmob", "no ad service: no opening ad shown");
	}
}
