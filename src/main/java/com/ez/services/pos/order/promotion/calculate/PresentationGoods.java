/*
 * Plain goods record with no constructor arguments, so callers fill its fields directly.
 */
package com.ez.services.pos.order.promotion.calculate;

public class PresentationGoods {
	public String sGoodsNo=null;	//货号
	public String sGoodsName=null;	//货品名称
	public double dGoodsNums=0.00d;		//数量
	public double dGoodsPrice=0.00d;		//单价
	public String sUnit=null;		//计量单位
	public double dGoodsCostPrice=0.00d;		//货品成本价
	public PresentationGoods() {
	}
	public String toString()
	{
		String s="";
		// Joins number, name and quantity with colons, e.g. "A01:Cup:2.0".
		s=sGoodsNo+":"+sGoodsName+":"+dGoodsNums;
		return s;
	}
	
	
}
