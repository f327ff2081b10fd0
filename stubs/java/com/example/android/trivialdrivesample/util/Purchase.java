/* Stand-in for the Google Play in-app billing helper (see IabHelper): one paid, owned item. */
package com.example.android.trivialdrivesample.util;

public class Purchase {
	private final String sku, orderId, developerPayload, packageName, token;
	private final long purchaseTime;

	/**
	 * Takes the fields directly; the sample's Purchase parses them from the purchase JSON and
	 * keeps its signature.
	 */
	Purchase(String sku, String orderId, String developerPayload, String packageName, String token, long purchaseTime) {
		this.sku = sku;
		this.orderId = orderId;
		this.developerPayload = developerPayload;
		this.packageName = packageName;
		this.token = token;
		this.purchaseTime = purchaseTime;
	}

	public String getSku() { return sku; }
	public String getOrderId() { return orderId; }
	public String getDeveloperPayload() { return developerPayload; }
	public String getPackageName() { return packageName; }
	public String getToken() { return token; }
	public long getPurchaseTime() { return purchaseTime; }
	/** 0: purchased. */
	public int getPurchaseState() { return 0; }

	@Override
	public String toString() { return "Purchase(" + sku + ", " + orderId + ", " + developerPayload + ")"; }
}
