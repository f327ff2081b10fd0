/*
 * Drives the account screens end to end under Robolectric against a GameServer started once for
 * the class, whose URL goes into the wuhujiang.server system property. Each test launches
 * MainActivity fresh with a fixed ANDROID_ID, opens a screen, types into and clicks its views by
 * id suffix, and then waits for the worker-thread web call. It then checks toasts, dialogs, and
 * the Lua call recorded by Cocos2dxLuaJavaBridge. Helpers at the bottom find views by their shared
 * id prefix, drain the main looper, and poll with a time limit.
 */
package com.meldelia.wuhujiang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravator.android.jarcangtzjv1.ValreviaLoginAccount;
import com.bravator.android.jarcangtzjv1.ValreviaNoui;
import com.bravator.android.jarcangtzjv1.ValreviaRegisterAccount;
import com.bravator.android.jarcangtzjv1.ValreviaRegisterAccountFast;
import com.bravator.android.jarcangtzjv1.ValreviaSDKMain;
import com.game.platform.SDKUtil;
import com.meldelia.wuhujiang.crashlog.CrashHandler;
import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.video.VideoPlayer;
import com.meldelia.wuhujiang.youai.MainActivity;
import com.meldelia.wuhujiang.youai.platform.HuanMeiPlatform;
import com.valrevia.Utility.BravatorAccountInfo;
import com.valrevia.Utility.BravatorUtilityInfo;
import com.valrevia.Utility.BravatorWebsiteServiceInfo;
import com.valrevia.Utility.CallBackLoginInfo;
import com.valrevia.Utility.Game2SDKParms;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Login, register, fast register and guest through the Valrevia screens, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkTest {
	/**
	 * Every test sets DEVICE as ANDROID_ID, so fast register and the guest screen always reach the
	 * same server account; OFF is the toast each screen shows with no network.
	 */
	static final String DEVICE = "device-42", OFF = "The network is not available, please check!";
	static GameServer server;
	Application app;
	MainActivity main;

	@BeforeClass
	public static void up() {
		server = GameServer.start();
		System.setProperty("wuhujiang.server", server.url());
	}

	@AfterClass
	public static void down() {
		server.stop();
	}

	@Before
	public void launch() {
		// The bridge's recorded calls persist between tests, so clearing them keeps assertLoggedIn
		// from reading an earlier test's login.
		Cocos2dxLuaJavaBridge.calls.clear();
		app = RuntimeEnvironment.getApplication();
		// Set before MainActivity starts, so every later device-based registration in the test
		// sees DEVICE.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		main = Robolectric.buildActivity(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
	}

	@Test
	public void appStartHoldsHuanMeiPlatformMadeOnceWithVideoPlayerAndCrashHandler() {
		// One platform object serves the whole app: SDKUtil returns the same instance, and its
		// type 320 is what assertLoggedIn later expects as sdktype.
		SDKAbstract sdk = SDKGameManager.getSDK();
		assertTrue(sdk instanceof HuanMeiPlatform);
		assertEquals(320, sdk.getSDKType());
		assertSame(sdk, SDKUtil.getPlatformSDK(main));
		assertSame(main, SDKGameManager.getActivity());
		assertNotNull(VideoPlayer.getVideoPlayer());
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void loginSceneShowsFastRegisterRowThenTheSavedAccountRow() {
		ValreviaSDKMain sdk = sdkMain(5);
		assertEquals(View.VISIBLE, v(sdk, "mainform_FastregisterTablerow").getVisibility());
		assertEquals(View.GONE, v(sdk, "mainform_showAccountTablerow").getVisibility());

		// Saved before showLoginScene, so the next ValreviaSDKMain starts with an account on the
		// device and swaps which row is visible.
		BravatorUtilityInfo.SaveLoginUserInfo("amy", "secret1");
		Bundle p = new Bundle();
		p.putInt("luaCallbackFunction", 6);
		SDKGameManager.getSDK().showLoginScene(p);
		sdk = next(ValreviaSDKMain.class);
		assertEquals(View.GONE, v(sdk, "mainform_FastregisterTablerow").getVisibility());
		assertEquals(View.VISIBLE, v(sdk, "mainform_showAccountTablerow").getVisibility());
		assertEquals("amy", text(sdk, "mainform_edcurrentSAccount"));
	}

	@Test
	public void loginPageLogsInAndLuaGetsTheSession() throws Exception {
		// Made on the server directly, so only login runs through the screen; the returned id
		// reappears in openid after the "O4" prefix, e.g. id 17 gives "O417".
		String id = account("liu.bei", "peach1");
		ValreviaLoginAccount login = loginPage(7);
		type(login, "loginform_edcurrentSAccount", "liu.bei");
		type(login, "loginform_edcurrentSAccountPWD", "peach1");
		click(login, "loginform_blogin");
		assertEquals("O4" + id, assertLoggedIn(7, "liu.bei", "peach1", login).getString("openid"));
	}

	@Test
	public void loginPageAsksForEmptyFieldsAndShowsTheServersRefusal() throws Exception {
		account("zhang.fei", "wine12");
		ValreviaLoginAccount login = loginPage(8);
		// Checks come in field order: an empty account toasts first, then an empty password, and
		// only a full form reaches the server. Its refusal shows as a dialog while the screen
		// stays open and Lua gets no call.
		click(login, "loginform_blogin");
		toast("請填寫有效郵箱");
		type(login, "loginform_edcurrentSAccount", "zhang.fei");
		click(login, "loginform_blogin");
		toast("請輸入登錄密碼");
		type(login, "loginform_edcurrentSAccountPWD", "water1");
		click(login, "loginform_blogin");
		waitFor(() -> dialogSays("Wrong password"));
		assertFalse(login.isFinishing());
		assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
	}

	@Test
	public void registerPageRegistersANewNameAndLogsItIn() throws Exception {
		ValreviaRegisterAccount reg = registerPage(9);
		register(reg, "guan.yu", "blade12", "blade12");
		assertLoggedIn(9, "guan.yu", "blade12", reg);
	}

	@Test
	public void registerChecksItsFieldsInOrderThenShowsTheServersRefusalOfATakenName() throws Exception {
		account("zhao.yun", "spear1");
		ValreviaRegisterAccount reg = registerPage(10);
		// Each row is account, password, repeat and expected toast; the last row passes every
		// earlier check and fails on length, because "abc" has 3 characters, under 6.
		String[][] cases = { { "", "abc", "" , "請填寫有效郵箱" }, { "zhao.yun", "", "abc", "請輸入登錄密碼" },
				{ "zhao.yun", "abc", "", "請再次輸入登錄密碼" }, { "zhao.yun", "abc", "abd", "密碼不一致." },
				{ "zhao.yun", "abc", "abc", "密碼需要 6 - 30 個字符" } };
		for (String[] c : cases) {
			register(reg, c[0], c[1], c[2]);
			toast(c[3]);
		}
		// A valid form for the name registered above reaches the server, which refuses it.
		register(reg, "zhao.yun", "spear1", "spear1");
		waitFor(() -> dialogSays("Account name is already taken"));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void fastRegisterFillsTheDevicesAccountAndLogsItIn() throws Exception {
		click(sdkMain(11), "loginform_bfastregister");
		ValreviaRegisterAccountFast fast = next(ValreviaRegisterAccountFast.class);
		// The screen fills its fields from a web call on another thread, so the test polls until
		// the account field is no longer empty.
		waitFor(() -> !text(fast, "fastregisterform_edcurrentSAccount").isEmpty());
		// Relies on the server returning the same account each time the same device registers.
		String[] device = deviceAccount();
		assertEquals(device[1], text(fast, "fastregisterform_edcurrentSAccount"));
		assertEquals(device[2], text(fast, "fastregisterform_edcurrentSAccountPWD"));
		click(fast, "fastregisterform_blogin");
		assertLoggedIn(11, device[1], device[2], fast);
		// No log line may contain the generated password.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(device[2]));
		}
	}

	@Test
	public void guestScreenRegistersTheDeviceAndLogsInWithoutInput() throws Exception {
		sdkMain(12);
		// Built straight from an intent rather than through next(); it logs in on its own with no
		// input.
		ValreviaNoui guest = Robolectric.buildActivity(ValreviaNoui.class, new Intent(main, ValreviaNoui.class)).setup().get();
		String[] device = deviceAccount();
		assertLoggedIn(12, device[1], device[2], guest);
	}

	@Test
	public void withoutNetworkEachScreenSaysSoAndFastRegisterAsksForItsEmptyFields() throws Exception {
		ValreviaLoginAccount login = loginPage(13);
		ValreviaRegisterAccount reg = registerPage(13);
		ValreviaSDKMain sdk = sdkMain(13);
		// The network goes away only after the three screens are open, so they start normally and
		// only their button actions meet the offline check.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(sdk, "mainform_edcurrentSAccount", "ma.chao");
		click(sdk, "mainform_blogin");
		toast(OFF);
		type(login, "loginform_edcurrentSAccount", "ma.chao");
		type(login, "loginform_edcurrentSAccountPWD", "horse1");
		click(login, "loginform_blogin");
		toast(OFF);
		register(reg, "ma.chao", "horse1", "horse1");
		toast(OFF);

		click(sdk, "loginform_bfastregister");
		ValreviaRegisterAccountFast fast = next(ValreviaRegisterAccountFast.class);
		// Opening fast register offline toasts at once and leaves its fields empty, which is what
		// lets the following empty-field checks run.
		toast(OFF);
		click(fast, "fastregisterform_blogin");
		toast("These fields must be filled.");
		type(fast, "fastregisterform_edcurrentSAccount", "ma.chao");
		click(fast, "fastregisterform_blogin");
		toast("Please enter your password");

		ValreviaNoui guest = Robolectric.buildActivity(ValreviaNoui.class, new Intent(main, ValreviaNoui.class)).setup().get();
		// Offline, the guest screen closes itself; the loop polls until it has.
		waitFor(guest::isFinishing);
		toast(OFF);
		assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
	}

	@Test
	public void sdkMainLogsInTheSavedAccountPickedFromTheMoreAccountsPopup() throws Exception {
		account("huang.zhong", "arrow1");
		account("wei.yan", "sword1");
		// The login scene is requested before two accounts are saved, and next() builds it only
		// afterwards, so it starts with both saved and shows the later one.
		SDKInterface.gotoSDKLogIn(14);
		BravatorUtilityInfo.SaveLoginUserInfo("huang.zhong", "arrow1");
		BravatorUtilityInfo.SaveLoginUserInfo("wei.yan", "sword1");
		ValreviaSDKMain sdk = next(ValreviaSDKMain.class);
		assertEquals("wei.yan", text(sdk, "mainform_edcurrentSAccount"));

		click(sdk, "mainform_bmoresaccount");
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.com_Bravator_valrevia_moreaccountform_lvaccount1);
		// Row 0 holds the later saved account; clicking row 1 posts the pick through the adapter's
		// handler, which idle() then runs, filling the field and closing the popup.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("wei.yan", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		list.getAdapter().getView(1, null, list).performClick();
		idle();
		assertEquals("huang.zhong", text(sdk, "mainform_edcurrentSAccount"));
		assertFalse(popup.isShowing());

		click(sdk, "mainform_blogin");
		assertLoggedIn(14, "huang.zhong", "arrow1", sdk);
	}

	@Test
	public void sdkMainButtonsOpenTheirScreensWhoseReturnButtonsComeBack() {
		SDKInterface.gotoSDKLogIn(15);
		BravatorUtilityInfo.SaveLoginUserInfo("pang.tong", "phoenix1");
		ValreviaSDKMain sdk = next(ValreviaSDKMain.class);
		click(sdk, "mainform_bmoresaccount");
		// The popup's other-account entry opens the login page and finishes the main screen.
		shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.com_Bravator_valrevia_moreaccountform_iotheraccount).performClick();
		Activity page = next(ValreviaLoginAccount.class);
		assertTrue(sdk.isFinishing());
		click(page, "loginform_breturn");
		// Each return button starts the main screen again, which next() confirms by checking the
		// started class.
		click(sdk = next(ValreviaSDKMain.class), "mainform_bRegister");
		click(page = next(ValreviaRegisterAccount.class), "registerform_breturn");
		click(sdk = next(ValreviaSDKMain.class), "loginform_bfastregister");
		click(page = next(ValreviaRegisterAccountFast.class), "fastregisterform_breturn");
		assertTrue(page.isFinishing());
		next(ValreviaSDKMain.class);
	}

	@Test
	public void platformCallsReturnWhatTheServerAnswers() throws Exception {
		// With two servers added, the new account's last server is reported as "5" and the list
		// keeps the order the servers were added.
		server.addServer("3", "Chengdu");
		server.addServer("5", "Hanzhong");
		String id = account("zhuge.liang", "fan123");
		HashMap<String, Object> last = BravatorWebsiteServiceInfo.GetLastServer();
		assertEquals("5", last.get("iserverid"));
		assertEquals("Hanzhong", last.get("servername"));
		ArrayList<HashMap<String, Object>> list = BravatorWebsiteServiceInfo.GetServerList("31", id);
		assertEquals(2, list.size());
		assertEquals("Chengdu", list.get(0).get("servername"));

		Game2SDKParms.getInstance().SetNAccountID(id);
		// Creating an order for server 5 under role name "Kongming" is what makes Roleslist return
		// that one role.
		BravatorWebsiteServiceInfo.TopupGoogleCreateOrder("5", "cantianzhanjiv1_60_100", "Kongming");
		assertArrayEquals(new String[] { "Kongming" }, BravatorWebsiteServiceInfo.Roleslist("5", id));
		BravatorAccountInfo.getInstance().SetLoginAccount("zhuge.liang");
		BravatorAccountInfo.getInstance().SetLastServerID("5");
		// After the login account and last server are set, the site's JSON answer carries error
		// "1".
		assertEquals("1", new JSONObject(BravatorWebsiteServiceInfo.ActiveAccount2Game()).getString("error"));
	}

	@Test
	public void sdkMainHandsTheRefillTheHashOfTheSigningCertificate() throws Exception {
		byte[] cert = "certificate".getBytes("UTF-8");
		// Replaces the package's signature with known bytes so the expected key can be computed
		// here: Base64 with default line breaks of the SHA-1 digest of those bytes.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature(cert) };
		ValreviaSDKMain sdk = sdkMain(16);
		// The field is private, so it is read through reflection.
		Field key = ValreviaSDKMain.class.getDeclaredField("spackageShaKey");
		key.setAccessible(true);
		assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA").digest(cert), Base64.DEFAULT), key.get(sdk));
	}

	/** Lua's fn got the login of the account, the screen closed and the account is kept. */
	private JSONObject assertLoggedIn(int fn, String name, String pwd, Activity screen) throws Exception {
		// Polls until the bridge records a call; only the first is checked, in the form "fn
		// {json}".
		waitFor(() -> !Cocos2dxLuaJavaBridge.calls.isEmpty());
		String call = Cocos2dxLuaJavaBridge.calls.get(0);
		assertTrue(call.startsWith(fn + " {"));
		// The JSON starts after the first space, which follows the function number.
		JSONObject o = new JSONObject(call.substring(call.indexOf(' ') + 1));
		CallBackLoginInfo info = CallBackLoginInfo.GetInstance();
		assertEquals("320", o.getString("sdktype"));
		assertEquals(36, o.getString("token").length());
		assertEquals(info.GetLoginSessionID(), o.getString("token"));
		assertTrue(o.getString("openid").matches("O4\\d+"));
		// Seconds since the epoch, allowed up to 60 seconds from the test's clock.
		assertEquals(System.currentTimeMillis() / 1000, o.getLong("timestamp"), 60);
		assertEquals("hmtw_01", o.getString("channelKey"));
		// The screen is finishing and the account and its password were kept as the last login.
		assertTrue(screen.isFinishing());
		assertEquals(name, BravatorUtilityInfo.GetLastLoginUserInfo().get("username"));
		assertEquals(pwd, BravatorUtilityInfo.GetUserPWD(name));
		return o;
	}

	private static String account(String name, String pwd) {
		// Registers straight through the web service, bypassing the screens, and returns the new
		// account id as a string.
		return BravatorWebsiteServiceInfo.RegisterAccount(name, pwd).GetLoginAccountID();
	}

	/** The account the server holds for this device: {id, name, password, status}. */
	private static String[] deviceAccount() {
		String[] a = new String[4];
		// Asks the server again for this device, so the array holds the account the screens got.
		BravatorWebsiteServiceInfo.RegisterAccountFast(a, DEVICE);
		return a;
	}

	private ValreviaSDKMain sdkMain(int fn) {
		SDKInterface.gotoSDKLogIn(fn);
		return next(ValreviaSDKMain.class);
	}

	private ValreviaLoginAccount loginPage(int fn) {
		click(sdkMain(fn), "mainform_blogin");
		return next(ValreviaLoginAccount.class);
	}

	private ValreviaRegisterAccount registerPage(int fn) {
		click(sdkMain(fn), "mainform_bRegister");
		return next(ValreviaRegisterAccount.class);
	}

	private static void register(Activity reg, String name, String pwd, String again) {
		type(reg, "registerform_edcurrentSAccount", name);
		type(reg, "registerform_edcurrentSAccountPWD", pwd);
		type(reg, "registerform_edcurrentSAccountPWDrepeat", again);
		click(reg, "registerform_bregister");
	}

	private <T extends Activity> T next(Class<T> cls) {
		// Drains the main looper first so the activity start has been recorded, then requires the
		// next started intent to target cls and builds a fresh activity from it.
		idle();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static <T extends View> T v(Activity a, String id) {
		// Every view id on these screens has the prefix "com_Bravator_valrevia_", so tests pass
		// only the rest; an unknown name gives id 0 and a null view.
		return a.findViewById(a.getResources().getIdentifier("com_Bravator_valrevia_" + id, "id", a.getPackageName()));
	}

	private static String text(Activity a, String id) {
		return ((EditText) v(a, id)).getText().toString();
	}

	private static void type(Activity a, String id, String text) {
		((EditText) v(a, id)).setText(text);
	}

	private static void click(Activity a, String id) {
		v(a, id).performClick();
		// The click runs its listener, then queued main-thread work is drained.
		idle();
	}

	private static void toast(String expected) {
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
		// Resets toasts so the next check cannot pass on this one.
		ShadowToast.reset();
	}

	private static boolean dialogSays(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null message into "null", so equals is never given null.
		return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
	}

	private static void idle() {
		// Robolectric runs main-thread messages only when asked; this runs all queued ones,
		// including results posted by worker threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 250 tries 20 ms apart, about 5 seconds, idling the looper each time so messages
		// from worker threads are handled; the final assert fails the test if the condition never
		// held.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
