package com.valrevia.Utility;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

/** Sends the kept Google Play orders to the platform site again and drops those it answered. */
public class BravatorRefillOrder {

	public void DealBravatorOrder(final String packageShaKey) {
		new Thread() {
			public void run() {
				// Runs off the main thread because each order waits on a network request.
				SDKSQLiteManager sqlmanager = new SDKSQLiteManager();
				ArrayList<String[]> orders = sqlmanager.getAllOrders();
				Log.v("RefillOrder", "orders:" + orders.size());
				for (String[] o : orders) {
					String sJson = BravatorWebsiteServiceInfo.TopupGoogleRefillOrder(o[1], o[0], o[2], o[3], o[4],
							o[5], o[6], o[7], packageShaKey);
					// A reply that is not JSON, or has no "error", leaves sError as "". The order
					// is then kept for the next run.
					String sError = "";
					try {
						sError = new JSONObject(sJson).getString("error");
					} catch (Exception e) {
						Log.v("RefillOrder", "no answer for " + o[0]);
					}
					// any answer of the site settles the order, as in ValreviaSelectChannel
					if (!sError.equals("")) {
						Log.v("RefillOrder", "DELETE ORDER " + o[0] + " error=" + sError);
						sqlmanager.deleteOrder(o[0]);
					}
				}
			}
		}.start();
	}
}
