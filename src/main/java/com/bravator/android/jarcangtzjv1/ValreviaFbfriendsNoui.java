/*
 * Logs the user into Facebook with read permissions, then runs two chained Graph requests. The
 * first reads the user's own profile and stores the id in the FaceBookAccountInfo singleton. The
 * second reads /me/friends and replaces the shared FacebookFriendsListInfo list. Control runs from
 * onCreate through facebookSessionIni to facebookLoginUIShow. The login result comes back through
 * onActivityResult, which passes it to callbackmanager and so to the registered callback. The
 * friends request is started inside the profile callback, so it runs only after the profile
 * request has completed. When the list is filled, ProgressDialogThread4FriendsList is started with
 * this activity.
 */
package com.bravator.android.jarcangtzjv1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valrevia.Utility.FaceBookAccountInfo;
import com.valrevia.Utility.FacebookFriendsListInfo;
import com.valrevia.Utility.BravatorUtilityInfo;
import com.valrevia.Utility.ProgressDialogThread4FriendsList;
import com.valrevia.Utility.UtilityClass;
import com.valrevia.Utilitywidget.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValreviaFbfriendsNoui extends BaseActivity {

	String TAG="app-Fbfriends-NOui";
	private FaceBookAccountInfo fbuserinfo = FaceBookAccountInfo.getInstance();
	/**
	 * Static, so all instances of this activity share it, and each facebookSessionIni replaces it.
	 * onActivityResult depends on it, so it must exist before the login result returns.
	 */
	static CallbackManager callbackmanager;
    String TAG_ERROR="Facebook Error";
    String TAG_CANCEL="Facebook Cancel";
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        // The SDK is set up before any CallbackManager or LoginManager use later in this activity.
        FacebookSdk.sdkInitialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(UtilityClass.getResourseIdByName("", "layout", "activity_valrevia_fbfriends_noui"));
        Log.v(TAG,"ValreviaNoui Activity begin");
        Log.v("facebook app id",(String) getResources().getText(UtilityClass.getResourseIdByName("", "string", "FacebookApp_id")));

   		// Any exception from creating the manager or starting login is only logged, and the
   		// activity stays open with nothing further started.
   		try{
   			facebookSessionIni();
   		}catch(Exception e){
  
   			Log.v("facebook Session INI","FALSE");

   		}
	}
	
     //Facebook login start
     private void facebookSessionIni() {

      	 // The manager must exist before login starts so that onActivityResult has somewhere to
      	 // send the result.
      	 callbackmanager = CallbackManager.Factory.create();
   // call facebook login activity
      	 facebookLoginUIShow();
     }

     private void facebookLoginUIShow()
     {
      	 // Login starts before the callback is registered. The result only arrives later through
      	 // onActivityResult, so the registration on the next line is already in place by then.
      	 LoginManager.getInstance().logInWithReadPermissions(ValreviaFbfriendsNoui.this, Arrays.asList("email","public_profile","user_friends")); 
      	 LoginManager.getInstance().registerCallback(callbackmanager, new FacebookCallback<LoginResult>() {
      		 
          //Call Back for Login Success

             @Override
         	public void onSuccess(LoginResult loginResult)  
             {
                 	
         			Log.v("facebook button Click", "4");
         	        System.out.println("Success");
         	        Bundle parameters = new Bundle();
         	        parameters.putString("fields", "id,name,email,first_name,last_name,gender,link");
 								GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
 		                    @Override
 		                    public void onCompleted(JSONObject object, GraphResponse response) {

 		                        // An error here is only printed, and the steps after this if/else
 		                        // still run.
 		                        if (response.getError() != null) {
 		                            
 		                            System.out.println("ERROR");
 		                        } else {

 		                            System.out.println("Success");
 		                            try {

 		                                String jsonresult = String.valueOf(object);
 		                                System.out.println("JSON Result"+jsonresult);

 		                                object.getString("email");
 		                                object.getString("id");
 		                                object.getString("first_name");
 		                                object.getString("last_name");

 		                            } catch (JSONException e) {

 		                                e.printStackTrace();
 		                            }
 		                    	    
 		                        }
 	    						// This runs even after an error response; object is then null and
 	    						// the open user id stays empty.
 	    						Log.v("fb-success-request-back",String.valueOf(object));
 	    						String sSiteName="facebook";
 	    						String sPrefix="FB";
 	    						// The numeric game id is stored as text in the account info.
 	    						String sGameID = Integer.toString(BravatorUtilityInfo.GetGameID());
 	    						// Stays empty when the profile object is null or has no "id".
 	    						String sOpenUserID="";
	    					 fbuserinfo.setSiteName(sSiteName);
	    					 fbuserinfo.setPrefix(sPrefix);
	    					 fbuserinfo.setGameID(sGameID);
	    							try {

	    								 if (object != null)
	    								 sOpenUserID = object.getString("id");

		    						} catch (JSONException e) {

		    							e.printStackTrace();
		    						}
	    							
	    					fbuserinfo.setOpenUserID(sOpenUserID);  //set result into account info
	    					Log.v("fb-successinfo ：",sOpenUserID+"|");
	    					 
	    	/////////////////////////get friends request
	    					Bundle params = new Bundle();
	    					String fieldsStr = "id,name,gender";
	    					params.putString("fields", fieldsStr);
	    					// This request uses the current access token rather than
	    					// loginResult's, and it is sent whatever the profile request returned.
	    					new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", params, HttpMethod.GET, new GraphRequest.Callback() {  
	    					    @Override
	    					    public void onCompleted(GraphResponse response) {

	    					    		Log.v("fb-success-request-back-friends",response.toString());
 	    						     // If the response has no JSON body, graphResponse is null and
 	    						     // the friends list stays empty.
 	    						     JSONObject graphResponse = response.getJSONObject();
	    						     // Stays null unless the response has a "data" array, and then
	    						     // the friends list below ends up empty.
	    						     JSONArray  dataArray=null;
								 try {
									if (graphResponse != null)
										dataArray = graphResponse.getJSONArray("data");
								} catch (JSONException e) {
									e.printStackTrace();
								}
		    						  // Parsed into a local list first, so the shared list is
		    						  // replaced only once every entry has been read.
		    						  ArrayList<FacebookFriendsListInfo> fblistinfo2= new ArrayList<FacebookFriendsListInfo>();
		    					      if (dataArray != null) { 
		    					    	  Log.v("dataArray","not null");
		    					         for (int i = 0; i < dataArray.length(); i++) 
		    					         { 
		    					        	JSONObject jsonAnFriendObject = dataArray.optJSONObject(i); 
		    					    		String tfbUserID="";
		    					    		String sUserName="";
		    					    		String sGender="";
		    							    	// Each field is read in its own try, so a missing
		    							    	// key empties only that field. A friend with no
		    							    	// "gender" keeps its id and name and gets "" as
		    							    	// gender.
		    							    	try {
		    							    		tfbUserID = jsonAnFriendObject.getString("id");
		    									} catch (JSONException e) {
		    										e.printStackTrace();
		    									}
		    								try {
		    									sUserName = jsonAnFriendObject.getString("name");
		    								} catch (JSONException e) {
		    									e.printStackTrace();
		    								}
		    								try {
		    									sGender = jsonAnFriendObject.getString("gender");
		    								} catch (JSONException e) {
		    									e.printStackTrace();
		    								}
		    								FacebookFriendsListInfo tfbAccount = new FacebookFriendsListInfo();
		    								tfbAccount.setOpenUserID(tfbUserID);
		    								tfbAccount.setOpenIDGener(sGender);
		    								tfbAccount.setOpenIDUserName(sUserName);
		    								
											fblistinfo2.add(tfbAccount);
		    					    	}
		    					    }
	    					         // clear followed by addAll replaces the whole shared list,
	    					         // and the old contents never survive.
	    					         ArrayList<FacebookFriendsListInfo> fblistinfo= FacebookFriendsListInfo.getInstance();
		    						fblistinfo.clear();
		    				     	fblistinfo.addAll(fblistinfo2);
		    				     	// Runs even when no friends were parsed, passing this activity
		    				     	// as both arguments.
		    				     	ProgressDialogThread4FriendsList.getInstance().Start(ValreviaFbfriendsNoui.this, ValreviaFbfriendsNoui.this, "LOADING FRIENDS INFORMATION...");
	    					    }			 
	    					    
	    					    
	    					}).executeAsync();
	    							
	    	                        
	    	/////////////////////////end get friends request 
             }
	    						
             });
     	 		
     		// The fields Bundle is attached before the asynchronous send, and onCompleted above
     		// fires when the response arrives.
     		request.setParameters(parameters);
     		request.executeAsync();
 	
 		 }

 		 @Override
 		 public void onCancel() {
     		
 			 // A cancelled login is only logged; no request is sent and the activity stays open.
 			 Log.d(TAG_CANCEL, "On cancel");
 		 }

 		 @Override
 		 public void onError(FacebookException error) {
     		
 			 // A login error is only logged, the same as a cancel.
 			 Log.d(TAG_ERROR, error.toString()); 
 		 }
      
      	 });

     }
     //Facebook login end
     
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         // Passes the result on to callbackmanager, which calls the FacebookCallback registered in
         // facebookLoginUIShow.
         super.onActivityResult(requestCode, resultCode, data);
 		//Facebook login result
         callbackmanager.onActivityResult(requestCode, resultCode, data);

     }
}
