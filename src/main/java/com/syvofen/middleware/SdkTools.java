/*
 * Builds the form parameters for the owner server's bind and bind-check requests, and reads a
 * response stream into a UTF-8 string. Both requests carry the appid saved by init, so init must
 * run first or appid is sent as "".
 */
package com.syvofen.middleware;

import com.loopj.android.http.RequestParams;
import com.syvofen.middleware.utils.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * owner服请求参数与返回内容工具
 */
public class SdkTools {
	private static String appid = "";

	public static void init(String _appid, String _appkey) {
		appid = _appid;
	}

	// 绑定账号的参数
	public static RequestParams addBindParams(String id, String password,
			String usertype, String openid) {
		RequestParams params = new RequestParams();
		params.put("appid", appid);
		params.put("account", id);
		params.put("password", password);
		params.put("usertype", usertype);
		params.put("openid", openid);
		return params;
	}

	// 检查是否已绑定的参数
	public static RequestParams addParams(UserInfo userInfo) {
		RequestParams params = new RequestParams();
		params.put("appid", appid);
		params.put("openid", userInfo.getOpenId());
		params.put("usertype", userInfo.getUserType());
		return params;
	}

	// 读出全部返回内容（UTF-8）
	public static String read(InputStream in) throws IOException {
		// Every byte is collected before decoding, so a multi-byte UTF-8 character split across
		// two 4 KB reads still decodes correctly; the input stream is closed once it ends.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4 * 1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
