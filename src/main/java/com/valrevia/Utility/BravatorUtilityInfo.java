/*
 * Returns fixed game settings and keeps the device's logged-in accounts as one JSON array string
 * under the key accounts. SaveLoginUserInfo rewrites the whole array with the new account first
 * and drops any older entry with the same username, so each username appears once. The readers
 * parse the array again on every call. Every preferences access uses Game2SDKParms' context, which
 * must be set first.
 */
package com.valrevia.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's settings on the platform site, and the accounts that logged in on this device
 * (SharedPreferences, newest first).
 */
public class BravatorUtilityInfo {

	private static final String ACCOUNTS_PREFS = "valrevia_accounts";
	private static final String ACCOUNTS_KEY = "accounts";

	public static int GetGameID() { return 31; }
	public static int GetGameVersionID() { return 1; }
	public static int GetGameAreaID() { return 1; }
	/** The platform site; the setting wuhujiang.server points it at a server. */
	public static String GetUrlprefix() { return System.getProperty("wuhujiang.server", "http://127.0.0.1:9006"); }
	public static String GetFastRegisterAccountPrefix() { return "ctzj"; }
	public static String GetAaccountKey() { return "valrevia_account_key"; }
	public static String GetCreateOrderKey() { return "valrevia_create_order_key"; }
	public static String GetUpdateOrderKey() { return "valrevia_update_order_key"; }
	public static String GetPayType4GoogleBilling() { return "29"; }
	public static String GetPackageName() { return Game2SDKParms.getInstance().GetContext().getPackageName(); }
	public static String GetBase64EncodedPublicKey() { return "VALREVIA_GOOGLE_PLAY_LICENSE_KEY"; }

	public static String[] GetSkuArr() {
		return new String[] { "cantianzhanjiv1_60_100", "cantianzhanjiv1_180_300", "cantianzhanjiv1_300_500",
				"cantianzhanjiv1_600_1000", "cantianzhanjiv1_1200_2000", "cantianzhanjiv1_1800_3000",
				"cantianzhanjiv1_3000_5000", "cantianzhanjiv1_6000_10000" };
	}

	/**
	 * Returns false both when no network is active and when the active one is not connected; the
	 * call needs the ACCESS_NETWORK_STATE permission.
	 */
	public static boolean GetSysNetStateisAvailable(Context cxt) {
		ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	//******************** accounts kept on the device ********************

	private static SharedPreferences Prefs() {
		return Game2SDKParms.getInstance().GetContext().getSharedPreferences(ACCOUNTS_PREFS, Context.MODE_PRIVATE);
	}

	private static JSONArray LoadAccounts() {
		try {
			// A missing key reads as "[]", and an unparseable value falls through to an empty
			// array.
			return new JSONArray(Prefs().getString(ACCOUNTS_KEY, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/** Keeps an account that logged in, first in the list, with the last server chosen. */
	public static void SaveLoginUserInfo(String sAccount, String sPassword) {
		// For example, saving b onto [a, b, c] gives [b, a, c]. The new entry takes the server
		// name and id currently held in BravatorAccountInfo.
		JSONArray old = LoadAccounts();
		JSONArray accounts = new JSONArray();
		try {
			JSONObject o = new JSONObject();
			o.put("username", sAccount);
			o.put("password", sPassword);
			o.put("servername", BravatorAccountInfo.getInstance().GetLastServerName());
			o.put("serverid", BravatorAccountInfo.getInstance().GetLastServerID());
			accounts.put(o);
			for (int i = 0; i < old.length(); i++) {
				if (!sAccount.equals(old.getJSONObject(i).optString("username"))) {
					accounts.put(old.getJSONObject(i));
				}
			}
		} catch (JSONException e) {
			Log.v("SaveLoginUserInfo", e.toString());
		}
		// commit writes synchronously, so the new list is stored by the time this returns.
		Prefs().edit().putString(ACCOUNTS_KEY, accounts.toString()).commit();
	}

	/** The newest account (username, password, servername, serverid), all "" when none. */
	public static HashMap<String, String> GetLastLoginUserInfo() {
		HashMap<String, String> last = new HashMap<String, String>();
		// optJSONObject(0) is null on an empty list, which yields "" for all four keys.
		JSONObject o = LoadAccounts().optJSONObject(0);
		for (String key : new String[] { "username", "password", "servername", "serverid" }) {
			last.put(key, o == null ? "" : o.optString(key));
		}
		return last;
	}

	public static ArrayList<HashMap<String, Object>> GetAllLoginUserInfo() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		JSONArray accounts = LoadAccounts();
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject o = accounts.optJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("username", o.optString("username"));
			map.put("password", o.optString("password"));
			map.put("servername", o.optString("servername"));
			map.put("serverid", o.optString("serverid"));
			list.add(map);
		}
		return list;
	}

	/** The kept password of an account, "" when it is not kept. */
	public static String GetUserPWD(String sAccount) {
		// Matches the username exactly, case included; since SaveLoginUserInfo keeps usernames
		// unique, at most one entry matches.
		for (HashMap<String, Object> map : GetAllLoginUserInfo()) {
			if (sAccount.equals(map.get("username"))) {
				return (String) map.get("password");
			}
		}
		return "";
	}
}
