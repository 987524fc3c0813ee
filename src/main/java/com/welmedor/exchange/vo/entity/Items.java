package com.welmedor.exchange.vo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 交换报文中的一个数据列表：&lt;items name="NAME"&gt;&lt;row&gt;…&lt;/row&gt;…&lt;/items&gt;
 */
public class Items implements Serializable {
	public String sName;
	public List<Row> rows = new ArrayList<Row>();

	public Items(String sName) {
		this.sName = sName;
	}

	public void addRow(Row row) {
		rows.add(row);
	}

	public int getRows() {
		return rows.size();
	}

	public Row getRow(int i) {
		return rows.get(i);
	}
}
