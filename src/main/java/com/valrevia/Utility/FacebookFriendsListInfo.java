/*
 * Each object holds one friend's id, name and the field named OpenIDGener. getInstance() returns
 * one shared list, created on first use, that callers fill and read, so its entries stay until
 * someone clears it.
 */
package com.valrevia.Utility;

import java.util.ArrayList;

/** One Facebook friend; getInstance() is the shared list of the last friends read. */
public class FacebookFriendsListInfo {
	/**
	 * Created on first getInstance() and then shared by every caller.
	 */
	private static ArrayList<FacebookFriendsListInfo> _friendsList = null;

	public static ArrayList<FacebookFriendsListInfo> getInstance() {
		if (_friendsList == null) {
			_friendsList = new ArrayList<FacebookFriendsListInfo>();
		}
		return _friendsList;
	}

	private String OpenUserID = "", OpenIDUserName = "", OpenIDGener = "";

	public void setOpenUserID(String v) { OpenUserID = v; }
	public String getOpenUserID() { return OpenUserID; }
	public void setOpenIDUserName(String v) { OpenIDUserName = v; }
	public void setOpenIDGener(String v) { OpenIDGener = v; }
}
