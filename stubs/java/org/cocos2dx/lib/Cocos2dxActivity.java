/*
 * Stand-in for the Cocos2d-x engine's host activity (the engine is not in this repository). It
 * shows the stand-in GL view and runs "GL thread" work on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
	}

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
