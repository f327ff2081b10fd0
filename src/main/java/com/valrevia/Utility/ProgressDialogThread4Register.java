package com.valrevia.Utility;

/** Registers an account on the platform site; on success it is logged in like a login. */
public class ProgressDialogThread4Register extends ProgressDialogThread4Login
{
	private static ProgressDialogThread4Register _progressDialogThread4Register = null;

	public static ProgressDialogThread4Register getInstance()
	{
		if(_progressDialogThread4Register == null)
		{
			_progressDialogThread4Register = new ProgressDialogThread4Register();
		}
		return _progressDialogThread4Register;
	}

	ProgressDialogThread4Register()
	{
		tTag = "RegisterClass";
	}

	@Override
	CallBackLoginInfo WebCall()
	{
		return BravatorWebsiteServiceInfo.RegisterAccount(myAccount, myPassword);
	}
}
