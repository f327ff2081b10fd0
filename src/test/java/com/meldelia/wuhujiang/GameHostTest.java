/*
 * Robolectric tests of GameActivity's host duties with a TestSDK installed in SDKGameManager:
 * back-key routing and exit dialogs chosen by SDK type, head-picture picking,
 * connectivity-triggered notification alarms, expansion file download and crash logging. Native
 * graphics mode makes Bitmap compress and decode work on real pixels, which the head-size checks
 * need. Before each test the Lua bridge and GL view call logs are cleared and a new TestSDK is set
 * before the activity is built, so index 0 of either log is that test's first call.
 */
package com.meldelia.wuhujiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.meldelia.wuhujiang.crashlog.CrashHandler;
import com.meldelia.wuhujiang.dialogs.CloseDialog;
import com.meldelia.wuhujiang.notification.NotifyService;
import com.meldelia.wuhujiang.youai.platform.AlarmReceiver;
import com.meldelia.wuhujiang.youai.platform.ExpansionDownloaderService;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.youai.platform.ExpansionDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameHostTest {

	/** A channel SDK of the test's: it takes no key, so the host handles BACK itself. */
	static class TestSDK extends SDKAbstract {
		/**
		 * destroyed and closed count calls to destroy() and closeCallBack(); type is returned by
		 * getSDKType and changed by tests to pick an exit dialog variant.
		 */
		int destroyed, closed, type = 1;
		@Override public int getSDKType() { return type; }
		@Override public void closeCallBack() { closed++; }
		@Override public void initSDK(Context ctx) {}
		@Override public void loginGame(Bundle gameInfo) {}
		@Override public void showLoginScene(Bundle gameInfo) {}
		@Override public void showPayScene(Bundle gameInfo) {}
		@Override public void destroy() { destroyed++; }
	}

	private GameActivity activity;

	@Before
	public void setUp() {
		// A new SDK per test starts both counters at zero.
		SDKGameManager.setSDK(new TestSDK());
		Cocos2dxLuaJavaBridge.calls.clear();
		Cocos2dxGLSurfaceView.calls.clear();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@Test
	public void backKeyGoesToTheRendererThenShowsTheInGameExitDialog() {
		// onKeyDown must consume BACK; the key is expected to reach the GL view first, then the
		// exit dialog appears once the looper runs.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("handleKeyDown " + KeyEvent.KEYCODE_BACK, Cocos2dxGLSurfaceView.calls.get(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定退出", shadowOf(dialog).getTitle().toString());
		// The negative button only dismisses the dialog; the game keeps running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void exitDialogsFollowTheSdkTypeAndConfirmEndsTheGame() {
		TestSDK sdk = (TestSDK) SDKGameManager.getSDK();
		// Type 140 selects a dismiss dialog with a title in another language.
		sdk.type = 140;
		assertEquals("ออกจากระบบ", shadowOf(CloseDialog.createDisMissDialog(activity).show()).getTitle().toString());

		sdk.type = 174;
		// For type 174 confirming opens a second dialog, and confirming that opens the forum link,
		// destroys the SDK once and clears myGameScene.
		click(CloseDialog.createNoDisMissDialog(activity).show(), AlertDialog.BUTTON_POSITIVE);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.GoToSDKExitTitle), shadowOf(second).getTitle().toString());
		click(second, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Uri.parse("http://bbs.gameforum.example"), shadowOf(activity).getNextStartedActivity().getData());
		assertEquals(1, sdk.destroyed);
		assertNull(GameActivity.myGameScene);

		// A new activity is built because the confirmed exit ended the previous one.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		sdk.type = 168;
		// Type 168 confirms through closeCallBack plus destroy; destroyed is cumulative, so it
		// reaches 2 here and 3 after the given exit dialog.
		click(CloseDialog.createDisMissDialog(activity).show(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, sdk.closed);
		assertEquals(2, sdk.destroyed);

		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// createExitDialog takes a caller-supplied title and message.
		AlertDialog given = CloseDialog.createExitDialog(activity, "维护", "服务器维护中").show();
		assertEquals("服务器维护中", shadowOf(given).getMessage().toString());
		click(given, AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, sdk.destroyed);
	}

	@Test
	public void oneBackPressOnEitherSdkExitDialogAsksToExitOnce() {
		// Covers both SDK exit dialogs, the one at login and the one in game.
		for (CloseDialog exit : new CloseDialog[] { CloseDialog.createSDKExitDialogAtLogIn(activity), CloseDialog.createSDKExitDialog(activity) }) {
			AlertDialog shown = exit.show();
			int dialogs = ShadowDialog.getShownDialogs().size();
			// A full press is down then up; exactly one more dialog must be shown, not one per key
			// event.
			shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		}
	}

	/**
	 * Idling after the click runs the work the click handler posts before the test asserts.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickedHeadPictureIsScaledSavedAndHandedToTheEngine() throws Exception {
		File picture = new File(activity.getCacheDir(), "big.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A 1280 by 960 picture is expected back as 640 by 640, so the aspect ratio is not kept;
		// serverId 11 and playerId 22 are expected in the engine call.
		Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Bundle user = new Bundle();
		user.putInt("serverId", 11);
		user.putInt("playerId", 22);
		activity.setUserData(user);

		pick(Activity.RESULT_OK, picture.getPath());

		String saved = activity.getExternalCacheDir().getAbsolutePath() + "/playerHead/head0.png";
		assertEquals("updateHead " + saved + " 11 22", Cocos2dxGLSurfaceView.calls.get(0));
		Bitmap head = BitmapFactory.decodeFile(saved);
		assertEquals(640, head.getWidth());
		assertEquals(640, head.getHeight());
	}

	@Test
	public void unreadableHeadPictureToastsAndACancelledPickCancelsTheUpload() throws Exception {
		File notAnImage = new File(activity.getCacheDir(), "a.png");
		// A file that is not an image cannot be decoded, which gives the wrong-format toast.
		Files.write(notAnImage.toPath(), "text".getBytes("UTF-8"));
		pick(Activity.RESULT_OK, notAnImage.getPath());
		assertEquals(activity.getString(R.string.imageisnotrightformedtips), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// A result with no data Uri gives the same toast.
		Intent noUri = new Intent();
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK), 9);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, noUri);
		assertEquals(activity.getString(R.string.imageisnotrightformedtips), ShadowToast.getTextOfLatestToast());

		// a path without a dot, no path, an empty cursor, no path column
		MatrixCursor empty = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA }), noColumn = new MatrixCursor(new String[] { "_id" });
		// This cursor has a row but no DATA column.
		noColumn.addRow(new Object[] { 1 });
		for (Cursor c : new Cursor[] { rows("/sdcard/DCIM/head"), rows(null), empty, noColumn }) {
			ShadowToast.reset();
			pick(Activity.RESULT_OK, c);
			assertEquals(activity.getString(R.string.imageisnotrightformedtips), ShadowToast.getTextOfLatestToast());
			// Each cursor must be closed even when the pick fails.
			assertTrue(c.isClosed());
		}

		pick(Activity.RESULT_CANCELED, (String) null);
		// A cancelled pick notifies the engine only through posted work, so nothing appears until
		// the looper idles.
		assertTrue(Cocos2dxGLSurfaceView.calls.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cancelUploadHead", Cocos2dxGLSurfaceView.calls.get(0));
	}

	private void pick(int result, String path) {
		// Wraps the path in a one-row DATA cursor; a null path gives a row whose value is null.
		pick(result, rows(path));
	}

	private static Cursor rows(String path) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		c.addRow(new Object[] { path });
		return c;
	}

	/** The picker's answer: the host takes its cursors as a BaseCursor. */
	private void pick(int result, final Cursor c) {
		Uri uri = Uri.parse("content://picker/1");
		// The host reads the result through these four methods only; close() goes to c so the test
		// can check c.isClosed().
		shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override public boolean moveToFirst() { return c.moveToFirst(); }
			@Override public int getColumnIndex(String column) { return c.getColumnIndex(column); }
			@Override public String getString(int column) { return c.getString(column); }
			@Override public void close() { c.close(); }
		});
		// Request code 9 with a matching receiveResult routes the picker's answer to the
		// activity's onActivityResult.
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK), 9);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), result, new Intent().setData(uri));
	}

	@Test
	public void networkComingUpSchedulesTheTenMinuteNotification() throws Exception {
		// The host keeps every PendingIntent made; on a device the start-up cancel's one is long gone.
		ShadowPendingIntent.reset();
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the broadcast must schedule nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(am).getNextScheduledAlarm());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Read before the broadcast, so the alarm should fire about 600000 ms, ten minutes, after
		// this, within 5 seconds.
		long now = System.currentTimeMillis();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 600000) < 5000);

		// Firing the alarm starts the notification service with its action, and running that
		// service posts notification 0 titled with the app name.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("getNotification_wuhujiang", started.getAction());
		Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(nm).getNotification(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(posted).getContentTitle().toString());
		assertEquals("contentString", shadowOf(posted).getContentText().toString());
	}

	@Test
	public void absentObbStartsTheDownloadWhoseLicenceIsRefusedAndProgressReachesLua() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowLog.clear();
		// 7 is the Lua callback id; no OBB exists yet in the given directory, so nothing is
		// delivered.
		ExpansionDownloader.init(activity, 7, activity.getFilesDir().getPath());
		assertFalse(ExpansionDownloader.expansionFilesDelivered());
		ExpansionDownloader.startDownload();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ExpansionDownloaderService.class.getName(), service.getComponent().getClassName());

		// Under Robolectric the licence check is refused; the downloader logs that state change
		// and Lua gets an error message.
		Robolectric.buildService(ExpansionDownloaderService.class, service).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		boolean refused = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("onDownloadStateChanged--------:")) {
			refused |= item.msg.startsWith("state change " + IDownloaderClient.STATE_FAILED_UNLICENSED);
		}
		assertTrue(refused);
		assertEquals("7 {\"message\":\"error\"}", Cocos2dxLuaJavaBridge.calls.get(0));

		// 512 of 2048 bytes is 512 / 2048 × 100 = 25.0 percent, sent as "progress-25.0-512-2048".
		DownloaderClientMarshaller.clients.get(0).onDownloadProgress(new DownloadProgressInfo(2048, 512, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7 {\"message\":\"progress-25.0-512-2048\"}", Cocos2dxLuaJavaBridge.calls.get(1));

		// The alarm receiver is expected to start the downloader service again.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ExpansionDownloaderService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void crashIsWrittenToTheLogAndHandedOn() throws Exception {
		final Throwable[] handedOn = new Throwable[1];
		// CrashHandler init takes over the default handler; the handler set here must then receive
		// the same throwable after the log is written.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		RuntimeException crash = new IllegalStateException("boom");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

		String log = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash.log").toPath()), "UTF-8");
		assertTrue(log.contains("java.lang.IllegalStateException: boom"));
		// The stack trace in the log names this method, since the exception is created here.
		assertTrue(log.contains("crashIsWrittenToTheLogAndHandedOn"));
		assertSame(crash, handedOn[0]);
	}
}
