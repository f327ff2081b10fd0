/*
 * Stand-in for PayPal, the payment service that ValreviaSelectChannelPaypal pays an order with
 * (its SDK is not in this repository). PayPal answers unpaid (the payment is cancelled) unless a
 * test's own call lets the next payment go through; a payment made is confirmed with a JSON that
 * names the payment and the order. No PayPal screen is opened: the answer comes on the main thread.
 */
package com.paypal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPal {
	public interface OnPaymentFinishedListener {
		/** confirmation is null when the payment was not made. */
		void onPaymentFinished(String confirmation);
	}

	private static String nextPaymentId = null;

	/** Test hook: the next payment is made, with this PayPal payment id. */
	public static void payNextPaymentForTest(String paymentId) { nextPaymentId = paymentId; }

	public void pay(final String orderNo, String sku, final OnPaymentFinishedListener listener) {
		final String paymentId = nextPaymentId;
		nextPaymentId = null;
		Log.v("PayPal", "payment " + orderNo + " " + sku + (paymentId == null ? ": not paid" : ": paid " + paymentId));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String confirmation = null;
				if (paymentId != null) {
					try {
						confirmation = new JSONObject().put("response_type", "payment").put("response", new JSONObject()
								.put("id", paymentId).put("state", "approved").put("invoice_number", orderNo)).toString();
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
				listener.onPaymentFinished(confirmation);
			}
		});
	}
}
