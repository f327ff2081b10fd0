/*
 * Runs the recharge flow under Robolectric: each test first logs in by registering a new account
 * on the SDK's own screens, then opens the recharge screen through showPayScene and follows the
 * started activities to a channel screen. Results are read from log lines, mainly the top-up line
 * logged under TUDE and the order handlers' lines, from toasts and from the order rows left in
 * SDKSQLiteManager. Static hooks on the billing helper and on PayPal decide whether the next
 * payment is paid, already owned or refused on consume, and GameServer settings pick the pay type
 * and whether the server is busy. Some tests point the system property at a second, new server on
 * which the account does not exist.
 */
package com.meldelia.wuhujiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.bravator.android.jarcangtzjv1.ValreviaRecharge;
import com.bravator.android.jarcangtzjv1.ValreviaRegisterAccount;
import com.bravator.android.jarcangtzjv1.ValreviaSDKMain;
import com.bravator.android.jarcangtzjv1.ValreviaSelectChannel;
import com.bravator.android.jarcangtzjv1.ValreviaSelectChannelPaypal;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.paypal.PayPal;
import com.meldelia.wuhujiang.youai.MainActivity;
import com.valrevia.Utility.BravatorWebsiteServiceInfo;
import com.valrevia.Utility.Game2SDKParms;
import com.valrevia.Utility.SDKSQLiteManager;
import com.valrevia.Utility.UtilityClass;

