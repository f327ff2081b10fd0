/*
 * Runs the launch check as a plain program. main hands this class to JUnit, whose Robolectric
 * runner calls launch. launch starts GameServer and publishes its URL in the system property
 * wuhujiang.server. It then builds MainActivity from the app's launcher intent and prints the SDK,
 * video player and crash handler it finds in the static holders.
 */
package com.meldelia.wuhujiang.host;

import android.app.Application;
import android.content.Intent;

import com.meldelia.wuhujiang.crashlog.CrashHandler;
import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.video.VideoPlayer;
import com.meldelia.wuhujiang.youai.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/**
 * The start command: with the server stand-in up, the Robolectric host launches the app from its
 * launcher intent and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		// JUnitCore runs launch under the RobolectricTestRunner named by @RunWith, so the Android
		// classes used in the test are Robolectric's.
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The process exit code is 0 only when the test passed, and 1 for any failure, whose trace
		// is printed above.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() {
		GameServer server = GameServer.start();
		// Set before the activity is built because BravatorUtilityInfo.GetUrlprefix reads this
		// property and falls back to a local address when it is absent.
		System.setProperty("wuhujiang.server", server.url());
		System.out.println("server stand-in: " + server.url());
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("launcher intent: " + launcher);

		// setup() drives the activity through create, start and resume, so whatever those
		// callbacks register is in place for the checks below.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		SDKAbstract sdk = SDKGameManager.getSDK();
		System.out.println(activity.getLocalClassName() + " resumed, title " + activity.getTitle());
		System.out.println("channel SDK: " + sdk.getClass().getSimpleName() + ", sdktype " + sdk.getSDKType());
		System.out.println("video player ready: " + (VideoPlayer.getVideoPlayer() != null));
		// True only when start-up installed the CrashHandler singleton itself as the default
		// handler.
		System.out.println("crash handler set: " + (Thread.getDefaultUncaughtExceptionHandler() == CrashHandler.getInstance()));
		server.stop();
	}
}
