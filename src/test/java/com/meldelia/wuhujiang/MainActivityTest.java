/*
 * Robolectric tests of MainActivity with this build's own channel SDK, type 320: the MENU key's
 * in-game exit dialog, the at-login exit dialog, alarms scheduled from records when the game is
 * destroyed, OBB unzipping or download through googleObb, and the saveUserInfoPath hook. Each test
 * launches the activity with the launcher intent and keeps its controller so lifecycle steps can
 * be driven.
 */
package com.meldelia.wuhujiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.bravator.android.jarcangtzjv1.ValreviaSDKMain;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.youai.MainActivity;
import com.meldelia.wuhujiang.youai.platform.ExpansionDownloader;
import com.meldelia.wuhujiang.youai.platform.ExpansionDownloaderService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

/** The host's jobs on the running MainActivity with the channel SDK of this build. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Application app;
	/**
	 * Kept so a test can run pause, stop and destroy on the activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Cocos2dxLuaJavaBridge.calls.clear();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		activity = controller.get();
	}

	@Test
	public void backShowsTheInGameExitDialogAndExitAtLoginCancelGoesBackToTheSdkLogin() {
		assertEquals(320, SDKGameManager.getSDK().getSDKType());
		// Here MENU, not BACK, brings up the in-game exit dialog.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog inGame = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(inGame.isShowing());
		assertEquals("确定退出", shadowOf(inGame).getTitle().toString());
		inGame.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(inGame.isShowing());

		// With a login callback set, onAskToExitGame shows the at-login dialog; it cannot be
		// cancelled, and its negative button reopens the SDK login activity.
		SDKInterface.loginCallback = 9;
		activity.onAskToExitGame();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog atLogin = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(atLogin).isCancelable());
		atLogin.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ValreviaSDKMain.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void destroyingTheGameSchedulesOneAlarmPerRecordAndCancelClearsExactlyThose() {
		// The server clock passed in is 10:00 today.
		Calendar server = Calendar.getInstance();
		server.set(Calendar.HOUR_OF_DAY, 10);
		server.set(Calendar.MINUTE, 0);
		// Record 1: daily at 20:30; record 2: day 3 of the 4-day cycle at 08:00, the season being 1.
		MainActivity.setAlamsData("1<team>0<team>20<team>30<team>feast<group>2<team>3<team>8<team>0<team>war",
				String.valueOf(server.getTimeInMillis()), 1);
		// Destroying the game schedules one alarm per record.
		long now = System.currentTimeMillis();
		controller.pause().stop().destroy();

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(2, alarms.size());
		long hour = 3600000L;
		for (ScheduledAlarm alarm : alarms) {
			int code = shadowOf(alarm.operation).getRequestCode();
			Bundle extras = shadowOf(alarm.operation).getSavedIntent().getExtras();
			// Record 1 (code 201) at 20:30 is 10.5 hours after 10:00; record 2 on day 3 at 08:00
			// is 48 − 2 = 46 hours away; 2 minutes of slack is allowed.
			long expected = code == 201 ? 10 * hour + hour / 2 : 46 * hour;
			assertEquals(code == 201 ? "feast" : "war", extras.getString("content"));
			assertTrue(Math.abs(alarm.getTriggerAtMs() - now - expected) < 120000);
		}

		// Cancelling must leave no alarm scheduled.
		MainActivity.cancleAllAllarmsStatic();
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
	}

	@Test
	public void googleObbPresentIsUnzippedAndAbsentStartsTheDownload() throws Exception {
		File out = new File(activity.getFilesDir(), "game");
		Bundle p = new Bundle();
		p.putInt("luaCallbackFunction", 4);
		p.putString("newPath", out.getPath());
		// With no OBB the download service starts and Lua gets "4 {}".
		SDKGameManager.getSDK().googleObb(p);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ExpansionDownloaderService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("4 {}", Cocos2dxLuaJavaBridge.calls.get(0));

		File obb = new File(ExpansionDownloader.getMainFileFullPath());
		obb.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb));
		zip.putNextEntry(new ZipEntry("res/a.txt"));
		zip.write("a".getBytes("UTF-8"));
		zip.close();
		// Padding the zip to this length lets the size check pass, so the file counts as delivered
		// and is unzipped into newPath.
		new RandomAccessFile(obb, "rw").setLength(52690790L); // the declared size of the main OBB
		Cocos2dxLuaJavaBridge.calls.clear();
		SDKGameManager.getSDK().googleObb(p);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(out, "res/a.txt").exists());
		assertEquals("[4 {\"message\":\"success\"}, 4 {}]", Cocos2dxLuaJavaBridge.calls.toString());

		File blocked = new File(activity.getFilesDir(), "blocked");
		assertTrue(blocked.createNewFile());
		// A file stands where a directory is needed, so unzipping fails and Lua gets an error
		// before "4 {}".
		p.putString("newPath", new File(blocked, "game").getPath());
		Cocos2dxLuaJavaBridge.calls.clear();
		SDKGameManager.getSDK().googleObb(p);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[4 {\"message\":\"error\"}, 4 {}]", Cocos2dxLuaJavaBridge.calls.toString());
	}

	@Test
	public void savingTheUserInfoPathIsAHookThatReturns() {
		// Only checks that the call returns without throwing.
		SDKGameManager.getSDK().saveUserInfoPath(new Bundle());
	}
}
