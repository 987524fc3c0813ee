/*
 * Holds a goods id and name, integer lack and over counts, and a memo; equality and hashing use
 * goodsId alone.
 */
package com.elvomex.ezmpos.bean;

public class CheckDetailGoods {

	/**
	 * Id and name start as empty strings, so their getters return non-null until a setter is given
	 * null.
	 */
	private String goodsId = "";
	private String goodsName = "";
	private int lackNum = 0;
	private int overNum = 0;
	
	//备注
	private String memo;
	
	
	
	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getGoodsId() {
		return goodsId;
	}

	/**
	 * Returns this so setters chain, e.g. new CheckDetailGoods().setGoodsId(id).setLackNum(2);
	 * setMemo returns void and cannot join such a chain.
	 */
	public CheckDetailGoods setGoodsId(String goodsId) {
		this.goodsId = goodsId;
		return this;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public CheckDetailGoods setGoodsName(String goodsName) {
		this.goodsName = goodsName;
		return this;
	}

	public int getLackNum() {
		return lackNum;
	}

	public CheckDetailGoods setLackNum(int lackNum) {
		this.lackNum = lackNum;
		return this;
	}

	public int getOverNum() {
		return overNum;
	}

	public CheckDetailGoods setOverNum(int overNum) {
		this.overNum = overNum;
		return this;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((goodsId == null) ? 0 : goodsId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CheckDetailGoods other = (CheckDetailGoods) obj;
		if (goodsId == null) {
			if (other.goodsId != null)
				return false;
		} else if (!goodsId.equals(other.goodsId))
			return false;
		return true;
	}

}
