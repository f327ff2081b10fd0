/*
 * Holds one row of DBHelper's user table as eight string fields, one per column and in the same
 * order, read and written through plain getters and setters. Nothing is checked, and every field
 * starts as null, so a value that was never set reads back as null.
 */
package com.syvofen.middleware.utils;

/**
 * 角色记录：一行user表
 */
public class UserInfo {
	/**
	 * openId matches the table's primary key; SdkTools.addParams sends it together with userType.
	 */
	private String openId, userName, userId, serverId, userType, level,
			loginType, custom;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}
}
