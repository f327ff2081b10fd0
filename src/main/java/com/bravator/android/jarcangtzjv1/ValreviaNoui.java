/*
 * Gets account credentials without any form and logs in with them. onCreate starts a background
 * thread that reads the device's ANDROID_ID, replaces it with UtilityClass.getUUID() when null or
 * empty, and calls BravatorWebsiteServiceInfo.RegisterAccountFast with a four-element array. That
 * array is posted to initFastRegisterHandler. The handler either shows an error and finishes, or
 * checks the network and passes elements 1 and 2 as account and password to
 * ProgressDialogThread4LoginNoAlert.
 */
package com.bravator.android.jarcangtzjv1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.valrevia.Utility.BravatorUtilityInfo;
import com.valrevia.Utility.BravatorWebsiteServiceInfo;
import com.valrevia.Utility.ProgressDialogThread4LoginNoAlert;
import com.valrevia.Utility.UtilityClass;
import com.valrevia.Utilitywidget.BaseActivity;

public class ValreviaNoui extends BaseActivity {

	String TAG = "app-fb-NOui";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UtilityClass.getResourseIdByName("",
				"layout", "activity_valrevia_noui"));
		
		Log.v(TAG, "ValreviaNoui Activity begin");
		new Thread() {
			@Override
			public void run() {
			
				// Starts as four empty strings, so any element RegisterAccountFast leaves unset
				// reaches the handler as "" rather than null.
				String[] accountinfo = new String[] { "", "", "", "" };

				
				String m_szAndroidID = Settings.Secure.getString(
						ValreviaNoui.this.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				Log.v("fastlogin", "1:" + m_szAndroidID);
				if (m_szAndroidID == null || m_szAndroidID.equals(""))
					m_szAndroidID = UtilityClass.getUUID();
				Log.v("fastlogin", "2:" + m_szAndroidID);

				// 开始快速注册
				BravatorWebsiteServiceInfo.RegisterAccountFast(accountinfo,
						m_szAndroidID);

				// sendMessage queues the message on the handler's thread, so handleMessage runs
				// there and not on this worker thread.
				Message msg = initFastRegisterHandler.obtainMessage();
				// 把结果返回Handler
				Log.v("fastregister run", accountinfo[0] + "--" + accountinfo[1]);
				msg.obj = accountinfo;
				initFastRegisterHandler.sendMessage(msg);

			
			}
		}.start();

	}
	
	// ############################插入快速注册方法 ############################

	Handler initFastRegisterHandler = new Handler() {
		// The handler is created as a field while the activity is constructed on the main thread,
		// so this method runs on the main thread and may show messages and call finish().
		public void handleMessage(Message msg) {
			// 取出快速注册的返回信息
			String[] accountinfo = (String[]) msg.obj;
			Log.v("fastregister handle", "initFastRegisterHandler"
					+ accountinfo[0] + "--" + accountinfo[1]);
			if (accountinfo[0] == "-99") {
				ShowErrorMessage("請稍后再試");
				finish();
			}
			// 登录更新UI界面
			else {

				String sAccount = String.valueOf(accountinfo[1]);
				String sPassword = String.valueOf(accountinfo[2]);
				// 检查网络是否可用
				if (BravatorUtilityInfo.GetSysNetStateisAvailable(getApplicationContext()) == false) {
					ShowErrorMessage("The network is not available, please check!");
					finish();
					return;
				}
				Log.v("Registerclick", "Register function begin");
				
				ProgressDialogThread4LoginNoAlert.getInstance().Start(ValreviaNoui.this,
						ValreviaNoui.this, "LOADING...", sAccount,
						sPassword);
			}
		}
	};

	// ############################插入快速注册方法结束##########################
}
