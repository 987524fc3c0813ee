package com.baidu.android.pushservice;

import android.content.Context;

/**
 * 百度云推送 SDK（Baidu push）的替身：不连百度服务器，只记下应用以哪个 api key 开启了推送，
 * 供测试查看。
 * Stand-in for the Baidu push SDK: it only records that the app registered.
 */
public class PushManager {

	/** 开启推送时传入的 api key，未开启为 null */
	public static String apiKey;

	/** 登录方式（0：api key） */
	public static int loginType;

	/**
	 * 开启推送服务
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.loginType = loginType;
		PushManager.apiKey = apiKey;
	}
}
