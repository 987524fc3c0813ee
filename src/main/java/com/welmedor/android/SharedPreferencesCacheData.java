/*
 * Stores string key-value pairs in one app-private SharedPreferences file chosen by a static name;
 * each write opens a new Editor and commits it, so the change is saved before the call returns.
 */
package com.welmedor.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;

/**
 * 用于在安卓中进行简单数据的存取
 */
public class SharedPreferencesCacheData {
	
	private static  String _SHARED_PREFERENCES_NAME = "ANDROID.SHARED.PREFERENCES.EASTPIE";
	
    private SharedPreferences spf = null;
    
    /**
     * 构造函数。
     *     传一个上下文进来
     */
    public SharedPreferencesCacheData(Context context){
    	spf = context.getSharedPreferences(_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * 取所有数据
     */
    public HashMap getAll(){
    	// Casts the Map returned by getAll, which holds every stored entry.
    	return (HashMap) spf.getAll();
    }
    
    /**
     * 清空
     */
    public void clear(){
    	
    	Editor edit = spf.edit();
    	edit.clear();
    	// commit writes synchronously on the calling thread.
    	edit.commit();
    	
    }
    
    /**
     * 取得一个数据
     */
    public String get(String key){
    	// Returns null when the key is absent; a non-string value under the key makes getString
    	// throw ClassCastException.
    	return spf.getString(key, null);
    }
    
    /**
     * 设置一个数据
     */
    public void set(String key,String value){
    	Editor edit = spf.edit();
    	edit.putString(key, value);
    	edit.commit();
    }
    

}
