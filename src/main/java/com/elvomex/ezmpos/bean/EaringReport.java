/*
 * Holds one row of a profit report: category, goods name, quantity sold, sale price, cost price,
 * gross profit and its rate.
 */
package com.elvomex.ezmpos.bean;

/**
 * 盈利报表的实体信息内
 * 
 *
 */
public class EaringReport {
	//商品品类
	private String goods_type;
	//商品名称
	private String name;
	//销售数量
	private int sales_num;
	//销售价格
	private double sales_price;
	//成本价
	private double new_cost;
	//毛利
	private double maori;
	//毛利率
	private String gross_profit;
	public String getGoods_type() {
		return goods_type;
	}
	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSales_num() {
		return sales_num;
	}
	public void setSales_num(int sales_num) {
		this.sales_num = sales_num;
	}
	public double getSales_price() {
		return sales_price;
	}
	public void setSales_price(double sales_price) {
		this.sales_price = sales_price;
	}
	public double getNew_cost() {
		return new_cost;
	}
	public void setNew_cost(double new_cost) {
		this.new_cost = new_cost;
	}
	public double getMaori() {
		return maori;
	}
	/**
	 * maori is stored as given; nothing here derives it from sales_price, new_cost or sales_num,
	 * so callers keep these consistent.
	 */
	public void setMaori(double maori) {
		this.maori = maori;
	}
	public String getGross_profit() {
		return gross_profit;
	}
	/**
	 * The rate is a String, so it holds already formatted text and is never computed from maori
	 * here.
	 */
	public void setGross_profit(String gross_profit) {
		this.gross_profit = gross_profit;
	}
	
}
