/*
 * Holds four static name-keyed maps: dynamic action lists, service names mapped to class-name
 * strings, loaded Class objects, and resolved Method objects. The get methods return null on a
 * miss, while getServiceClass and getServiceClassMethod fill their maps on a miss by loading
 * through reflection. After that, later calls are answered from memory.
 */
package com.welmedor.framework.cache;

import com.welmedor.utility.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 业务处理缓存
 * 
 */
public class ServiceCache {

	private static HashMap _SERVICES = new HashMap(); // action service -
														// ActionName

	private static HashMap _SERVICES_CLASS = new HashMap(); // action service
															// class

	private static HashMap _SERVICE_CLASS_METHODS = new HashMap(); // action
																	// service
																	// class
																	// methods

	private static HashMap _DYNAMIC_SERVICES = new HashMap();// 缓存动态action信息

	public ServiceCache() {
	}

	/**
	 * 获得action信息
	 * 
	 * @param sSqlActionId
	 * @return
	 */
	public static ArrayList getSqlAction(String sSqlActionId) {
		ArrayList alDynaAction = null;
		if (_DYNAMIC_SERVICES.containsKey(sSqlActionId)) {
			alDynaAction = (ArrayList) _DYNAMIC_SERVICES.get(sSqlActionId);
		}
		return alDynaAction;
	}

	/**
	 * 加入action信息
	 * 
	 * @param sSqlActionId
	 * @param alDynaAction
	 */
	public static void setSqlAction(String sSqlActionId, ArrayList alDynaAction) {
		_DYNAMIC_SERVICES.put(sSqlActionId, alDynaAction);
	}

	/**
	 * 从缓存获得类
	 * 
	 * @param sServiceName
	 *            类名
	 * @return 类路径
	 */
	public static String getService(String sServiceName) {
		String sClassName = null;
		if (_SERVICES.containsKey(sServiceName)) {
			sClassName = (String) _SERVICES.get(sServiceName);
		}
		return sClassName;
	}

	/**
	 * 设置类到缓存
	 * 
	 * @param sServiceName
	 *            类名
	 * @param sClassName
	 *            类路径
	 */
	public static void setService(String sServiceName, String sClassName) {
		_SERVICES.put(sServiceName, sClassName);
	}

	/**
	 * 获得类
	 * 
	 * @param sServiceName
	 *            类名
	 * @return
	 */
	public static Class getServiceClass(String sServiceName) {
		// A miss loads the class with Class.forName and caches it. If loading fails, the error is
		// logged and null is returned with nothing cached, so the next call tries again.
		Class o = (Class) _SERVICES_CLASS.get(sServiceName);
		if (o == null) {
			try {
				o = Class.forName(sServiceName);
				_SERVICES_CLASS.put(sServiceName, o);
			} catch (Exception e) {
				LogUtil.error(e.toString());
			}
		} else {
			LogUtil.info("load service class from cache[" + sServiceName + "].");
		}
		return o;
	}

	/**
	 * 设置指定类
	 * 
	 * @param sServiceName
	 *            类名
	 * @param o
	 *            o
	 */
	public static void setServiceClass(String sServiceName, Class o) {
		_SERVICES_CLASS.put(sServiceName, o);
	}

	/**
	 * 从缓存获得类的方法
	 * 
	 * @param oObject
	 *            方法所属的对象
	 * @param sServiceName
	 *            方法名称
	 * @return
	 */
	public static Method getServiceClassMethod(Object oObject, String sServiceName) {
		// The key joins the runtime class name and the method name, e.g. "a.B#save". The same
		// method name on two classes therefore gets two separate entries.
		String sMethodKey = oObject.getClass().getName() + "#" + sServiceName;
		Method m = (Method) _SERVICE_CLASS_METHODS.get(sMethodKey);
		if (m == null) {
			try {
				// getMethods covers public methods, inherited ones included, in no guaranteed
				// order. The first one whose name matches wins whatever its parameters, so
				// overloads are not told apart.
				Method[] mList = oObject.getClass().getMethods();
				for (int i = 0; i < mList.length; i++) {
					if (mList[i].getName().equals(sServiceName)) {
						String[] sParams = new String[1];
						sParams[0] = sServiceName;
						m = mList[i];
						_SERVICE_CLASS_METHODS.put(sMethodKey, m);
						return m;
					}
				}
			} catch (Exception e) {
				LogUtil.error(e.getMessage());
			}
		} else {
			LogUtil.info("use system cache class method[" + sServiceName + "].");
		}
		// Still null here when no public method has that name; such misses are not cached.
		return m;
	}

}
