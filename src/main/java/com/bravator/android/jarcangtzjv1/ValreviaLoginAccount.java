/*
 * Builds a login screen: it loads a layout looked up by name, wires the login, fast-register and
 * return buttons, then sizes the views from the display metrics. onCreate must call BindControl
 * before AutoSDKUISize, because the sizing code uses the button and text field references that
 * BindControl stores in fields without looking them up again. Login checks the two fields and the
 * network, then hands the credentials to ProgressDialogThread4Login. The other two buttons go
 * through BravatorNavigate and close this activity. Sizing picks one of three screen classes and,
 * in every case, ends by making the password field a single-line masked input.
 */
package com.bravator.android.jarcangtzjv1;

import android.os.Bundle;
import android.text.InputType;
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

import com.valrevia.Utility.BravatorNavigate;
import com.valrevia.Utility.BravatorUtilityInfo;
import com.valrevia.Utility.ProgressDialogThread4Login;
import com.valrevia.Utility.UtilityClass;
import com.valrevia.Utilitywidget.BaseActivity;

public class ValreviaLoginAccount extends BaseActivity {

	/**
	 * Views are held as fields so AutoSDKUISize can resize the ones BindControl found; the
	 * remaining view fields are assigned only inside AutoSDKUISize.
	 */
	FrameLayout mainframe1;
	TableLayout tlLogo,tlButtons;
	ImageView ivlogo,mainLogoLine;
	Button breturn,bLogin,bfastRegister;
	LinearLayout reditbgaccount,reditbgpwd;
	EditText tsAccount,tspwd; 
	ImageView iuserbg,iPWD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is resolved by its name through UtilityClass rather than through a generated
		// constant, the same way every view id below is found.
		setContentView(UtilityClass.getResourseIdByName("","layout","activity_valrevia_login_account"));
		
