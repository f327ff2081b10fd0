package com.meldelia.wuhujiang.message;

import android.os.Handler;
import android.os.Looper;

public class SDKHelper {
	/**
	 * Runs the task once the activity has resumed: an activity result is delivered on the main
	 * thread right before onResume, so a task posted from there runs after it.
	 */
	public static void runAfterResume(Runnable task) {
		// Even when called on the main thread, the task runs on a later turn of the loop, never
		// inside this call.
		new Handler(Looper.getMainLooper()).post(task);
	}
}
