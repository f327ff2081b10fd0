/*
 * Stand-in for the Facebook SDK's access token (see FacebookSdk): a login that succeeds makes
 * the current one.
 */
package com.facebook;

import java.util.Set;

public class AccessToken {
	private static AccessToken current = null;
	final String userId;
	private final Set<String> permissions;

	public AccessToken(String userId, Set<String> permissions) {
		this.userId = userId;
		this.permissions = permissions;
	}

	public static AccessToken getCurrentAccessToken() { return current; }
	public static void setCurrentAccessToken(AccessToken token) { current = token; }
	public Set<String> getPermissions() { return permissions; }
}
