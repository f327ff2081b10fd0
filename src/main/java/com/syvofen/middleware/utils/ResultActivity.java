/*
 * Dialog that shows the result passed in the "bindResultCode" extra and acts when its one button
 * is pressed. Result "2" copies the open_id and login key saved for the openid into the SDK's
 * preference keys and starts an SDK login. Result "1" parses the bind reply, stores the new
 * open_id, login_key and login time, saves them again under the role's openid, and hands open_id,
 * token and timestamp to the listener held by OwnerSdkHelper. Result "0" only closes. Preferences
 * come from OwnerSdkHelper.context, so OwnerSdkHelper.init must have run first.
 */
package com.syvofen.middleware.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvofen.middleware.OwnerSdkHelper;
import com.syvofen.sdk.Constant;
import com.syvofen.sdk.FileUtils;
import com.syvofen.sdk.OwnerSDK;

import java.util.Date;

import org.json.JSONObject;

/**
 * 展现绑定结果，点击按钮后保存登录信息并进入登录或回调登录结果
 */
public class ResultActivity extends Activity {
	private TextView btresult, tvtitle;
	private String username, password, openid, loginMsg;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * This numbering differs from the incoming result code: "2" maps to 1, "1" to 2 and "0" to 3.
	 * Any other value leaves 0, and a click then only closes.
	 */
	private int bindresult = 0; // 1：已绑定，2：绑定成功，3：绑定失败
	FileUtils _file = new FileUtils();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(this.getResources().getIdentifier("fanyou_result",
				"layout", this.getPackageName()));
		this.setFinishOnTouchOutside(false);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = getWindowManager().getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.9);
		// Width is 90% of the display; the height fits the content.
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		init();
	}

	private void init() {
		preferences = OwnerSdkHelper.context.getSharedPreferences(
				Constant.PREFERENCE_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		openid = getIntent().getStringExtra("openid");
		tvtitle = (TextView) findViewById(this.getResources().getIdentifier(
				"result_title", "id", this.getPackageName()));
		btresult = (TextView) findViewById(this.getResources().getIdentifier(
				"result_bt", "id", this.getPackageName()));
		btresult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bindresult == 1) {
					editor.putString("open_id",
							preferences.getString(openid, null));
					editor.putString("login_key",
							preferences.getString(openid + "key", null));
					editor.commit();
					OwnerSdkHelper.login();
					finish();
				} else if(bindresult == 2) {
					try {
						JSONObject jsbindResult = new JSONObject(loginMsg);
						if (jsbindResult.getInt("code") == 1) {
							String open_id = jsbindResult.getString("openid");
							String login_key = jsbindResult
									.getString("login_key");
							editor.putString("open_id", open_id);
							editor.putString("login_key", login_key);
							// 保存最后登录时间
							Long timeNow = new Date().getTime();
							editor.putLong("last_login_time", timeNow);

							editor.commit();
							// A second batch saves the credentials under the role's openid, so a
							// later "already bound" result can reuse them.
							editor.putString(openid, open_id);
							editor.putString(openid + "key", login_key);
							editor.commit();

							Intent it = new Intent();
							it.putExtra("open_id", open_id);
							it.putExtra("token",
									jsbindResult.getString("token"));
							it.putExtra("timestamp",
									jsbindResult.getString("timestamp"));
							// 回调
							OwnerSdkHelper.finishLoginListener
									.onEventDispatch(OwnerSDK.LOGIN_ACTION_CODE,
											it);
						}
					} catch (Exception e) {
						System.err.println(e);
					}
					finish();
				} else {
					finish();
				}
			}
		});
		// getStringExtra returns null when the extra is missing, and calling equals on null
		// throws. Every launcher must therefore pass bindResultCode.
		if (getIntent().getStringExtra("bindResultCode").equals("2")) {
			bindresult = 1;
			tvtitle.setText("此账号已绑定");
			btresult.setText("进入游戏");
		} else if (getIntent().getStringExtra("bindResultCode").equals("1")) {
			bindresult = 2;
			tvtitle.setText("账号绑定成功，以后需使用该账号" + "和密码登陆该角色，"
					+ "请牢记你的账号和密码：" + "\n\n账号：" + username + "\n密码：" + password);
			btresult.setText("进入游戏");
			// Only this branch keeps the reply, since only bindresult 2 parses it on click.
			loginMsg = getIntent().getStringExtra("loginmsg");
		} else if (getIntent().getStringExtra("bindResultCode").equals("0")) {
			bindresult = 3;
			tvtitle.setText("账号绑定失败："
					+ getIntent().getStringExtra("bindResultErrorMsg"));
			btresult.setText("返回");
		}
	}
}
