/*
 * Shows a recharge screen with eight fixed-amount buttons, each tied to a fixed SKU string, and a
 * return button. onCreate inflates the layout, binds the buttons, then resizes the views for small
 * or large screens. A tap first checks that the SDK login values are filled. It then stores the
 * SKU and looks up the game's pay type on a background thread. The reply goes to a Handler on the
 * main thread, which opens the matching channel screen with the stored SKU and closes this
 * activity, while the return button closes the recharge flow instead.
 */
package com.bravator.android.jarcangtzjv1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.valrevia.Utility.Game2SDKParms;
import com.valrevia.Utility.BravatorNavigate;
import com.valrevia.Utility.BravatorUtilityInfo;
import com.valrevia.Utility.BravatorWebsiteServiceInfo;
import com.valrevia.Utility.UtilityClass;
import com.valrevia.Utilitywidget.BaseActivity;

public class ValreviaRecharge extends BaseActivity {

	/**
	 * These view fields are filled by findViewById in BindControl or AutoSDKUISize; the containers
	 * are looked up only inside the size branches, and the four USDLine rows only in the
	 * large-screen branch, so on other screens they stay null.
	 */
	FrameLayout mainframe1;
	TableLayout tlLogo;
	Button breturn;
	TableLayout tlButtons;
	Button bUSD1;
	Button bUSD3;
	Button bUSD5;
	Button bUSD10;
	Button bUSD20;
	Button bUSD30;
	Button bUSD50;
	Button bUSD100;
	ImageView lineTextInfo;
	LinearLayout USDLine1;
	LinearLayout USDLine2;
	LinearLayout USDLine3;
	LinearLayout USDLine4;

	/**
	 * SKU of the last amount button that passed the login check; empty until then, and read later
	 * by GetPayTypeBarHandler when the pay-type reply arrives.
	 */
	private String Pskuidstr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout, and every view below, is found by its resource name through UtilityClass
		// rather than by a generated R constant.
		setContentView(UtilityClass.getResourseIdByName("", "layout", "activity_valrevia_recharge"));

		Log.v("ValreviaRecharge:begin", "0");	
		Log.v("ValreviaRecharge:begin1",Game2SDKParms.getInstance().GetNAccountID());	
		Log.v("ValreviaRecharge:begin2",Game2SDKParms.getInstance().GetSKUid());	
		Log.v("ValreviaRecharge:begin3",Game2SDKParms.getInstance().GetServerID());	
		Log.v("ValreviaRecharge:begin4",Game2SDKParms.getInstance().GetRoleName()+" ;");	
		// the session id is a secret, so only its presence is logged
		Log.v("ValreviaRecharge:begin5",(Game2SDKParms.getInstance().GetSessionID() != null ? "***" : "null") + " ;");	
		
		// BindControl must run before AutoSDKUISize, which reads breturn and the eight USD buttons
		// and would throw NullPointerException if they were still unset.
		BindControl();

