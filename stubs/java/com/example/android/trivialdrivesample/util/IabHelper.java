/*
 * Stand-in for the Google Play in-app billing helper (IabHelper of Google's TrivialDrive sample;
 * not in this repository). Billing answers unpaid: a purchase is cancelled, and the account owns
 * nothing, unless a test's own call pays the next purchase or gives an owned item. A paid item is
 * owned until consumed. No Play screen is opened: every answer comes on the main thread after the
 * call.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class IabHelper {
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	public static final int ERROR = 6;
	public static final int ITEM_NOT_OWNED = 8;

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	private static final HashMap<String, Purchase> owned = new HashMap<String, Purchase>();
	private static String nextPaidOrderId = null, nextPaidPayload = null;
	private static boolean consumeRefused = false;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean disposed = false;

	/**
	 * The key is ignored, so no purchase signature is checked; the real helper verifies each
	 * purchase against it.
	 */
	public IabHelper(Context ctx, String base64PublicKey) { context = ctx.getApplicationContext(); }

	/** Test hook: the next purchase launched is paid, with this Google order id. */
	public static void payNextPurchaseForTest(String googleOrderId) { payNextPurchaseForTest(googleOrderId, null); }

	/** Test hook: the next purchase is paid but comes back with another developer payload. */
	public static void payNextPurchaseForTest(String googleOrderId, String developerPayload) {
		nextPaidOrderId = googleOrderId;
		nextPaidPayload = developerPayload;
	}

	/** Test hook: Google Play refuses to consume; the item stays owned. */
	public static void refuseConsumeForTest() { consumeRefused = true; }

	/** Test hook: the account owns an item it has not consumed. */
	public static void addOwnedPurchaseForTest(String packageName, String sku, String googleOrderId,
			String developerPayload) {
		owned.put(sku, new Purchase(sku, googleOrderId, developerPayload, packageName,
				UUID.randomUUID().toString(), System.currentTimeMillis()));
	}

	/** Test hook: nothing owned, no purchase to be paid. */
	public static void resetForTest() {
		owned.clear();
		nextPaidOrderId = nextPaidPayload = null;
		consumeRefused = false;
	}

	/**
	 * Does nothing here; the real helper turns on its debug logging.
	 */
	public void enableDebugLogging(boolean enable) {}

	private void answer(Runnable r) {
		handler.post(new Runnable() {
			public void run() { if (!disposed) r.run(); }
		});
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		answer(() -> listener.onIabSetupFinished(new IabResult(OK, "Setup successful.")));
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory(owned);
		answer(() -> listener.onQueryInventoryFinished(new IabResult(OK, "Inventory refresh successful."), inv));
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, final String developerPayload) {
		final String orderId = nextPaidOrderId, payload = nextPaidPayload == null ? developerPayload : nextPaidPayload;
		nextPaidOrderId = nextPaidPayload = null;
		Log.v("IabHelper", "purchase " + sku + (orderId == null ? ": not paid" : ": paid " + orderId));
		answer(() -> {
			if (orderId == null) {
				listener.onIabPurchaseFinished(new IabResult(USER_CANCELED, "User canceled."), null);
			} else {
				Purchase p = new Purchase(sku, orderId, payload, context.getPackageName(),
						UUID.randomUUID().toString(), System.currentTimeMillis());
				owned.put(sku, p);
				listener.onIabPurchaseFinished(new IabResult(OK, "Success"), p);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		answer(() -> {
			listener.onConsumeFinished(purchase, consumeRefused ? new IabResult(ERROR, "Error consuming sku " + purchase.getSku())
					: owned.remove(purchase.getSku()) != null ? new IabResult(OK, "Successful consume of sku " + purchase.getSku())
					: new IabResult(ITEM_NOT_OWNED, "Item not owned"));
		});
	}

	/** No Play screen is opened, so no activity result is the helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }

	public void dispose() { disposed = true; }
}