import java.lang.reflect.Field;
import java.security.MessageDigest;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Packs, Google Play billing, PayPal, orders and refill, from HuanMeiPlatform.showPayScene. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
	/**
	 * USD1 is the button clicked for most purchases; FAILED is the top-up text logged when a
	 * payment fails or is cancelled.
	 */
	static final String USD1 = "com_valrevia_recharge2_usd1_button", FAILED = "充值失败或取消";
	static GameServer server;
	static int n;
	MainActivity main;

	@BeforeClass
	public static void up() { server = GameServer.start(); }

	@AfterClass
	public static void down() { server.stop(); }

	/**
	 * Checks up to 250 times, idling the main looper and sleeping 20 ms after each check, about 5
	 * seconds in all; it returns false rather than failing, so callers assert.
	 */
	static boolean until(BooleanSupplier c) throws Exception {
		for (int i = 0; i < 250; i++, Thread.sleep(20), shadowOf(Looper.getMainLooper()).idle())
			if (c.getAsBoolean()) return true;
		return false;
	}

	/**
	 * Returns the newest message under the tag that contains the part, or null if none does.
	 */
	static String last(String tag, String part) {
		String r = null;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) if (l.msg != null && l.msg.contains(part)) r = l.msg;
		return r;
	}

	static void click(Activity a, String id) {
		// Views are found by resource name through UtilityClass, not by R ids.
		a.findViewById(UtilityClass.getResourseIdByName("", "id", id)).performClick();
	}

	<T extends Activity> T open(Class<T> c) throws Exception {
		// The one-element array lets the lambda hand back the intent it found.
		Intent[] i = new Intent[1];
		assertTrue(until(() -> (i[0] = shadowOf(main).getNextStartedActivity()) != null));
		assertEquals(c.getName(), i[0].getComponent().getClassName());
		return Robolectric.buildActivity(c, i[0]).setup().get();
	}

	/** Logs in as the program does: the login scene, then an account registered on its screen. */
	@Before
	public void login() throws Exception {
		// Set for each test because some tests point the property at another server.
		System.setProperty("wuhujiang.server", server.url());
		// Pay type 29 leads to ValreviaSelectChannel; the PayPal tests set 4.
		server.setPaytype("29");
		// Billing state is static, so it is cleared before each test.
		IabHelper.resetForTest();
		Cocos2dxLuaJavaBridge.calls.clear();
		Application app = RuntimeEnvironment.getApplication();
		main = Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		Bundle b = new Bundle();
		b.putInt("luaCallbackFunction", 9);
		SDKGameManager.getSDK().showLoginScene(b);
		click(open(ValreviaSDKMain.class), "com_Bravator_valrevia_mainform_bRegister");
		Activity r = open(ValreviaRegisterAccount.class);
		// The empty suffix is the account field; the other two are the password and its repeat.
		for (String f : new String[] { "", "PWD", "PWDrepeat" })
			((EditText) r.findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_edcurrentSAccount" + f)))
					.setText(f.isEmpty() ? "u" + (++n) + "@mail.tw" : "secret1");
		click(r, "com_Bravator_valrevia_registerform_bregister");
		// Login ends when its answer reaches Lua; the logs are cleared after that, so each test's
		// last() sees only its own lines.
		assertTrue(until(() -> !Cocos2dxLuaJavaBridge.calls.isEmpty()));
		ShadowLog.reset();
	}

	Activity pay(String role, String serverId) throws Exception {
		Bundle b = new Bundle();
		b.putString("roleName", role);
		b.putString("serverId", serverId);
		SDKGameManager.getSDK().showPayScene(b);
		return open(ValreviaRecharge.class);
	}

	ValreviaSelectChannel buy() throws Exception {
		// Guan Yu on server 1 is a logged-in role; USD1 asks for sku cantianzhanjiv1_60_100, as
		// the tests below show.
		click(pay("Guan Yu", "1"), USD1);
		return open(ValreviaSelectChannel.class);
	}

	/** What HuanMeiPlatform logged of the top-up's answer. */
	static String topup() throws Exception {
		// Waits for the top-up result and returns it, either FAILED or the success marker followed
		// by the order number.
		assertTrue(until(() -> last("TUDE", "充值") != null));
		return last("TUDE", "充值");
	}

	/**
	 * Orders still stored locally; a row stays while the server has not accepted its order.
	 */
	static int orders() { return new SDKSQLiteManager().getAllOrders().size(); }

	@Test
	public void rechargeScreenChecksLoginAsksPayTypeAndReturns() throws Exception {
		// An empty role name or an empty server id stops the purchase with the login toast.
		for (String[] rs : new String[][] { { "", "1" }, { "Guan Yu", "" } }) {
			click(pay(rs[0], rs[1]), USD1);
			assertEquals("Please login first!", ShadowToast.getTextOfLatestToast());
		}
		Activity r = pay("Guan Yu", "1");
		click(r, "com_valrevia_recharge2_usd3_button");
		Intent[] i = new Intent[1];
		assertTrue(until(() -> (i[0] = shadowOf(main).getNextStartedActivity()) != null));
		assertEquals(ValreviaSelectChannel.class.getName(), i[0].getComponent().getClassName());
		// The usd3 button selects sku cantianzhanjiv1_180_300, and the recharge screen finishes
		// once the channel screen starts.
		assertEquals("cantianzhanjiv1_180_300", Game2SDKParms.getInstance().GetSKUid());
		assertTrue(r.isFinishing());

		ShadowLog.reset();
		r = pay("Guan Yu", "1");
		// Return logs the failure text and closes the screen.
		click(r, "com_Bravator_valrevia_Rechargeform_breturn");
		assertEquals(FAILED, last("TUDE", "充值"));
		assertTrue(r.isFinishing());
	}

	@Test
	public void unpaidPurchaseCreatesTheOrderButReportsFailure() throws Exception {
		buy();
		assertEquals(FAILED, topup());
		// The server creates the order (end:1) but the purchase is not paid, so no row is kept.
		assertNotNull(last("CreateOrderBarHandler", "end:1"));
		assertNotNull(last("IabHelper", "purchase cantianzhanjiv1_60_100: not paid"));
		assertEquals(0, orders());
	}

	@Test
	public void paidPurchaseIsConsumedAndItsOrderUpdated() throws Exception {
		IabHelper.payNextPurchaseForTest("GPA.1");
		buy();
		// The order number is the rest of the line after the four-character success marker; it
		// must match the purchase's payload, the consume and the deleted order row.
		String m = topup(), no = m.substring(m.indexOf("充值成功") + 4);
		assertTrue(m.contains("充值成功"));
		assertNotNull(last("selectchannel", "Purchase(cantianzhanjiv1_60_100, GPA.1, " + no + ")"));
		assertNotNull(last("selectchannel", "Successful consume of sku cantianzhanjiv1_60_100"));
		assertEquals("Top-up successful", ShadowToast.getTextOfLatestToast());
		assertNotNull(last("UpdateOrderBarHandler", "DELETE ORDER" + no));
		assertEquals(0, orders());
	}

	/** The key sent with the Google Play orders is the hash of the package's signing certificate. */
	@Test
	public void channelScreenKeepsTheHashOfTheSigningCertificate() throws Exception {
		byte[] cert = "certificate".getBytes("UTF-8");
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[] { new Signature(cert) };
		Field key = ValreviaSelectChannel.class.getDeclaredField("spackageShaKey");
		key.setAccessible(true);
		// The key is the SHA-1 of the certificate in Base64 with default flags, which ends in a
		// newline.
		assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA").digest(cert), Base64.DEFAULT), key.get(buy()));
	}

	@Test
	public void leftoverOwnedItemIsConsumedInsteadOfANewOrder() throws Exception {
		Activity r = pay("Guan Yu", "1");
		String sku = "cantianzhanjiv1_300_500";
		// An order is created on the server directly and its number becomes the payload of an item
		// already owned, so the channel screen consumes that item and reports its order without
		// creating another or launching a purchase.
		String no = new JSONObject(BravatorWebsiteServiceInfo.TopupGoogleCreateOrder("1", sku, "Guan Yu")).getString("message");
		IabHelper.addOwnedPurchaseForTest(main.getPackageName(), sku, "GPA.old", no);
		ShadowLog.reset();
		click(r, USD1);
		open(ValreviaSelectChannel.class);
		assertTrue(topup().endsWith("充值成功" + no));
		assertNull(last("createorder", "begin"));
		assertNull(last("IabHelper", "purchase"));
	}

	/** Also the error path of an update reply without its keys: the row is kept. */
	@Test
	public void orderTheServerDidNotTakeIsSentAgainOnNextOpen() throws Exception {
		// A busy server leaves the paid order row in place. Leg 0 resends it when the login scene
		// opens and leg 1 when the next purchase opens the channel screen; each resend logs
		// error=1 and the row is then deleted.
		for (int leg = 0; leg < 2; leg++) {
			server.setBusy(true);
			IabHelper.payNextPurchaseForTest("GPA.busy" + leg);
			buy();
			assertEquals(FAILED, topup());
			assertEquals(1, orders());
			server.setBusy(false);
			ShadowLog.reset();
			if (leg == 0) {
				SDKGameManager.getSDK().showLoginScene(new Bundle());
				open(ValreviaSDKMain.class);
			} else buy();
			assertTrue(until(() -> orders() == 0));
			assertNotNull(last("RefillOrder", "error=1"));
		}
	}

	/** Pay type 4 opens the PayPal screen; unpaid, then paid with PayPal's confirmation. */
	@Test
	public void paypalPaysTheServersOrderWithItsConfirmation() throws Exception {
		// First unpaid, then paid with id PAY-1; the order number in the success line matches the
		// server's reply to the create post.
		server.setPaytype("4");
		click(pay("Guan Yu", "1"), USD1);
		open(ValreviaSelectChannelPaypal.class);
		assertEquals(FAILED, topup());
		assertNotNull(last("PayPal", "cantianzhanjiv1_60_100: not paid"));

		ShadowLog.reset();
		PayPal.payNextPaymentForTest("PAY-1");
		click(pay("Guan Yu", "1"), USD1);
		open(ValreviaSelectChannelPaypal.class);
		String m = topup(), no = m.substring(m.indexOf("充值成功") + 4);
		assertNotNull(last("createorder", "co#post end:{\"error\":\"1\",\"message\":\"" + no + "\"}"));
		assertEquals("Top-up successful", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paypalCreateRefusedShowsTheMessageAndEndsUnpaid() throws Exception {
		Activity r = pay("Guan Yu", "1");
		// A new server has no such account, so order creation is refused with its message; login()
		// resets the property for the next test.
		GameServer other = GameServer.start();
		other.setPaytype("4");
		System.setProperty("wuhujiang.server", other.url());
		click(r, USD1);
		open(ValreviaSelectChannelPaypal.class);
		assertEquals(FAILED, topup());
		assertEquals("Account does not exist", ShadowToast.getTextOfLatestToast());
		assertNull(last("PayPal", "payment"));
		other.stop();
	}

	@Test
	public void createOrderRefusedShowsTheMessageAndBuysNothing() throws Exception {
		Activity r = pay("Guan Yu", "1");
		GameServer other = GameServer.start();
		System.setProperty("wuhujiang.server", other.url());
		click(r, USD1);
		ValreviaSelectChannel s = open(ValreviaSelectChannel.class);
		// The refusal is shown as a toast, no purchase is launched and the channel screen stays
		// open.
		assertTrue(until(() -> "Account does not exist".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(last("IabHelper", "purchase"));
		assertFalse(s.isFinishing());
		other.stop();
	}

	@Test
	public void payloadMismatchAndConsumeFailureReportFailure() throws Exception {
		// The purchase comes back with payload 700999 instead of the order number, so authenticity
		// verification fails and no row is kept.
		IabHelper.payNextPurchaseForTest("GPA.x", "700999");
		buy();
		assertEquals(FAILED, topup());
		assertEquals("Error purchasing. Authenticity verification failed.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, orders());

		// Resetting clears the changed payload; then a refused consume leaves the item owned and
		// its order row kept.
		IabHelper.resetForTest();
		ShadowLog.reset();
		IabHelper.payNextPurchaseForTest("GPA.y");
		IabHelper.refuseConsumeForTest();
		buy();
		assertEquals(FAILED, topup());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error while consuming"));
		assertEquals(1, orders());
	}
}
