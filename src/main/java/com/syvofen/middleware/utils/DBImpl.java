/*
 * Stores role records in the SQLite table "user". Each call opens the database through DBHelper
 * and closes it before returning. getUserInfo reads every row into UserInfo objects, and
 * upDateUserInfo writes one record with a REPLACE statement.
 */
package com.syvofen.middleware.utils;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBImpl implements DBInterface {

	private List<UserInfo> list;

	@Override
	public List getUserInfo(Activity act) {
		DBHelper dbhelper = new DBHelper(act);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// A new list is built on each call and also kept in the field until the next call.
		list = new ArrayList<UserInfo>();
		Cursor cursor = db.rawQuery("select * from user", null);
		while (cursor.moveToNext()) {
			// Columns are found by name, so each one named here must exist in the table, or
			// getColumnIndex returns -1.
			String openId = cursor.getString(cursor.getColumnIndex("openid"));
			String userName = cursor.getString(cursor
					.getColumnIndex("username"));
			String userId = cursor.getString(cursor.getColumnIndex("userid"));
			String serverid = cursor.getString(cursor
					.getColumnIndex("serverid"));
			String usertype = cursor.getString(cursor
					.getColumnIndex("usertype"));
			String level = cursor.getString(cursor.getColumnIndex("level"));
			String logintype = cursor.getString(cursor
					.getColumnIndex("logintype"));
			String custom = cursor.getString(cursor.getColumnIndex("custom"));

			UserInfo uInfo = new UserInfo();
			uInfo.setOpenId(openId);
			uInfo.setUserId(userId);
			uInfo.setServerId(serverid);
			uInfo.setUserName(userName);
			uInfo.setUserType(usertype);
			uInfo.setLevel(level);
			uInfo.setLoginType(logintype);
			uInfo.setCustom(custom);
			list.add(uInfo);
		}
		cursor.close();
		db.close();
		return list;
	}

	@Override
	public List upDateUserInfo(Activity act, UserInfo userInfo) {
		DBHelper dbhelper = new DBHelper(act);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// Values are bound as arguments. String.valueOf turns a null field into the text "null"
		// rather than SQL NULL. REPLACE removes any row that clashes on a unique or primary key
		// before inserting.
		db.execSQL("replace into user (openid,username,userid,serverid,usertype,level,logintype,custom)values(?,?,?,?,?,?,?,?)",
				new Object[] {
						String.valueOf(userInfo.getOpenId()),
						String.valueOf(userInfo.getUserName()),
						String.valueOf(userInfo.getUserId()),
						String.valueOf(userInfo.getServerId()),
						String.valueOf(userInfo.getUserType()),
						String.valueOf(userInfo.getLevel()),
						String.valueOf(userInfo.getLoginType()),
						String.valueOf(userInfo.getCustom()) });
		db.close();
		return null;
	}

}
