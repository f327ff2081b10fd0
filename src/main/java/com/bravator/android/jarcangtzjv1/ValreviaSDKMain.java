/*
 * Drives the sign-in screen. onCreate starts the Facebook SDK, hashes the app's signing
 * certificate, wires each button and sizes the layout to the display, then hands the hash to a
 * refill-order step. Account picks come back from a dropdown popup through a Handler, and the
 * login, register and fast-register buttons either start a login worker or move to another screen
 * and finish this one. Facebook sign-in returns through onActivityResult to a static
 * CallbackManager, and then two chained Graph requests fill a FaceBookAccountInfo object before a
 * register/login worker starts. The screen width that layout sizing stores in a field is reused to
 * size the popup, so sizing must run before any popup opens.
 */
package com.bravator.android.jarcangtzjv1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valrevia.Utility.FaceBookAccountInfo;
import com.valrevia.Utility.MoreAccountsAdapter;
import com.valrevia.Utility.BravatorAccountInfo;
import com.valrevia.Utility.BravatorNavigate;
import com.valrevia.Utility.BravatorRefillOrder;
import com.valrevia.Utility.BravatorUtilityInfo;
import com.valrevia.Utility.ProgressDialogThread4FacebookRegisterLogin;
import com.valrevia.Utility.ProgressDialogThread4Login;
import com.valrevia.Utility.UtilityClass;
import com.valrevia.Utilitywidget.BaseActivity;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ValreviaSDKMain extends BaseActivity {

	/**
	 * These buttons and the account field are assigned in BindButtonEvent and resized in
	 * AutoSDKUISize, so BindButtonEvent must run first or the resizing would touch null
	 * references.
	 */
	Button blogin;
	Button bregister;
	Button bfastRegister;
	EditText etUserName;
	ImageView ivlogo;
	/**
	 * A new handler is made each time the popup opens and is passed to the list adapter, so a pick
	 * in the account list reaches DropdownCallback on this activity.
	 */
	private Handler handler;
	private ImageView otherAccount;// 其他帐号登录
	/**
	 * Holds the account name the login button acts on. It is filled from the first stored login
	 * entry and from popup picks, and it is also the anchor below which the popup drops down.
	 */
	EditText tvcurrentSAccount;
	Button bMoreAccount;
    
    /**
     * Base64 form of a SHA digest of the signing certificate. It stays the empty string if the
     * package lookup fails.
     */
    String spackageShaKey="";
    
    //guest login 
    TableRow trShowAccount;
    TableRow trFastRegister;
    
  //fb button
    Button bfbLogin;
    
    /**
     * Static, so every instance shares one manager, and each run of facebookSessionIni replaces it
     * with a new one.
     */
    static CallbackManager callbackmanager;
    
    
    //autoSize
    FrameLayout mainframe1;
    
    RelativeLayout mainframeBg;
    TableLayout  tlLogo;
    TableLayout  tlContent;
    ImageView mainLogoLine;
    LinearLayout reditbg;
    ImageView smallLogo;

    @Override  
	protected void onCreate(Bundle savedInstanceState) {
    	// The SDK is initialised before super.onCreate and before any other Facebook call here,
    	// because creating the CallbackManager and using LoginManager below both depend on it.
    	FacebookSdk.sdkInitialize(getApplicationContext());
		super.onCreate(savedInstanceState);
	
    	// The layout id is resolved by name at run time. Every findViewById in the methods called
    	// below needs this content view to be set first.
    	setContentView(UtilityClass.getResourseIdByName("", "layout", "activity_valrevia_sdkmain")); 
        Log.v("main activity", "begin0");
   
        /*Get key hash of the package*/
        try {
			// The "SHA" algorithm in MessageDigest is SHA-1. Each certificate's bytes are digested
			// and then Base64-encoded.
			PackageInfo info = getPackageManager().getPackageInfo(BravatorUtilityInfo.GetPackageName(), PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            // With several signatures each pass overwrites the field, so only the last
	            // certificate's digest is kept. Base64.DEFAULT wraps its output, so the string
	            // ends with a newline.
	            spackageShaKey=Base64.encodeToString(md.digest(), Base64.DEFAULT);
	            Log.d("main activity:", "Hi key :: "+ " "+spackageShaKey);
	        }
	           
			 } catch (Exception ex) {
		   
		      // Any failure is only logged, which leaves spackageShaKey empty for the refill step
		      // below.
		      Log.v("main activity", "PackageInfo="+ex.toString());
		    }
        
        Log.v("facebook app id",  (String) getResources().getText(UtilityClass.getResourseIdByName("", "string", "FacebookApp_id")));
        
        try{
        	// This must follow setContentView because it looks up the Facebook button. A failure
        	// is only logged, and the rest of the screen still loads.
        	facebookSessionIni();
        }
        catch(Exception ex){
        	Log.v("facebook Session INI", "FALSE");
        }
		
        	// Only the username entry decides which row shows. Its null or empty value is the case
        	// handled by the existing comment below.
        	HashMap<String,String> lastinfo=BravatorUtilityInfo.GetLastLoginUserInfo();


            String sLastAccount=lastinfo.get("username");
            String sPassword=lastinfo.get("password");
            String sServerName=lastinfo.get("servername");
            String sServerId=lastinfo.get("serverid");
             
            trShowAccount=(TableRow)findViewById(UtilityClass.getResourseIdByName("", "id",
            		"com_Bravator_valrevia_mainform_showAccountTablerow"));
            trFastRegister=(TableRow)findViewById(UtilityClass.getResourseIdByName("", "id",
            		"com_Bravator_valrevia_mainform_FastregisterTablerow"));
            ////get Account bind button Click

            BindButtonEvent();
            ////
             //显示列表帐号
            if(sLastAccount==null||sLastAccount.equals("")){
                // With no remembered account, the fast-register row is shown instead of the account
                // row.
                trShowAccount.setVisibility(View.GONE);
                trFastRegister.setVisibility(View.VISIBLE);
            }
            else{
            	trShowAccount.setVisibility(View.VISIBLE);
                trFastRegister.setVisibility(View.GONE);
            }
            
    //自动调整自分辨率
           AutoSDKUISize();
           Log.v("sdk main refill order","begin");
           BravatorRefillOrder refillorder= new BravatorRefillOrder();
          // Receives the hash computed above, or the empty string when that lookup failed.
          refillorder.DealBravatorOrder(spackageShaKey);

          Log.v("sdk main refill order","end");
		
	}
  /**
   * Creates the shared CallbackManager and binds the Facebook button; the login flow itself starts
   * only when the button is clicked.
   */
  private void facebookSessionIni(){
    	
  	/*************************************************FaceBook INI*********************/
      callbackmanager = CallbackManager.Factory.create();
      
        bfbLogin=(Button)findViewById(UtilityClass.getResourseIdByName("", "id",
        		"com_Bravator_valrevia_mainform_bfblogin"));
        bfbLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
             
            	facebookLoginUIShow();
            }
        });
        
  }
  
  private void facebookLoginUIShow(){
	
	  // Starts the login UI, asking for email and public profile. The outcome arrives later
	  // through onActivityResult, which passes it to callbackmanager and on to the callback
	  // registered next.
	  LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
      
      // The callback is registered on every click, after the login call. That still works because
      // the result comes back only later, through onActivityResult.
      LoginManager.getInstance().registerCallback(callbackmanager, new FacebookCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult loginResult) {
        	  Log.v("facebook button Click", "4"); 
        	  System.out.println("Success");
      		  // The fields list decides which keys the JSON reply holds. Keys left out of it make
      		  // the getString calls below throw.
      		  Bundle meinfoBundle = new Bundle();  
      		  meinfoBundle.putString("fields", "id,name,email,first_name,last_name,gender,link");  
      		 
      		GraphRequest meinforequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
			      
			       @Override
			       public void onCompleted(JSONObject object, GraphResponse response) { 
			    	   // On a Graph error the callback returns before any account info is set, so
			    	   // no register or login is started.
			    	   if (response.getError() != null) {
			    		     // handle error
			    			   System.out.println("ERROR");
			    			   return;
			    		} else {
			    		     System.out.println("Success");
			    		     
			    		     // A missing key throws here, and the exception is only printed. The
			    		     // code below reads each needed key again in its own try block.
			    		     try {

			                     String jsonresult = String.valueOf(object);
			                     System.out.println("JSON Result"+jsonresult);
			                          
			                     String str_email = object.getString("email");
			                     String str_id = object.getString("id");
			                     String str_firstname = object.getString("first_name");
			                     String str_lastname = object.getString("last_name");

			                 } catch (JSONException e) {
			                     e.printStackTrace();
			                 }
			    		     
			    		 }
					 Log.v("fb-success-request-back",  object.toString());
				   
					 // Fixed values tag the account as coming from Facebook with an "FB" prefix
					 // and this game's id. The app id and IP stay empty.
					 final String sSiteName = "facebook";
					 final String sPrefix = "FB";
					 final String sGameID = Integer.toString( BravatorUtilityInfo.GetGameID());
					 String sUserID = "";
					 String sEmail = "";
					 String sUserName = "";
					 String sGender = "";
					 String sAppID = "";
					 String sSource = "android";
					 String sIP = "";//将不会获取
					  
			       			    // Each value is read in its own try block, so one missing key
			       			    // leaves only that value empty. For example, a reply with no email
			       			    // still sets id, name and gender.
			       			    fbuserinfo.setSiteName(sSiteName);
			       			    fbuserinfo.setPrefix(sPrefix);
			       			    fbuserinfo.setGameID(sGameID);
			       			    try {
									sUserID = object.getString("id");
								} catch (JSONException e) {
									e.printStackTrace();
								}
			       			    fbuserinfo.setOpenUserID(sUserID);
			       			    
			       			 try {
									sEmail = object.getString("email");
								} catch (JSONException e) {
									e.printStackTrace();
								}
			       			    fbuserinfo.setOpenIDEmail(sEmail);
			       			    
			       			 try {
									sUserName = object.getString("name");
								} catch (JSONException e) {
									e.printStackTrace();
								}
			       			    fbuserinfo.setOpenIDUserName(sUserName);
			       			    
			       			 try {
									sGender = object.getString("gender");
								} catch (JSONException e) {
									e.printStackTrace();
								} // male,female
			       			    fbuserinfo.setOpenIDGener(sGender);
			       			    
			       			    
			       			    fbuserinfo.setOpenIDAppID(sAppID);
			       			   
			       			    fbuserinfo.setSource(sSource);
			       			   
			       				fbuserinfo.setLocalIP(sIP);
			       				 Log.v("fb-successinfo ：",  sUserID+"|"+sUserName+"|"+sEmail+"|"+sGender);
			       				 
			       				 
			       			 /*获取businessid*/	
			       				
			       				 final Bundle businessBundle = new Bundle();  
			       				 // The second request asks only for id and token_for_business.
			       				 // When a token comes back, it replaces the Graph id stored as the
			       				 // open user id above.
			       				 businessBundle.putString("fields", "id,token_for_business");  
			       			     // This call runs asynchronously, and the register/login worker
			       			     // starts only inside its callback, after both requests have
			       			     // answered.
			       			     new GraphRequest(
			       			    		  AccessToken.getCurrentAccessToken(), 
			       			    	    "/me/", 
			       			    	    businessBundle, 
			       			    	    HttpMethod.GET, 
			       			    	    new GraphRequest.Callback() {
			       			    	        @Override
			       			    	        public void onCompleted(GraphResponse responsebusiness) {
			       			    	        	Log.v("fb-success-request-back-business",  responsebusiness.toString());
			       			    	        JSONObject graphResponse = responsebusiness.getJSONObject();
			       			            	String stoken_for_business=null;
			       			    	        try {
			       			    	          
			       			    	           // A null JSON body skips parsing and leaves the
			       			    	           // token null, so the Graph id set earlier is kept.
			       			    	           if (graphResponse != null)
			       			    	           stoken_for_business = graphResponse.getString("token_for_business");
			       			    	          Log.v("facebook back", "token_for_business:"+stoken_for_business);
			       			    	        } catch (JSONException e)	{
			       			    	          Log.d("JSON error "+  e.getMessage(), String.valueOf(stoken_for_business));
			       			    	        }
			       			    	      // An empty or missing token also keeps the earlier id.
			       			    	      // Either way, the worker below starts.
			       			    	      if(stoken_for_business!=null&&!stoken_for_business.equals(""))
			       			    	      fbuserinfo.setOpenUserID(stoken_for_business);
			       			    	     // Starts the register/login worker with this activity
			       			    	     // passed as both arguments and "REGISTER..." as its
			       			    	     // message.
			       			    	     ProgressDialogThread4FacebookRegisterLogin.getInstance().Start(ValreviaSDKMain.this,ValreviaSDKMain.this,"REGISTER...");
			       			    	        
			       			    	        
			       			    	        }
			       			    	    }
			       			    	).executeAsync();
			       				
			       /*获取businessid结束*/

			    	 }});
      		// The fields bundle must be attached before executeAsync. That call returns at once,
      		// and onCompleted runs when the reply arrives.
      		meinforequest.setParameters(meinfoBundle);  
      		meinforequest.executeAsync();  
      		
      		
      		
          }

          @Override
          public void onCancel() {
        	  // Cancel and error only log under the two tag fields declared further down, and the
        	  // screen stays as it is.
        	  Log.d(TAG_CANCEL, "On cancel");
          }

          @Override
          public void onError(FacebookException error) {
        	  Log.d(TAG_ERROR, error.toString());
          }
      });
	  }

	/**
	 * Set when the activity is constructed, before onCreate, so both Graph callbacks write into
	 * this same object.
	 */
	private FaceBookAccountInfo fbuserinfo =FaceBookAccountInfo.getInstance();
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
  { 
	  super.onActivityResult(requestCode, resultCode, data);
      // Passing the result on lets the Facebook login reach the callback registered in
      // facebookLoginUIShow. It depends on facebookSessionIni having created callbackmanager.
      callbackmanager.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
	protected void onResume() {
	    super.onResume();

	    // Logs 'install' and 'app activate' App Events.
	    AppEventsLogger.activateApp(this);
	}

	
	/**
	 * Log tags used only by the Facebook cancel and error callbacks.
	 */
	String TAG_ERROR="Facebook Error";
	String TAG_CANCEL="Facebook Cancel";
	@Override
	protected void onPause() {
	    super.onPause();

	    // Logs 'app deactivate' App Event.
	    AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
	    
	    /**
	     * Finds a resource id by reflection on the package's generated R class. Inner classes are
	     * named like "pkg.R$layout", so the text after "$" is matched against className and the
	     * static int field called name is read. For "layout" and "main" this gives R.layout.main.
	     * It returns 0 when no inner class matches, or after a logged reflection failure.
	     */
	    public static int getUIIdByName(Context context, String className, String name) {
		    String packageName = context.getPackageName();
		    Class r = null;
		    int id = 0;
		    try {
		        r = Class.forName(packageName + ".R");

		        Class[] classes = r.getClasses();
		        Class desireClass = null;

		        for (int i = 0; i < classes.length; ++i) {
		            // For example, "com.app.R$string" splits into "com.app.R" and "string", and
		            // the second part is compared.
		            if (classes[i].getName().split("\\$")[1].equals(className)) {
		                desireClass = classes[i];
		                break;
		            }
		        }

		        if (desireClass != null)
		            id = desireClass.getField(name).getInt(desireClass);
		    } catch (ClassNotFoundException e) {
		        e.printStackTrace();
		    } catch (IllegalArgumentException e) {
		        e.printStackTrace();
		    } catch (SecurityException e) {
		        e.printStackTrace();
		    } catch (IllegalAccessException e) {
		        e.printStackTrace();
		    } catch (NoSuchFieldException e) {
		        e.printStackTrace();
		    }

		    return id;
		}

	    /**
	     * Looks up and wires the account field and the login, register, fast-register and
	     * more-accounts buttons. Each navigating click also finishes this activity, so back does
	     * not return here.
	     */
	    private void BindButtonEvent(){
		 tvcurrentSAccount=(EditText)findViewById(UtilityClass.getResourseIdByName("", "id", 
	    			"com_Bravator_valrevia_mainform_edcurrentSAccount"));
		 
		 
		 // Entry 0 of the stored login list is treated as the account to show. With an empty list,
		 // the field keeps whatever text the layout gave it.
		 ArrayList<HashMap<String,Object>> UserLists =BravatorUtilityInfo.GetAllLoginUserInfo();
		 if(UserLists.size()>0){
			 HashMap<String,Object> hmLastAccount =UserLists.get(0);
			 tvcurrentSAccount.setText(hmLastAccount.get("username").toString());
		 }
		 if(tvcurrentSAccount==null){
			 Log.v("BindButtonEvent",  "tvcurrentSAccount is null--1");
			 Log.v("BindButtonEvent",  String.valueOf((UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_mainform_edcurrentSAccount"))));
		 }
	    	// A tap on the field opens the account list when it holds a name. When it is empty,
	    	// the tap goes to the account-login screen instead.
	    	tvcurrentSAccount.setOnClickListener(new View.OnClickListener() {
	    		
	    @Override
	    public void onClick(View v) {
	        	  String sLastAccount=tvcurrentSAccount.getText().toString();
	              if(sLastAccount.equals("")){
	            	  
	            	  Log.v("main activity", "tests#sLastAccount="+sLastAccount);
	            	  BravatorNavigate.SDK2LoginAccountActivity();//退到login Account Page
	    		      finish();//关闭此窗体
	    		      Log.v("main activity", "end;");

	              }
	              else{
	            	  iniPopWindow();
	              }

	        }
	    	});		
	        		
	    bfastRegister=(Button)findViewById(UtilityClass.getResourseIdByName("", "id",
				"com_Bravator_valrevia_loginform_bfastregister"));
		bfastRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Navigates to fast registration and then finishes this screen.
            	BravatorNavigate.SDK2RegisterAccountFastActivity();
                finish();
            }
        });
		
            blogin=(Button)findViewById(UtilityClass.getResourseIdByName("", "id", "com_Bravator_valrevia_mainform_blogin"));
            blogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                	
              	  String sLastAccount=tvcurrentSAccount.getText().toString();
              	  Log.v("main activity", "tests0##sLastAccount="+sLastAccount);
                  // An empty account field means there is nothing to log in with, so the user is
                  // sent to the account-login screen.
                  if(sLastAccount.equals("")){
                	  	Log.v("main activity", "tests#sLastAccount="+sLastAccount);
                		BravatorNavigate.SDK2LoginAccountActivity();//退到login Account Page
        		      	finish();//关闭此窗体
        		      	Log.v("main activity", "end;");
                  }
                  
                  else{
                	  // Connectivity is checked first. With a network, the stored password for the
                	  // typed account is fetched and passed to the login worker along with the
                	  // account name.
                	  if(!BravatorUtilityInfo.GetSysNetStateisAvailable(getApplicationContext())){
          		  		ShowErrorMessage("The network is not available, please check!");
          		  		}
          		  		else{
          				String scurrentSPWD=BravatorUtilityInfo.GetUserPWD(sLastAccount);
          			    ProgressDialogThread4Login.getInstance().Start(ValreviaSDKMain.this,ValreviaSDKMain.this,"LOADING...",sLastAccount,scurrentSPWD);
          		  		}
             	 }
                }
            });
            
            bregister=(Button)findViewById(UtilityClass.getResourseIdByName("", "id", 
    				"com_Bravator_valrevia_mainform_bRegister"));
          bregister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	//打开注册界面
                    BravatorNavigate.SDK2RegisterAccountActivity();
                    finish();//关闭此窗体
                }
         });
          
          bMoreAccount=(Button)findViewById(UtilityClass.getResourseIdByName("", "id", 
    				"com_Bravator_valrevia_mainform_bmoresaccount"));
          // Opens the same account popup that a tap on a filled account field opens.
          bMoreAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	//显示列表
                   iniPopWindow();
                }
                
            });
   
	    }
	    
	    private android.widget.PopupWindow selectPopupWindow=null;
	    private MoreAccountsAdapter accountApter=null;

		private ListView listview=null;
		/**
		 * Builds and shows the account dropdown below the account field. Its list, the
		 * other-account image and the popup all share one width taken from iscreenWidth.
		 */
		private void iniPopWindow()
		    {
			Log.v("iniPopWindow", "begin");
			int popwindowWidth=270;
			// iscreenWidth at or below 490 gives 172 and at or above 900 gives 486; anything else
			// gives 270. AutoSDKUISize stores at most 508 on small screens, 900 on large ones and
			// 497 in between, so a 480-wide phone gets 172 and the in-between case gets 270.
			// Before sizing runs, the field is 0, which gives 172.
			if(iscreenWidth<=490){popwindowWidth=172;}
			else if(iscreenWidth>=900){popwindowWidth=486;}//900*0.54
			Log.v("iniPopWindow", "begin2-11:"+popwindowWidth+" ;iscreenWidth:"+iscreenWidth);
			
			//INI  box
			handler = new Handler(new DropdownCallback());
			
		    View loginwindow = getLayoutInflater().inflate(UtilityClass.getResourseIdByName("", "layout","activity_valrevia_login_account_moreaccount"), null);
		    listview=(ListView) loginwindow.findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_moreaccountform_lvaccount1"));
		    ViewGroup.LayoutParams lvaccountParams=listview.getLayoutParams();
			lvaccountParams.width=popwindowWidth;
			listview.setLayoutParams(lvaccountParams);
			
			//////////////////other Account//////////
			otherAccount=(ImageView) loginwindow.findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_moreaccountform_iotheraccount"));
			otherAccount.requestFocus();
			ViewGroup.LayoutParams iotheraccountParams=otherAccount.getLayoutParams();
			iotheraccountParams.width=popwindowWidth;
			// The image keeps a 0.174 height-to-width ratio, so a width of 270 gives (int) 46.98 =
			// 46.
			iotheraccountParams.height=(int) (popwindowWidth*0.174);
		    otherAccount.setLayoutParams(iotheraccountParams);
			otherAccount.setOnClickListener(new View.OnClickListener() {
	                @Override
	               public void onClick(View v) {
					// The popup is closed before leaving, so it is not left attached to a
					// finishing activity.
					dismissAccountPopupWindow();
					
	        	  	BravatorNavigate.SDK2LoginAccountActivity();//退到login Account Page
			      	finish();//关闭此窗体
			      	
			      	Log.v("iniPopWindow ", " other account clicked!");
	                }
	          });
			////////////end/////other account//////////////
			
			 accountApter=new MoreAccountsAdapter(getApplicationContext(),ValreviaSDKMain.this,handler,popwindowWidth);
            listview.setAdapter(accountApter);
            
	        // Passing true makes the popup focusable, so it gets key events such as back and the
	        // key listener below can act.
	        selectPopupWindow= new PopupWindow(loginwindow,popwindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	        selectPopupWindow.setOutsideTouchable(false);
	        // The background is the fully transparent colour 0, so only the inflated content
	        // shows.
	        selectPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
	        // Drops the popup just under the account field, offset 0 px on the x axis and 2 px
	        // down.
	        selectPopupWindow.showAsDropDown(tvcurrentSAccount,0,2); //第二个参数是相对x轴的位置，第三个参数是相对y轴的位置 。
	        loginwindow.setOnKeyListener(new android.view.View.OnKeyListener() {       
	            @Override
	            public boolean onKey(View v, int keyCode, KeyEvent event) {
	                if(keyCode==KeyEvent.KEYCODE_BACK&&selectPopupWindow!=null){  
	                	dismissAccountPopupWindow();
	                }
	                // Returns false so the back key is not consumed, even after the popup is
	                // dismissed.
	                return false;
	            }
	        });
	    }
	
	    
	    /**
	     * Called from the popup and from DropdownCallback. selectPopupWindow must already be set
	     * by iniPopWindow.
	     */
	    public void dismissAccountPopupWindow()
		{	
  		selectPopupWindow.dismiss();
		}
		/**
		 * Width in pixels used as the base for every size below. After AutoSDKUISize it holds the
		 * capped or substituted value, not always the raw display width.
		 */
		int iscreenWidth=0;
		int iscreenHeight=0;
		/**
		 * Sizes the views to the display in three cases. If either side is under 509 px, the
		 * smaller side is the base. If both sides are at least 900, the base is capped at 900.
		 * Otherwise no view is resized and the base is set to 497.
		 */
		private void AutoSDKUISize(){
			   Log.v("autosize", "1");
			   DisplayMetrics dm = getResources().getDisplayMetrics();
			    iscreenWidth = dm.widthPixels;
			   iscreenHeight = dm.heightPixels;
			   
				// For a 480x800 portrait screen the width stays 480. For 800x480 landscape it
				// becomes 480, so the panel always fits the short side.
				if(iscreenWidth<509||iscreenHeight<509){
					if(iscreenWidth>iscreenHeight){
						iscreenWidth=iscreenHeight;
					}
					mainframe1=(FrameLayout) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_mainform_mainFrame"));
					ViewGroup.LayoutParams fmainframeparams=mainframe1.getLayoutParams();
					fmainframeparams.width=iscreenWidth;
					fmainframeparams.width=(int) (fmainframeparams.width*1);
					// The panel is made almost square: a width of 480 gives a height of (int)
					// 491.52 = 491.
					fmainframeparams.height=(int) (fmainframeparams.width*1.024);
					mainframe1.setLayoutParams(fmainframeparams);
					
					mainframeBg=(RelativeLayout) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_mainform_main"));
					ViewGroup.LayoutParams fmainframebgparams=mainframeBg.getLayoutParams();
					fmainframebgparams.width=iscreenWidth;
					fmainframebgparams.width=(int) (fmainframebgparams.width*1);
					fmainframebgparams.height=(int) (fmainframebgparams.width*1.024);
					mainframeBg.setLayoutParams(fmainframebgparams);
					
					tlLogo=(TableLayout) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_mainform_logo"));
					ViewGroup.LayoutParams tllogoparams=tlLogo.getLayoutParams();
					// Logo and content tables take 95% of the base width. The top padding of 8.9%
					// pushes the logo down, 42 px for a base of 480.
					tllogoparams.width=(int) (iscreenWidth*0.95);
				    tlLogo.setLayoutParams(tllogoparams);
				    tlLogo.setPadding(0, (int) (iscreenWidth*0.089), 0, 0);
					
					tlContent=(TableLayout) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_mainform_mainContent"));
					ViewGroup.LayoutParams tlContentparams=tlContent.getLayoutParams();
					tlContentparams.width=(int) (iscreenWidth*0.95);
					tlContent.setLayoutParams(tlContentparams);
					
					ivlogo=(ImageView) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_mainform_o4logo"));
					ViewGroup.LayoutParams ivlogoparams=ivlogo.getLayoutParams();
					ivlogoparams.width=(int) (iscreenWidth*0.47);
					// The height is 30% of the width, so a base of 480 gives 225 by (int) 67.68 =
					// 67.
					ivlogoparams.height=(int) (iscreenWidth*0.47*0.3);
					ivlogo.setLayoutParams(ivlogoparams);
					
					 mainLogoLine=(ImageView) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_mainform_o4logo_line"));
					ViewGroup.LayoutParams ivlogoLineparams=mainLogoLine.getLayoutParams();
					ivlogoLineparams.width=(int) (iscreenWidth*0.831);
					
					ivlogoLineparams.height=(int) (iscreenWidth*0.831*0.056);
					mainLogoLine.setLayoutParams(ivlogoLineparams);
					
					reditbg=(LinearLayout) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_mainform_currentSAccountBG"));
					ViewGroup.LayoutParams edbgparams=reditbg.getLayoutParams();
					edbgparams.width=(int) (iscreenWidth*0.83);
					edbgparams.height=(int) ((iscreenWidth*0.83)*0.174);
					reditbg.setLayoutParams(edbgparams);
					
					ViewGroup.LayoutParams edparams=tvcurrentSAccount.getLayoutParams();
					edparams.width=(int) (iscreenWidth*0.543);
					edparams.height=(int) ((iscreenWidth*0.543)*0.17);
					tvcurrentSAccount.setLayoutParams(edparams);
					
					//smallLogo
					smallLogo=(ImageView) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_logo_small"));
					ViewGroup.LayoutParams ismalllogoparams=smallLogo.getLayoutParams();
					ismalllogoparams.width=(int) (iscreenWidth*0.0845);
					
					ismalllogoparams.height=(int) (iscreenWidth*0.0845);
					smallLogo.setLayoutParams(ismalllogoparams);
					
					 // The more-accounts button is 10.9% of the base wide with a 0.648 height
					 // ratio: for 480 that is 52 by 33.
					 ViewGroup.LayoutParams bmoreparams=bMoreAccount.getLayoutParams();
					 bmoreparams.width=(int) (iscreenWidth*0.109);
						bmoreparams.height=(int) ((iscreenWidth*0.109)*0.648);
						bMoreAccount.setLayoutParams(bmoreparams);
						
					 // One LayoutParams object is given to all four buttons, so they share a size.
					 // A base of 480 gives (int) 309.12 = 309 wide and (int) 56.88 = 56 high.
					 ViewGroup.LayoutParams bparams=blogin.getLayoutParams();
					 bparams.width=(int) (iscreenWidth*0.644);
					 bparams.height=(int) ((iscreenWidth*0.644)*0.184);
					 blogin.setLayoutParams(bparams);
					
					bregister.setLayoutParams(bparams);
					
					bfbLogin.setLayoutParams(bparams);
					
					bfastRegister.setLayoutParams(bparams);
	
					etUserName=(EditText) findViewById(UtilityClass.getResourseIdByName("", "id",
							"com_Bravator_valrevia_mainform_edcurrentSAccount"));
					// Paint.setTextSize takes pixels, so the account text is 24 px at any density.
					// etUserName looks up the same view id as tvcurrentSAccount.
					etUserName.getPaint().setTextSize(Float.valueOf("24.0"));
					Log.v("autosize", "setWidth："+(int) (iscreenWidth*0.60));
				}else
				{
					//big screen;
			         if(iscreenWidth>=900&&iscreenHeight>=900){
			        	 // Capping at 900 keeps the panel from growing on large screens. For
			        	 // example, 1080x1920 is laid out as a 900 by 921 panel.
			        	 iscreenWidth=900;
						
			             //面板
						mainframe1=(FrameLayout) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_mainform_mainFrame"));
						ViewGroup.LayoutParams fmainframeparams=mainframe1.getLayoutParams();
						fmainframeparams.width=iscreenWidth;
						fmainframeparams.width=(int) (fmainframeparams.width*1);
						fmainframeparams.height=(int) (fmainframeparams.width*1.024);
						mainframe1.setLayoutParams(fmainframeparams);
						
						mainframeBg=(RelativeLayout) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_mainform_main"));
						ViewGroup.LayoutParams fmainframebgparams=mainframeBg.getLayoutParams();
						fmainframebgparams.width=iscreenWidth;
						fmainframebgparams.width=(int) (fmainframebgparams.width*1);
						fmainframebgparams.height=(int) (fmainframebgparams.width*1.024);
						mainframeBg.setLayoutParams(fmainframebgparams);
						
			            tlLogo=(TableLayout) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_mainform_logo"));
						ViewGroup.LayoutParams tllogoparams=tlLogo.getLayoutParams();
						tllogoparams.width=(int) (iscreenWidth*0.95);
					    tlLogo.setLayoutParams(tllogoparams);
					    tlLogo.setPadding(0, (int) (iscreenWidth*0.089), 0, 0);
						
						tlContent=(TableLayout) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_mainform_mainContent"));
						ViewGroup.LayoutParams tlContentparams=tlContent.getLayoutParams();
						tlContentparams.width=(int) (iscreenWidth*0.95);
						tlContent.setLayoutParams(tlContentparams);
						
						ivlogo=(ImageView) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_mainform_o4logo"));
						ViewGroup.LayoutParams ivlogoparams=ivlogo.getLayoutParams();
						ivlogoparams.width=(int) (iscreenWidth*0.47);
						ivlogoparams.height=(int) (iscreenWidth*0.47*0.3);
						ivlogo.setLayoutParams(ivlogoparams);
						
						 mainLogoLine=(ImageView) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_mainform_o4logo_line"));
						ViewGroup.LayoutParams ivlogoLineparams=mainLogoLine.getLayoutParams();
						ivlogoLineparams.width=(int) (iscreenWidth*0.831);
						
						ivlogoLineparams.height=(int) (iscreenWidth*0.831*0.056);
						mainLogoLine.setLayoutParams(ivlogoLineparams);
						
						reditbg=(LinearLayout) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_mainform_currentSAccountBG"));
						ViewGroup.LayoutParams edbgparams=reditbg.getLayoutParams();
						edbgparams.width=(int) (iscreenWidth*0.83);
						edbgparams.height=(int) ((iscreenWidth*0.83)*0.174);
						reditbg.setLayoutParams(edbgparams);
						
						ViewGroup.LayoutParams edparams=tvcurrentSAccount.getLayoutParams();
						edparams.width=(int) (iscreenWidth*0.543);
						edparams.height=(int) ((iscreenWidth*0.543)*0.17);
						tvcurrentSAccount.setLayoutParams(edparams);
						
						
						//smallLogo
						smallLogo=(ImageView) findViewById(UtilityClass.getResourseIdByName("", "id","com_Bravator_valrevia_logo_small"));
						ViewGroup.LayoutParams ismalllogoparams=smallLogo.getLayoutParams();
						ismalllogoparams.width=(int) (iscreenWidth*0.0845);
						
						ismalllogoparams.height=(int) (iscreenWidth*0.0845);
						smallLogo.setLayoutParams(ismalllogoparams);
						
						 ViewGroup.LayoutParams bmoreparams=bMoreAccount.getLayoutParams();
						 bmoreparams.width=(int) (iscreenWidth*0.109);
							bmoreparams.height=(int) ((iscreenWidth*0.109)*0.648);
							bMoreAccount.setLayoutParams(bmoreparams);
							
						 ViewGroup.LayoutParams bparams=blogin.getLayoutParams();
						 bparams.width=(int) (iscreenWidth*0.644);
						 bparams.height=(int) ((iscreenWidth*0.644)*0.184);
						 blogin.setLayoutParams(bparams);
						// Only the large-screen branch adds the 10 px top padding to the buttons.
						blogin.setPadding(0, 10, 0, 0);
						
						bregister.setLayoutParams(bparams);
						bregister.setPadding(0, 10, 0, 0);
						
						bfbLogin.setLayoutParams(bparams);
					    bfbLogin.setPadding(0, 10, 0, 0);
						bfastRegister.setLayoutParams(bparams);
						bfastRegister.setPadding(0, 10, 0, 0);
						
						etUserName=(EditText) findViewById(UtilityClass.getResourseIdByName("", "id", 
			    					"com_Bravator_valrevia_mainform_edcurrentSAccount"));
						etUserName.getPaint().setTextSize(Float.valueOf("24.0"));
					
						Log.v("autosize", "setWidth："+(int) (iscreenWidth*0.60));
			        }else{
			        	// No view is resized here. The value 497 exists only so that iniPopWindow
			        	// picks its middle width of 270.
			        	iscreenWidth=497;
			        }
				}
			 
		}
 
		
	/**
	 * Receives picks from the account list adapter through the handler made in iniPopWindow.
	 */
	private class DropdownCallback implements Handler.Callback {

		 @Override
		 public boolean handleMessage(Message msg) {			  
			 	Bundle data = msg.getData(); 
			 	
		        switch(msg.what) {
			     // Message 1 carries the chosen name under "account". It is copied into the
			     // account field and the popup is closed. Other message codes are ignored.
			     case 1:
			    	 String sAccount=data.getString("account");
			    	 //账号
			    	 tvcurrentSAccount.setText(sAccount);
			    	dismissAccountPopupWindow();
			    	 break;
			     default:
			     break;
			     }
			
			 // Returning false lets the Handler's own handleMessage run after this callback.
			 return false;
			}
	}
		private ProgressDialog serverpd=null;

	/**
	 * Expects msg.obj to be a map with "iserverid" and "servername". It stores both as strings on
	 * the BravatorAccountInfo instance and then dismisses serverpd.
	 */
	Handler LastServerHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
      		HashMap<String,Object> LastServerMap = (HashMap<String, Object>)msg.obj;
            

            BravatorAccountInfo o4AccountEnt =BravatorAccountInfo.getInstance();
             // String.valueOf turns a missing key into the text "null" rather than throwing.
             o4AccountEnt.SetLastServerID(String.valueOf(LastServerMap.get("iserverid")));
             o4AccountEnt.SetLastServerName(String.valueOf(LastServerMap.get("servername")));
             serverpd.dismiss();
             
        	}
    };
   
}