		// BindControl must run first: AutoSDKUISize reads breturn, bLogin, bfastRegister,
		// tsAccount and tspwd directly, so reversing these calls would dereference null fields.
		BindControl();
		AutoSDKUISize();

	}

	/**
	 * Assigns only tsAccount, tspwd, bLogin, bfastRegister and breturn, and attaches a click
	 * listener to each of the three buttons.
	 */
	private void BindControl() {
		
		Log.v("bindcontrol","begin0");
		tsAccount =(EditText)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_edcurrentSAccount"));
		tspwd = (EditText)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_edcurrentSAccountPWD"));
		bLogin = (Button)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_blogin"));
		
		//loginform login button
		bLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String sAccount = tsAccount.getText().toString();
				String sPWD = tspwd.getText().toString();

				// The checks run in order, so an empty account is reported before the password is
				// examined and each click shows at most one message; whitespace-only input is not
				// equal to "" and passes.
				if (sAccount.equals("")) {
					ShowErrorMessage("請填寫有效郵箱");
				} else if (sPWD.equals("")) {

					ShowErrorMessage("請輸入登錄密碼");
				} else {
					Log.v("loginclick","login function begin");
					// 检查网络是否可用
					if (BravatorUtilityInfo.GetSysNetStateisAvailable(getApplicationContext()) == false) {
						ShowErrorMessage("The network is not available, please check!");
						return;
					}
					// The activity is passed twice along with the label and the account and
					// password exactly as typed, without trimming; what follows the login is
					// decided inside ProgressDialogThread4Login.
					ProgressDialogThread4Login.getInstance().Start(
							ValreviaLoginAccount.this, ValreviaLoginAccount.this,
							"LOADING...", sAccount, sPWD);

				}

			}
		});
		
		bfastRegister = (Button)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_bfastregister"));

		bfastRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish() closes the login form after the hand-off to BravatorNavigate, so it is
				// not left underneath the next screen.
				BravatorNavigate.SDK2RegisterAccountFastActivity();
				finish();
			}
		});
				
		breturn = (Button)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_breturn"));

		breturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BravatorNavigate.SDK2MainActivity();
				finish();
			}
		});
		
	}
	
	/**
	 * Sizes views as fractions of a reference width. If both sides are at least 900 px, the
	 * reference is capped at 900. If either side is under 509 px, it is the shorter side. In
	 * between, no view is resized.
	 */
	private void AutoSDKUISize()
	{
		Log.v("autosize","1");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int iscreenWidth = dm.widthPixels;
        int iscreenHeight = dm.heightPixels;
        final int insidthdefault = 900;
        
        if(iscreenWidth >= 509 && iscreenHeight >= 509)
        {
        	// medium screens keep the layout's own sizes
        	if(iscreenWidth >= insidthdefault && iscreenHeight >= insidthdefault)
        	{
        		// Clamping bounds every later size. On a 1080x1920 screen the reference becomes
        		// 900, so the logo table is 855 px wide and the login button 579 x 106 px.
        		iscreenWidth = insidthdefault;
        		
        	//mainframe1 width: 900 height: 900*1.024
        	mainframe1 =(FrameLayout)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_mainFrame"));
        	ViewGroup.LayoutParams fmainframeparams = mainframe1.getLayoutParams();
            // In this branch the frame is fixed at 900 x 921 px (900 x 1.024 = 921.6, truncated by
            // the int cast), whatever the real screen size.
            fmainframeparams.width=(int)(900 * 1);
            fmainframeparams.height=(int)(900 * 1*1.024);
            mainframe1.setLayoutParams(fmainframeparams);
            
            
            //logo  TableLayout width: 0.95 * screenwidth 
            tlLogo = (TableLayout)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_logo"));
            ViewGroup.LayoutParams tllogoparams = tlLogo.getLayoutParams();
            tllogoparams.width=(int)(iscreenWidth * 0.95);
            tlLogo.setLayoutParams(tllogoparams);
            // Top padding scales too: 0.059 x 900 gives 53 px above the logo.
            tlLogo.setPadding(0, (int)(iscreenWidth * 0.059), 0, 0);

            //returnbutton ImageView TableLayout width: 0.0704 * screenwidth height: 0.0704*1.543 screenwidth
            ViewGroup.LayoutParams returnparams = breturn.getLayoutParams();
            returnparams.width = (int)(iscreenWidth * 0.0704);
            returnparams.height = (int)(iscreenWidth * 0.0704*1.543);
            breturn.setLayoutParams(returnparams);
            // Only the large branch pads the return button, here with 0.089 x 900 = 80 px at the
            // top.
            breturn.setPadding(0, (int)(iscreenWidth * 0.089), 0, 0);//内容到边缘留白
            
            mainLogoLine = (ImageView)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_mainform_o4logo_line"));
            ViewGroup.LayoutParams ivlogoLineparams = mainLogoLine.getLayoutParams();
            ivlogoLineparams.width = (int)(iscreenWidth * 0.831);
            ivlogoLineparams.height = (int)(iscreenWidth * 0.831*0.056);
            mainLogoLine.setLayoutParams(ivlogoLineparams);
            
	        //buttonarea line TableLayout width: 0.95 * screenwidth
            tlButtons = (TableLayout)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_tablebuttons"));
            ViewGroup.LayoutParams tlbuttonsparams = tlButtons.getLayoutParams();
            tlbuttonsparams.width=(int)(iscreenWidth * 0.95);
            tlButtons.setLayoutParams(tlbuttonsparams);
            
            //account edittext LinearLayout
            reditbgaccount = (LinearLayout)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_currentSAccountBG"));
        	ViewGroup.LayoutParams edbgparams = reditbgaccount.getLayoutParams();
            edbgparams.width=(int)(iscreenWidth * 0.83);
            // Height is derived from width so the shape stays fixed: 900 x 0.83 = 747 px wide and
            // 747 x 0.144 = 107 px high.
            edbgparams.height=(int)(iscreenWidth * 0.83*0.144);
            reditbgaccount.setLayoutParams(edbgparams);
            
        	iuserbg = (ImageView)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_userbg"));
            ViewGroup.LayoutParams edbgParms2 = iuserbg.getLayoutParams();
            edbgParms2.width=(int)(iscreenWidth * 0.0845);
            edbgParms2.height=(int)(iscreenWidth * 0.0845*1);
            iuserbg.setLayoutParams(edbgParms2);
                
            ViewGroup.LayoutParams edparams = tsAccount.getLayoutParams();
            edparams.width=(int)(iscreenWidth * 0.650);
            edparams.height=(int)(iscreenWidth * 0.65*0.135);
            tsAccount.setLayoutParams(edparams);
            
            //pwd edittext
            reditbgpwd = (LinearLayout)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_currentSAccountpwdBG"));
        	ViewGroup.LayoutParams reditbgpwdparams = reditbgpwd.getLayoutParams();
            reditbgpwdparams.width=(int)(iscreenWidth * 0.83);
            reditbgpwdparams.height=(int)(iscreenWidth * 0.83*0.144);
            reditbgpwd.setLayoutParams(reditbgpwdparams);
            
            iPWD = (ImageView)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_pwdbg"));
            ViewGroup.LayoutParams iPWDbgParms2 = iPWD.getLayoutParams();
            iPWDbgParms2.width=(int)(iscreenWidth * 0.0845);
            iPWDbgParms2.height=(int)(iscreenWidth * 0.0845*1);
            iPWD.setLayoutParams(iPWDbgParms2);
         
            ViewGroup.LayoutParams tspwdparams = tspwd.getLayoutParams();
            tspwdparams.width=(int)(iscreenWidth * 0.650);
            tspwdparams.height=(int)(iscreenWidth * 0.65*0.135);
            tspwd.setLayoutParams(tspwdparams);
          
            
            
            //login button:    width: 0.644 * screenwidth, 
            //				height: 0.644*0.184 screenwidth
            ViewGroup.LayoutParams bparams = bLogin.getLayoutParams();
            bparams.width=(int)(iscreenWidth * 0.644);
            bparams.height=(int)(iscreenWidth * 0.644*0.184);
            bLogin.setLayoutParams(bparams);
            // bLogin and bfastRegister now hold the same LayoutParams object, so both buttons get
            // identical sizes and a later change through either one affects both.
            bfastRegister.setLayoutParams(bparams);
            
            
            //account edittext textsize
            tsAccount.getPaint().setTextSize(Float.valueOf("24"));
            
          //pwd edittext textsize
            tspwd.getPaint().setTextSize(Float.valueOf("24"));
            
            Log.v("autosize","setWidth："+ (int)(iscreenWidth * 0.6));
        	}
        }
        else
        {
        	// This branch runs when either side is under 509 px. The shorter side becomes the
        	// reference, so an 800x480 landscape screen sizes everything from 480, and the frame
        	// becomes 480 x 491 px.
        	if(iscreenWidth > iscreenHeight)
        	{
        		iscreenWidth = iscreenHeight;
        	}
        	
        	//mainframe1 width: 1 * screenwidth height: 1*1.024 screenwidth
        	mainframe1 =(FrameLayout)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_mainFrame"));
        	ViewGroup.LayoutParams fmainframeparams = mainframe1.getLayoutParams();
            fmainframeparams.width=(int)(iscreenWidth * 1);
            fmainframeparams.height=(int)(iscreenWidth * 1*1.024);
            mainframe1.setLayoutParams(fmainframeparams);
            
            //logo  TableLayout width: 0.95 * screenwidth 
            tlLogo = (TableLayout)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_logo"));
            ViewGroup.LayoutParams tllogoparams = tlLogo.getLayoutParams();
            tllogoparams.width=(int)(iscreenWidth * 0.95);
            tlLogo.setLayoutParams(tllogoparams);
            tlLogo.setPadding(0, (int)(iscreenWidth * 0.059), 0, 0);
 
            //returnbutton
            ViewGroup.LayoutParams returnparams = breturn.getLayoutParams();
            returnparams.width = (int)(iscreenWidth * 0.0704);
            returnparams.height = (int)(iscreenWidth * 0.0704*1.543);
            breturn.setLayoutParams(returnparams);
            
            mainLogoLine = (ImageView)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_mainform_o4logo_line"));
            ViewGroup.LayoutParams ivlogoLineparams = mainLogoLine.getLayoutParams();
            ivlogoLineparams.width = (int)(iscreenWidth * 0.831);
            ivlogoLineparams.height = (int)(iscreenWidth * 0.831*0.056);
            mainLogoLine.setLayoutParams(ivlogoLineparams);
            
	        //buttonarea line TableLayout
            tlButtons = (TableLayout)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_tablebuttons"));
            ViewGroup.LayoutParams tlbuttonsparams = tlButtons.getLayoutParams();
            tlbuttonsparams.width=(int)(iscreenWidth * 0.95);
            tlButtons.setLayoutParams(tlbuttonsparams);
            // Only this branch pads the button table, using a fixed 3 px rather than a fraction of
            // the width.
            tlButtons.setPadding(0, 3, 0, 0);
       
                
            //account edittext    
         	iuserbg = (ImageView)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_userbg"));
            ViewGroup.LayoutParams edbglogo = iuserbg.getLayoutParams();
            edbglogo.width=(int)(iscreenWidth * 0.0845);
            edbglogo.height=(int)(iscreenWidth * 0.0845*1);
            iuserbg.setLayoutParams(edbglogo);
            
            //pwd edittext
            iPWD = (ImageView)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_pwdbg"));
            // iuserbg and iPWD share one LayoutParams object, as do tsAccount and tspwd and the
            // two background rows below, so each pair always has identical sizes.
            iPWD.setLayoutParams(edbglogo);

            ViewGroup.LayoutParams edparams = tsAccount.getLayoutParams();
            edparams.width=(int)(iscreenWidth * 0.650);
            edparams.height=(int)(iscreenWidth * 0.65*0.135);
            tsAccount.setLayoutParams(edparams);
            tspwd.setLayoutParams(edparams);
           
            reditbgaccount = (LinearLayout)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_currentSAccountBG"));
        	ViewGroup.LayoutParams edbgparams = reditbgaccount.getLayoutParams();
            edbgparams.width=(int)(iscreenWidth * 0.83);
            // Rows are taller here than in the large branch, at 0.174 instead of 0.144 of their
            // width. For example, 480 x 0.83 = 398 px wide and 69 px high.
            edbgparams.height=(int)(iscreenWidth * 0.83*0.174);
            reditbgaccount.setLayoutParams(edbgparams);
            reditbgpwd = (LinearLayout)findViewById(UtilityClass.getResourseIdByName("","id","com_Bravator_valrevia_loginform_currentSAccountpwdBG"));
            reditbgpwd.setLayoutParams(edbgparams);
         
            
            //login button
            ViewGroup.LayoutParams bparams = bLogin.getLayoutParams();
            bparams.width=(int)(iscreenWidth * 0.644);
            bparams.height=(int)(iscreenWidth * 0.644*0.184);
            bLogin.setLayoutParams(bparams);
            bfastRegister.setLayoutParams(bparams);
            
            //account edittext textsize
            tsAccount.getPaint().setTextSize(Float.valueOf("24"));
            
          //pwd edittext textsize
            tspwd.getPaint().setTextSize(Float.valueOf("24"));
            
            Log.v("autosize","setWidth："+ (int)(iscreenWidth * 0.6));
        }
       
        //pwd inputType
        tspwd.setSingleLine();
        tspwd.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
        
	}
	
}
