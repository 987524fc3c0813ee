/*
 * Holds one promotion rule as read from a row of the promotion table. PROM_ZONE decides whether it
 * applies to goods, a goods type or the whole order.
 */
package com.ez.services.pos.order.promotion.calculate;

public class PromotionItem {
	public int PROM_ID = 0; 
	public String PROM_TITLE = null; 
	public int PROM_TYPE = 0; 
	
	public int PROM_ZONE = 0; 
	
	public int PROM_INCREASE = 0; 
	
	public String PROM_ZONE_ID = null; 
	
	public int MEASURE_TYPE = 0;
	
	public double MEASURE_NUM = 0; 
	
	public String FAVORABLES = null;
	
	public double FAVORABLE_NUMS = 0;
	/**
	 * Number of gift multiples worked out while settling an order, unlike the stored
	 * FAVORABLE_NUMS.
	 */
	public double REAL_FAVORABLE_NUMS = 0;
	
	public int SCORE = 0;
	
	/**
	 * Zero stops the member-price rebate for goods this rule discounts.
	 */
	public int MEMBER_REBATE = 0;
	
	public String PROMOTION_DESC = null;
	
	
	@Override
	public String toString(){
		String sZone = "订单";
			if(PROM_ZONE == PromotionUtil.PROM_ZONE_GOODS){
			sZone = "商品";
		} else if (PROM_ZONE == PromotionUtil.PROM_ZONE_TYPE){
			sZone = "分类";
		}		
		return sZone + "优惠，促销类型:" + PROM_TYPE + ("，	促销范围值:" + PROM_ZONE_ID
				+ "，	计价/计量:" + MEASURE_TYPE + "，	计价计量值：" + MEASURE_NUM  +"	"
				+ "，	优惠类型值:" + FAVORABLES + "，	优惠数量:" + FAVORABLE_NUMS
				+ "，	是否积分:" + SCORE + "，	会员是否折上折:" + MEMBER_REBATE+"，		递增优惠："+PROM_INCREASE);
	}
	
	
}
