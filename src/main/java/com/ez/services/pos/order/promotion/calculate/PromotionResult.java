/*
 * Holds the outcome of a promotion calculation: original and new order prices, points and coupons
 * granted, gifted goods and a detail text buffer. Callers fill the public fields directly and add
 * gifted goods through addPresentationGoods. That method can first check stock, then loads the
 * goods record through the statement's connection and appends a PresentationGoods to
 * dsPresentationGoods. getPromotionResultDesc and toString turn the collected values into display
 * text.
 */
package com.ez.services.pos.order.promotion.calculate;

import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.NumberUtil;

import java.sql.SQLException;
import java.sql.Statement;

public class PromotionResult {

	public double dOrderPrice = 0;									//返回：订单原价格
	public double dOrderMemberPrice = 0;
	public double dOrderNewPrice = 0;								//返回：订单新价格
	public double dNotJoinConsumeScorePrice = 0;					//返回：不参与消费赠送积分的营业额
	public int iOrderSocre = 0;										//返回：订单增送积分
	public int iCoupon = 0;											//返回：订单赠送优惠券
	public DataSet dsPresentationGoods = new DataSet();				//返回：订单赠送商品 - PresentationGoods
	public StringBuffer sbPromotionDetail = new StringBuffer();		//返回：优惠的详细情况说明
	
	public String getPromotionOrderOriginalPrice(){
		return NumberUtil.getNumWithoutEndZero(dOrderPrice);
	}
	
	public String getPromotionOrderNewPrice(){
		return NumberUtil.getNumWithoutEndZero(dOrderNewPrice);
	}
	
	/**
	 * 加入赠送商品清单，需要时检查商品库存是否足够赠送
	 */
	public void addPresentationGoods(String sGoodsNo, double dGoodsNum, boolean canntCashIfPromotionNoEnoughSendGoods, Statement st) 
			throws JException, SQLException{
		
		Goods goods = new Goods();
		goods.sGoodsId = sGoodsNo;
		//canntCashIfPromotionNoEnoughSendGoods：不允许出现买完后缺货
		if(canntCashIfPromotionNoEnoughSendGoods){
			
			// An insufficient stock count throws error -345 before anything is appended, so the
			// gift list is left unchanged.
			if( !goods.enoughGoodsNum(dGoodsNum,st.getConnection()) ){
				throw new JException(-345, "赠送商品数量不够：" + sGoodsNo);
			}
		}
		
		PresentationGoods pg = new PresentationGoods();
		pg.sGoodsNo = sGoodsNo;
		// A separate Goods is loaded here to copy name, sale price, unit and cost price into the
		// gift entry; the stock check above only sets the id.
		Goods g = new Goods();
		g.sGoodsId = sGoodsNo;
		g.load(st.getConnection());
		pg.sGoodsName = g.sGoodsName;
		pg.dGoodsPrice = g.doubleGoodsPrice;	//商品售出单价
		pg.dGoodsNums = dGoodsNum;	
		
		pg.sUnit = g.sUnit;
		pg.dGoodsCostPrice = g.dGoodsCostPrice;
		
		// Guards against a caller having set the public field to null.
		if(dsPresentationGoods == null) dsPresentationGoods = new DataSet();
		dsPresentationGoods.add(pg);
		LogUtil.println(pg.toString());
	}

	/**
	 * 取得优惠描述：例如：送商品（商品+数量），送***积分，送***优惠券等
	 */
	public String getPromotionResultDesc(){
		String sDesc = "";
		
		// Returns an empty string when there are no gifts and both counts are zero or less.
		if( dsPresentationGoods.size() > 0 ){
			sDesc += "送商品：";
			
			for(int i = 0; i < dsPresentationGoods.size(); i ++){
				PresentationGoods pg = (PresentationGoods)dsPresentationGoods.get(i);
				// Entries are joined with no separator, each as the name followed by its quantity
				// in parentheses.
				sDesc += pg.sGoodsName + "(" + NumberUtil.getNumWithoutEndZero(pg.dGoodsNums) + ")" ;
			}
		}
		
		// Points and coupons are shown only when positive.
		if(iOrderSocre > 0){
			sDesc += " 送 " + iOrderSocre + " 积分";
		}
		
		if(iCoupon > 0){
			sDesc += " 送 " + iCoupon + " 优惠券";
		}
		
		return sDesc;
	}

	public String toString(){
		
		String s = "订单价格：" + getPromotionOrderOriginalPrice() + ";\n" +
			"订单新价：" + getPromotionOrderNewPrice() + ";\n";
		s += getPromotionResultDesc();
		
		return s;
	}
	
}
