/*
 * Builds a registration screen: it inflates a layout found by name, wires the two buttons, and
 * then resizes the widgets to fit the display. onCreate must call BindControl before
 * AutoSDKUISize, because the sizing code reads the button and edit-text fields that BindControl
 * fills. The register button checks the three input fields in a fixed order and shows the first
 * failure. Only when every check passes does it hand the account and password to
 * ProgressDialogThread4Register. The return button goes back through BravatorNavigate and closes
 * this activity.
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
import com.valrevia.Utility.ProgressDialogThread4Register;
import com.valrevia.Utility.UtilityClass;
import com.valrevia.Utilitywidget.BaseActivity;

/**
 * Activity whose view fields are shared between the binding step and the sizing step, so each view
 * is found once and resized later.
 */
public class ValreviaRegisterAccount extends BaseActivity {

    /**
     * Views from here to tlButtons are set only inside a resizing branch of AutoSDKUISize, so they
     * stay null on screens that take neither branch.
     */
    FrameLayout mainframe1;
    ImageView ivlogo, mainLogoLine, iuserbg, iPWD, iPWD2;
    /**
     * The three edit texts are bound in BindControl and read both by the register click handler
     * and by the sizing code.
     */
    EditText etUserName, etPwd, etPwd2;
    LinearLayout reditbgpwd, reditbgaccount, reditbgpwdrepeat;
    Button bRegister;
    Button breturn;
    TableLayout tlLogo, tlButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {      
        super.onCreate(savedInstanceState);
        // The layout ID comes from a lookup by resource name, so renaming the layout file breaks
        // this lookup at run time rather than at build time.
        setContentView(UtilityClass.getResourseIdByName("", "layout", "activity_valrevia_register_account"));
        // The order matters: AutoSDKUISize dereferences bRegister, breturn and the edit texts, so
        // running it first would throw a NullPointerException.
        BindControl();
        AutoSDKUISize();
    }

