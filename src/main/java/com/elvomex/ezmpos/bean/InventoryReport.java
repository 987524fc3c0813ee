/*
 * Holds one row of a stock report: goods name, goods type, util, num as a string, average and
 * total price as doubles, and a storage time string.
 */
package com.elvomex.ezmpos.bean;

public class InventoryReport {
	private String goods_name;
	private String goods_type;
	private String util;
	private String num;
	/**
	 * Both prices are stored as given; nothing here derives total_price from num and avg_price.
	 */
	private double avg_price;
	private double total_price;
	private String storage_time;
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_type() {
		return goods_type;
	}
	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}
	public String getUtil() {
		return util;
	}
	public void setUtil(String util) {
		this.util = util;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public double getAvg_price() {
		return avg_price;
	}
	public void setAvg_price(double avg_price) {
		this.avg_price = avg_price;
	}
	public double getTotal_price() {
		return total_price;
	}
	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}
	public String getStorage_time() {
		return storage_time;
	}
	public void setStorage_time(String storage_time) {
		this.storage_time = storage_time;
	}
}
