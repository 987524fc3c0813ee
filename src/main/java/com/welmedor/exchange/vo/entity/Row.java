package com.welmedor.exchange.vo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 交换报文中数据列表的一行：&lt;row&gt;&lt;item …/&gt;…&lt;/row&gt;
 */
public class Row implements Serializable {
	public List<Item> items = new ArrayList<Item>();

	public void addItem(Item item) {
		items.add(item);
	}

	/** 取数据项的值，没有该项时返回null */
	public String getValue(String sName) {
		return getValue(sName, null);
	}

	/** 取数据项的值(名称不区分大小写)，没有该项时返回缺省值 */
	public String getValue(String sName, String sDefault) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).sName.equalsIgnoreCase(sName)) {
				return items.get(i).sValue;
			}
		}
		return sDefault;
	}
}
