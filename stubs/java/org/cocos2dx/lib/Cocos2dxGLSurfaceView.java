/*
 * Stand-in for the Cocos2d-x engine's GL view (the engine is not in this repository). It draws
 * nothing; the calls the game makes into the engine are recorded and printed.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxGLSurfaceView extends View {
	private static Cocos2dxGLSurfaceView sView;
	/** What the engine was handed, in order, e.g. "handleKeyDown 4". */
	public static final List<String> calls = new ArrayList<String>();
	private final Cocos2dxRenderer renderer = new Cocos2dxRenderer();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		sView = this;
	}

	public static Cocos2dxGLSurfaceView getCocos2dxGLSurfaceView() {
		return sView;
	}

	public Cocos2dxRenderer getCocos2dxRenderer() {
		return renderer;
	}

	public void updateHead(String path, int serverId, int playerId) {
		record("updateHead " + path + " " + serverId + " " + playerId);
	}

	public void cancelUploadHead() {
		record("cancelUploadHead");
	}

	static void record(String call) {
		System.out.println("[engine] " + call);
		calls.add(call);
	}
}
