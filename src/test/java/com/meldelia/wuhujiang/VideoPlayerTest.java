/*
 * Plays the intro video over GameActivity in a landscape configuration, with every media source
 * reported as 60 seconds long. The first run checks that the skip button is disabled at first and
 * enabled after 10 seconds, that touching the video asks through one dialog at a time, and that
 * skipping removes the views and calls Lua callback 5 with an empty JSON object. A relaunched
 * GameActivity then plays it twice in its own window, each run ending on its own after 61 seconds.
 */
package com.meldelia.wuhujiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.video.VideoPlayer;
import com.meldelia.wuhujiang.video.VideoView;

import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The intro over the game, then again after the game is relaunched. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VideoPlayerTest {

	/**
	 * A single down event at (1, 1) is enough to make the player ask about skipping.
	 */
	private static void touch(VideoView view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void introPlaysOverTheGameAndSkipAsksOnceThenFinishesToLua() {
		// MediaInfo(60000, 0) is a 60-second duration with no preparation delay, so the 61-second
		// wait below outlasts each playback.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		SDKGameManager.setSDK(new GameHostTest.TestSDK());
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		VideoPlayer.initVideoData(activity);
		VideoView view = VideoPlayer.getVideoPlayer().getVideoView();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

		VideoPlayer.playVideo("intro", "mp4", 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(decor, view.getParent());
		// The skip button is the first child of the layout added last to the decor view.
		Button skip = (Button) ((RelativeLayout) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
		assertFalse(skip.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(skip.isEnabled());

		touch(view);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// A touch while the dialog is showing opens no second dialog.
		touch(view);
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 观看
		shadowOf(Looper.getMainLooper()).idle();
		touch(view);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(ask, again);
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 跳过
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(view.getParent());
		assertNull(skip.getParent().getParent());
		assertEquals("5 {}", Cocos2dxLuaJavaBridge.calls.get(0));

		// the game relaunched plays it again in its own window, and once more there
		GameActivity relaunched = Robolectric.buildActivity(GameActivity.class).setup().get();
		VideoPlayer.initVideoData(relaunched);
		// Call 5 is at index 0, so each callback lands at index callBack - 5.
		for (int callBack : new int[] { 6, 7 }) {
			VideoPlayer.playVideo("intro", "mp4", callBack);
			shadowOf(Looper.getMainLooper()).idle();
			assertSame(relaunched.getWindow().getDecorView(), VideoPlayer.getVideoPlayer().getVideoView().getParent());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			assertEquals(callBack + " {}", Cocos2dxLuaJavaBridge.calls.get(callBack - 5));
		}
	}
}
