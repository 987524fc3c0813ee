package com.solsalio.android.engine;

import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;

/**
 * 基础交换数据
 * 
 */
public class ExchangeBaseData {
	private static Row _BASE_DATA = null;

	/** 设置通讯基础属性 */
	public static void addExchangeBaseData(String sKey, String sValue) {
		if (_BASE_DATA == null) {
			_BASE_DATA = new Row();
		}
		_BASE_DATA.put(sKey, sValue);
	}

	/** 将基础属性加入到待交换的值对象中 */
	public static void addToExchangeData(Uoi uoi) {
		if (_BASE_DATA != null) {
			Object[] oKey = _BASE_DATA.keySet().toArray();
			for (int i = 0; i < oKey.length; i++) {
				try {
					uoi.set(oKey[i].toString(), _BASE_DATA.getString(oKey[i].toString()));
				} catch (JException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
