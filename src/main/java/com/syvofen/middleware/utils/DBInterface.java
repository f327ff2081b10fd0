/*
 * Reads all stored role records or writes one, each with an Activity as context.
 */
package com.syvofen.middleware.utils;

import android.app.Activity;

import java.util.List;

public interface DBInterface {

	public List getUserInfo(Activity act);

	public List upDateUserInfo(Activity act, UserInfo userInfo);
}
