/*
 * Holds one version record: an id, a name, order and goods attribute strings, and an int default
 * marker. It is built either empty or from all five values.
 */
package com.elvomex.ezmpos.bean;

/**
 * 版本信息
 */
public class VersionInfo {

	private String verId;
	private String verName;
	private String orderAttr;
	private String goodsAttr;
	/**
	 * An int, so a record built with the no-argument constructor reads 0 here until set.
	 */
	private int defaultVer;

	public VersionInfo() {
		super();
	}

	public VersionInfo(String verId, String verName, String orderAttr, String goodsAttr, int defaultVer) {
		super();
		this.verId = verId;
		this.verName = verName;
		this.orderAttr = orderAttr;
		this.goodsAttr = goodsAttr;
		this.defaultVer = defaultVer;
	}

	public String getVerId() {
		return verId;
	}

	public void setVerId(String verId) {
		this.verId = verId;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getOrderAttr() {
		return orderAttr;
	}

	public void setOrderAttr(String orderAttr) {
		this.orderAttr = orderAttr;
	}

	public String getGoodsAttr() {
		return goodsAttr;
	}

	public void setGoodsAttr(String goodsAttr) {
		this.goodsAttr = goodsAttr;
	}

	public int getDefaultVer() {
		return defaultVer;
	}

	public void setDefaultVer(int defaultVer) {
		this.defaultVer = defaultVer;
	}

}
