/*
 * Computes the promotions for one order in three passes and sums their effect into a new
 * PromotionResult. Goods-level rules are matched to order lines by goods number. The promotable
 * lines are then grouped by goods type, and type-level rules are tried from type level 4 up to 1,
 * with remaining totals rolled into parent types. Finally, order-level rules are tried against the
 * whole order price. Each rule that qualifies goes through refleshPromotionResult, which reads
 * ogCurrentGoods to decide whether a single order line also gets a new unit price.
 */
package com.ez.services.pos.order.promotion.calculate;

import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.utility.LogUtil;

import java.sql.SQLException;
import java.sql.Statement;


public class Promotion {	

	/**
	 * Order being settled; settleAccounts dereferences it at once, so it must be set before that
	 * call, including after the no-argument constructor.
	 */
	public OriginalOrder oOriginalOrder = null;
	public PromotionResult oPromotionResult = null;
	/**
	 * Passed unchanged to addPresentationGoods for every gift-type rule; settleAccounts overwrites
	 * it with its argument on each call.
	 */
	public boolean canntCashIfPromotionNoEnoughSendGoods = true;
	
	/**
	 * Rules whose description is already in the result detail, so a rule that fires several times
	 * (several matching lines or types) is described once; it lives as long as this instance.
	 */
	private DataSet dsGetPromotion = new DataSet();
	/**
	 * Order line being evaluated in the goods pass; non-null only there, which is how
	 * refleshPromotionResult knows to rewrite a line's unit price.
	 */
	public OrderGoods ogCurrentGoods = null;
	
	
	public Promotion(){}	
	public Promotion(OriginalOrder ogo) throws JException,SQLException {
		oOriginalOrder = ogo;
	} 


