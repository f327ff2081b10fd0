/*
 * Opens owner_user.db at version 1 and creates its user table on first use. The table has one row
 * per openid, its primary key, and stores every column as text. onUpgrade does nothing while the
 * version stays 1.
 */
package com.syvofen.middleware.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 角色记录库：user表，openid唯一，replace into 时替换旧行
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "owner_user.db";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists user (openid text primary key,username text,userid text,serverid text,usertype text,level text,logintype text,custom text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
