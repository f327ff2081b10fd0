/*
 * Sets the contract a platform SDK adapter meets for the game. A subclass must report a type code
 * and handle init, login, the login screen and payment. Every other hook has an empty default and
 * needs overriding only where a platform uses it. Lifecycle events and key presses have matching
 * hooks, and sendDataToLua returns results to Lua by turning a string map into JSON and calling a
 * Lua function on the GL thread.
 */
package com.meldelia.wuhujiang.platform;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SDKAbstract {
	/**
	 * The result is a plain int, so nothing in the type system ties it to the PlatformType codes.
	 */
	public  abstract int  getSDKType();
	public abstract void initSDK(Context ctx);
	public abstract void loginGame(Bundle gameInfo);
	public abstract void showLoginScene(Bundle gameInfo);
	public abstract void showPayScene(Bundle gameInfo);	
	
	public void setSDKParams(Bundle gameInfo) {};
	
	public void upgradVersions(Bundle gameInfo){};
	public void chooseServer(Bundle gameInfo){};
	public void loginServer(Bundle gameInfo){};
	public void showChannelCenterSprite(Bundle gameInfo){};
	public void enterChannelAccountCenter(){};
	public void enterChannelCenter(Bundle gameInfo){};
	//enter plat's home page
	public void enterChannelHomePage(){};
	public void enterChannelBBSUrl(){};
	public void enterChannelSharePage(){};
	public void enterChannelSharePage_Chouka(Bundle gameInfo){};
	// 当角色升级时调用此方法
	public void onRoleLevelUp(int roleLevel){};

	/**
	 * By default this reopens the login scene with the same Bundle, so a subclass that implements
	 * showLoginScene gets account switching without overriding this method.
	 */
	public void switchAccount(final Bundle gameInfo){
		showLoginScene(gameInfo);
	}
	
	//退出回调
	public void closeCallBack(){};
	public void saveUserInfoPath(final Bundle gameInfo){};
	public void enterSdkFanKui(final Bundle gameInfo){};

	// 当角色创建，进入游戏时调用此方法
	public void onRoleCreate(final Bundle gameInfo){};

	// 检测防沉迷状态
	public void checkAntiAddictedStatus(final Bundle gameInfo){};

	// 设置 sdk 切换账号的回调
	public void setSwitchCallback(final Bundle gameInfo){};

	// 进入"实名认证"模块
	public void gotoRealNameScene() {};

	//lifecycle functions start.
	public void onActivityResult(int requestCode, int resultCode, Intent data){};
	public void pause(){};
	public void resume(){};
	public void stop(){};
	public void start(){};
	public void destroy(){};
	public void restart(){};
	public void onConfigurationChanged(Configuration newConfig){};
	public void onSaveInstanceState(Bundle outState){};
	public void onNewIntent(Intent intent){};
	/**
	 * Returning false reports the key event as not consumed, following Android's onKeyDown
	 * convention.
	 */
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {return false;};
	public void onWindowFocusChanged(boolean hasFocus){};

	/**
	 * Each map entry becomes a string field of one JSON object, so a map holding code→1 is sent as
	 * {"code":"1"}. A failed put is printed and skipped, and the remaining entries are still
	 * written.
	 */
	public void sendDataToLua(final Cocos2dxActivity activity, final int luaCallBackFunction, HashMap<String, String> gameInfo) {
		JSONObject jsonObject = new JSONObject();
		
		for (Map.Entry<String, String> entry:gameInfo.entrySet()) {
			try {
				jsonObject.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		final String jsonData = jsonObject.toString();
		// A handle of 0 means there is no Lua callback: the JSON is still built, but nothing is
		// posted.
		if (luaCallBackFunction != 0){
			// The call is queued onto the GL thread, where the cocos2d-x Lua engine runs, instead
			// of running on the caller's thread.
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBackFunction, jsonData);
					// The handle is released right after its single call, so a handle passed here
					// delivers exactly one result.
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBackFunction);
				}
			});
		}
	}
	//lifecycle functions end.

	//=======================================================
	//gameLogic
	public void notifySdkByGameLogic(Bundle gameInfo){};


	//Facebook
	public void notifyFacebookShare(){};

	//google
	public void googleObb(final Bundle gameInfo){};

	public void initPluginInAppcation(Context application){};
	//google
	public void initGamesApi(Application application){};
	public void notifyEnterCountry(final Bundle gameInfo){};
	//-----------------------------

	public void notifyEnterClan(final Bundle gameInfo){};
	public void notifyBetWAR(final Bundle gameInfo){};
	public void notifyEnterWAR(final Bundle gameInfo){};
	//========================================================

	public boolean hasChannelCenter() {
		return false;
	}
}
