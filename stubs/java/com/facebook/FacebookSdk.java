/*
 * Stand-in for the Facebook SDK (not in this repository), a sign-in service. It holds the one
 * Facebook profile of this device: by default nobody is signed in, so a login reports cancel and
 * Graph requests fail; shares are cancelled. Only a test's own call signs a profile in or lets
 * a share go through.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSdk {
	static JSONObject profile = null;
	static JSONArray friends = new JSONArray();
	static boolean shareGoesThrough = false;

	/**
	 * Only logs, where the SDK reads the app id and sets itself up.
	 */
	public static void sdkInitialize(Context context) {
		Log.v("FacebookSdk", "initialized for " + context.getPackageName());
	}

	/** Test hook: signs a profile in; tokenForBusiness may be null; each friend is {id, name, gender}. */
	public static void signInForTest(String id, String tokenForBusiness, String name, String email, String gender,
			String[]... friendList) {
		try {
			profile = new JSONObject().put("id", id).put("name", name).put("email", email).put("gender", gender);
			if (tokenForBusiness != null) profile.put("token_for_business", tokenForBusiness);
			friends = new JSONArray();
			for (String[] f : friendList) {
				friends.put(new JSONObject().put("id", f[0]).put("name", f[1]).put("gender", f[2]));
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** Test hook: lets the next shares go through (true) or be cancelled (false). */
	public static void letShareGoThroughForTest(boolean goesThrough) {
		shareGoesThrough = goesThrough;
	}

	/** Test hook: back to the start: nobody signed in, no token, shares cancelled. */
	public static void signOutForTest() {
		profile = null;
		friends = new JSONArray();
		shareGoesThrough = false;
		AccessToken.setCurrentAccessToken(null);
	}

	/** The id of the profile signed in on this device, null when nobody is. */
	public static String signedInUserId() {
		return profile == null ? null : profile.optString("id");
	}

	public static boolean sharesGoThrough() {
		return shareGoesThrough;
	}

	/** The Graph answer for a token: "me" gives the asked fields of the profile, "me/friends" the friends. */
	static GraphResponse graph(AccessToken token, String path, Bundle parameters) {
		if (token == null || profile == null || !profile.optString("id").equals(token.userId)) {
			return new GraphResponse(null, "invalid access token");
		}
		try {
			String p = path.replaceAll("^/+|/+$", "");
			if (p.equals("me/friends")) return new GraphResponse(new JSONObject().put("data", friends), null);
			if (!p.equals("me")) return new GraphResponse(null, "unknown path " + path);
			String fields = parameters == null ? null : parameters.getString("fields");
			JSONObject answer = new JSONObject();
			for (String f : (fields == null ? "id,name" : fields).split(",")) {
				if (profile.has(f.trim())) answer.put(f.trim(), profile.get(f.trim()));
			}
			return new GraphResponse(answer, null);
		} catch (JSONException e) {
			return new GraphResponse(null, e.toString());
		}
	}
}
