/*
 * Holds one shared set of what the game gives the SDK: the Android context, five callback objects,
 * the account, session, server, role and SKU strings, and a top-up flag. getInstance() creates it
 * on first use, and the game must set the context and callbacks before SDK code reads them.
 * UtilityClass.getResourseIdByName and SDKSQLiteManager.Open call GetContext() without a null
 * check. The login handler in ProgressDialogThread4Login calls onComplete on
 * GetLoginCallbackInterface() after a successful login. Strings start empty, while the context and
 * the callbacks start null until set.
 */
package com.valrevia.Utility;

import android.content.Context;

/** What the game hands the SDK: its context, its callbacks and the account it pays for. */
public class Game2SDKParms {
	private static Game2SDKParms _game2SDKParms = null;

	public static Game2SDKParms getInstance() {
		if (_game2SDKParms == null) {
			_game2SDKParms = new Game2SDKParms();
		}
		return _game2SDKParms;
	}

	/**
	 * Null until SetContext; resource lookups and the order database both reach the app through
	 * it.
	 */
	private Context context = null;
	/**
	 * Receives the CallBackLoginInfo of every successful login, register or Facebook login, just
	 * before the login screen finishes.
	 */
	private CallBackInterface.CallbackLoginInterface loginCallback = null;
	private CallBackInterface.CallbackTopupInterface topupCallback = null;
	private CallBackInterface.CallbackFbshareInterface fbshareCallback = null;
	private CallBackInterface.CallbackFbGetFriendsInterface fbGetFriendsCallback = null;
	private CallBackInterface.CallbackSupersonicADInterface supersonicADCallback = null;
	/**
	 * Empty until the game sets it; AccountSdkTest sets it to a new account's id before creating a
	 * top-up order.
	 */
	private String NAccountID = "";
	private String SessionID = "";
	private String ServerID = "";
	private String RoleName = "";
	// a literal: ValreviaSelectChannel compares it with ==
	private String SKUid = "";
	private boolean IsGame2ToupUp = false;

	public void SetContext(Context cxt) { context = cxt; }
	public Context GetContext() { return context; }
	public void SetLoginCallbackInterface(CallBackInterface.CallbackLoginInterface c) { loginCallback = c; }
	public CallBackInterface.CallbackLoginInterface GetLoginCallbackInterface() { return loginCallback; }
	public void SetTopupCallbackInterface(CallBackInterface.CallbackTopupInterface c) { topupCallback = c; }
	public CallBackInterface.CallbackTopupInterface GetTopupCallbackInterface() { return topupCallback; }
	public void SetFbshareCallbackInterface(CallBackInterface.CallbackFbshareInterface c) { fbshareCallback = c; }
	public CallBackInterface.CallbackFbshareInterface GetFbshareCallbackInterface() { return fbshareCallback; }
	public void SetFbGetFriendsCallbackInterface(CallBackInterface.CallbackFbGetFriendsInterface c) { fbGetFriendsCallback = c; }
	public CallBackInterface.CallbackFbGetFriendsInterface GetFbGetFriendsCallbackInterface() { return fbGetFriendsCallback; }
	public void SetSupersonicADCallbackInterface(CallBackInterface.CallbackSupersonicADInterface c) { supersonicADCallback = c; }
	public CallBackInterface.CallbackSupersonicADInterface GetSupersonicADCallbackInterface() { return supersonicADCallback; }
	public void SetNAccountID(String v) { NAccountID = v; }
	public String GetNAccountID() { return NAccountID; }
	public void SetSessionID(String v) { SessionID = v; }
	public String GetSessionID() { return SessionID; }
	public void SetServerID(String v) { ServerID = v; }
	public String GetServerID() { return ServerID; }
	public void SetRoleName(String v) { RoleName = v; }
	public String GetRoleName() { return RoleName; }
	public void SetSKUid(String v) { SKUid = v; }
	public String GetSKUid() { return SKUid; }
	public void SetIsGame2ToupUp(boolean v) { IsGame2ToupUp = v; }
	public boolean GetIsGame2ToupUp() { return IsGame2ToupUp; }
}
