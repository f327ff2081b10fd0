/* Stand-in for the Google Play in-app billing helper (see IabHelper): the items owned. */
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> owned) { purchases = new HashMap<String, Purchase>(owned); }

	public Purchase getPurchase(String sku) { return purchases.get(sku); }
}
