/*
 * Holds one goods line of an order as a mutable record that promotion code reads and writes,
 * either directly through public fields or through getter and setter pairs. Only the ten
 * constructor fields have accessors, so sGoodsName, blJoinGoodsConsumeScore, isFixPriceGoods, IDS,
 * GOODS_TYPE and iOrderRebate are reached only as fields.
 */
package com.ez.services.pos.order.promotion.calculate;

public class OrderGoods {
	public String sGoodsNo=null;
	public double dGoodsPrice=0.00d;
	public double dGoodsNums=0.00d;
	public String sGoodsName=null;
	public double dNewGoodsPrice=0.0d;
	/**
	 * Starts true, so a line built with the no-argument constructor is flagged canRepeatProm until
	 * a setter changes it.
	 */
	public boolean canRepeatProm=true;
	public String sOrderNo=null;
	public String sGoodsUnit=null;
	/**
	 * Defaults to "1" only for the no-argument constructor; the ten-argument constructor
	 * overwrites it with whatever is passed, including null.
	 */
	public String sStatus="1";
	public double dGoodsUnitPrice=0.00d;
	public double dCostPrice=0.00d;
	public boolean blJoinGoodsConsumeScore=false;
	public boolean isFixPriceGoods=false;
	public String IDS=null;
	public String GOODS_TYPE=null;
	
	//折扣
	public int iOrderRebate=100;
	
	public OrderGoods() {
	}
	/**
	 * Copies each argument into its field, with orderNo going to sOrderNo; other fields keep their
	 * initialisers, e.g. iOrderRebate stays 100.
	 */
	public OrderGoods(String sGoodsNo, double dGoodsPrice, double dGoodsNums,
			double dNewGoodsPrice, boolean canRepeatProm, String orderNo,String sGoodsUnit,String sStatus,double dGoodsUnitPrice ,double dCostPrice) {
		super();
		this.sGoodsNo = sGoodsNo;
		this.dGoodsPrice = dGoodsPrice;
		this.dGoodsNums = dGoodsNums;
		this.dNewGoodsPrice = dNewGoodsPrice;
		this.canRepeatProm = canRepeatProm;
		this.sOrderNo = orderNo;
		this.sGoodsUnit=sGoodsUnit;
		this.sStatus=sStatus;
		this.dGoodsUnitPrice=dGoodsUnitPrice;
		this.dCostPrice = dCostPrice;
	}
	public String toString() {
		// Shows only the goods number and iOrderRebate, e.g. "A01, 折扣：100"; a null goods number
		// prints as "null".
		return this.sGoodsNo+", 折扣："+iOrderRebate;
	}
	public String getsGoodsNo() {
		return sGoodsNo;
	}
	public void setsGoodsNo(String sGoodsNo) {
		this.sGoodsNo = sGoodsNo;
	}
	public double getdGoodsPrice() {
		return dGoodsPrice;
	}
	public void setdGoodsPrice(double dGoodsPrice) {
		this.dGoodsPrice = dGoodsPrice;
	}
	public double getdGoodsNums() {
		return dGoodsNums;
	}
	public void setdGoodsNums(double dGoodsNums) {
		this.dGoodsNums = dGoodsNums;
	}
	public double getdNewGoodsPrice() {
		return dNewGoodsPrice;
	}
	public void setdNewGoodsPrice(double dNewGoodsPrice) {
		this.dNewGoodsPrice = dNewGoodsPrice;
	}
	public boolean isCanRepeatProm() {
		return canRepeatProm;
	}
	public void setCanRepeatProm(boolean canRepeatProm) {
		this.canRepeatProm = canRepeatProm;
	}
	public String getsOrderNo() {
		return sOrderNo;
	}
	public void setsOrderNo(String sOrderNo) {
		this.sOrderNo = sOrderNo;
	}
	public String getsGoodsUnit() {
		return sGoodsUnit;
	}
	public void setsGoodsUnit(String sGoodsUnit) {
		this.sGoodsUnit = sGoodsUnit;
	}
	public String getsStatus() {
		return sStatus;
	}
	public void setsStatus(String sStatus) {
		this.sStatus = sStatus;
	}
	public double getdGoodsUnitPrice() {
		return dGoodsUnitPrice;
	}
	public void setdGoodsUnitPrice(double dGoodsUnitPrice) {
		this.dGoodsUnitPrice = dGoodsUnitPrice;
	}
	public double getdCostPrice() {
		return dCostPrice;
	}
	public void setdCostPrice(double dCostPrice) {
		this.dCostPrice = dCostPrice;
	}
	
	
}
