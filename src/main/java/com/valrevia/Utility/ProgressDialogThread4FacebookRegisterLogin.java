/*
 * Runs the Facebook login through the parent's wait dialog, worker thread and handler, and
 * replaces only the web call. That call hands FaceBookAccountInfo to LoginByOpenID and turns its
 * six-slot answer into the shared CallBackLoginInfo. It also sets myAccount and myPassword from
 * that answer, so the parent's handler saves the site's credentials rather than anything the user
 * typed.
 */
package com.valrevia.Utility;

import android.app.Activity;
import android.content.Context;

import java.net.URLDecoder;

/**
 * Logs the signed-in Facebook profile (FaceBookAccountInfo) in on the platform site, which
 * registers it the first time; the account it gives is kept like a login's.
 */
public class ProgressDialogThread4FacebookRegisterLogin extends ProgressDialogThread4Login
{
	private static ProgressDialogThread4FacebookRegisterLogin _progressDialogThread4FacebookRegisterLogin = null;

	public static ProgressDialogThread4FacebookRegisterLogin getInstance()
	{
		if(_progressDialogThread4FacebookRegisterLogin == null)
		{
			_progressDialogThread4FacebookRegisterLogin = new ProgressDialogThread4FacebookRegisterLogin();
		}
		return _progressDialogThread4FacebookRegisterLogin;
	}

	/**
	 * Package-private so callers go through getInstance; only the log tag differs from the
	 * parent's state.
	 */
	ProgressDialogThread4FacebookRegisterLogin()
	{
		tTag = "FacebookRegisterLoginClass";
	}

	public void Start(Activity localActivity, Context activitycontext, String DialogMessage)
	{
		// Account and password start empty because WebCall fills them from the site's answer
		// before the handler reads them.
		Start(localActivity, activitycontext, DialogMessage, "", "");
	}

	@Override
	CallBackLoginInfo WebCall()
	{
		// accountid, account, password, status, sessionid, message
		String[] accountinfo = new String[] { "", "", "", "", "", "" };
		BravatorWebsiteServiceInfo.LoginByOpenID(FaceBookAccountInfo.getInstance(), accountinfo);
		// Written on the worker thread before the message is sent, then read by the parent's
		// handler on the main thread to save the login.
		myAccount = accountinfo[1];
		myPassword = accountinfo[2];
		CallBackLoginInfo logininfo = CallBackLoginInfo.GetInstance();
		logininfo.SetLoginAccountID(accountinfo[0]);
		logininfo.SetLoginNickName(accountinfo[1]);
		logininfo.SetLoginSessionID(accountinfo[4]);
		// The server id is fixed at "1" for this login.
		logininfo.SetLoginServerID("1");
		// This text shows when slot 5 is empty. The parent's handler counts the login as failed
		// unless the account id parses above 0, so only a failed login displays it.
		String sMessage = "Please try again later.";
		try {
			if (!accountinfo[5].equals("")) sMessage = URLDecoder.decode(accountinfo[5], "utf-8");
		} catch (Exception e) {
			// A message that fails URL decoding is shown as received.
			sMessage = accountinfo[5];
		}
		logininfo.SetLoginMessage(sMessage);
		return logininfo;
	}
}
