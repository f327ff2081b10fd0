package com.valrevia.Utility;

/** Login of a screen with no UI: a failure closes the screen without a message. */
public class ProgressDialogThread4LoginNoAlert extends ProgressDialogThread4Login
{
	private static ProgressDialogThread4LoginNoAlert _progressDialogThread4LoginNoAlert = null;

	public static ProgressDialogThread4LoginNoAlert getInstance()
	{
		if(_progressDialogThread4LoginNoAlert == null)
		{
			_progressDialogThread4LoginNoAlert = new ProgressDialogThread4LoginNoAlert();
		}
		return _progressDialogThread4LoginNoAlert;
	}

	@Override
	void ShowFailure(String message)
	{
		myActivity.finish();
	}
}
