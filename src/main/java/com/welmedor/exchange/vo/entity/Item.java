package com.welmedor.exchange.vo.entity;

import java.io.Serializable;

/**
 * 交换报文中的一个数据项：&lt;item name="NAME"&gt;VALUE&lt;/item&gt;
 */
public class Item implements Serializable {
	public String sName;
	public String sValue;

	public Item(String sName, Object value) {
		this.sName = sName;
		this.sValue = value == null ? null : String.valueOf(value);
	}
}
