/*
 * Serves as the host game's entry point into the SDK screens. Each Start method stores the
 * caller's context, a result callback and any account data in the shared Game2SDKParms singleton,
 * then calls one BravatorNavigate method as its final step, after every value is set. Login clears
 * the account, session, server and role fields. The top-up, share, friends and ad methods derive
 * the account id by removing a leading "O4". Callers reach the instance through getInstance;
 * testadd and testaddsta100 only do arithmetic.
 */
package com.bravator.android.jarcangtzjv1;

import android.content.Context;
import android.util.Log;

import com.valrevia.Utility.CallBackInterface;
import com.valrevia.Utility.Game2SDKParms;
import com.valrevia.Utility.BravatorNavigate;
import com.valrevia.Utility.gameGoogleAdmob;

public class GameOpenSDK {
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static GameOpenSDK _gameOpenSDK;
	/**
	 * Each GameOpenSDK instance gets its own gameGoogleAdmob when the instance is built, so
	 * StartGoogleAdmobAD on the singleton always uses the same object.
	 */
	private gameGoogleAdmob gameadmob=new gameGoogleAdmob();
	
	
	public static GameOpenSDK getInstance() {
		if (_gameOpenSDK == null) {
			_gameOpenSDK = new GameOpenSDK();
		}
		return _gameOpenSDK;
	}
	public int testadd(int one,int two)
	{
		return one+two;
	}
	/**
	 * Adds first, then multiplies, so (2, 3) gives (2+3)*100 = 500.
	 */
	public  static int testaddsta100(int one,int two)
	{
		return (one+two)*100;
	}
	
	/**
	 * The context and callback are stored before the account fields are cleared, so a new login
	 * starts with none of the values left by an earlier top-up or share call.
	 */
	public void StartLoginActivity(Context cxt,CallBackInterface.CallbackLoginInterface callbacklogin)
	{
		
		Game2SDKParms.getInstance().SetContext(cxt);
		Game2SDKParms.getInstance().SetLoginCallbackInterface(callbacklogin);
		
		// reset the account data of any previous session
		Game2SDKParms.getInstance().SetNAccountID("");
		Game2SDKParms.getInstance().SetSessionID("");
		Game2SDKParms.getInstance().SetServerID("");
		Game2SDKParms.getInstance().SetRoleName("");
		
		// Navigation runs only after all shared parameters are in place.
		BravatorNavigate.Game2MainActivity();
	}
	/**
	 * Asks this instance's gameGoogleAdmob for the opening ad.
	 */
	public void StartGoogleAdmobAD() 
	{
		gameadmob.RequestOpenAD();
	}
	