		AutoSDKUISize();
	}

	private void BindControl(){
		breturn = (Button) findViewById(UtilityClass.getResourseIdByName(
				"", "id", "com_Bravator_valrevia_Rechargeform_breturn"));
		breturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tells the navigator the recharge ended with false and an empty string, then
				// finishes; this path makes no pay-type request.
				BravatorNavigate.CloseRecharge(false,"");
				finish();
			}
		});

		bUSD1 = (Button) findViewById(UtilityClass.getResourseIdByName(
				"", "id", "com_valrevia_recharge2_usd1_button"));
		bUSD3 = (Button) findViewById(UtilityClass.getResourseIdByName(
				"", "id", "com_valrevia_recharge2_usd3_button"));
		bUSD5 = (Button) findViewById(UtilityClass.getResourseIdByName(
				"", "id", "com_valrevia_recharge2_usd5_button"));
		bUSD10 = (Button) findViewById(UtilityClass.getResourseIdByName(
				"", "id", "com_valrevia_recharge2_usd10_button"));
		bUSD20 = (Button) findViewById(UtilityClass.getResourseIdByName(
				"", "id", "com_valrevia_recharge2_usd20_button"));
		bUSD30 = (Button) findViewById(UtilityClass.getResourseIdByName(
				"", "id", "com_valrevia_recharge2_usd30_button"));
		bUSD50 = (Button) findViewById(UtilityClass.getResourseIdByName(
				"", "id", "com_valrevia_recharge2_usd50_button"));
		bUSD100 = (Button) findViewById(UtilityClass.getResourseIdByName(
				"", "id", "com_valrevia_recharge2_usd100_button"));        

		// Each amount button only passes its own fixed SKU string to setBuyInfo, and these
		// listeners hold the only button-to-SKU pairing in this class.
		bUSD1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBuyInfo("cantianzhanjiv1_60_100");
			}
		});
		bUSD3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBuyInfo("cantianzhanjiv1_180_300");
			}
		});
		bUSD5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBuyInfo("cantianzhanjiv1_300_500");
			}
		});
		bUSD10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBuyInfo("cantianzhanjiv1_600_1000");
			}
		});
		bUSD20.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBuyInfo("cantianzhanjiv1_1200_2000");
			}
		});
		bUSD30.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBuyInfo("cantianzhanjiv1_1800_3000");
			}
		});
		bUSD50.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBuyInfo("cantianzhanjiv1_3000_5000");
			}
		});
		bUSD100.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBuyInfo("cantianzhanjiv1_6000_10000");
			}
		});
	}

	/**
	 * Sizes the views from a base width. For a screen under 540 px on either side the base is the
	 * shorter side, and for one at least 900 px on both sides it is fixed at 900. Screens in
	 * between keep the sizes from the layout file. Each size is the base times a fixed factor,
	 * truncated by the int cast.
	 */
	private void AutoSDKUISize() {
		Log.v("autosize","1");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int iscreenWidth = dm.widthPixels;
		int iscreenHeight = dm.heightPixels;

		if(iscreenWidth < 540 || iscreenHeight < 540){
			// Only a wider-than-tall screen needs the swap, so 800x480 and 480x800 both give a
			// base of 480.
			if(iscreenWidth > iscreenHeight){
				iscreenWidth = iscreenHeight;
			}
			mainframe1 = (FrameLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_mainFrame"));
			ViewGroup.LayoutParams fmainframeparams = mainframe1.getLayoutParams();
			fmainframeparams.width = iscreenWidth * 1;
			// With a base of 480 the frame becomes 480 wide and (int)505.92 = 505 high.
			fmainframeparams.height = (int)((float)iscreenWidth *1 * 1.054);
			mainframe1.setLayoutParams(fmainframeparams);

			tlLogo = (TableLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_logo"));
			ViewGroup.LayoutParams tllogoparams = tlLogo.getLayoutParams();
			tllogoparams.width = (int)(iscreenWidth * 0.95);
			tlLogo.setLayoutParams(tllogoparams);
			tlLogo.setPadding(0,(int)(iscreenWidth * 0.006),0,0);

			ViewGroup.LayoutParams returnparams = breturn.getLayoutParams();
			returnparams.width = (int)(iscreenWidth * 0.1199);
			returnparams.height = (int)(iscreenWidth * 0.082);
			breturn.setLayoutParams(returnparams);

			tlButtons = (TableLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_tablebuttons"));
			ViewGroup.LayoutParams tlbuttonsparams = tlButtons.getLayoutParams();
			tlbuttonsparams.width = (int)(iscreenWidth * 0.95);
			tlButtons.setLayoutParams(tlbuttonsparams);

			// One LayoutParams object is set on all eight buttons, so they share one size, and a
			// later change to it resizes every one. With base 480 each is (int)201.31 = 201 by
			// (int)77.67 = 77 px.
			ViewGroup.LayoutParams USDbutton = bUSD1.getLayoutParams();
			USDbutton.width = (int) (iscreenWidth * 0.466*0.9);
			USDbutton.height = (int) (iscreenWidth * 0.1798*0.9);
			bUSD1.setLayoutParams(USDbutton);
			bUSD3.setLayoutParams(USDbutton);
			bUSD5.setLayoutParams(USDbutton);
			bUSD10.setLayoutParams(USDbutton);
			bUSD20.setLayoutParams(USDbutton);
			bUSD30.setLayoutParams(USDbutton);
			bUSD50.setLayoutParams(USDbutton);
			bUSD100.setLayoutParams(USDbutton);
			lineTextInfo = (ImageView) findViewById(UtilityClass.getResourseIdByName("", "id", "com_valrevia_recharge2_usdbz_txt"));
			ViewGroup.LayoutParams lineTextInfoparams = lineTextInfo.getLayoutParams();
			lineTextInfoparams.width = (int)(iscreenWidth * 0.684);
			lineTextInfo.setLayoutParams(lineTextInfoparams);

			Log.v("autosize","setWidth：" + (int)(iscreenWidth * 1.0));
		}
		else if(iscreenWidth >= 900 && iscreenHeight >= 900){
			// Capping the base at 900 keeps the frame at 900 by (int)948.6 = 948 px however large
			// the screen is.
			iscreenWidth = 900;
			mainframe1 = (FrameLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_mainFrame"));
			ViewGroup.LayoutParams fmainframeparams = mainframe1.getLayoutParams();
			fmainframeparams.width = 900;
			fmainframeparams.height = (int)(900 * 1.054);
			mainframe1.setLayoutParams(fmainframeparams);

			tlLogo = (TableLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_logo"));
			ViewGroup.LayoutParams tllogoparams = tlLogo.getLayoutParams();
			tllogoparams.width = (int)(iscreenWidth * 0.95);
			// Unlike the small-screen branch, this one also fixes the logo height, at 99 px for
			// the 900 base.
			tllogoparams.height = (int)(iscreenWidth * 0.11);
			tlLogo.setLayoutParams(tllogoparams);
			tlLogo.setPadding(0,(int)(iscreenWidth * 0.006),0,0);

			ViewGroup.LayoutParams returnparams = breturn.getLayoutParams();
			returnparams.width = (int)(iscreenWidth * 0.1199);
			returnparams.height = (int)(iscreenWidth * 0.082);
			breturn.setLayoutParams(returnparams);

			tlButtons = (TableLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_tablebuttons"));
			ViewGroup.LayoutParams tlbuttonsparams = tlButtons.getLayoutParams();
			tlbuttonsparams.width = (int)(iscreenWidth * 0.95);
			tlButtons.setLayoutParams(tlbuttonsparams);

			ViewGroup.LayoutParams USDbutton = bUSD1.getLayoutParams();
			USDbutton.width = (int) (iscreenWidth * 0.466*0.9);
			USDbutton.height = (int) (iscreenWidth * 0.1798*0.9);
			bUSD1.setLayoutParams(USDbutton);
			bUSD3.setLayoutParams(USDbutton);
			bUSD5.setLayoutParams(USDbutton);
			bUSD10.setLayoutParams(USDbutton);
			bUSD20.setLayoutParams(USDbutton);
			bUSD30.setLayoutParams(USDbutton);
			bUSD50.setLayoutParams(USDbutton);
			bUSD100.setLayoutParams(USDbutton);
			lineTextInfo = (ImageView) findViewById(UtilityClass.getResourseIdByName("", "id", "com_valrevia_recharge2_usdbz_txt"));
			ViewGroup.LayoutParams lineTextInfoparams = lineTextInfo.getLayoutParams();
			lineTextInfoparams.width = (int)(iscreenWidth * 0.684);
			lineTextInfo.setLayoutParams(lineTextInfoparams);

			USDLine1 = (LinearLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_USDLine1"));
			USDLine2 = (LinearLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_USDLine2"));
			USDLine3 = (LinearLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_USDLine3"));
			USDLine4 = (LinearLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_fastregisterform_USDLine4"));
			// USDLine1's params object is reapplied unchanged to all four rows, so they share it.
			// Only the top padding differs: 20 px for the first row and 24 px for the others.
			ViewGroup.LayoutParams USDLine = USDLine1.getLayoutParams();
			USDLine1.setLayoutParams(USDLine);
			USDLine1.setPadding(0,20,0,0);
			USDLine2.setLayoutParams(USDLine);
			USDLine2.setPadding(0,24,0,0);
			USDLine3.setLayoutParams(USDLine);
			USDLine3.setPadding(0,24,0,0);
			USDLine4.setLayoutParams(USDLine);
			USDLine4.setPadding(0,24,0,0);



			Log.v("autosize","setWidth：" + (int)(iscreenWidth * 1.0));
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, this Handler is bound to
	 * the main Looper. So the navigation in handleMessage runs there even though the lookup runs
	 * on a worker thread.
	 */
	Handler GetPayTypeBarHandler = new Handler(){   
		@Override   
		public void handleMessage(Message msg) {   
			// msg.obj is the string returned by GetGamePaytype, compared whole against the codes
			// below.
			String paytype = msg.obj.toString();
			// A second tap's reply finds the screen already handed off and opens nothing more.
			if (isFinishing()) return;

			// Only "4" picks the PayPal channel; "29" and every other reply open the same
			// Recharge2SelectChannel screen.
			if(paytype.equals("29"))
			{
				// Pskuidstr is read when the reply arrives, so a second tap before the first reply
				// comes back picks the later SKU.
				BravatorNavigate.Recharge2SelectChannel(Pskuidstr);
			}
			else if(paytype.equals("4"))
			{
				BravatorNavigate.Recharge2SelectChannelPaypal(Pskuidstr);
			}
			else
			{
				BravatorNavigate.Recharge2SelectChannel(Pskuidstr);  
			}
			// Finishing after any reply hands the flow to the channel screen and lets the
			// isFinishing check above drop later replies.
			finish();
		}   
	};

	private void setBuyInfo(String skuidstr)
	{

		// All three login values must be non-empty. The check uses "".equals, so a null value does
		// not count as empty and passes.
		if("".equals(Game2SDKParms.getInstance().GetNAccountID()) || "".equals(Game2SDKParms.getInstance().GetServerID()) || "".equals(Game2SDKParms.getInstance().GetRoleName()))
		{
			ShowErrorMessage("Please login first!");
			return;
		}
		else
		{
			// Set before the thread starts, so the handler finds this SKU when the reply comes
			// back.
			Pskuidstr = skuidstr;
			// Each tap starts its own thread for the pay-type lookup, keeping it off the main
			// thread. The result reaches the UI only through GetPayTypeBarHandler.
			new Thread() {   
				public void run() {   
					// obtainMessage ties the message to GetPayTypeBarHandler, and sendMessage
					// queues it for the main thread, where handleMessage reads obj.
					Message msg = GetPayTypeBarHandler.obtainMessage(); 
					String sJson = BravatorWebsiteServiceInfo.GetGamePaytype(BravatorUtilityInfo.GetGameID(), BravatorUtilityInfo.GetGameVersionID());
					msg.obj = sJson;  
					GetPayTypeBarHandler.sendMessage(msg);   
				}   
			}.start();
		}
		return;
	}
}
