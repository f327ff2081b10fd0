/*
 * Drives MOwnerSDKHelper under Robolectric against a local GameServer whose owner switch is set
 * per channel to type 0, 1 or 2. It checks how that switch routes login, pay, switch account and
 * role recording, either to the owner SDK's own screens or to the channel runnable passed in. Each
 * test gets a fresh MainActivity, builds helpers through helper(), follows the started activities
 * with open() and reads what reached Lua from Cocos2dxLuaJavaBridge.calls through luaCall(). The
 * server is shared by the whole class; one test stops it and restarts it on the same port. A last
 * test checks FileUtils downloads against a throwaway HttpServer.
 */
package com.meldelia.wuhujiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.youai.MainActivity;
import com.syvofen.middleware.utils.BindActivity;
import com.syvofen.middleware.utils.DBImpl;
import com.syvofen.middleware.utils.ResultActivity;
import com.syvofen.middleware.utils.SelectRolesActivity;
import com.syvofen.middleware.utils.UserInfo;
import com.syvofen.sdk.FileUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** The test plays the channel SDK: it builds MOwnerSDKHelper over HuanMeiPlatform and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class OwnerMiddlewareTest {
	/**
	 * Started once for the class; the unreachable-server test replaces it with a new one on the
	 * same port, so the URL already published in the system property stays valid.
	 */
	private static GameServer server;
	private MainActivity main;
	/**
	 * Counts calls to the channel runnables; JUnit builds a new instance for each test method, so
	 * it starts at zero every time.
	 */
	private int channelCalls;
	/**
	 * Prefix put before a recorded openid, e.g. u1 is stored as com.meldelia.wuhujiang_u1_OWNSDK
	 * in open_id and in the database rows.
	 */
	private final String pkg = "com.meldelia.wuhujiang_";

	@BeforeClass
	public static void startServer() {
		server = GameServer.start();
		// Published before any activity is launched in the class.
		System.setProperty("wuhujiang.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void launch() {
		// The bridge keeps its calls in a static list, so it is cleared here to let assertions
		// index from zero and test isEmpty.
		Cocos2dxLuaJavaBridge.calls.clear();
		// Starts through the package's launcher intent, as a real launch would.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.meldelia.wuhujiang");
		main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/**
	 * Sets the server's switch for this channel, builds a helper for it and blocks until the
	 * switch answer has been logged, so callers can read getOpenState at once.
	 */
	private MOwnerSDKHelper helper(String channel, int type, String msg, boolean yasdk2) {
		server.setOwnerSwitch(channel, type, msg);
		// The count is taken before construction, so a log line written by an earlier helper
		// cannot end the wait below.
		int answers = ShadowLog.getLogsForTag("owner").size();
		SDKAbstract sdk = SDKGameManager.getSDK();
		MOwnerSDKHelper h = new MOwnerSDKHelper(sdk, main, sdk.getSDKType(), new MOwnerSDKHelper.OwnerSDKChannelInfo("1001", "key", channel, yasdk2));
		idleUntil(() -> ShadowLog.getLogsForTag("owner").size() > answers);
		return h;
	}

	/**
	 * Checks up to 600 times with a 20 ms sleep, about 12 seconds, idling the main looper each
	 * round so posted callbacks run; the final assert fails the test if the condition never held.
	 */
	private static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static Bundle bundle(String... kv) {
		Bundle b = new Bundle();
		// Arguments are read as key, value pairs, so kv must have an even length or the last read
		// throws.
		for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
		return b;
	}

	private static Bundle lua(int fn) {
		Bundle b = new Bundle();
		// The helper returns this id with its Lua call; luaCall checks it as the call's prefix.
		b.putInt("luaCallbackFunction", fn);
		return b;
	}

	private static <T extends Activity> T open(Class<T> cls) {
		// Waits until the app has started an activity, then takes that intent so the next open()
		// sees the following one, and checks its target class before building it.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	private JSONObject luaCall(int fn) throws Exception {
		// Runs pending main-thread work first, then reads the newest bridge call, recorded as the
		// function id, a space and a JSON payload, e.g. "7 {...}".
		shadowOf(Looper.getMainLooper()).idle();
		String last = Cocos2dxLuaJavaBridge.calls.get(Cocos2dxLuaJavaBridge.calls.size() - 1);
		assertTrue(last.startsWith(fn + " "));
		JSONObject o = new JSONObject(last.substring(last.indexOf(' ') + 1));
		// Every Lua payload checked here carries sdktype 320 and a non-empty token and timestamp.
		assertEquals("320", o.getString("sdktype"));
		assertFalse(o.getString("token").isEmpty() || o.getString("timestamp").isEmpty());
		return o;
	}

	private static void record(MOwnerSDKHelper h, String openid, String name, String level) {
		// Every role is on server s1 and its roleId is r plus the openid, e.g. u7 gives ru7, which
		// the database test reads back.
		h.doRecord(bundle("openid", openid, "serverId", "s1", "roleId", "r" + openid, "roleName", name, "roleLevel", level));
	}

	private static String row(SelectRolesActivity roles, int i) {
		ListView list = roles.findViewById(R.id.enter_role_listview);
		// Builds the adapter's row view and reads its text, e.g. "s1", the role name, the level
		// and the bound state.
		return ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
	}

	/**
	 * Always clicks position 0 of the role list.
	 */
	private static void pick(SelectRolesActivity roles) {
		((ListView) roles.findViewById(R.id.enter_role_listview)).performItemClick(null, 0, 0);
	}

	/**
	 * Picking an unbound role opens BindActivity; the account and password are typed but not
	 * submitted, so each caller picks the button to press.
	 */
	private static BindActivity bindScreen(SelectRolesActivity roles, String account, String password) {
		pick(roles);
		BindActivity bind = open(BindActivity.class);
		((EditText) bind.findViewById(R.id.ed_id)).setText(account);
		((EditText) bind.findViewById(R.id.ed_key)).setText(password);
		return bind;
	}

	private static String title(ResultActivity r) {
		return ((TextView) r.findViewById(R.id.result_title)).getText().toString();
	}

	@Test
	public void switchIsReadFromTheChannelJsonAndItsMsgShownWithTheRoleList() {
		// Types 1 and 2 turn the owner flow on; type 0 turns it off.
		assertTrue(helper("c2", 2, "", false).getOpenState());
		assertFalse(helper("c0", 0, "", false).getOpenState());
		MOwnerSDKHelper h = helper("c1", 1, "请绑定账号", false);
		assertTrue(h.getOpenState());
		// With the switch on, login opens the role list with the server's message in a dialog and
		// never runs the channel runnable.
		h.doLogin(lua(1), () -> channelCalls++);
		open(SelectRolesActivity.class);
		assertEquals("请绑定账号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, channelCalls);
	}

	@Test
	public void unboundRoleIsBoundAndEntersThenBoundRoleSignsInWithItsStoredOpenId() throws Exception {
		// Roles are recorded through a switched-off helper because only then does doRecord write a
		// row.
		MOwnerSDKHelper off = helper("off", 0, "", false);
		record(off, "u1", "张飞", "5");
		record(off, "u2", "关羽", "9");
		MOwnerSDKHelper h = helper("bind", 1, "", false);
		h.doLogin(lua(7), null);
		SelectRolesActivity roles = open(SelectRolesActivity.class);
		assertEquals("s1 张飞 5 未绑定", row(roles, 0));
		assertEquals("s1 关羽 9 未绑定", row(roles, 1));

		// Submitting ends on a result screen whose title ends with the account and password;
		// confirming it stores the role's openid as open_id and hands it to Lua callback 7 under
		// other.
		bindScreen(roles, "zf01", "pw01").findViewById(R.id.account_ensure).performClick();
		ResultActivity result = open(ResultActivity.class);
		assertTrue(title(result).endsWith("\n\n账号：zf01\n密码：pw01"));
		result.findViewById(R.id.result_bt).performClick();
		SharedPreferences owner = main.getSharedPreferences("owner_sdk", 0);
		String openid = pkg + "u1_OWNSDK";
		assertEquals(openid, owner.getString("open_id", null));
		assertEquals(openid, luaCall(7).getString("other"));

		// With the stored login removed, the next login goes back to the role list, where the row
		// now shows as bound; picking it skips the bind form and signs in with the same openid.
		owner.edit().remove("open_id").remove("login_key").commit();
		h.doLogin(lua(8), null);
		roles = open(SelectRolesActivity.class);
		assertEquals("s1 张飞 5 已绑定", row(roles, 0));
		pick(roles);
		result = open(ResultActivity.class);
		assertEquals("此账号已绑定", title(result));
		result.findViewById(R.id.result_bt).performClick();
		assertEquals(openid, owner.getString("open_id", null));
		assertEquals(openid, luaCall(8).getString("other"));
	}

	@Test
	public void typeTwoSignsInThroughOwnerSDKAndSwitchOffGoesToTheChannelLogin() throws Exception {
		// Without a stored open_id and login_key, type 2 sends nothing to Lua; once both are
		// stored, login hands Lua the open_id with _YASDK, or _YASDK2 for a channel built with
		// yasdk2 true.
		MOwnerSDKHelper h = helper("t2", 2, "", false);
		h.doLogin(lua(3), () -> channelCalls++);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
		main.getSharedPreferences("owner_sdk", 0).edit().putString("open_id", "9001").putString("login_key", "k1").commit();
		h.doLogin(lua(3), () -> channelCalls++);
		assertEquals("9001_YASDK", luaCall(3).getString("other"));
		helper("t2b", 2, "", true).doLogin(lua(4), () -> channelCalls++);
		assertEquals("9001_YASDK2", luaCall(4).getString("other"));
		assertEquals(0, channelCalls);

		// Only the switched-off helper falls through to the channel runnable.
		helper("t0", 0, "", false).doLogin(lua(5), () -> channelCalls++);
		assertEquals(1, channelCalls);
	}

	@Test
	public void payGoesToOwnerSDKUnpaidOrToTheChannelAndSwitchAccountOnlyWhenOff() {
		// With the switch on, both pays are logged by the owner SDK as unpaid: an empty amount
		// becomes 10 and the pay code gets the _320 suffix, and neither pay nor switch account
		// reaches the channel or Lua.
		MOwnerSDKHelper h = helper("p1", 1, "", false);
		Bundle pay = bundle("serverId", "s1", "roleName", "张飞", "amount", "", "payCode", "p6");
		h.doPay(pay, () -> channelCalls++);
		pay.putString("amount", "30");
		h.doPay(pay, () -> channelCalls++);
		h.doSwitchAccount(() -> channelCalls++);
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OwnerSDK");
		assertEquals("pay 10 p6_320: unpaid", logs.get(0).msg);
		assertEquals("pay 30 p6_320: unpaid", logs.get(1).msg);
		assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
		assertEquals(0, channelCalls);

		MOwnerSDKHelper off = helper("p0", 0, "", false);
		// Switched off, pay and switch account each run the channel runnable once and add no
		// OwnerSDK log line.
		off.doPay(pay, () -> channelCalls++);
		off.doSwitchAccount(() -> channelCalls++);
		assertEquals(2, channelCalls);
		assertEquals(2, ShadowLog.getLogsForTag("OwnerSDK").size());
	}

	@Test
	public void recordWritesTheRoleOnlyWhenOffAndASecondRecordReplacesIt() {
		// The second record for the same openid replaces the first, so level 4 is kept, and the
		// record made with the switch on writes nothing, leaving one row.
		MOwnerSDKHelper off = helper("r0", 0, "", false);
		record(off, "u7", "赵云", "3");
		record(off, "u7", "赵云", "4");
		helper("r1", 1, "", false).doRecord(bundle("openid", "u8", "serverId", "s2", "roleId", "x", "roleName", "马超", "roleLevel", "1"));
		List<UserInfo> rows = new DBImpl().getUserInfo(main);
		assertEquals(1, rows.size());
		UserInfo r = rows.get(0);
		assertEquals(pkg + "u7_OWNSDK", r.getOpenId());
		assertEquals("320 s1 ru7 赵云 4", r.getUserType() + " " + r.getServerId() + " " + r.getUserId() + " " + r.getUserName() + " " + r.getLevel());
	}

	@Test
	public void bindRefusedShowsTheServersMsgAndAnEmptySwitchMsgShowsNoDialog() {
		// An empty switch message opens the role list with no dialog; an empty password is refused
		// with the server's text in the result title, and confirming only closes that screen
		// without a Lua call.
		record(helper("e0", 0, "", false), "u3", "黄忠", "2");
		helper("e1", 1, "", false).doLogin(lua(1), null);
		SelectRolesActivity roles = open(SelectRolesActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		bindScreen(roles, "hz01", "").findViewById(R.id.account_ensure).performClick();
		ResultActivity result = open(ResultActivity.class);
		assertEquals("账号绑定失败：account, password and openid are required", title(result));
		result.findViewById(R.id.result_bt).performClick();
		assertTrue(result.isFinishing());
		assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
	}

	@Test
	public void serverUnreachableToastsOnBindAndOnBindCheckAndBackReturnsToTheRoleList() {
		record(helper("n0", 0, "", false), "u4", "魏延", "1");
		helper("n1", 1, "", false).doLogin(lua(1), null);
		BindActivity bind = bindScreen(open(SelectRolesActivity.class), "wy01", "pw");
		// The port is kept so the finally block can restart the server on it for later tests.
		String url = server.url();
		server.stop();
		try {
			bind.findViewById(R.id.account_ensure).performClick();
			// The toast is reset after the bind failure so the second wait can only match a new
			// toast.
			idleUntil(() -> "网络连接错误：".equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
			// Back from the bind form reopens the role list, and picking the role checks its bind
			// state with the server, which fails the same way.
			bind.findViewById(R.id.account_back).performClick();
			SelectRolesActivity roles = open(SelectRolesActivity.class);
			assertEquals("s1 魏延 1 未绑定", row(roles, 0));
			pick(roles);
			idleUntil(() -> "网络连接错误：".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server = GameServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
		}
	}

	@Test
	public void downloadKeepsTheUrlsFolderAndTextAndAFailedWriteIsReported() throws Exception {
		// Port 0 lets the system pick a free port; every path gets the same UTF-8 line.
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", ex -> {
			byte[] b = "五虎将\n".getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		files.start();
		// FileUtils writes to external storage, so the state must be reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileUtils sd = new FileUtils();
		String base = "http://127.0.0.1:" + files.getAddress().getPort();
		try {
			// downFile returns 0 on success and saves the file under folder 9133 followed by the
			// URL's path, as readSDFile shows.
			assertEquals(0, sd.downFile(base + "/game/game"));
			assertEquals("五虎将\n", sd.readSDFile("9133/game/game"));
			assertEquals("五虎将\n", sd.getStringFromUrl(base + "/news"));
			// A plain file named blocked sits where the next downloads need a folder, so both
			// writes fail and downFile returns -1.
			assertTrue(new File(sd.getSDPATH(), "9133/blocked").createNewFile());
			assertEquals(-1, sd.downFile(base + "/blocked/a.png"));
			assertEquals(-1, sd.downFile(base + "/blocked/a.js"));
		} finally {
			files.stop(0);
		}
	}
}
