/*
 * Wraps OwnerSdkHelper for one channel: the constructor registers a listener with the channel's
 * app id, key and channel, and later calls check the helper's switch through getOpenState. With
 * the switch closed, doLogin, doPay and doSwitchAccount run the caller's channel callback. With it
 * open, doLogin shows the change-user screen, doPay pays through OwnerSdkHelper and
 * doSwitchAccount does nothing. Login results come back through the listener to loginAction, which
 * sends a map to the Lua function index saved by doLogin. doRecord reports role data only while
 * the switch is closed.
 */
package com.meldelia.wuhujiang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.syvofen.middleware.OwnerSdkHelper;
import com.syvofen.sdk.OwnerSDK;
import com.syvofen.sdk.OwnerSDKEventsListener;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MOwnerSDKHelper {

    private final String TAG_OWNSDK = "OWNSDK";
    private final String TAG_YASDK = "YASDK";
    private final String TAG_YASDK2 = "YASDK2";

    /**
     * Holds the values passed to OwnerSdkHelper.init; m_isYASDK2 chooses the tag that loginAction
     * appends to open ids.
     */
    public static class OwnerSDKChannelInfo{
        public String m_Appid = "";
        public String m_Appkey = "";
        public String m_Channel = "";
        public boolean m_isYASDK2 = false;
        public OwnerSDKChannelInfo(String appid,String appkey,String channel,boolean isYASDK2){
            m_Appid = appid;
            m_Appkey = appkey;
            m_Channel = channel;
            m_isYASDK2 = isYASDK2;
        }
    }

    /**
     * Static copy of the last getOpenState result, shared by all instances and overwritten on each
     * call.
     */
    public static boolean isOpen =  false;

    private Activity mActivityInstance = null;
    private SDKAbstract mParentInstance = null;
    private String mSdkType;
    private int loginInfoHanderLuaFunction = 0;
    private String m_ChannelUid = "";
    private String m_KeyId = "";
    private String m_OwnSdkOpenId = "";
    private OwnerSDKChannelInfo ownerSDKChannelInfo = null;


    /**
     * sdkType is kept as text so it can be appended to pay codes and sent to Lua. init runs at
     * once, so channelInfo must not be null.
     */
    public MOwnerSDKHelper(SDKAbstract parentInstance, Activity activity, int sdkType,OwnerSDKChannelInfo channelInfo){
        mActivityInstance = activity;
        mSdkType = String.valueOf(sdkType);
        mParentInstance = parentInstance;
        ownerSDKChannelInfo = channelInfo;
        init();
    }

    public interface OwnerSdkSwitchAccountCallBack {
        public void callChannelSdkSwitchAccount ();
    }

    public interface OwnerSdkLoginCallBack {
        public void callChannelSdkLogin ();
    }

    public interface OwnerSdkPayCallBack {
        public void callChannelSdkPay ();
    }

    public void init()
    {
        OwnerSdkHelper.init(
                mActivityInstance,
                ownerSDKChannelInfo.m_Appid,
                ownerSDKChannelInfo.m_Appkey,
                ownerSDKChannelInfo.m_Channel,
                new OwnerSDKEventsListener(){
                    @Override
                    public void onEventDispatch(int code,Intent data) {
                        if( code == OwnerSDK.LOGIN_ACTION_CODE){
                            loginAction(data);
                        }else if( code == OwnerSDK.PAY_ACTION_CODE ){
                            payAction(data);
                        }
                    }
                }
        );
    }

    public void doSwitchAccount( OwnerSdkSwitchAccountCallBack callBack ){
        if( !getOpenState() ){
            callBack.callChannelSdkSwitchAccount();
        }
    }

    public void doLogin( Bundle bundle , OwnerSdkLoginCallBack callBack ){

        // Defaults to 0 when the bundle has no index, and replaces any value set through
        // setLoginInfoHanderLuaFunction.
        loginInfoHanderLuaFunction = bundle.getInt( "luaCallbackFunction", 0 );
        // 开关打开时显示切换账号界面，否则走渠道登录
        if( getOpenState() ) {
            OwnerSdkHelper.showChangeUser();
        }else {
            callBack.callChannelSdkLogin();
        }
    }

    public void doPay( Bundle bundle , OwnerSdkPayCallBack callBack ){
        // 开关打开时走自有支付，否则走渠道支付
        if( getOpenState() ){
            String serverID = bundle.getString("serverId");
            String roleName = bundle.getString("roleName");
            String amount = bundle.getString("amount");

            // A missing or empty amount falls back to 10; otherwise the string must parse as an
            // int. The pay code then gets the SDK type appended, so "gold60" with type 12 becomes
            // "gold60_12".
            int amountReal = 10;
            if( !"".equals(amount) && amount != null ){
                amountReal = Integer.parseInt(amount);
            }

            String payCode = bundle.getString("payCode");

            payCode = payCode + "_" + mSdkType;
            OwnerSdkHelper.pay( serverID , roleName , amountReal , payCode);
        }else {
            callBack.callChannelSdkPay();
        }
    }

    public void doRecord( Bundle bundle ){
        String userType = mSdkType;
        String userID = bundle.getString("openid");
        // The openid is stored before getLoginKeyId runs, so the key below already includes it.
        setChannelUid(userID);
        String serverID = bundle.getString("serverId");
        String roleID = bundle.getString("roleId");
        String roleName = bundle.getString("roleName");
        String roleStage = bundle.getString("roleLevel");
        String keyID = getLoginKeyId();

        String recordType = "1";
        String roleNameReal = "无";

        if( !getOpenState() ){
            OwnerSdkHelper.record( keyID , userType , serverID , roleName , roleID , roleStage, recordType, roleNameReal );
        }
    }

    /**
     * For example, package "pkg" and uid "u42" give "pkg_u42_OWNSDK".
     */
    public String getLoginKeyId(){
        return mActivityInstance.getPackageName() + "_" + m_ChannelUid + "_OWNSDK";
    }

    public void setChannelUid(String channelUid){
        m_ChannelUid = channelUid;
    }

    public void setLoginInfoHanderLuaFunction( int functionIndex ){
        loginInfoHanderLuaFunction = functionIndex;
    }

    public void loginAction( Intent data ){
        String token = data.getStringExtra("token");
        String timestamp = data.getStringExtra("timestamp");
        m_OwnSdkOpenId = data.getStringExtra("open_id");

        // Only the last underscore part is checked. "x_OWNSDK" stays as it is, while "x" becomes
        // "x_YASDK", or "x_YASDK2" when m_isYASDK2 is set.
        String[] infos = m_OwnSdkOpenId.split("_");
        String tag = "";
        if( ownerSDKChannelInfo.m_isYASDK2 ){
            tag = TAG_YASDK2;
        }else {
            tag = TAG_YASDK;
        }
        if( !infos[infos.length-1].equals(TAG_OWNSDK) ){
            m_OwnSdkOpenId = m_OwnSdkOpenId + "_" + tag;
        }

        HashMap<String,String> mdata = new HashMap<String, String>();

        mdata.put( "sdktype", mSdkType );
        mdata.put( "token" , token );
        mdata.put( "timestamp" , timestamp );
        mdata.put( "other" , m_OwnSdkOpenId );
        // The activity must be a Cocos2dxActivity for this cast. The Lua index is the one saved by
        // doLogin or setLoginInfoHanderLuaFunction.
        mParentInstance.sendDataToLua( (Cocos2dxActivity)mActivityInstance, loginInfoHanderLuaFunction , mdata );
    }

    public void payAction( Intent intent ){

    }

    /**
     * Asks OwnerSdkHelper on every call instead of reading the cached flag.
     */
    public boolean getOpenState(){
        isOpen = OwnerSdkHelper.isShowChangeUser();
        return isOpen;
    }

}
