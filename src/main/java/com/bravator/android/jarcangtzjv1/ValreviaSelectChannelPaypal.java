/*
 * Runs one PayPal payment in three steps chained through two main-thread Handlers. onCreate asks
 * the server for an order on a background thread, and CreateOrderBarHandler passes the returned
 * order number to PayPal. The payment listener then sends PayPal's confirmation to the server on
 * another thread, and UpdateOrderBarHandler reads the reply. Each step dismisses the progress
 * dialog the step before it showed.
 */
package com.bravator.android.jarcangtzjv1;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.paypal.PayPal;
import com.valrevia.Utility.BravatorNavigate;
import com.valrevia.Utility.BravatorWebsiteServiceInfo;
import com.valrevia.Utility.Game2SDKParms;
import com.valrevia.Utilitywidget.BaseActivity;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one PayPal payment for the SKU stored in Game2SDKParms: a server order is created, PayPal
 * pays for it, and the order is updated with PayPal's confirmation. Every branch, success or
 * failure, ends in finishActivityAndBack.
 */
public class ValreviaSelectChannelPaypal extends BaseActivity {
	String logTitle = "selectchannelpaypal";
	String sku = "";
	String sBravatorOrderNo = "";
	private ProgressDialog pdcreateOrder = null;
	private ProgressDialog pdupdateOrder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sku = Game2SDKParms.getInstance().GetSKUid();
		// Cleared at once so the SKU serves this one payment only; opening the screen again
		// without a new SKU reads "".
		Game2SDKParms.getInstance().SetSKUid("");
		Log.v(logTitle, "userbuyskuID:" + sku);
		pdcreateOrder = ProgressDialog.show(this, null, "Loading...");
		// The network call runs off the main thread, and its reply returns to the UI thread
		// through CreateOrderBarHandler.
		new Thread() {
			public void run() {
				Message msg = CreateOrderBarHandler.obtainMessage();
				msg.obj = BravatorWebsiteServiceInfo.TopupPaypalCreateOrder(Game2SDKParms.getInstance().GetServerID(),
						sku, Game2SDKParms.getInstance().GetRoleName());
				CreateOrderBarHandler.sendMessage(msg);
			}
		}.start();
	}

	/** The server's answer as {error, message}, or null when there is none. */
	private String[] answer(Object reply) {
		try {
			// A null reply becomes the text "null", which is not a JSON object, and a missing key
			// also throws; both land in the catch, so callers get null.
			JSONObject person = new JSONObject(String.valueOf(reply));
			return new String[] { person.getString("error"), URLDecoder.decode(person.getString("message")) };
		} catch (JSONException e) {
			Log.v(logTitle, "no answer: " + e);
			return null;
		}
	}

	/** error "1": message is the order number, which PayPal is asked to pay for. */
	Handler CreateOrderBarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pdcreateOrder.dismiss();
			String[] r = answer(msg.obj);
			// Only error "1" counts as success. Its message is then the order number, so
			// {"error":"1","message":"A123"} makes PayPal pay order A123.
			if (r != null && r[0].equals("1")) {
				sBravatorOrderNo = r[1];
				new PayPal().pay(sBravatorOrderNo, sku, mPaymentFinishedListener);
			} else {
				// With no parseable answer there is no message to show, only the failure report.
				if (r != null) ShowErrorMessage(r[1]);
				finishActivityAndBack(false, "");
			}
		}
	};

	PayPal.OnPaymentFinishedListener mPaymentFinishedListener = new PayPal.OnPaymentFinishedListener() {
		public void onPaymentFinished(final String confirmation) {
			Log.v(logTitle, "payment " + sBravatorOrderNo + ": " + confirmation);
			// A null confirmation is treated as a payment that did not complete: no update is sent
			// to the server and false is reported.
			if (confirmation == null) {
				finishActivityAndBack(false, "");
				return;
			}
			pdupdateOrder = ProgressDialog.show(ValreviaSelectChannelPaypal.this, null, "Order Processing...");
			new Thread() {
				public void run() {
					Message msg = UpdateOrderBarHandler.obtainMessage();
					msg.obj = BravatorWebsiteServiceInfo.TopupPaypalUpdateOrder(sBravatorOrderNo, confirmation);
					UpdateOrderBarHandler.sendMessage(msg);
				}
			}.start();
		}
	};

	Handler UpdateOrderBarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pdupdateOrder.dismiss();
			String[] r = answer(msg.obj);
			// The server's message is shown whatever the error code. The order number is reported,
			// with true, only when error is "1"; otherwise false and "" are reported.
			if (r != null) ShowErrorMessage(r[1]);
			boolean paid = r != null && r[0].equals("1");
			finishActivityAndBack(paid, paid ? sBravatorOrderNo : "");
		}
	};

	/**
	 * BravatorNavigate.CloseRecharge passes the result on only when the game itself started the
	 * top-up, and then this screen closes.
	 */
	private void finishActivityAndBack(boolean isRecharge, String outOrderNO) {
		Log.v(logTitle + "--finishActivity", isRecharge + ":" + outOrderNO);
		BravatorNavigate.CloseRecharge(isRecharge, outOrderNO);
		finish();
	}
}
