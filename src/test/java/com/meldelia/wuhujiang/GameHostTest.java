package com.meldelia.wuhujiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.youai.platform.ExpansionDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameHostTest {

	/** A channel SDK of the test's: it takes no key, so the host handles BACK itself. */
	static class TestSDK extends SDKAbstract {
		int destroyed;
		@Override public int getSDKType() { return 1; }
		@Override public void initSDK(Context ctx) {}
		@Override public void loginGame(Bundle gameInfo) {}
		@Override public void showLoginScene(Bundle gameInfo) {}
		@Override public void showPayScene(Bundle gameInfo) {}
		@Override public void destroy() { destroyed++; }
	}

	private GameActivity activity;

	@Before
	public void setUp() {
		SDKGameManager.setSDK(new TestSDK());
		Cocos2dxLuaJavaBridge.calls.clear();
		Cocos2dxGLSurfaceView.calls.clear();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@Test
	public void backKeyGoesToTheRendererThenShowsTheInGameExitDialog() {
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("handleKeyDown " + KeyEvent.KEYCODE_BACK, Cocos2dxGLSurfaceView.calls.get(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定退出", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void obbPresentIsUnzippedIntoTheGameFolderAndLuaToldSuccess() throws Exception {
		File out = new File(activity.getFilesDir(), "res");
		ExpansionDownloader.init(activity, 7, out.getAbsolutePath());
		File obb = new File(ExpansionDownloader.getMainFileFullPath());
		obb.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb));
		zip.putNextEntry(new ZipEntry("scripts/"));
		zip.putNextEntry(new ZipEntry("scripts/main.lua"));
		zip.write("print('hi')".getBytes("UTF-8"));
		zip.close();

		ExpansionDownloader.unZipFileToPath();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(obb.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		assertEquals("print('hi')", new String(Files.readAllBytes(new File(out, "scripts/main.lua").toPath()), "UTF-8"));
		assertEquals("7 {\"message\":\"success\"}", Cocos2dxLuaJavaBridge.calls.get(0));
	}
}
