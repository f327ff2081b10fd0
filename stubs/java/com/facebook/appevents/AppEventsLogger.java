/* Stand-in for the Facebook SDK's app events (see com.facebook.FacebookSdk): only logged here. */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	/**
	 * Only logs, where the SDK sends an app activation event.
	 */
	public static void activateApp(Context context) { Log.v("AppEventsLogger", "activate"); }
	public static void deactivateApp(Context context) { Log.v("AppEventsLogger", "deactivate"); }
}
