package com.elvomex.ezmpos.bean;

/**
 * 积分兑换商品
 */
public class ExchangeGoods {

	private String goods_id;
	private String goods_name;
	private int exchange_integral;
	private String exchange_unit;
	private int inventory_num;
	private int exchangegoods_number;
	private String exchange_state;
	private String begin_time;
	private String end_time;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public int getExchange_integral() {
		return exchange_integral;
	}

	public void setExchange_integral(int exchange_integral) {
		this.exchange_integral = exchange_integral;
	}

	public String getExchange_unit() {
		return exchange_unit;
	}

	public void setExchange_unit(String exchange_unit) {
		this.exchange_unit = exchange_unit;
	}

	public int getInventory_num() {
		return inventory_num;
	}

	public void setInventory_num(int inventory_num) {
		this.inventory_num = inventory_num;
	}

	public int getExchangegoods_number() {
		return exchangegoods_number;
	}

	public void setExchangegoods_number(int exchangegoods_number) {
		this.exchangegoods_number = exchangegoods_number;
	}

	public String getExchange_state() {
		return exchange_state;
	}

	public void setExchange_state(String exchange_state) {
		this.exchange_state = exchange_state;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	/** 同一兑换商品(goods_id)只在兑换清单中出现一次 */
	@Override
	public boolean equals(Object o) {
		return o instanceof ExchangeGoods && goods_id != null && goods_id.equals(((ExchangeGoods) o).goods_id);
	}

	@Override
	public int hashCode() {
		return goods_id == null ? 0 : goods_id.hashCode();
	}
}
