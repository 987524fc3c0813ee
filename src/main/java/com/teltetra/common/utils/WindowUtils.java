package com.teltetra.common.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class WindowUtils {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
