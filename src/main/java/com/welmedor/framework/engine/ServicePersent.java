/*
 * Holds a static map from service name to progress, stored as a string. Setting a value overwrites
 * the old one. Reading returns -1 for an unknown name and removes the entry once it reads 100.
 */
package com.welmedor.framework.engine;

import java.util.HashMap;

/**
 * 具体服务执行过程百分百维护类
 */
public class ServicePersent {
	private static HashMap _SERVICE_PERSENT = new HashMap();//服务执行百分百缓存
	/**
	 * 设置具体服务执行过程百分百
	 * @param sServiceName 服务名
	 * @param iPersent 执行百分百
	 */
	public static void setServicePersent(String sServiceName,int iPersent){
		_SERVICE_PERSENT.put(sServiceName,String.valueOf(iPersent));
	}
	/**
	 * 获取具体服务执行过程百分百
	 * @param sServiceName 服务名
	 */
	public static int getServicePersent(String sServiceName){
		// -1 marks a service with no recorded progress, including one whose 100 was already read.
		int iPersent = -1;
		if(_SERVICE_PERSENT.containsKey(sServiceName)){
			iPersent = Integer.parseInt(_SERVICE_PERSENT.get(sServiceName).toString());
		}
		//如果是已经完成了,那么就结束此服务百分百,不再缓存中保留
		if(iPersent == 100){
			_SERVICE_PERSENT.remove(sServiceName);
		}
		return iPersent;
	}
}
