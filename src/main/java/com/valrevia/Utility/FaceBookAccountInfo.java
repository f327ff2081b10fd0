/*
 * Keeps one process-wide set of the signed-in Facebook profile's fields as strings, reached
 * through getInstance(). The sign-in side fills it through the setters, and
 * ProgressDialogThread4FacebookRegisterLogin.WebCall hands the whole instance to LoginByOpenID.
 * Each field starts as an empty string, so a read before sign-in gets empty text rather than null.
 */
package com.valrevia.Utility;

/** The Facebook profile that signed in, as the platform site's Facebook login takes it. */
public class FaceBookAccountInfo {
	/**
	 * Created on the first getInstance() call; every later caller gets this same object, so values
	 * set by one part of the app are seen by all.
	 */
	private static FaceBookAccountInfo _faceBookAccountInfo = null;

	public static FaceBookAccountInfo getInstance() {
		if (_faceBookAccountInfo == null) {
			_faceBookAccountInfo = new FaceBookAccountInfo();
		}
		return _faceBookAccountInfo;
	}

	/**
	 * All ten start empty and change only through their setters.
	 */
	private String SiteName = "", Prefix = "", GameID = "", OpenUserID = "", OpenIDEmail = "",
			OpenIDUserName = "", OpenIDGener = "", OpenIDAppID = "", Source = "", LocalIP = "";

	public void setSiteName(String v) { SiteName = v; }
	public String getSiteName() { return SiteName; }
	public void setPrefix(String v) { Prefix = v; }
	public String getPrefix() { return Prefix; }
	public void setGameID(String v) { GameID = v; }
	public String getGameID() { return GameID; }
	public void setOpenUserID(String v) { OpenUserID = v; }
	public String getOpenUserID() { return OpenUserID; }
	public void setOpenIDEmail(String v) { OpenIDEmail = v; }
	public String getOpenIDEmail() { return OpenIDEmail; }
	public void setOpenIDUserName(String v) { OpenIDUserName = v; }
	public String getOpenIDUserName() { return OpenIDUserName; }
	public void setOpenIDGener(String v) { OpenIDGener = v; }
	public String getOpenIDGener() { return OpenIDGener; }
	public void setOpenIDAppID(String v) { OpenIDAppID = v; }
	public String getOpenIDAppID() { return OpenIDAppID; }
	public void setSource(String v) { Source = v; }
	public String getSource() { return Source; }
	public void setLocalIP(String v) { LocalIP = v; }
	public String getLocalIP() { return LocalIP; }
}
