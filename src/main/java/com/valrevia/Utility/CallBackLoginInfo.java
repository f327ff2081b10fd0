package com.valrevia.Utility;

/** The account of the last login or register (singleton). */
public class CallBackLoginInfo {
	private static CallBackLoginInfo _callBackLoginInfo = null;

	public static CallBackLoginInfo GetInstance() {
		if (_callBackLoginInfo == null) {
			_callBackLoginInfo = new CallBackLoginInfo();
		}
		return _callBackLoginInfo;
	}

	/**
	 * All "" until set. Before a login, GetLoginAccountIDForGame returns just "O4". With account
	 * id "123" it returns "O4123".
	 */
	private String LoginAccountID = "";
	private String LoginNickName = "";
	private String LoginMessage = "";
	private String LoginSessionID = "";
	private String LoginServerID = "";

	public void SetLoginAccountID(String v) { LoginAccountID = v; }
	public String GetLoginAccountID() { return LoginAccountID; }
	/** The id as the game knows it: "O4" before the platform id (GameOpenSDK takes it off again). */
	public String GetLoginAccountIDForGame() { return "O4" + LoginAccountID; }
	public void SetLoginNickName(String v) { LoginNickName = v; }
	public void SetLoginMessage(String v) { LoginMessage = v; }
	public String GetLoginMessage() { return LoginMessage; }
	public void SetLoginSessionID(String v) { LoginSessionID = v; }
	public String GetLoginSessionID() { return LoginSessionID; }
	public void SetLoginServerID(String v) { LoginServerID = v; }
	public String GetLoginServerID() { return LoginServerID; }
}
