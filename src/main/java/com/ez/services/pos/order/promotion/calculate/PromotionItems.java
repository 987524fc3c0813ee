/*
 * Keeps the rules valid today in three static lists split by zone: goods, type and order. All
 * callers share these lists. loadPromotionItems refills them from pos_promotions_complex when the
 * cache is stale. The getters then hand out the live lists that Promotion iterates. The public
 * methods are synchronized on the class, but a list returned by a getter is read outside that
 * lock.
 */
package com.ez.services.pos.order.promotion.calculate;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;


public class PromotionItems {
	
	public static DataSet GoodsLevelItems = new DataSet();
	public static DataSet TypeLevelItems = new DataSet();
	public static DataSet OrderLevelItems = new DataSet();
	/**
	 * Must be true, together with a load date equal to today, for loadPromotionItems to keep the
	 * cache.
	 */
	public static boolean bLoaded = false;
	
	/**
	 * Set only after a load has read every row, so a failed load leaves it unchanged.
	 */
	public static String sLastLoadDate = null;
	
	public static void log(){
		System.out.println("111商品优惠："+GoodsLevelItems.size());
		System.out.println("111分类优惠："+TypeLevelItems.size());
		System.out.println("1111订单优惠："+OrderLevelItems.size());
		System.out.println("111具体优惠：\n");		
		System.out.println("asdfdsf"+getPromotionsString());
	}
	
	/**
	 * Clears all three lists before querying, so rules never pile up across days. Returns at once
	 * when the cache is current.
	 */
	public static synchronized void loadPromotionItems(Statement st) throws JException {
		
		String sToday=DateUtil.getCurrentDate();
		if (sLastLoadDate == null || !sToday.equals(sLastLoadDate) || !bLoaded) {
			PromotionItems.GoodsLevelItems.clear();
			PromotionItems.TypeLevelItems.clear();
			PromotionItems.OrderLevelItems.clear();			
		} else {
			return;
		}		
	
		// The today string is compared with begin_day and end_day inclusively, so a rule is active
		// on both its first and its last day.
		String sSql = "select * from pos_promotions_complex "
				+ "where '"+sToday+"'>= begin_day and '"+sToday+"' <= end_day ";

		PromotionItem pi = null;
		ResultSet oRs = null;
		try {
		  oRs = DataAccess.query(sSql, st);
          while(oRs.next()){
        	  pi=new PromotionItem();
        	  LogUtil.info(String.valueOf(oRs.getInt("PROM_ZONE")));
        	  pi.PROM_ZONE = oRs.getInt("PROM_ZONE");
        	  pi.PROM_ZONE_ID = oRs.getString("PROM_ZONE_ID");
        	  pi.PROM_TYPE = oRs.getInt("PROM_TYPE");
        	  pi.MEASURE_TYPE = oRs.getInt("MEASURE_TYPE");
        	  pi.MEASURE_NUM = oRs.getDouble("MEASURE_NUM");
        	  pi.FAVORABLES = oRs.getString("FAVORABLES");
        	  pi.FAVORABLE_NUMS = oRs.getDouble("FAVORABLE_NUMS");
        	  pi.PROM_INCREASE = oRs.getInt("PROM_INCREASE");
        	  // The description is read from the FAVORABLE_DESC column.
        	  pi.PROMOTION_DESC = oRs.getString("FAVORABLE_DESC");
        	  pi.MEMBER_REBATE = oRs.getInt("MEMBER_REBATE");
        	  
        	
        	  // Routed to a list by zone; rows with an unknown zone are dropped.
        	  addPromotionItem(pi);
          }
          sLastLoadDate = sToday;
		}catch(SQLException e){
			// SQL failures reach the caller as JException with code −999, after the lists were
			// cleared and perhaps partly refilled.
			throw new JException(-999, "加载优惠时异常！", e);
		}finally{
			// The result set is closed whether loading succeeds or fails.
			DBConn.close(oRs);
		}
	}

	public static synchronized String getPromotionsString(){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < GoodsLevelItems.size(); i++){
			sb.append(((PromotionItem)GoodsLevelItems.get(i)).toString() + "\n");
		}
		for(int i = 0; i < TypeLevelItems.size(); i++){
			sb.append(((PromotionItem)TypeLevelItems.get(i)).toString() + "\n");
		}
		for(int i = 0; i < OrderLevelItems.size(); i++){
			sb.append(((PromotionItem)OrderLevelItems.get(i)).toString() + "\n");
		}
		return sb.toString();
	}
	
	public static synchronized void addPromotionItem(PromotionItem pi){
		LogUtil.info("GoodsLevelItems.size="+GoodsLevelItems.size());
		if(pi.PROM_ZONE == PromotionUtil.PROM_ZONE_GOODS){
			GoodsLevelItems.add(pi);
		}else if(pi.PROM_ZONE == PromotionUtil.PROM_ZONE_TYPE){
			TypeLevelItems.add(pi);
		}else if(pi.PROM_ZONE == PromotionUtil.PROM_ZONE_ORDER){
			OrderLevelItems.add(pi);
		}
	}

	private static void loadPromotionItems(){
		
	}
	
	/**
	 * Returns the shared list itself, so callers see later reloads and must not change it.
	 */
	public static synchronized DataSet getGoodsLevelPromotionItems(){
		return GoodsLevelItems;
	}
	
	public static synchronized DataSet getTypeLevelPromotionItems(){
		
		return TypeLevelItems;
	}
	
	public static synchronized DataSet getOrderLevelPromotionItems(){
		
		return OrderLevelItems;
	}
	
	
	


	
}