    private void BindControl() {
        Log.v("bindcontrol", "begin0");
        // Every findViewById result is cast without a null check, so an ID name missing from the
        // inflated layout fails when the view is first used.
        etUserName = (EditText) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_edcurrentSAccount"));
        etPwd = (EditText) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_edcurrentSAccountPWD"));
        etPwd2 = (EditText) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_edcurrentSAccountPWDrepeat"));
        bRegister = (Button) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_bregister"));
        bRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // String.valueOf turns the Editable into plain text; nothing is trimmed, so a
                // field holding only spaces passes the emptiness check.
                String sAccount = String.valueOf(etUserName.getText());
                String sPassword = String.valueOf(etPwd.getText());
                String sRePassword = String.valueOf(etPwd2.getText());
                // The checks run top to bottom and stop at the first failure, so only one message
                // shows per click: empty account, empty password, empty repeat, mismatch, too
                // short, then no network.
                if (sAccount.equals("")) {
                    ShowErrorMessage("請填寫有效郵箱");
                } else if (sPassword.equals("")) {
                    ShowErrorMessage("請輸入登錄密碼");
                } else if (sRePassword.equals("")) {
                    ShowErrorMessage("請再次輸入登錄密碼");
                } else if (!sPassword.equals(sRePassword)) {
                    ShowErrorMessage("密碼不一致.");
                } else if (sRePassword.length() < 6) {
                    ShowErrorMessage("密碼需要 6 - 30 個字符");
                } else if (BravatorUtilityInfo.GetSysNetStateisAvailable(getApplicationContext()) == false) {
                    ShowErrorMessage("The network is not available, please check!");
                } else {
                    Log.v("Registerclick", "Register function begin");
                    // This activity is passed twice, followed by the progress text, the account
                    // and the password; all registration work happens in that singleton.
                    ProgressDialogThread4Register.getInstance().Start(ValreviaRegisterAccount.this, ValreviaRegisterAccount.this, "Registering...", sAccount, sPassword);
                }
            }
        });

        breturn = (Button) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_breturn"));
        breturn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Navigation is requested before finish(), so this screen is removed from the back
                // stack once the main screen is asked for.
                BravatorNavigate.SDK2MainActivity();
                ValreviaRegisterAccount.this.finish();
            }
        });
    }


    /**
     * Sizes every widget as a fraction of one base width, and heights as that width times an
     * aspect factor. Each result is truncated to whole pixels by the int cast.
     */
    private void AutoSDKUISize() {

        Log.v("autosize", "1");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int iscreenWidth = dm.widthPixels;
        int iscreenHeight = dm.heightPixels;



        // Small branch: if either side is under 509 px, the base is the shorter side. For a
        // 480x800 display the base is 480, the frame is 480 by (int)(491.52) = 491, and the logo
        // table is 456 wide.
        if ((iscreenWidth < 509) || (iscreenHeight < 509)) {
            iscreenWidth = (iscreenWidth > iscreenHeight) ? iscreenHeight : iscreenWidth;
            mainframe1 = (FrameLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_mainFrame"));
            ViewGroup.LayoutParams fmainframeparams = mainframe1.getLayoutParams();
            fmainframeparams.width = 1 * iscreenWidth;
            fmainframeparams.height = (int) (1 * iscreenWidth * 1.024);
            mainframe1.setLayoutParams(fmainframeparams);

            tlLogo = (TableLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_logo"));
            ViewGroup.LayoutParams tllogoparams = tlLogo.getLayoutParams();
            tllogoparams.width = (int) (0.95 * iscreenWidth);
            tlLogo.setLayoutParams(tllogoparams);

            // Top padding is about 5.9% of the base; for 480 that is (int)28.32 = 28 px.
            tlLogo.setPadding(0, (int) (0.059 * iscreenWidth), 0, 0);


            ViewGroup.LayoutParams returnparams = breturn.getLayoutParams();
            // Height is 1.543 times the width; for 480 this gives a width of (int)33.79 = 33 and a
            // height of (int)52.14 = 52.
            returnparams.width = (int) (0.0704 * iscreenWidth);
            returnparams.height = (int) (0.0704 * iscreenWidth * 1.543);
            breturn.setLayoutParams(returnparams);


            mainLogoLine = (ImageView) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_mainform_o4logo_line"));
            ViewGroup.LayoutParams ivlogoLineparams = mainLogoLine.getLayoutParams();
            ivlogoLineparams.width = (int) (0.831 * iscreenWidth);
            ivlogoLineparams.height = (int) (0.831 * iscreenWidth * 0.056);
            mainLogoLine.setLayoutParams(ivlogoLineparams);



            tlButtons = (TableLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_tablebuttons"));
            ViewGroup.LayoutParams tlbuttonsparams = tlButtons.getLayoutParams();
            tlbuttonsparams.width = (int) (0.95 * iscreenWidth);
            tlButtons.setLayoutParams(tlbuttonsparams);
            tlButtons.setPadding(0, 3, 0, 0);


            reditbgaccount = (LinearLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_currentSAccountBG"));
            ViewGroup.LayoutParams edbgparams = reditbgaccount.getLayoutParams();
            edbgparams.width = (int) (0.83 * iscreenWidth);
            // The three input background rows share this one LayoutParams object (it is reapplied
            // below), so each row comes out 398 by 69 px for a base of 480.
            edbgparams.height = (int) (0.83 * iscreenWidth * 0.174);
            reditbgaccount.setLayoutParams(edbgparams);

            iuserbg = (ImageView) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_userbg"));
            ViewGroup.LayoutParams edbglogo = iuserbg.getLayoutParams();
            edbglogo.width = (int) (0.0845 * iscreenWidth);
            edbglogo.height = (int) (0.0845 * iscreenWidth * 1);
            iuserbg.setLayoutParams(edbglogo);

            iPWD = (ImageView) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_pwdbg"));
            iPWD2 = (ImageView) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_pwdbgrepeat"));

            // iuserbg, iPWD and iPWD2 all get the same params object, so the three icons are
            // square at 8.45% of the base (40 px for 480), and changing one later changes all
            // three.
            iPWD.setLayoutParams(edbglogo);
            iPWD2.setLayoutParams(edbglogo);


            // The username field's params object is reused for both password fields; for 480 each
            // becomes 312 by (int)42.12 = 42 px.
            ViewGroup.LayoutParams edparams = etUserName.getLayoutParams();
            edparams.width = (int) (0.65 * iscreenWidth);
            edparams.height = (int) (0.65 * iscreenWidth * 0.135);
            etUserName.setLayoutParams(edparams);
            etPwd.setLayoutParams(edparams);
            etPwd2.setLayoutParams(edparams);

            reditbgpwd = (LinearLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_currentSAccountpwdBG"));
            reditbgpwd.setLayoutParams(edbgparams);

            reditbgpwdrepeat = (LinearLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_currentSAccountpwdBGrepeat"));
            reditbgpwdrepeat.setLayoutParams(edbgparams);



            ViewGroup.LayoutParams bparams = bRegister.getLayoutParams();
            bparams.width = (int) (0.644 * iscreenWidth);
            // For a base of 480 the register button is (int)309.12 = 309 wide and (int)56.88 = 56
            // tall.
            bparams.height = (int) (0.644 * iscreenWidth * 0.184);
            bRegister.setLayoutParams(bparams);

            // The size goes straight onto the Paint as a raw value of 24, not through
            // TextView.setTextSize, so no scaled-unit conversion is applied here.
            etUserName.getPaint().setTextSize(Float.valueOf("24"));
            etPwd.getPaint().setTextSize(Float.valueOf("24"));
            etPwd2.getPaint().setTextSize(Float.valueOf("24"));

            Log.v("autosize", "setWidth：" + (int) (0.6 * iscreenWidth));
        } else if ((iscreenWidth >= 509) || (iscreenHeight >= 509)) {
            if ((iscreenWidth >= 900) && (iscreenHeight >= 900)) {
                // On large screens the base is fixed at 900 whatever the real size, so the frame
                // is 900 by (int)921.6 = 921 px.
                final int GenmeWidth = 900;
                iscreenWidth = GenmeWidth;

                mainframe1 = (FrameLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_mainFrame"));
                ViewGroup.LayoutParams fmainframeparams = mainframe1.getLayoutParams();
                fmainframeparams.width = GenmeWidth;
                fmainframeparams.height = (int) (GenmeWidth * 1.024);
                mainframe1.setLayoutParams(fmainframeparams);

                tlLogo = (TableLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_logo"));
                ViewGroup.LayoutParams tllogoparams = tlLogo.getLayoutParams();
                tllogoparams.width = (int) (0.95 * iscreenWidth);
                tlLogo.setLayoutParams(tllogoparams);

                tlLogo.setPadding(0, (int) (0.059 * iscreenWidth), 0, 0);


                ViewGroup.LayoutParams returnparams = breturn.getLayoutParams();
                returnparams.width = (int) (0.0704 * iscreenWidth);
                returnparams.height = (int) (0.0704 * iscreenWidth * 1.543);
                breturn.setLayoutParams(returnparams);


                mainLogoLine = (ImageView) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_mainform_o4logo_line"));
                ViewGroup.LayoutParams ivlogoLineparams = mainLogoLine.getLayoutParams();
                ivlogoLineparams.width = (int) (0.831 * iscreenWidth);
                ivlogoLineparams.height = (int) (0.831 * iscreenWidth * 0.056);
                mainLogoLine.setLayoutParams(ivlogoLineparams);



                tlButtons = (TableLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_tablebuttons"));
                ViewGroup.LayoutParams tlbuttonsparams = tlButtons.getLayoutParams();
                tlbuttonsparams.width = (int) (0.95 * iscreenWidth);
                // Unlike the small branch, no top padding is set on the button table here, so it
                // keeps the layout's value.
                tlButtons.setLayoutParams(tlbuttonsparams);

                reditbgaccount = (LinearLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_currentSAccountBG"));
                ViewGroup.LayoutParams edbgparams = reditbgaccount.getLayoutParams();
                edbgparams.width = (int) (0.83 * iscreenWidth);
                // The height factor is 0.144 here, against 0.174 in the small branch, so the rows
                // are flatter: 747 wide by (int)107.57 = 107 px.
                edbgparams.height = (int) (0.83 * iscreenWidth * 0.144);
                reditbgaccount.setLayoutParams(edbgparams);

                iuserbg = (ImageView) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_userbg"));
                ViewGroup.LayoutParams edbglogo = iuserbg.getLayoutParams();
                edbglogo.width = (int) (0.0845 * iscreenWidth);
                edbglogo.height = (int) (0.0845 * iscreenWidth * 1);
                iuserbg.setLayoutParams(edbglogo);

                iPWD = (ImageView) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_pwdbg"));
                iPWD2 = (ImageView) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_pwdbgrepeat"));

                iPWD.setLayoutParams(edbglogo);
                iPWD2.setLayoutParams(edbglogo);



                ViewGroup.LayoutParams edparams = etUserName.getLayoutParams();
                edparams.width = (int) (0.65 * iscreenWidth);
                edparams.height = (int) (0.65 * iscreenWidth * 0.135);
                etUserName.setLayoutParams(edparams);
                etPwd.setLayoutParams(edparams);
                etPwd2.setLayoutParams(edparams);


                reditbgpwd = (LinearLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_currentSAccountpwdBG"));
                reditbgpwd.setLayoutParams(edbgparams);

                reditbgpwdrepeat = (LinearLayout) findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_registerform_currentSAccountpwdBGrepeat"));
                reditbgpwdrepeat.setLayoutParams(edbgparams);

                ViewGroup.LayoutParams bparams = bRegister.getLayoutParams();
                bparams.width = (int) (0.644 * iscreenWidth);
                bparams.height = (int) (0.644 * iscreenWidth * 0.184);
                bRegister.setLayoutParams(bparams);



                etUserName.getPaint().setTextSize(Float.valueOf("24"));
                etPwd.getPaint().setTextSize(Float.valueOf("24"));
                etPwd2.getPaint().setTextSize(Float.valueOf("24"));


                Log.v("autosize", "setWidth：" + (int) (0.6 * iscreenWidth));
            }
        }
        // This code sits outside both branches, so both password fields become single-line and
        // masked on every screen size, including the sizes that skip resizing.
        etPwd.setSingleLine();
        // Setting the input type after setSingleLine means this class-and-variation pair is the
        // input type the fields end up with.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        etPwd2.setSingleLine();
        etPwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
