/*
 * A lazily created, process-wide singleton that holds three strings in memory only, each starting
 * as "". BravatorUtilityInfo.SaveLoginUserInfo copies the last server's id and name into the saved
 * account, so they must be set before that call.
 */
package com.valrevia.Utility;

/** The platform account logged in on this device and the last game server it chose. */
public class BravatorAccountInfo {
	private static BravatorAccountInfo _bravatorAccountInfo = null;

	public static BravatorAccountInfo getInstance() {
		if (_bravatorAccountInfo == null) {
			_bravatorAccountInfo = new BravatorAccountInfo();
		}
		return _bravatorAccountInfo;
	}

	private String LastServerID = "";
	private String LastServerName = "";
	private String LoginAccount = "";

	public void SetLastServerID(String v) { LastServerID = v; }
	public String GetLastServerID() { return LastServerID; }
	public void SetLastServerName(String v) { LastServerName = v; }
	public String GetLastServerName() { return LastServerName; }
	public void SetLoginAccount(String v) { LoginAccount = v; }
	public String GetLoginAccount() { return LoginAccount; }
}