	/**
	 * Runs the goods, type and order passes in that order, because the type pass is built from the
	 * lines the goods pass left promotable. It returns a fresh PromotionResult that starts at the
	 * undiscounted order price and is reduced by each applied rule.
	 */
	public PromotionResult settleAccounts(boolean canntCashIfPromotionNoEnoughSendGoods, Statement st )throws SQLException, JException{
		this.canntCashIfPromotionNoEnoughSendGoods = canntCashIfPromotionNoEnoughSendGoods;
		System.out.println("aaaaaaaaaaaaaddddddddddssssssd=>"+oOriginalOrder.dOrderPrice);
		System.out.println("abbbbbbbbbbbddddddddddssssssd=>"+oOriginalOrder.dCanPromOrderPrice);
		// The order-level threshold is measured against the full order price, not the price after
		// goods and type discounts.
		oOriginalOrder.dCanPromOrderPrice=oOriginalOrder.dOrderPrice;
		oPromotionResult = new PromotionResult();		
					oPromotionResult.dOrderNewPrice = oOriginalOrder.dOrderPrice;
					oPromotionResult.dOrderPrice = oOriginalOrder.dOrderPrice;
					oPromotionResult.dNotJoinConsumeScorePrice = oOriginalOrder.dOrderNotJoinScorePrice;	
					
		DataSet goodsTypes = new DataSet();	
		
		// Reloads the rule cache only when the day has changed or it is not yet marked loaded.
		PromotionItems.loadPromotionItems(st);
		PromotionItems.log();
		
		// This is the shared static list in PromotionItems, not a copy.
		DataSet GoodsItems = PromotionItems.getGoodsLevelPromotionItems();	

		if (GoodsItems != null) {
			System.out.println("\nWWWWWW进入商品优惠..." + GoodsItems.size());

			// Every goods rule is compared with every order line, so two lines with the same goods
			// number are each tested and each can trigger the rule.
			for (int i = 0; i < GoodsItems.size(); i++){
				PromotionItem gi = (PromotionItem) GoodsItems.get(i);
				String sPromGoodsNo = gi.PROM_ZONE_ID; 
			   for (int ii = 0; ii < oOriginalOrder.dsOrderGoods.size(); ii++){
					ogCurrentGoods = (OrderGoods) oOriginalOrder.dsOrderGoods.get(ii);
		
					if (sPromGoodsNo.equalsIgnoreCase(ogCurrentGoods.sGoodsNo)){
						System.out.println(sPromGoodsNo + ":" + gi.toString());
						double dOrderGoodsNum = ogCurrentGoods.dGoodsNums;
						// Lines with zero or negative quantity are never promoted.
						if (dOrderGoodsNum > 0){
						   boolean canProm = false;
						   double dOrderGoodsPrice = ogCurrentGoods.dGoodsNums * ogCurrentGoods.dGoodsPrice;
						   
							// The price threshold is checked against the line total, for example 3
							// units at 40 give 120, which meets a MEASURE_NUM of 100.
							if (gi.MEASURE_TYPE == PromotionUtil.MEASURE_TYPE_PRICE) {
								System.out.println("计价优惠："+gi.MEASURE_NUM);
										
								if (dOrderGoodsPrice>= gi.MEASURE_NUM) {
									canProm=true;
								}
								
							}else if (gi.MEASURE_TYPE == PromotionUtil.MEASURE_TYPE_NUMS) {
							   LogUtil.info("计量优惠："+gi.MEASURE_NUM);
							      				   
	   							if (dOrderGoodsNum >= gi.MEASURE_NUM) {
	   								// The count is truncated to whole units and divided by the
	   								// threshold, for example 6.5 units with MEASURE_NUM 3 give 6 /
	   								// 3 = 2 gift multiples. The value is written onto the cached
	   								// rule object.
	   								gi.REAL_FAVORABLE_NUMS = (int) dOrderGoodsNum / gi.MEASURE_NUM;
	   								canProm = true;
	   							} 
							}
							
							boolean canntRepeatProm = false; 	
							
							if (canProm) {
								// The line total is the base for a percentage discount.
								refleshPromotionResult(gi, dOrderGoodsPrice,st);
								if (gi.PROM_INCREASE == PromotionUtil.PROM_INCREASE_NOT) {
									// A non-increasing rule records this goods number on the order
									// as not repeatable.
									oOriginalOrder.setCanntRepeatProm(sPromGoodsNo);
									canntRepeatProm = true;
								}
							} else {
								LogUtil.info("不满足优惠条件");
							}
							System.out.println("sPromGoodsNosPromGoodsNosPromGoodsNosPromGoodsNosPromGoodsNo="+sPromGoodsNo);
							
						}
						
					}
					
				}
				
			}
			
			// collect every order goods that can still be promoted into its type, so type-level promotions can apply
			for (int ii = 0; oOriginalOrder.dsOrderGoods != null && ii < oOriginalOrder.dsOrderGoods.size(); ii++){
				OrderGoods og = (OrderGoods) oOriginalOrder.dsOrderGoods.get(ii);
				// Lines with canRepeatProm cleared or no quantity add nothing to the type totals.
				if (og.canRepeatProm && og.dGoodsNums > 0) {
					String sPromGoodsNo = og.sGoodsNo;
					double dOrderGoodsNum = og.dGoodsNums;
					double dOrderGoodsPrice = og.dGoodsNums * og.dGoodsPrice;
					Goods g = new Goods();								
					g.sGoodsId = sPromGoodsNo;
					// Loads the goods record to learn its type id and type level.
					g.load(st.getConnection());								
					boolean exist = false;
					// Lines of the same type are summed into one entry, for example 2 units at 10
					// and 1 at 30 give 3 units worth 50.
					for(int k = 0; k < goodsTypes.size(); k++){
						OrderGoodsType ogt = (OrderGoodsType) goodsTypes.get(k);
						if(ogt.sTypeNo.equals(g.sGoodsTypeId)){
							ogt.dGoodsNums += dOrderGoodsNum;
							ogt.dGoodsTypePrice += dOrderGoodsPrice;				
							exist = true;
						}									
					}								
					if(!exist){
						OrderGoodsType ogt = new OrderGoodsType();
						ogt.iGoodsTypeLevel = g.iGoodsTypeLevel;
						ogt.sTypeNo = g.sGoodsTypeId;
						ogt.dGoodsNums = dOrderGoodsNum;
						ogt.dGoodsTypePrice = dOrderGoodsPrice;
						goodsTypes.add(ogt);
					}
				}
			}
			System.out.print(oPromotionResult.toString()+"...商品优惠\n");
			
		}
		
		
       
	
		// Cleared so that type and order rules change only the order totals and never a single
		// line's unit price.
		ogCurrentGoods = null;
		
		DataSet typeItems = PromotionItems.getTypeLevelPromotionItems();

		if (typeItems != null) {		
			// walk the type tree from the deepest level up to the root
			for (int iLevel=4; iLevel>0; iLevel--){
				// Types at this level that may still take part in their parent's promotions.
				DataSet dsCanRepeatPromType = new DataSet();
				for(int k = 0; k < goodsTypes.size(); k++){
					OrderGoodsType ogt = (OrderGoodsType) goodsTypes.get(k);
					if(ogt.iGoodsTypeLevel == iLevel){
						for(int m = 0; m < typeItems.size(); m++){
							 PromotionItem sti = (PromotionItem)typeItems.get(m);
							 String sPromTypeNo = sti.PROM_ZONE_ID;
							 if(sPromTypeNo.equals(ogt.sTypeNo)){
								 boolean canProm = false;
								 // Types with no positive total are neither promoted nor rolled
								 // up.
								 if(ogt.dGoodsTypePrice > 0){
										if (sti.MEASURE_TYPE == PromotionUtil.MEASURE_TYPE_PRICE) {
											if (ogt.dGoodsTypePrice >= sti.MEASURE_NUM) {
												canProm = true;
											}
										} else if(sti.MEASURE_TYPE == PromotionUtil.MEASURE_TYPE_NUMS){
											if (ogt.dGoodsNums >= sti.MEASURE_NUM) {
												canProm = true;
											}							
										}
										
										boolean canntRepeatProm = false; 	
										
										if(canProm){
											refleshPromotionResult(sti, ogt.dGoodsTypePrice,st);
											if (sti.PROM_INCREASE == PromotionUtil.PROM_INCREASE_NOT) {
												canntRepeatProm = true;
											} 
										}
										
										// A type is rolled up when it matched a rule at this
										// level, unless a non-increasing rule fired. Types that
										// match no rule are not carried upward.
										if(!canntRepeatProm){
											dsCanRepeatPromType.add(ogt);
										}
								 }
							 }
						}
						
					}
				}
				// roll the remaining amounts up into the parent type
				for(int n = 0; n < dsCanRepeatPromType.size(); n++){
					
					OrderGoodsType ogt = (OrderGoodsType) dsCanRepeatPromType.get(n);
					// A null parent means the type has no parent, so its totals stop here.
					String sFatherTypeId = PromotionUtil.getFatherType(ogt.sTypeNo,st);				

					if(sFatherTypeId != null){
						boolean exist = false;
						for(int m = 0; m < goodsTypes.size(); m++){
							OrderGoodsType togt = (OrderGoodsType) goodsTypes.get(m);
							// If the parent is already present, for example from its own goods,
							// the child totals are added to it.
							if(togt.sTypeNo.equals(sFatherTypeId)){
								
								togt.dGoodsNums +=ogt.dGoodsNums ;		
								togt.dGoodsTypePrice +=ogt.dGoodsTypePrice ;	
									exist = true;
								}									
							}
							if(!exist){
								OrderGoodsType togt = new OrderGoodsType();
								togt.sTypeNo = sFatherTypeId;
								togt.dGoodsNums = ogt.dGoodsNums;
								togt.dGoodsTypePrice = ogt.dGoodsTypePrice;
								// Marked one level higher in the tree, so the next pass of the
								// level loop evaluates the new parent.
								togt.iGoodsTypeLevel = iLevel - 1;
								goodsTypes.add(togt);
						     }
						
					}
									
				}				
				
			}
			
			
		}
		
		
	
		
		DataSet OrderItems = PromotionItems.getOrderLevelPromotionItems();
		if (OrderItems != null) {
			for (int i = 0; i < OrderItems.size(); i++){
				 PromotionItem opi = (PromotionItem) OrderItems.get(i);
				 boolean canProm = false;
				 
				 
				 // Order rules are skipped entirely when the promotable price is zero or less.
				 if(oOriginalOrder.dCanPromOrderPrice > 0){
					  if (opi.MEASURE_TYPE == PromotionUtil.MEASURE_TYPE_PRICE) {
							if (oOriginalOrder.dCanPromOrderPrice>=opi.MEASURE_NUM) {
								canProm=true;
							}	
						} else if(opi.MEASURE_TYPE == PromotionUtil.MEASURE_TYPE_NUMS){
							LogUtil.info(oOriginalOrder.dCanPromOrderGoodsNum+(oOriginalOrder.dCanPromOrderGoodsNum>opi.MEASURE_NUM?">":"<")+opi.MEASURE_NUM);
						  // Counts are measured against dCanPromOrderGoodsNum as kept on the
						  // order; this method does not compute it.
						  if (oOriginalOrder.dCanPromOrderGoodsNum >= opi.MEASURE_NUM) {
							  canProm=true;
							  LogUtil.info("满足商品数量条件");
						    }	
						  
					  }
				      if(canProm){
					      // The whole promotable order price is the discount base.
					      refleshPromotionResult(opi, oOriginalOrder.dCanPromOrderPrice,st);
					  }
					 
				 }
			}
					
				
			
			System.out.println(oPromotionResult.toString()+"...订单优惠\n");
		}


		return oPromotionResult;		
	}
	
	
	
	
	
	
	
	
	/**
	 * Applies one qualifying rule to oPromotionResult according to its PROM_TYPE, using
	 * dDebatePrice as the base for a percentage discount. Unknown types only add the description.
	 * A non-numeric FAVORABLES makes the parse calls throw.
	 */
	private void refleshPromotionResult(PromotionItem pi,double dDebatePrice,Statement st)throws JException,SQLException{
		
		
		      System.out.println("aaw2wwwwwwwwwwwwwwwwwwwwwwwwwwwwww=>+refleshPromotionResult");
			   // contains relies on PromotionItem equality, which is not overridden, so the check
			   // is by object identity.
			   if(!dsGetPromotion.contains(pi)){
					oPromotionResult.sbPromotionDetail.append(pi.PROMOTION_DESC + "\n");
					dsGetPromotion.add(pi);
				}
			    System.out.println("aaw2wwwwwwwwwwwwwwwwwwwwwwwwwwwwww=>+PROM_TYPE＝＝＝"+pi.PROM_TYPE);
				switch (pi.PROM_TYPE) {
			    case PromotionUtil.PROM_TYPE_SEND: 
			    	System.out.println("wwwwwwwwww=>asdfasdfdsf=B");
			    
	 		          LogUtil.info(oPromotionResult.dOrderNewPrice+"-赠送-" + pi.REAL_FAVORABLE_NUMS);
					  // FAVORABLES names the gifts and REAL_FAVORABLE_NUMS gives how many
					  // multiples to send.
					  oPromotionResult.addPresentationGoods(pi.FAVORABLES, pi.REAL_FAVORABLE_NUMS,canntCashIfPromotionNoEnoughSendGoods,st);
					 
				       
					break;
				case PromotionUtil.PROM_TYPE_DISCOUNT:
					System.out.println("wwwwwwwwww=>asdfasdfdsf=C");
					// FAVORABLES is the percentage still charged. For example, a base of 200 at 80
					// lowers the order price by 200 × 20 × 0.01 = 40.
					oPromotionResult.dOrderNewPrice -= dDebatePrice * (100.0 - Double.parseDouble(pi.FAVORABLES)) * 0.01; 
					

					if(ogCurrentGoods != null){			
						// The unit price becomes price × percentage, for example 50 at 80 gives
						// 40.
						double dTempPrice = ogCurrentGoods.dGoodsPrice * Double.parseDouble(pi.FAVORABLES) * 0.01;
						ogCurrentGoods.dNewGoodsPrice = dTempPrice; 
						LogUtil.info("ogCurrentGoods.dNewGoodsPrice="+ogCurrentGoods.dNewGoodsPrice);
						LogUtil.info("ogCurrentGoods.isFixPriceGoods || pi.MEMBER_REBATE==1.0="+ogCurrentGoods.isFixPriceGoods+","+pi.MEMBER_REBATE);
						
						// Fixed-price goods, or a rule with MEMBER_REBATE 0, get order rebate 100
						// and add nothing to the member price.
						if(ogCurrentGoods.isFixPriceGoods || pi.MEMBER_REBATE==0){
							LogUtil.info(ogCurrentGoods.sGoodsName+"不参与会员价格优惠");
							ogCurrentGoods.iOrderRebate = 100;
						}else{						  
							oPromotionResult.dOrderMemberPrice += ogCurrentGoods.dGoodsNums * dTempPrice;							
							LogUtil.info(ogCurrentGoods.sGoodsName+"参与会员价格优惠，"+ogCurrentGoods.iOrderRebate);							
					    
						}
					
					}
					
					break;
				case PromotionUtil.PROM_TYPE_REDUCE: 
					System.out.println("wwwwwwwwww=>asdfasdfdsf=D");
					
		 		 LogUtil.info(oPromotionResult.dOrderNewPrice+"-立减-" + Double.parseDouble(pi.FAVORABLES));
					// FAVORABLES here is a fixed amount taken off once per application, whatever
					// the base.
					oPromotionResult.dOrderNewPrice -= Double.parseDouble(pi.FAVORABLES);
					
					if(ogCurrentGoods != null){			
						// The amount is spread over the units, for example 3 units at 10 with 6
						// off give 10 − 6/3 = 8 each.
						double dTempPrice = (ogCurrentGoods.dGoodsPrice - Double.parseDouble(pi.FAVORABLES) / ogCurrentGoods.dGoodsNums);
						ogCurrentGoods.dNewGoodsPrice = dTempPrice;
						LogUtil.info("ogCurrentGoods.isFixPriceGoods || pi.MEMBER_REBATE==1.0="+ogCurrentGoods.isFixPriceGoods+","+pi.MEMBER_REBATE);
						
						if(ogCurrentGoods.isFixPriceGoods || pi.MEMBER_REBATE==0){
							LogUtil.info(ogCurrentGoods.sGoodsName+"不参与会员价格优惠");
							ogCurrentGoods.iOrderRebate = 100;
						}else{
							oPromotionResult.dOrderMemberPrice += ogCurrentGoods.dGoodsNums * dTempPrice;
							LogUtil.info(ogCurrentGoods.sGoodsName+"参与会员价格优惠，"+dTempPrice+"*"+ogCurrentGoods.dGoodsNums);
					
						}											
					}
					break;
				case PromotionUtil.PROM_TYPE_SCORE:
					System.out.println("wwwwwwwwww=>asdfasdfdsf=E");
					System.out.println("-送积分-ssssssssssssssssss"+pi.FAVORABLES);
					// Points add up across every score rule that fires.
					oPromotionResult.iOrderSocre += Integer.parseInt(pi.FAVORABLES);		
					break;
				case PromotionUtil.PROM_TYPE_COUPON:
					System.out.println("wwwwwwwwww=>asdfasdfdsf=F");
		 		     LogUtil.info(oPromotionResult.dOrderNewPrice+"-送优惠券-" + pi.FAVORABLES);
					// Coupon counts also add up across every coupon rule that fires.
					oPromotionResult.iCoupon += Integer.parseInt(pi.FAVORABLES);					
					break;

				default:
					break;
				}			
			
	 
	 }
	
	
	
}
