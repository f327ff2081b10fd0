package com.syvofen.middleware;

/**
 * owner服信息常量类
 */
public class Constants {

	// 运营后台域名
	public static final String baseUrl = System.getProperty("wuhujiang.server", "https://203.0.113.1:9006");
	// 绑定账号
	public static final String bindRegisterUrl = baseUrl + "/service/user/register";
	// 判断是否需要弹出绑定框
	public static final String checkBindUrl = baseUrl + "/service/user/bind_check";
	// 判断是否允许显示切换/绑定账号功能的地址
	public static String checkIsShowChangeUserUrl = baseUrl + "/static/account/channel.json";
}
