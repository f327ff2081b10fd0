/*
 * Shows a quick-registration screen for an account tied to this device. onCreate loads the layout
 * and calls BindControl, which looks up the input fields and buttons and wires their clicks. If
 * the network is up, it then starts a worker thread that asks
 * BravatorWebsiteServiceInfo.RegisterAccountFast for an account keyed by the device ID and posts a
 * String array to initFastRegisterHandler. That handler either fills the account and password
 * fields or shows an error. AutoSDKUISize runs after BindControl and scales the views from the
 * screen size, because it reads the four view fields BindControl has set.
 */
package com.bravator.android.jarcangtzjv1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valrevia.Utility.BravatorNavigate;
import com.valrevia.Utility.BravatorUtilityInfo;
import com.valrevia.Utility.BravatorWebsiteServiceInfo;
import com.valrevia.Utility.ProgressDialogThread4Login;
import com.valrevia.Utility.UtilityClass;
import com.valrevia.Utilitywidget.BaseActivity;

public class ValreviaRegisterAccountFast extends BaseActivity {
	/**
	 * Hold the account and password. They are filled either by the user or by
	 * initFastRegisterHandler from the worker's result.
	 */
	EditText etUserName;
	EditText etPwd;

	Button breturn;

	Button bLogin;

	/**
	 * These and the other view fields below the buttons are looked up only inside AutoSDKUISize's
	 * two sizing branches, so on screens that match neither branch they stay null.
	 */
	TableLayout tlLogo;
	TableLayout tlButtons;

	FrameLayout mainframe1;

	ImageView ivlogo;

	ImageView iuserbg;
	ImageView iPWD;
 
	LinearLayout reditbgaccount;

	LinearLayout reditbgpwd;

	LinearLayout lineTextInfo;

	TextView tvtextinfo;

