package com.valrevia.Utilitywidget;

import android.app.Activity;
import android.widget.Toast;

/** Base of the SDK screens: shows an error message as a toast, which outlives a finish(). */
public class BaseActivity extends Activity {

	public void ShowErrorMessage(String message) {
		// The application context does not belong to the screen, so the toast stays up after
		// finish().
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
}
