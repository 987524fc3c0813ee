/*
 * Tracks connectivity in the static NETWORK_STATE and re-announces each change as one of four
 * app-level broadcasts. onReceive asks NetWorkUtils for the connection type and maps 1, 2 and 3 to
 * the 2G, 3G and WIFI actions. Any other result, including 0, is stored as -1 and sent as
 * ACTION_NO_NETWORK.
 */
package com.teltetra.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltetra.common.utils.LogUtil;
import com.teltetra.common.utils.NetWorkUtils;

/**
 * 网络状态监听器
 * 定义了四个值ACTION_2G_NETWORK，ACTION_3G_NETWORK，ACTION_WIFI_NETWORK，ACTION_NO_NETWORK
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

	public static String ACTION_2G_NETWORK = "ACTION_2G_NETWORK";
	public static String ACTION_3G_NETWORK = "ACTION_3G_NETWORK";
	public static String ACTION_WIFI_NETWORK = "ACTION_WIFI_NETWORK";
	public static String ACTION_NO_NETWORK = "ACTION_NO_NETWORK";

	/**
	 * Static and shared: ExchangeBase.start reads it and refreshes it only while it is still 0.
	 */
	public static int NETWORK_STATE = 0; //网络连接状态 -1：无网络连接   0：未知  1：2G  2：3G  3：WIFI
	public static double _2G=0,_3G=0,_WIFI=0;
	
	private final String TAG = "NetworkBroadcastReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		NETWORK_STATE = NetWorkUtils.getConnectedType(context);
		
		if (NETWORK_STATE == 1) {
			LogUtil.e(TAG,"当前网络为2G");
			context.sendBroadcast(new Intent(ACTION_2G_NETWORK));
		} else if (NETWORK_STATE == 2) {
			LogUtil.e(TAG,"当前网络为3G");
			context.sendBroadcast(new Intent(ACTION_3G_NETWORK));
		} else if (NETWORK_STATE == 3) {
			LogUtil.e(TAG,"当前网络为WIFI");
			context.sendBroadcast(new Intent(ACTION_WIFI_NETWORK));
		} else {
			NETWORK_STATE=-1;
			LogUtil.e(TAG,"当前网络已中断");
			context.sendBroadcast(new Intent(ACTION_NO_NETWORK));
		}
	}
	
}