	ImageView mainLogoLine; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout and every view id are resolved by name at runtime through UtilityClass rather
        // than through generated R constants, so a misspelled name fails only when the screen
        // opens.
        setContentView(UtilityClass.getResourseIdByName("","layout","activity_valrevia_register_account_fast"));
		// BindControl must come first: AutoSDKUISize dereferences etUserName, etPwd, bLogin and
		// breturn without null checks.
		BindControl();
		AutoSDKUISize();
	}

	/**
	 * Looks up the two text fields and two buttons and attaches their listeners. If the network is
	 * reachable, it also launches the background fast-registration request whose result reaches
	 * initFastRegisterHandler.
	 */
	private void BindControl() {

		Log.v("bindcontrol", "begin0");

		etUserName = (EditText) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_edcurrentSAccount"));
		etPwd = (EditText) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_edcurrentSAccountPWD"));

		bLogin = (Button) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_blogin"));
		breturn = (Button) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_breturn"));

		breturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigates through BravatorNavigate and then finishes this activity, so pressing
				// Back afterwards does not return to the registration form.
				BravatorNavigate.SDK2MainActivity();
				ValreviaRegisterAccountFast.this.finish();
			}
		});

		bLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// String.valueOf turns the Editable into a plain String, so the empty-string
				// checks below compare text contents.
				String sAccount = String.valueOf(etUserName.getText());
				String sPassword = String.valueOf(etPwd.getText());

				Log.v("fast register", "register button click");

				// Checks run in a fixed order (account, then password, then network), and only the
				// first failing one shows a message. The credentials reach
				// ProgressDialogThread4Login only when all three pass.
				if (sAccount.equals("")) {
					ShowErrorMessage("These fields must be filled.");
				} else {
					if (sPassword.equals("")) {
						ShowErrorMessage("Please enter your password");
					} else {
						if (BravatorUtilityInfo.GetSysNetStateisAvailable(getApplicationContext()) == false)
							ValreviaRegisterAccountFast.this.ShowErrorMessage("The network is not available, please check!");
						else {
							Log.v("Registerclick",
									"Register function begin");

							// The activity is passed twice, once for each of the first two
							// parameters of Start, together with the loading caption and the typed
							// credentials.
							ProgressDialogThread4Login.getInstance().Start(
									ValreviaRegisterAccountFast.this,
									ValreviaRegisterAccountFast.this,
									"LOADING...", sAccount, sPassword);

						}
					}
				}
			}
		});

		// When the network is unavailable at creation, only the error is shown and the
		// registration thread is never started, so the fields stay empty; nothing in this class
		// retries later.
		if (BravatorUtilityInfo.GetSysNetStateisAvailable(getApplicationContext()) == false)
			ShowErrorMessage("The network is not available, please check!");
		else {
			// start initFastRegister new Thread 
			new Thread() {
				@Override
				public void run() {
					// Four empty slots are allocated and handed to RegisterAccountFast. The
					// handler later reads slots 0 to 2 of this same array, so it must keep at
					// least three elements.
					String[] accountinfo = { "", "", "", "" };
					// Prefers the system ANDROID_ID as the device key. When that is null or empty,
					// a value from UtilityClass.getUUID() is used instead.
					String m_szAndroidID = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
					if (m_szAndroidID == null || m_szAndroidID.equals("")) {
						m_szAndroidID = UtilityClass.getUUID();
					}
					BravatorWebsiteServiceInfo.RegisterAccountFast(accountinfo,  m_szAndroidID);
					Message msg = initFastRegisterHandler.obtainMessage();
					Log.v("fastregister run", accountinfo[0]);
					msg.obj = accountinfo;
					initFastRegisterHandler.sendMessage(msg); // 通知主線程运行

				}
			}.start();
		}
	}

	/**
	 * Sizes views in pixels as fractions of a base width. Example: a 480x800 screen takes the
	 * first branch with base 480, giving a main frame of 480 by (int)(480*1.024)=491. Screens with
	 * both sides at least 509 but either side under 900 match neither branch and keep the XML
	 * sizes.
	 */
	private void AutoSDKUISize() {

		int iscreenWidth;
		int iscreenHeight;

		Log.v("autosize", "1");

		DisplayMetrics dm = getResources().getDisplayMetrics();
		iscreenWidth = dm.widthPixels; // 屏幕宽（px，如：480px）
		iscreenHeight = dm.heightPixels; // 屏幕高（px，如：800px）
		// Takes the first branch if either side is under 509 px, and then uses the smaller side as
		// the base, so landscape and portrait get the same proportions.
		if(iscreenWidth<509|| iscreenHeight<509)
		{
			iscreenWidth=iscreenWidth>iscreenHeight?iscreenHeight:iscreenWidth;
			
			mainframe1 = (FrameLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_mainFrame"));
			ViewGroup.LayoutParams fmainframeparams = mainframe1.getLayoutParams();
			fmainframeparams.width=iscreenWidth*1;
			fmainframeparams.height= (int)(fmainframeparams.width *1.024);	
			mainframe1.setLayoutParams(fmainframeparams);
			
			tlLogo = (TableLayout)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_logo"));
			ViewGroup.LayoutParams tllogoparams = tlLogo.getLayoutParams();
			tllogoparams.width=(int)(iscreenWidth*0.95);
			
			tlLogo.setLayoutParams(tllogoparams);
			// Top padding of (int)(480*0.059)=28 px for a 480 base pushes the logo down from the
			// frame's top edge.
			tlLogo.setPadding(0, (int)(iscreenWidth*0.059), 0, 0);
			
			
			ViewGroup.LayoutParams returnparams = breturn.getLayoutParams();	
			// The return button's height is 1.543 times its width. With a base of 480, the width
			// is (int)33.792=33 and the height is (int)52.14=52.
			returnparams.width = (int)(iscreenWidth*0.0704);
			returnparams.height = (int)(iscreenWidth*0.0704*1.543);		
			breturn.setLayoutParams(returnparams);
			
			mainLogoLine=(ImageView) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_mainform_o4logo_line"));
			ViewGroup.LayoutParams ivlogoLineparams = mainLogoLine.getLayoutParams();
			ivlogoLineparams.width = (int)(iscreenWidth* 0.831);
			ivlogoLineparams.height = (int)(iscreenWidth* 0.831 *0.056);			
			
			mainLogoLine.setLayoutParams(ivlogoLineparams);

		
			tlButtons = (TableLayout)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_tablebuttons"));
			ViewGroup.LayoutParams tlbuttonsparams = tlButtons.getLayoutParams();
			tlbuttonsparams.width=(int)(iscreenWidth*0.95);
			
			tlButtons.setLayoutParams(tlbuttonsparams);
			
			tlButtons.setPadding(0, 3, 0, 0);

    		iuserbg = (ImageView)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_userbg"));
    		ViewGroup.LayoutParams edbglogo = iuserbg.getLayoutParams();
    		edbglogo.width = (int)(iscreenWidth* 0.0845);
    		// Multiplying by 1 keeps the icon square, with its height equal to its already
    		// truncated width.
    		edbglogo.height = (int)(edbglogo.width*1);		

    		iuserbg.setLayoutParams(edbglogo);

    		ViewGroup.LayoutParams edparams2 = etUserName.getLayoutParams();
    		edparams2.width = (int)(iscreenWidth* 0.654);
    		edparams2.height = (int)(iscreenWidth* 0.654*0.135);				
			
			etUserName.setLayoutParams(edparams2);

			reditbgaccount=(LinearLayout)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_currentSAccountBG"));
			ViewGroup.LayoutParams edbgparams = reditbgaccount.getLayoutParams();
			edbgparams.width = (int)(iscreenWidth* 0.83);
			edbgparams.height = (int)(iscreenWidth* 0.83*0.174);				
	
			reditbgaccount.setLayoutParams(edbgparams);
			
			Log.v("AutoSIze", "edbgparams.width:" + (int)(iscreenWidth*0.83));
			Log.v("AutoSIze", "edbgparams.width reditbgaccount:" + reditbgaccount.getLayoutParams().width);

    		iPWD = (ImageView)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_pwdbg"));
    		// The same LayoutParams object edbglogo is given to iPWD, so the user icon and the
    		// password icon share one instance and any later change to it resizes both.
    		iPWD.setLayoutParams(edbglogo);

    		ViewGroup.LayoutParams etPwdparams2 = etPwd.getLayoutParams();
    		etPwdparams2.width = (int)(iscreenWidth* 0.654);
    		etPwdparams2.height = (int)(iscreenWidth* 0.654*0.135);	
    		etPwd.setLayoutParams(etPwdparams2);

			reditbgpwd = (LinearLayout)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_currentSAccountpwdBG"));
			// reditbgpwd receives the same edbgparams instance as reditbgaccount, so the two field
			// backgrounds stay identical in size.
			reditbgpwd.setLayoutParams(edbgparams);

			Log.v("AutoSIze", "edbgparams.width: reditbgpwd :" + reditbgaccount.getLayoutParams().width);
    		
    		ViewGroup.LayoutParams bparams = bLogin.getLayoutParams();
    		bparams.width = (int)(iscreenWidth*0.644);
    		bparams.height = (int)(iscreenWidth*0.644*0.184);
		    
    		bLogin.setLayoutParams(bparams);
    		
    		
 
    		lineTextInfo = (LinearLayout)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_linetextinfo"));
    		ViewGroup.LayoutParams lineTextInfoparams = lineTextInfo.getLayoutParams();
    		lineTextInfoparams.width = (int)(iscreenWidth* 0.83);
    		lineTextInfo.setLayoutParams(lineTextInfoparams);

    		tvtextinfo = (TextView)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_tvtextinfo"));

    		// Paint.setTextSize takes raw pixels rather than scaled units, so this 24 is not
    		// adjusted for screen density or the user's font scale.
    		etUserName.getPaint().setTextSize(24.0f);
    		etPwd.getPaint().setTextSize(24.0f);
    		
    		tvtextinfo.getPaint().setTextSize(18.0f);
    		
			Log.v("autosize","setWidth："+(int)(iscreenWidth*0.6));
		}
		else
		{
			// Applies only when both sides are at least 900 px. The base is then fixed at 900
			// rather than taken from the screen, so the form stays 900 by (int)921.6=921 however
			// large the display is.
			if (iscreenWidth>=900 && iscreenHeight>=900)
			{
				
				iscreenWidth=900;
				
				mainframe1 = (FrameLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_mainFrame"));
				ViewGroup.LayoutParams fmainframeparams2 = mainframe1.getLayoutParams();
				fmainframeparams2.width=900;
				fmainframeparams2.height= (int)(1.024*fmainframeparams2.width);	
				mainframe1.setLayoutParams(fmainframeparams2);
				
				tlLogo = (TableLayout)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_logo"));
				ViewGroup.LayoutParams tllogoparams = tlLogo.getLayoutParams();
				tllogoparams.width=(int)(iscreenWidth*0.95);
				
				tlLogo.setLayoutParams(tllogoparams);
				// (int)(900*0.06) gives a top padding of 54 px above the logo.
				tlLogo.setPadding(0, (int)(iscreenWidth*0.06), 0, 0);
				
				
				ViewGroup.LayoutParams returnparams = breturn.getLayoutParams();	
				returnparams.width = (int)(iscreenWidth*0.0704);
				returnparams.height = (int)(iscreenWidth*0.0704*1.543);		
				breturn.setLayoutParams(returnparams);
				
				mainLogoLine=(ImageView) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_mainform_o4logo_line"));
				ViewGroup.LayoutParams ivlogoLineparams = mainLogoLine.getLayoutParams();
				ivlogoLineparams.width = (int)(iscreenWidth* 0.831);
				ivlogoLineparams.height = (int)(iscreenWidth* 0.831 *0.056);			
				
				mainLogoLine.setLayoutParams(ivlogoLineparams);

			
				tlButtons = (TableLayout)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_tablebuttons"));
				ViewGroup.LayoutParams tlbuttonsparams = tlButtons.getLayoutParams();
				tlbuttonsparams.width=(int)(iscreenWidth*0.95);
				
				tlButtons.setLayoutParams(tlbuttonsparams);

				reditbgaccount=(LinearLayout)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_currentSAccountBG"));
				ViewGroup.LayoutParams edbgparams2 = reditbgaccount.getLayoutParams();
				edbgparams2.width = (int)(iscreenWidth* 0.83);
				// In this branch the field backgrounds use a 0.144 height ratio instead of the
				// small-screen 0.174, giving (int)(900*0.83*0.144)=107 px.
				edbgparams2.height = (int)(iscreenWidth* 0.83*0.144);				
		
				reditbgaccount.setLayoutParams(edbgparams2);
				
				Log.v("AutoSIze", "edbgparams.width: reditbgpwd :" + reditbgaccount.getLayoutParams().width);
				
	    		iuserbg = (ImageView)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_userbg"));
	    		ViewGroup.LayoutParams iuserbgParms = iuserbg.getLayoutParams();
	    		iuserbgParms.width = (int)(iscreenWidth* 0.0845);
	    		iuserbgParms.height = (int)(iuserbgParms.width*1);		

	    		iuserbg.setLayoutParams(iuserbgParms);

	    		ViewGroup.LayoutParams edparams = etUserName.getLayoutParams();
	    		edparams.width = (int)(iscreenWidth* 0.65);
	    		edparams.height = (int)(iscreenWidth* 0.65*0.125);				
				
	    		etUserName.setLayoutParams(edparams);
				
				// 變更密碼輸入框的BG尺寸

				reditbgpwd = (LinearLayout)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_currentSAccountpwdBG"));
				// Unlike the small-screen branch, each view here gets its own LayoutParams object,
				// so the password background and icon are sized separately from the account ones.
				ViewGroup.LayoutParams reditbgpwdparams = reditbgpwd.getLayoutParams();
				reditbgpwdparams.width = (int)(iscreenWidth* 0.83);
				reditbgpwdparams.height = (int)(iscreenWidth* 0.83*0.144);				

				reditbgpwd.setLayoutParams(reditbgpwdparams);

	    		iPWD = (ImageView)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_pwdbg"));
	    		ViewGroup.LayoutParams edbgpwdParms = iPWD.getLayoutParams();
	    		edbgpwdParms.width = (int)(iscreenWidth* 0.0845);
	    		edbgpwdParms.height = (int)(edbgpwdParms.width*1);	
	    		iPWD.setLayoutParams(edbgpwdParms);

	    		ViewGroup.LayoutParams etPwdparams2 = etPwd.getLayoutParams();
	    		etPwdparams2.width = (int)(iscreenWidth* 0.65);
	    		etPwdparams2.height = (int)(iscreenWidth* 0.65*0.125);	
	    		etPwd.setLayoutParams(etPwdparams2);
	    			
	    		
	    		ViewGroup.LayoutParams bparams = bLogin.getLayoutParams();
	    		bparams.width = (int)(iscreenWidth*0.644);
	    		bparams.height = (int)(iscreenWidth*0.644*0.184);
	    		
	    		
	    		bLogin.setLayoutParams(bparams);
	    		
	    		
	 
	    		lineTextInfo = (LinearLayout)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_linetextinfo"));
	    		ViewGroup.LayoutParams lineTextInfoparams = lineTextInfo.getLayoutParams();
	    		lineTextInfoparams.width = (int)(iscreenWidth* 0.83);
	    		lineTextInfo.setLayoutParams(lineTextInfoparams);

	    		tvtextinfo = (TextView)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_tvtextinfo"));

	    		// Large screens get a 24 px info text, while the small-screen branch uses 18 px.
	    		tvtextinfo.getPaint().setTextSize(24.0f);
	    		etUserName.getPaint().setTextSize(24.0f);
	    		etPwd.getPaint().setTextSize(24.0f);
	    		
				Log.v("autosize","setWidth："+(int)(iscreenWidth*0.6));
				
			}
		}	
	}




	/**
	 * Created by a field initializer while the activity is constructed on the main thread. The
	 * no-argument Handler binds to that thread's looper, so handleMessage runs where the views may
	 * be changed.
	 */
	Handler initFastRegisterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{

			// The cast relies on the registration worker being the only sender, and that worker
			// always puts a String[] in msg.obj.
			String[] accountinfo = (String[]) msg.obj;

			Log.v("fastregister handle", "initFastRegisterHandler"+ accountinfo[0]);

			// "-99" in slot 0, set here or answered by the server, means the registration failed.
			if("-99".equals(accountinfo[0]))
			{
				ValreviaRegisterAccountFast.this.ShowErrorMessage("請稍后再試");
			}
			else
			{
				// Slot 1 is shown as the account and slot 2 as the password, so the user can read
				// or edit them before pressing the login button.
				etUserName.setText(accountinfo[1]);
	
				etPwd.setText(accountinfo[2]);
			}

		}

	};
	
}
