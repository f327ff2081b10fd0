package com.valrevia.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/****************************************************
* 单例模式: login with account and password behind a wait dialog
******************************************************/
public class ProgressDialogThread4Login
{
	private static ProgressDialogThread4Login _progressDialogThread4Login = null;

	/**
	 * One shared instance. Start overwrites every field, so a second Start before the first answer
	 * arrives replaces the first one's account and screen.
	 */
	public static ProgressDialogThread4Login getInstance()
	{
		if(_progressDialogThread4Login == null)
		{
			_progressDialogThread4Login = new ProgressDialogThread4Login();
		}
		return _progressDialogThread4Login;
	}

	private ProgressDialog progressdialog = null;

	Activity myActivity = null;
	Context myActivity_cxt = null;
	String myDialogMessage = "";
	String myAccount = "";
	String myPassword = "";
	String tTag = "LoginClass";

	public void Start(Activity localActivity, Context activitycontext, String DialogMessage, String sAccount, String sPassword)
	{
		myActivity = localActivity;
		myActivity_cxt = activitycontext;
		myDialogMessage = DialogMessage;
		myAccount = sAccount;
		myPassword = sPassword;
		Log.v(tTag,"begin-0");

		// No dialog is shown for a finishing or missing activity; LoginHandler checks for null
		// before it dismisses.
		if(myActivity != null&&!myActivity.isFinishing())
		progressdialog = ProgressDialog.show(myActivity_cxt, null, myDialogMessage);

		// the web call runs on a worker thread; its answer comes back to LoginHandler
		new Thread()
		{
			public void run()
			{
				// WebCall runs on this worker thread, so it must not touch views or dialogs.
				Message msg = LoginHandler.obtainMessage();
				msg.obj = WebCall();
				LoginHandler.sendMessage(msg);
			}
		}.start();
	}

	/** The platform site's answer; runs on the worker thread. */
	CallBackLoginInfo WebCall()
	{
		return BravatorWebsiteServiceInfo.LoginByBravator(myAccount, myPassword);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this instance, so
	 * getInstance must first run on a looper thread; the UI work below needs that to be the main
	 * thread.
	 */
	Handler LoginHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// msg.obj is whatever WebCall returned; a null result throws on the next line.
			CallBackLoginInfo logininfo = (CallBackLoginInfo) msg.obj;
			Log.v(tTag, "back accountid:" + logininfo.GetLoginAccountID());
			if(progressdialog != null&&progressdialog.isShowing())
			progressdialog.dismiss();
			// the site gives the account id (above 0) on success, an error code otherwise
			boolean isLogin;
			// For example "1234" counts as logged in, while "0", "-3", "" or a non-number counts
			// as a failure.
			try {
				isLogin = Long.parseLong(logininfo.GetLoginAccountID()) > 0;
			} catch (NumberFormatException e) {
				isLogin = false;
			}
			if (isLogin)
			{
				// The account is saved and marked as logged in before the game's callback runs,
				// and the screen closes last.
				BravatorUtilityInfo.SaveLoginUserInfo(myAccount, myPassword);
				BravatorAccountInfo.getInstance().SetLoginAccount(myAccount);
				Game2SDKParms.getInstance().GetLoginCallbackInterface().onComplete(logininfo);
				myActivity.finish();
			}
			else
			{
				ShowFailure(logininfo.GetLoginMessage());
			}
		}
	};

	/** Shows the site's message; the screen stays for another try. */
	void ShowFailure(String message)
	{
		new AlertDialog.Builder(myActivity_cxt).setMessage(message).setPositiveButton("OK", null).show();
	}
}
