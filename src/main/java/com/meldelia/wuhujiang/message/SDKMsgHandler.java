package com.meldelia.wuhujiang.message;

import android.os.Handler;
import android.os.Looper;

/**
 * SDK messages of the game activity; no message is sent to it yet.
 */
public class SDKMsgHandler extends Handler {
	public SDKMsgHandler() {
		// Bound to the main looper, so any message it gets is handled on the UI thread.
		super(Looper.getMainLooper());
	}
}
