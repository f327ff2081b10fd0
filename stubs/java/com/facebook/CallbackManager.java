/*
 * Stand-in for the Facebook SDK's callback manager (see FacebookSdk). The stand-in opens no
 * Facebook screen, so no activity result is its; the answers go to the callbacks directly.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {
	public static class Factory {
		public static CallbackManager create() { return new CallbackManager(); }
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
}
