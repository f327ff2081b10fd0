/*
 * Robolectric tests drive the Facebook login, share, friends-list and ad entry points of the game
 * SDK against a GameServer started once for the class, whose URL reaches the game code through a
 * system property. Each test starts from a freshly launched MainActivity with Facebook signed out
 * and the recorded Lua bridge calls cleared. SDK activities are opened by taking the intent
 * MainActivity just started and building it. Background work is waited on by idleUntil, which
 * alternates short sleeps with draining the main looper so posted results get delivered. Outcomes
 * are read from the Lua calls, the FaceBookAccountInfo and FacebookFriendsListInfo singletons,
 * alert dialogs and logcat entries.
 */
package com.meldelia.wuhujiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bravator.android.jarcangtzjv1.GameOpenSDK;
import com.bravator.android.jarcangtzjv1.ValreviaFbfriendsNoui;
import com.bravator.android.jarcangtzjv1.ValreviaFbshare;
import com.bravator.android.jarcangtzjv1.ValreviaSDKMain;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.youai.MainActivity;
import com.valrevia.Utility.FaceBookAccountInfo;
import com.valrevia.Utility.FacebookFriendsListInfo;
import com.valrevia.Utility.ProgressDialogThread4FriendsList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdsTest {
	/**
	 * Shared by every test in the class; tests that switch a server setting off switch it back on
	 * so later tests see the default behaviour.
	 */
	static GameServer server;
	MainActivity main;
	/**
	 * Collects callback results as strings; share() and friends() clear it first, and tests
	 * compare its toString, such as "[true]" or "[false []]".
	 */
	final List<String> got = new ArrayList<>();

	@BeforeClass
	public static void startServer() {
		server = GameServer.start();
		// Set before any test builds MainActivity, so the game code can read the server's URL when
		// it starts.
		System.setProperty("wuhujiang.server", server.url());
	}

	@Before
	public void launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Launches with the package's own launcher intent, as a real start would; setup() runs
		// create, start and resume.
		main = Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		// Drops any sign-in and Lua calls left by an earlier test, so calls.get(0) is always this
		// test's first call.
		FacebookSdk.signOutForTest();
		Cocos2dxLuaJavaBridge.calls.clear();
	}

	/**
	 * Checks done before each round and gives up after 100 rounds of 20 ms, about two seconds,
	 * without failing; a timeout then shows up only as a failing assertion in the caller.
	 */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	<T extends Activity> T next(Class<T> cls) {
		// Throws a NullPointerException when main started no activity, since
		// getNextStartedActivity then returns null.
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	ValreviaSDKMain clickFacebook() throws InterruptedException {
		Bundle b = new Bundle();
		// 9 is the Lua callback id; the login result reaches Cocos2dxLuaJavaBridge.calls as a
		// string starting "9 ".
		b.putInt("luaCallbackFunction", 9);
		SDKGameManager.getSDK().showLoginScene(b);
		ValreviaSDKMain sdkMain = next(ValreviaSDKMain.class);
		sdkMain.findViewById(R.id.com_Bravator_valrevia_mainform_bfblogin).performClick();
		// A ProgressDialog is itself an AlertDialog, so it is excluded: the wait ends only when
		// SDK main finishes or a plain message alert appears.
		idleUntil(() -> sdkMain.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return sdkMain;
	}

	@Test
	public void facebookLoginLogsThePlatformAccountInAndTellsLua() throws Exception {
		// Both a Graph id and a business id are given; the login is expected to store the business
		// id as the open user id.
		FacebookSdk.signInForTest("fb1", "biz1", "Ann", "ann@example.com", "female");
		assertTrue(clickFacebook().isFinishing());
		FaceBookAccountInfo fb = FaceBookAccountInfo.getInstance();
		assertEquals("biz1 Ann ann@example.com female", fb.getOpenUserID() + " " + fb.getOpenIDUserName() + " " + fb.getOpenIDEmail() + " " + fb.getOpenIDGener());
		String call = Cocos2dxLuaJavaBridge.calls.get(0);
		// The JSON must carry sdktype 320, the channel key, an openid of "O4" plus digits, a
		// 36-character token of hex digits and dashes, and a numeric timestamp.
		assertTrue(call, call.matches("9 \\{.*") && call.contains("\"sdktype\":\"320\"") && call.contains("\"channelKey\":\"hmtw_01\"")
				&& call.matches(".*\"openid\":\"O4\\d+\".*") && call.matches(".*\"token\":\"[-0-9a-f]{36}\".*") && call.matches(".*\"timestamp\":\"\\d+\".*"));
	}

	@Test
	public void cancelledFacebookLoginLeavesSdkMainAndRefusalShowsTheMessage() throws Exception {
		// With nobody signed in the login is cancelled: SDK main stays open and no alert is shown.
		assertFalse(clickFacebook().isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		FacebookSdk.signInForTest("fb-blocked", null, "Bob", "bob@example.com", "male");
		// The server refuses this account, so a message alert is expected and Lua is never told of
		// a login.
		server.blockFacebook("fb-blocked");
		ValreviaSDKMain sdkMain = clickFacebook();
		assertFalse(sdkMain.isFinishing());
		assertEquals("This Facebook account is blocked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
	}

	@Test
	public void profileErrorLeavesSdkMainAndBusinessTokenErrorKeepsTheGraphId() throws Exception {
		FacebookSdk.signInForTest("fb6", "biz6", "Gan", "gan@example.com", "male");
		ValreviaSDKMain sdkMain = clickFacebookUntilLoggedIn();
		// clickFacebookUntilLoggedIn ran only one task, so the profile request is still queued and
		// now fails.
		FacebookSdk.signOutForTest(); // the Graph no longer knows the token
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(sdkMain.isFinishing());
		assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());

		FacebookSdk.signInForTest("fb7", "biz7", "Hua", "hua@example.com", "female");
		sdkMain = clickFacebookUntilLoggedIn();
		// The login still completes in this case, with the Graph id fb7 stored as the open user
		// id.
		AccessToken.setCurrentAccessToken(null); // the token_for_business request goes without a token
		idleUntil(sdkMain::isFinishing);
		assertEquals("fb7", FaceBookAccountInfo.getInstance().getOpenUserID());
		assertTrue(Cocos2dxLuaJavaBridge.calls.get(0).startsWith("9 {"));
	}

	/** Clicks the Facebook button of a new SDK main and runs just the login's answer. */
	ValreviaSDKMain clickFacebookUntilLoggedIn() {
		Bundle b = new Bundle();
		b.putInt("luaCallbackFunction", 9);
		SDKGameManager.getSDK().showLoginScene(b);
		ValreviaSDKMain sdkMain = next(ValreviaSDKMain.class);
		sdkMain.findViewById(R.id.com_Bravator_valrevia_mainform_bfblogin).performClick();
		// runOneTask handles just the login's answer and leaves the follow-up Graph requests
		// queued, so the caller can change the Facebook state before they run.
		shadowOf(Looper.getMainLooper()).runOneTask();
		return sdkMain;
	}

	void share() throws InterruptedException {
		got.clear();
		GameOpenSDK.getInstance().StartFacebookShare(main, "O4123", "s", "1", "role", ok -> got.add("" + ok));
		next(ValreviaFbshare.class);
		// Waits for the share callback to report.
		idleUntil(() -> !got.isEmpty());
	}

	@Test
	public void shareShowsTheServersShareInfoAndReportsTrueOnlyOnSuccess() throws Exception {
		FacebookSdk.letShareGoThroughForTest(true);
		share();
		assertEquals("[true]", got.toString());
		// The share dialog is expected to get the server's share link, the server URL plus
		// "/games/31".
		assertEquals("share " + server.url() + "/games/31", ShadowLog.getLogsForTag("ShareDialog").get(0).msg);

		FacebookSdk.letShareGoThroughForTest(false);
		share();
		assertEquals("[false]", got.toString());
	}

	@Test
	public void serverWithoutShareInfoReportsFalse() throws Exception {
		FacebookSdk.letShareGoThroughForTest(true);
		server.setShareInfo(false);
		share();
		// Restored before the assertions, so a failure here cannot leave the server without share
		// info for later tests.
		server.setShareInfo(true);
		assertEquals("[false]", got.toString());
		assertTrue(ShadowLog.getLogsForTag("ShareDialog").isEmpty());
	}

	void friends() throws InterruptedException {
		got.clear();
		GameOpenSDK.getInstance().StartGetFBAPPUserFriends(main, "O4123", "s", "1", "role", (ok, data) -> got.add(ok + " " + data));
		next(ValreviaFbfriendsNoui.class);
		idleUntil(() -> !got.isEmpty());
	}

	@Test
	public void friendsGetTheirPlatformIdsFromTheServer() throws Exception {
		FacebookSdk.signInForTest("fb2", null, "Cid", "cid@example.com", "male");
		clickFacebook();
		// Keeps the digits after "O4" in Cid's openid; the server should hand them back as Cid's
		// naccountid.
		String openid = Cocos2dxLuaJavaBridge.calls.get(0).replaceAll(".*\"openid\":\"O4(\\d+)\".*", "$1");
		// Dee has two friends, but only fb2 has logged in through the server, so only fb2 gets an
		// account id in the callback while the friends list holds both.
		FacebookSdk.signInForTest("fb3", null, "Dee", "dee@example.com", "female", new String[] { "fb2", "Cid", "male" },
				new String[] { "fb9", "Eve", "female" });
		friends();
		assertEquals("true [{\"fbuserid\":\"fb2\",\"naccountid\":\"" + openid + "\"}]", got.get(0));
		assertEquals(2, FacebookFriendsListInfo.getInstance().size());
		assertEquals("fb9", FacebookFriendsListInfo.getInstance().get(1).getOpenUserID());
	}

	@Test
	public void failedOrEmptyFriendsReplyGivesFalse() throws Exception {
		FacebookSdk.signInForTest("fb4", null, "Fay", "fay@example.com", "female", new String[] { "fb2", "Cid", "male" });
		server.setFriendsFailing(true);
		friends();
		// Restored before the assertion for the same reason as the share info.
		server.setFriendsFailing(false);
		assertEquals("[false []]", got.toString());

		// No friends at all also gives false with an empty array.
		FacebookSdk.signInForTest("fb4", null, "Fay", "fay@example.com", "female");
		friends();
		assertEquals("[false []]", got.toString());

		got.clear();
		// Started directly with a null first argument; the friends callback registered by the last
		// friends() call is still expected to get false with an empty list.
		ProgressDialogThread4FriendsList.getInstance().Start(null, main, "LOADING FRIENDS INFORMATION...");
		idleUntil(() -> !got.isEmpty());
		assertEquals("[false []]", got.toString());
	}

	@Test
	public void failedProfileAndFriendsRequestsGiveFalse() throws Exception {
		FacebookSdk.signInForTest("fb8", null, "Ivy", "ivy@example.com", "female", new String[] { "fb2", "Cid", "male" });
		got.clear();
		GameOpenSDK.getInstance().StartGetFBAPPUserFriends(main, "O4123", "s", "1", "role", (ok, data) -> got.add(ok + " " + data));
		Intent i = shadowOf(main).getNextStartedActivity();
		// Only create() is run and one task processed, so the remaining Graph requests are still
		// pending when the sign-out below makes them fail.
		Robolectric.buildActivity(ValreviaFbfriendsNoui.class, i).create();
		shadowOf(Looper.getMainLooper()).runOneTask();
		FacebookSdk.signOutForTest(); // the Graph no longer knows the token
		idleUntil(() -> !got.isEmpty());
		assertEquals("[false []]", got.toString());
		// A failed request must leave the shared friends list empty.
		assertTrue(FacebookFriendsListInfo.getInstance().isEmpty());
	}

	@Test
	public void adsReachTheStandInsAndNoRewardedAdIsShown() {
		GameOpenSDK.getInstance().StartGoogleAdmobAD();
		// The AdMob entry point only writes one log line under this tag.
		assertEquals(1, ShadowLog.getLogsForTag("gameGoogleAdmob").size());
		GameOpenSDK.getInstance().StartSupersonicAD(main, "O4123", "1", "role", shown -> got.add("" + shown));
		// Checked without idling, so the rewarded-ad callback must report false synchronously.
		assertEquals("[false]", got.toString());
	}
}
