/*
 * Stand-in for the owner platform SDK (com.syvofen.sdk.OwnerSDK, not in this repository): sign-in and pay.
 * login signs in the account stored in SharedPreferences Constant.PREFERENCE_NAME ("open_id", "login_key")
 * and hands back open_id, token = md5(open_id + login_key + timestamp + appkey) and timestamp (seconds);
 * with nothing stored nobody is signed in: it reports LOGIN_FAIL_CODE. pay answers unpaid (code 0).
 */
package com.syvofen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;

public class OwnerSDK {
	public static final int LOGIN_ACTION_CODE = 1;
	public static final int PAY_ACTION_CODE = 2;
	public static final int LOGIN_FAIL_CODE = 3;
	private static String appkey;

	public static void init(String appid, String _appkey, String unused, Activity activity) {
		appkey = _appkey;
	}

	public static void login(int requestCode, final OwnerSDKEventsListener listener, Activity activity) {
		SharedPreferences p = activity.getSharedPreferences(Constant.PREFERENCE_NAME, 0);
		String openId = p.getString("open_id", null);
		String loginKey = p.getString("login_key", null);
		final Intent it = new Intent();
		final int code;
		if (openId == null || loginKey == null) {
			Log.d("OwnerSDK", "login: nobody signed in");
			it.putExtra("msg", "not signed in");
			code = LOGIN_FAIL_CODE;
		} else {
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			it.putExtra("open_id", openId);
			it.putExtra("token", md5(openId + loginKey + timestamp + appkey));
			it.putExtra("timestamp", timestamp);
			code = LOGIN_ACTION_CODE;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.onEventDispatch(code, it);
			}
		});
	}

	public static void pay(int requestCode, String serverid, String rolename, int money, String cpdefined,
			final OwnerSDKEventsListener listener, Activity activity) {
		Log.d("OwnerSDK", "pay " + money + " " + cpdefined + ": unpaid");
		final Intent it = new Intent();
		it.putExtra("code", 0);
		it.putExtra("cpdefined", cpdefined);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.onEventDispatch(PAY_ACTION_CODE, it);
			}
		});
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
