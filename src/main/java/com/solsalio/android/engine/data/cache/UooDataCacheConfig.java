/*
 * Holds per-key cache expiry hours in a static map. getTimeTermHours returns -1 (no expiry) for
 * unknown keys, and cacheConfigDataToSp copies every entry into shared preferences under
 * upper-cased keys.
 */
package com.solsalio.android.engine.data.cache;

import android.content.Context;

import com.welmedor.android.SharedPreferencesCacheData;

import java.util.HashMap;

/**
 * UooDataCache配置文件类
 *
 */
public class UooDataCacheConfig {

	//数据缓存配置参数，可以存入PRE
	private static HashMap _CACHE_DATA_CONFIG=null;
	
	//缓存配置参数前缀
	private static String _CONFIG_PREFIX="JUTS_CACHE_";
	
	/**
	 * 获取UOO参数配置的过期小时数
	 * @param key
	 * @return
	 */
	public static int getTimeTermHours(String key){
		int i=-1;
		// The lookup upper-cases the key, so only entries stored under upper-case keys can match.
		if(_CACHE_DATA_CONFIG!=null&&_CACHE_DATA_CONFIG.containsKey(key.toUpperCase())){
			// A value that is not numeric throws NumberFormatException.
			i=Integer.parseInt(_CACHE_DATA_CONFIG.get(key.toUpperCase()).toString());
		}
		return i;
	}
	
	/**
	 * 将UOO的缓存配置数据保存到Android的SharePreference
	 * @param context
	 */
	public static void cacheConfigDataToSp(Context context){
		//将缓存的配置项数据，放入PREFERENCE
		SharedPreferencesCacheData spf=new SharedPreferencesCacheData(context);
		
		if(_CACHE_DATA_CONFIG==null){
			return;
		}
		
		Object[] keys=_CACHE_DATA_CONFIG.keySet().toArray();
		for(int i=0;i<keys.length;i++){
			// Each value must be a String, or this cast throws ClassCastException.
			spf.set(keys[i].toString().toUpperCase(),(String)_CACHE_DATA_CONFIG.get(keys[i]));
		}
	}
	
}
