package com.welmedor.exchange.vo.entity;

import com.welmedor.exchange.vo.DataParse;

/**
 * 交换报文：&lt;object verb="VERB"&gt; 数据项及数据列表 &lt;/object&gt;
 */
public class TransOBJ extends Row {
	public String _VERB;
	public java.util.List<Items> itemsList = new java.util.ArrayList<Items>();

	public void addItems(Items items) {
		itemsList.add(items);
	}

	/** 取数据列表，没有时返回空列表 */
	public Items getItems(String sName) {
		for (int i = 0; i < itemsList.size(); i++) {
			if (itemsList.get(i).sName.equalsIgnoreCase(sName)) {
				return itemsList.get(i);
			}
		}
		return new Items(sName);
	}

	/** 报文的XML */
	@Override
	public String toString() {
		try {
			return DataParse.build(this);
		} catch (Exception e) {
			return super.toString();
		}
	}
}
