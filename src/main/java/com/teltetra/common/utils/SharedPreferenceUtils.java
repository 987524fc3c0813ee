package com.teltetra.common.utils;

import android.content.Context;

/**
 * SharedPreferences 存取工具（指定文件名）
 */
public class SharedPreferenceUtils {

	private static SharedPreferenceUtils instance;

	private SharedPreferenceUtils() {
	}

	public static synchronized SharedPreferenceUtils getInstance() {
		if (instance == null) {
			instance = new SharedPreferenceUtils();
		}
		return instance;
	}

	/**
	 * 读取字符串，不存在时返回null
	 * @param fileName SharedPreferences 文件名
	 * @param key 键
	 */
	public String getString(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
				.getString(key, null);
	}

	/**
	 * 保存字符串
	 * @return 是否保存成功
	 */
	public boolean put(Context context, String fileName, String key, String value) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}
}
