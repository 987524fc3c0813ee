package com.elvomex.ezmpos.bean;

/**
 * 会员消费记录中的商品明细
 */
public class GoodsRecord {

	//商品名称
	private String goods_name;

	//单价
	private double goods_price;

	//数量
	private int goods_number;

	//小计金额
	private double goods_acount;

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public double getGoods_acount() {
		return goods_acount;
	}

	public void setGoods_acount(double goods_acount) {
		this.goods_acount = goods_acount;
	}

}
