/*
 * Stand-in for the Cocos2d-x engine's renderer (the engine is not in this repository): key presses
 * are recorded, the Lua game that would handle them is not here.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
	public void handleKeyDown(int keyCode) {
		Cocos2dxGLSurfaceView.record("handleKeyDown " + keyCode);
	}
}
