/*
 * Holds the numeric codes used to classify promotions: type codes 1–5 for gift, discount,
 * reduction, points and coupon; zone codes 1–3 for goods, goods type and order; and measure codes
 * for price and quantity. It also has per-instance working fields. getFatherType reads a goods
 * type's parent id from pos_goods_type.
 */
package com.ez.services.pos.order.promotion.calculate;

import com.welmedor.framework.exp.JException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PromotionUtil {

	
	
	public static final int PROM_TYPE_SEND = 1;
	public static final int PROM_TYPE_DISCOUNT = 2;
	public static final int PROM_TYPE_REDUCE = 3;
	public static final int PROM_TYPE_SCORE = 4;
	public static final int PROM_TYPE_COUPON = 5;
	
	public static final int PROM_ZONE_GOODS = 1;
	public static final int PROM_ZONE_TYPE = 2;
	public static final int PROM_ZONE_ORDER = 3;
	
	public static final int MEASURE_TYPE_PRICE = 1;
	public static final int MEASURE_TYPE_NUMS = 2;
	
	public static final int PROM_INCREASE_NOT = 0;
	
	public double MEASURE_NUM = 0;
	
	public String FAVORABLES = null;
	public double FAVORABLE_NUMS = 0;
	
		
	public int SCORE = 0;
	
	public int MEMBER_REBATE = 0;
	
	/**
	 * 获取上级商品分类
	 */
	public static String getFatherType(String sTypeId, Statement st) throws JException, SQLException{
		String sFatherId = null;
		
		String sSql = "select fathor_id from pos_goods_type where type_id=?";
		// A prepared statement is built on the given statement's connection so the type id is
		// bound rather than concatenated.
		PreparedStatement ps = st.getConnection().prepareStatement(sSql);
		try{
			ps.setString(1, sTypeId);
			ResultSet rs = ps.executeQuery();
			// Only the first matching row is read; null is returned when the type id has no row.
			if( rs.next() ) sFatherId = rs.getString(1);
			rs.close();
		}finally{
			// Closed in finally, so the statement is released even if the query throws.
			ps.close();
		}
		
		return sFatherId;
	}
	
}
