package com.elvomex.ezmpos.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elvomex.ezmpos.EZ_MPOS_Application;

/**
 * 提示信息
 */
public class ToastUtils {

	/**
	 * 用应用上下文显示提示
	 */
	public static void showTextToast(String msg) {
		showTextToast(EZ_MPOS_Application.getInstance(), msg);
	}

	/**
	 * 显示提示，非主线程调用时转到主线程显示
	 */
	public static void showTextToast(final Context context, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
