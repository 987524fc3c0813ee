package com.solsalio.android.engine.data.cache;

import android.content.Context;

import com.welmedor.android.SharedPreferencesCacheData;

import java.util.HashMap;

/**
 * 本地简单的本地缓存类，所有的参数保存在MAP中
 */
public class LocalDataCache {

	/**
	 * 数据Map缓存,字段区分大小写
	 */
	private static HashMap _LOCAL_MAP_DATA=null;
	
	/**
	 * 缓存本地数据
	 * @param ctx
	 */
	public static void load(Context ctx){
		SharedPreferencesCacheData spf=new SharedPreferencesCacheData(ctx);
		_LOCAL_MAP_DATA=spf.getAll();
	}
	
	/**
	 * 重置参数
	 * @param ctx
	 * @param s
	 * @param v
	 */
	public static void set(Context ctx,String s,String v){
		//更新map
		SharedPreferencesCacheData spf=new SharedPreferencesCacheData(ctx);
		spf.set(s, v);
		
		if(_LOCAL_MAP_DATA==null){
			_LOCAL_MAP_DATA=new HashMap();
		}
		_LOCAL_MAP_DATA.put(s, v);
	}
	
	/**
	 * 删除参数
	 * @param ctx
	 * @param s
	 */
	public static void drop(Context ctx,String s){
		//重置pre
		new SharedPreferencesCacheData(ctx).set(s, null);//重置空
		if(_LOCAL_MAP_DATA!=null)
			_LOCAL_MAP_DATA.remove(s);//放弃对象
	}
	
	/**
	 * 清空数据缓存
	 * @param ctx
	 */
	public static void clear(Context ctx){
		//清空pre
		SharedPreferencesCacheData spf=new SharedPreferencesCacheData(ctx);
		spf.clear();//重置空
		if(_LOCAL_MAP_DATA!=null)
			_LOCAL_MAP_DATA.clear();//清空对象
	}
	
	/**
	 * 获取参数值，优先查找MAP，没有则从pre中检索
	 * @param ctx
	 * @param s
	 * @return
	 */
	public static String get(Context ctx,String s){
		String v=null;
		if(_LOCAL_MAP_DATA!=null&&_LOCAL_MAP_DATA.containsKey(s)){ 
			v=_LOCAL_MAP_DATA.get(s).toString();
		}else{
			SharedPreferencesCacheData spf=new SharedPreferencesCacheData(ctx);
			v=spf.get(s);
			if(v!=null){//pre中存在的数据需要加到map里
				if(_LOCAL_MAP_DATA==null)
					_LOCAL_MAP_DATA=new HashMap();
				_LOCAL_MAP_DATA.put(s, v);
			}
		}
		return v;
	}
}
