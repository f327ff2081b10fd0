package com.valrevia.Utility;

import android.content.Context;

import java.security.MessageDigest;
import java.util.UUID;

public class UtilityClass {

	/** Resource id by name; an empty package name means the app's own package. */
	public static int getResourseIdByName(String packageName, String className, String name) {
		// Needs Game2SDKParms' context to be set.
		Context cxt = Game2SDKParms.getInstance().GetContext();
		if (packageName.equals("")) {
			packageName = cxt.getPackageName();
		}
		// Returns 0 when no resource has that name.
		return cxt.getResources().getIdentifier(name, className, packageName);
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff keeps negative bytes from sign-extending, and %02x keeps the leading
				// zero, e.g. 0x0a gives "0a", so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Java platforms must provide both MD5 and UTF-8, so this is not expected to be
			// reached.
			throw new RuntimeException(e);
		}
	}
}