	public void StartRechargeActivityWithSKUid(Context cxt, String nO4AccountID, String SessionID,
			String serverID, String roleName, String SKUid, CallBackInterface.CallbackTopupInterface callbackrecharge  )
	{
		Log.v("begin", "open recharge sdk0:class GameOpenSDK");
		Game2SDKParms.getInstance().SetContext(cxt);
		Game2SDKParms.getInstance().SetTopupCallbackInterface(callbackrecharge);
		// strip the "O4" prefix from the account id
		String nAccountID=nO4AccountID;
    	// The length must be above 2, so a bare "O4" stays as it is. "O412345" becomes "12345" and
    	// "AB123" is unchanged. nO4AccountID must not be null, because length() is called on it.
    	if(nO4AccountID.length()>2)
    	{
        	String prefix=nO4AccountID.substring(0,2);
        	if(prefix.equals("O4"))
        	{
        		nAccountID=nO4AccountID.substring(2);
        	}

    	}
		
		Log.v("recharge begin", "naccountid:"+nAccountID);
		Game2SDKParms.getInstance().SetNAccountID(nAccountID);
		Game2SDKParms.getInstance().SetSessionID(SessionID);
		Game2SDKParms.getInstance().SetServerID(serverID);
		Game2SDKParms.getInstance().SetRoleName(roleName);
		Game2SDKParms.getInstance().SetSKUid(SKUid);
		// In the shown code, only this method sets the top-up flag, and it always sets it to true.
		Game2SDKParms.getInstance().SetIsGame2ToupUp(true);
		
  
        Log.v("begin", "open recharge sdk1:class GameOpenSDK");
        
		BravatorNavigate.Game2RechargeActivity();	
	}
	/**
	 * Uses the same prefix rule as top-up, but stores no SKU and leaves the top-up flag untouched.
	 */
	public void StartFacebookShare(Context cxt, String nO4AccountID, String SessionID,
			String serverID, String roleName, CallBackInterface.CallbackFbshareInterface callbackFbshare  )
	{
		Log.v("FacebookShare begin", "FacebookShare sdk0:class GameOpenSDK");
		Game2SDKParms.getInstance().SetContext(cxt);
		Game2SDKParms.getInstance().SetFbshareCallbackInterface(callbackFbshare);
		String nAccountID=nO4AccountID;
    	if(nO4AccountID.length()>2)
    	{
        	String prefix=nO4AccountID.substring(0,2);
        	if(prefix.equals("O4"))
        	{
        		nAccountID=nO4AccountID.substring(2);
        	}

    	}
		
		Log.v("FacebookShare begin", "naccountid:"+nAccountID);
		Game2SDKParms.getInstance().SetNAccountID(nAccountID);
		Game2SDKParms.getInstance().SetSessionID(SessionID);
		Game2SDKParms.getInstance().SetServerID(serverID);
		Game2SDKParms.getInstance().SetRoleName(roleName);
		
 
        Log.v("FacebookShare begin", "open FacebookShare sdk1:class GameOpenSDK");
        
		BravatorNavigate.Game2FbshareActivity();	
	}	
	/**
	 * Same steps as StartFacebookShare, but it stores the friends-list callback and opens the
	 * no-UI friends screen.
	 */
	public void StartGetFBAPPUserFriends(Context cxt, String nO4AccountID, String SessionID,
			String serverID, String roleName, CallBackInterface.CallbackFbGetFriendsInterface callbackGetFriends  )  
	{
		Log.v("FacebookShare begin", "FacebookShare sdk0:class GameOpenSDK");
		Game2SDKParms.getInstance().SetContext(cxt);
		Game2SDKParms.getInstance().SetFbGetFriendsCallbackInterface(callbackGetFriends);
		String nAccountID=nO4AccountID;
    	if(nO4AccountID.length()>2)
    	{
        	String prefix=nO4AccountID.substring(0,2);
        	if(prefix.equals("O4"))
        	{
        		nAccountID=nO4AccountID.substring(2);
        	}

    	}
		
		Log.v("FacebookShare begin", "naccountid:"+nAccountID);
		Game2SDKParms.getInstance().SetNAccountID(nAccountID);
		Game2SDKParms.getInstance().SetSessionID(SessionID);
		Game2SDKParms.getInstance().SetServerID(serverID);
		Game2SDKParms.getInstance().SetRoleName(roleName);
		
 
        Log.v("FacebookShare begin", "open FacebookShare sdk1:class GameOpenSDK");
        
		BravatorNavigate.Game2FbGetFriendsNouiActivity();	
	}
	/**
	 * SessionID is not set here, so Game2SDKParms keeps whatever session id an earlier call
	 * stored.
	 */
	public void StartSupersonicAD(Context cxt, String nO4AccountID, String serverID, String roleName, CallBackInterface.CallbackSupersonicADInterface callbackSupersonic  )
	{
		Game2SDKParms.getInstance().SetContext(cxt);
		Game2SDKParms.getInstance().SetSupersonicADCallbackInterface(callbackSupersonic);
		String nAccountID=nO4AccountID;
    	if(nO4AccountID.length()>2)
    	{
        	String prefix=nO4AccountID.substring(0,2);
        	if(prefix.equals("O4"))
        	{
        		nAccountID=nO4AccountID.substring(2);
        	}

    	}
		Game2SDKParms.getInstance().SetNAccountID(nAccountID);
		Game2SDKParms.getInstance().SetServerID(serverID);
		Game2SDKParms.getInstance().SetRoleName(roleName);
		BravatorNavigate.GameSupersonicAD2NoUIActivity();
		
	}
}
