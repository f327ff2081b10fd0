/*
 * Adapts SDKAbstract to GameOpenSDK login and recharge and to ExpansionDownloader OBB handling,
 * with requests arriving from Lua as Bundles. initSDK must run first, because it stores the
 * activity that every SDK call uses and that is cast to Cocos2dxActivity to reply to Lua. The
 * login callback keeps the session and account IDs in static fields, and showPayScene later reuses
 * them. Several overrides do nothing.
 */
package com.meldelia.wuhujiang.youai.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.valrevia.Utility.CallBackInterface;
import com.valrevia.Utility.CallBackLoginInfo;
import com.meldelia.wuhujiang.platform.PlatformType;
import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.bravator.android.jarcangtzjv1.GameOpenSDK;

import java.util.Date;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class HuanMeiPlatform extends SDKAbstract{
    //AppId  报测试或正式包变更渠道时修改此值
	private static final String TAG = "TUDE";
    public static String appId = "YOUR_APP_ID";
    //调试模式开关，正式上线修改为false
    public static boolean debugMode = false;
    
    /**
     * Static, so they are shared across instances; they stay null until a login completes with a
     * nonzero Lua handler.
     */
    private static String loginAccountID = null;
    private static String SessionID = null;
    
    private Activity activity = null;
    
    
    /**
     * Lua handle for login results; 0 means the login result is neither stored nor forwarded.
     */
    private int loginInfoHanderLuaFunction = 0;
    public  int googleObbHandler = 0;
    

	@Override
	public int getSDKType() {
		return PlatformType.Huanmei_taiwan;
	}
	
	@Override
	public void initSDK(Context ctx){
		   	activity = (Activity)ctx;
	}
	
	
	   @Override
	   public void setSDKParams(Bundle p){
		   
	   }

	   @Override
	   public void switchAccount(Bundle arrays) {

	   }
	   @Override
	   public void loginServer(Bundle p) {

	   }
	   
	   @Override
	   public void loginGame(Bundle p) {
		   
	   }
	   
	   //登陆
	   @Override
	   public void showLoginScene(Bundle p) {
		   Log.e(TAG,"showLoginScene"+" params : "+  p.toString());
		   // A Bundle without "luaCallbackFunction" gives 0.
		   loginInfoHanderLuaFunction = p.getInt("luaCallbackFunction", 0);
		   
		   
		   GameOpenSDK.getInstance().StartLoginActivity(activity, new CallBackInterface.CallbackLoginInterface() {  
			
			@Override
			public void onComplete(CallBackLoginInfo logininfo) {
				
				  	// The IDs are stored only inside this check, so with no handler a later
				  	// payment passes null IDs.
				  	if(loginInfoHanderLuaFunction!=0){
				        SessionID = logininfo.GetLoginSessionID();
				        loginAccountID = logininfo.GetLoginAccountIDForGame();

				        HashMap<String, String> data = new HashMap<String, String>();
				        data.put("sdktype", String.valueOf(getSDKType()));
				        data.put("token", logininfo.GetLoginSessionID());
				        data.put("openid", logininfo.GetLoginAccountIDForGame());
				        // Seconds since the epoch, by integer division: 12345 ms becomes "12".
				        data.put("timestamp", ""+System.currentTimeMillis()/1000);
				        data.put("channelKey", "hmtw_01");
				        
				        Log.d(TAG,"data="+data);
				        
				        sendDataToLua((Cocos2dxActivity)activity,loginInfoHanderLuaFunction,data);
				    }
				}
			});
		   
	   }
		   
	   @Override
	   public void showPayScene(Bundle p) {
		   Log.i(TAG,"-------------showPayScene");
		   
		   Log.d(TAG,"all parameters : "+  p.toString());
		  
			 String roleName =   p.getString("roleName");
	        String server_id = p.getString("serverId");
			

	        // Uses the IDs saved at login and a fixed SKU string; the outcome is only logged and
	        // never sent to Lua.
	        GameOpenSDK.getInstance().StartRechargeActivityWithSKUid(activity,
					loginAccountID,
					SessionID,
					server_id,
					roleName,
					"cantianzhanjiv1_1200_2000",
					new CallBackInterface.CallbackTopupInterface() {
				@Override
				public void onComplete(Boolean isrecharge, String OrderNo) {
				if(isrecharge){
					Log.v(TAG,new Date()+"充值成功"+OrderNo);
				}else{
					Log.v(TAG,"充值失败或取消");
				}
				}
			});
		   
	   }
	
	   
	   //创建角色
	   @Override
	   public void onRoleCreate(Bundle p) {}
	   
	   //需要获取 Google OBB 
	   @Override
	   public void googleObb(Bundle p) {
		   // Stores the handler in this object and passes it, with the target path, to
		   // ExpansionDownloader's static state before any download call.
		   googleObbHandler = p.getInt("luaCallbackFunction", 0);

		   String newPath = p.getString("newPath");
		   
		   Log.e("newPath-------------------",newPath);
		   Log.e("googleObbHandler-------------------",googleObbHandler+"");
		   ExpansionDownloader.init(activity, googleObbHandler, newPath);	
		   
		   // startDownload may itself find no download required and unzip, so either branch can
		   // end with an unzip.
		   if(!ExpansionDownloader.expansionFilesDelivered()) {
			   //开始下载obb文件
			   ExpansionDownloader.startDownload();
		   } else {
			   ExpansionDownloader.unZipFileToPath();
		   }

		   // An empty map is always sent afterward, so Lua also receives "{}". In the unzip branch
		   // it comes after the success or error message, since both are queued on the GL thread
		   // in call order.
		   HashMap<String, String> Mydata = new HashMap<String, String>();
		   sendDataToLua((Cocos2dxActivity)activity,googleObbHandler,Mydata);

	   }
	   
}
