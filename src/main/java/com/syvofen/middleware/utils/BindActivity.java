/*
 * Dialog where the player enters an account and password to bind the role named by the "usertype"
 * and "openid" extras. Confirm posts them, built by SdkTools.addBindParams, to the bind endpoint,
 * and the reply's code decides the outcome. On code 1 it opens ResultActivity with result "1" and
 * the credentials, marks the openid as "suc" in the "bindsucid" preferences that SelectRoleAdapter
 * reads for its bound label, and closes. Otherwise it opens ResultActivity with result "0" and the
 * server message. Back returns to SelectRolesActivity.
 */
package com.syvofen.middleware.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syvofen.middleware.Constants;
import com.syvofen.middleware.SdkTools;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 账号绑定并检验结果的activity
 */
public class BindActivity extends Activity {

	private DBInterface db = new DBImpl();
	private EditText edid, edkey;
	private String _id, _password, msg, usertype, openid;
	private TextView tvback, tvsure;
	private ProgressBar pBar;
	// 定义变量控制账号是否绑定
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name at runtime, so these resources must exist in
		// the host app's package. An unknown name gives id 0, and findViewById then returns null.
		this.setContentView(this.getResources().getIdentifier("fanyou_bind",
				"layout", this.getPackageName()));
		this.setFinishOnTouchOutside(false);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = getWindowManager().getDefaultDisplay();
		// Sets the window to 90% of the display's width and 80% of its height, e.g. 1080x1920
		// gives 972x1536.
		lp.width = (int) (d.getWidth() * 0.9);
		lp.height = (int) (d.getHeight() * 0.8);
		init();
	}

	private void init() {
		// Both extras are sent unchanged with the bind request, and openid is also the preference
		// key written on success.
		usertype = getIntent().getStringExtra("usertype"); // 返回当前绑定的用户类型
		openid = getIntent().getStringExtra("openid"); // 返回当前绑定账号所属的openid
		edid = (EditText) findViewById(this.getResources().getIdentifier(
				"ed_id", "id", this.getPackageName()));
		edkey = (EditText) findViewById(this.getResources().getIdentifier(
				"ed_key", "id", this.getPackageName()));
		tvback = (TextView) findViewById(this.getResources().getIdentifier(
				"account_back", "id", this.getPackageName()));
		tvsure = (TextView) findViewById(this.getResources().getIdentifier(
				"account_ensure", "id", this.getPackageName()));
		pBar = (ProgressBar) findViewById(this.getResources().getIdentifier(
				"progressBar", "id", this.getPackageName()));
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this dialog and reopens the role list with an empty message.
				finish();
				Intent it = new Intent(BindActivity.this,
						SelectRolesActivity.class);
				it.putExtra("ownermsg", "");
				startActivity(it);

			}
		});
		tvsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doBind();
			}
		});
		// Private preference file shared with SelectRoleAdapter. Its keys are openids, and the
		// value "suc" marks a bound role.
		preferences = getSharedPreferences("bindsucid", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	private void doBind() {
		pBar.setVisibility(View.VISIBLE);
		// The typed values are kept in fields because the success callback reads them later to
		// pass on to ResultActivity.
		_id = edid.getText().toString();
		_password = edkey.getText().toString();

		AsyncHttpClient httpclient = new AsyncHttpClient();
		RequestParams params = SdkTools.addBindParams(_id, _password, usertype,
				openid);
		httpclient.post(BindActivity.this, Constants.bindRegisterUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseString) {
						String loginmsg = new String(responseString);
						// Only an HTTP 200 reply is examined; other success codes are ignored.
						if (statusCode == 200) {
							// toBindUser also stores the server's msg in the msg field, which the
							// failure branch below then passes on.
							if (toBindUser(loginmsg)) { // 验证通过跳转到结果页面
								pBar.setVisibility(View.GONE);
								Intent it = new Intent(BindActivity.this,
										ResultActivity.class);
								it.putExtra("bindResultCode", "1");
								it.putExtra("username", _id);
								it.putExtra("password", _password);
								it.putExtra("loginmsg", loginmsg);
								it.putExtra("openid", openid);
								startActivity(it);
								// ============保存到sharedpreferences==============
								editor.putString(openid, "suc");
								editor.commit();
								// Only the success path closes this screen. On failure it stays
								// under the result dialog, so the player can try again.
								finish();
							} else {
								pBar.setVisibility(View.GONE);
								// 验证失败后的提示
								Intent it = new Intent(BindActivity.this,
										ResultActivity.class);
								it.putExtra("bindResultCode", "0");
								it.putExtra("bindResultErrorMsg", msg);
								startActivity(it);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed request may carry no body, so null becomes an empty string in
						// the toast.
						String err = responseBody == null ? "" : new String(responseBody);
						pBar.setVisibility(View.GONE);
						Toast.makeText(BindActivity.this,
								"网络连接错误：" + err, Toast.LENGTH_SHORT).show();
					}

				});
	}

	// 验证返回的数据，判断是否成功
	private boolean toBindUser(String loginmsg) {
		try {
			// msg is read before code, so a reply without msg throws JSONException and yields
			// false even when code is 1. Non-JSON text also yields false.
			JSONObject bindres = new JSONObject(loginmsg);
			try {
				msg = new String(bindres.getString("msg").getBytes("UTF-8"),
						"utf-8");
				Log.e("result",
						new String(
								bindres.getString("msg").getBytes("UTF-8"),
								"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			int code = bindres.getInt("code");
			if (code == 1) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	Runnable bindRun = new Runnable() {

		@Override
		public void run() {

		}
	};
}
