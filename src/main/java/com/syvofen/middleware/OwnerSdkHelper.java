/*
 * Static entry point that wraps OwnerSDK. init saves the host Activity and listener, builds the
 * channel's config URL, sets up OwnerSDK and SdkTools, and then starts an asynchronous fetch of
 * that config. The fetch fills msg and showChangeUserType. showChangeUser later reads them to open
 * the role list (type 1) or the SDK login (type 2), and isShowChangeUser reports whether either
 * applies. login and pay pass the saved Activity and listener on to OwnerSDK, and record writes
 * one role's details to the local user table. All state is static, so init must run before any
 * other call.
 */
package com.syvofen.middleware;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvofen.middleware.utils.DBImpl;
import com.syvofen.middleware.utils.DBInterface;
import com.syvofen.middleware.utils.SelectRolesActivity;
import com.syvofen.middleware.utils.UserInfo;
import com.syvofen.sdk.OwnerSDK;
import com.syvofen.sdk.OwnerSDKEventsListener;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerSdkHelper {
	private static String TAG = "ownersdk";
	public static Activity context;
	public static OwnerSDKEventsListener finishLoginListener;
	private static String msg = "";
	/**
	 * Stays false until a config reply is parsed, so a caller that asks before the reply arrives
	 * gets false.
	 */
	private static Boolean isShowChangeUser = false;
	/**
	 * Starts at 0, so showChangeUser does nothing until a reply with type 1 or 2 has been parsed.
	 */
	private static int showChangeUserType = 0; // 0：不显示切换，1：显示绑定账号，2：显示基础的切换账号
	private static DBInterface db = new DBImpl();

	public static void init(Activity _act, String appid, String appkey,
			String channel, OwnerSDKEventsListener listener) {
		context = _act;
		finishLoginListener = listener;
		// Replaces the default URL with one named after the channel, e.g. channel "abc" gives
		// baseUrl + "/static/account/abc.json". It must be set before checkChangeUserStatus below
		// reads it.
		Constants.checkIsShowChangeUserUrl = Constants.baseUrl
				+ "/static/account/" + channel + ".json"; // 加上输出的渠道名
		OwnerSDK.init(appid, appkey, "", context);
		SdkTools.init(appid, appkey);
		// Runs last, after the SDK is set up. Its reply arrives later in the handler callbacks,
		// not before init returns.
		checkChangeUserStatus();
	}

	public static void checkChangeUserStatus() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Constants.checkIsShowChangeUserUrl,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String s = new String(responseBody);
						Log.e("owner", s);
						try {
							JSONObject jObject = new JSONObject(s);
							// msg is read before type, so a reply that has msg but no type updates
							// only msg. A missing key throws JSONException, which leaves the older
							// values in place.
							msg = jObject.getString("msg");
							showChangeUserType = jObject.getInt("type"); // 获取是显示switch还是login

							// Any other type, e.g. 0 or 3, turns the switch option off.
							if (showChangeUserType == 1
									|| showChangeUserType == 2) {
								isShowChangeUser = true;
							} else {
								isShowChangeUser = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// A failed request leaves the flags unchanged. The body is only logged,
						// and it is empty when no body came back.
						String s = responseBody == null ? "" : new String(responseBody);
						Log.e("owner--->失败", s);
					}

				});
	}

	public static void showChangeUser() {
		switch (showChangeUserType) {
		case 1:
			// 显示绑定账号界面
			Intent it = new Intent(context, SelectRolesActivity.class);
			it.putExtra("ownermsg", msg);
			context.startActivity(it);
			break;
		case 2:
			// 显示基础的切换账号界面
			login();
			break;
		default:
			break;
		}
	}

	public static void login() {
		// Uses the Activity and listener saved by init, so calling this before init passes a null
		// context.
		OwnerSDK.login(1111, finishLoginListener, context);
	}

	public static void pay(String serverid, String rolename, int money,
			String cpdefined) {
		OwnerSDK.pay(1111, serverid, rolename, money, cpdefined,
				finishLoginListener, context);
	}

	public static boolean isShowChangeUser() {
		return isShowChangeUser;

	}

	/**
	 * Maps the event arguments onto a UserInfo: family_name becomes the user name, role_id the
	 * user id and event_name the login type. DBImpl stores it with REPLACE.
	 */
	public static void record(String open_id, String type, String server_id,
			String family_name, String role_id, String level, String event_name,
			String custom_info) {
		UserInfo userinfo = new UserInfo();
		userinfo.setOpenId(open_id);
		userinfo.setUserType(type);
		userinfo.setServerId(server_id);
		userinfo.setUserName(family_name);
		userinfo.setUserId(role_id);
		userinfo.setLevel(level);
		userinfo.setLoginType(event_name);
		userinfo.setCustom(custom_info);
		db.upDateUserInfo(context, userinfo);

	}

	/**
	 * 检测是否验证通过
	 * 
	 * @param urlString
	 * @param params
	 * @return 返回的code为1时为true
	 */
	private boolean checkBindUser(String urlString, HashMap<String, Object> params) {
		// Only a reply whose JSON has code 1 gives true. A parse failure or a missing code falls
		// through to false.
		String result = _post(urlString, params);
		try {
			JSONObject resjson = new JSONObject(result);
			int code = resjson.getInt("code");
			if (code == 1) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 提交POST请求并读取返回内容
	 * 
	 * @param url
	 * @param params
	 * @return 返回内容，出错时为null
	 */
	private String _post(String url, HashMap<String, Object> params) {
		// Stays null when the request or the read throws, because the exception is only printed.
		String resString = null;
		try {
			resString = SdkTools
					.read(HttpUtils.postByHttpClient(url, params));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resString;
	}
}
