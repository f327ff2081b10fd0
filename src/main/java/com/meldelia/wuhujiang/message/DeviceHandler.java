package com.meldelia.wuhujiang.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.dialogs.CloseDialog;

/**
 * Device messages of the game activity. Message 3 asks to exit: arg1=1 is the in-game BACK,
 * arg1=2 the exit at login.
 */
public class DeviceHandler extends Handler {
	private GameActivity activity;

	public DeviceHandler(GameActivity activity) {
		// Bound to the main looper, so dialogs are shown on the UI thread whichever thread sends
		// the message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// After deallocMyHandler, a message already dispatched does nothing.
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 3:
			if (msg.arg1 == 1) {
				CloseDialog.createDisMissDialog(activity).show();
			} else if (msg.arg1 == 2) {
				CloseDialog.createNoDisMissDialog(activity).show();
			}
			break;
		default:
			break;
		}
	}

	public void deallocMyHandler() {
		// Passing null removes every pending message and callback, so no dialog is shown after
		// this call.
		removeCallbacksAndMessages(null);
		activity = null;
	}
}
