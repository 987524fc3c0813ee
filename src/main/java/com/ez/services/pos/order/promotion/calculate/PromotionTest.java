/*
 * Runs the promotion calculation for one fixed order number and prints its original price, new
 * price and result description. The order is loaded through the connection, then priced through a
 * statement on that same connection, and the work is committed only after printing.
 */
package com.ez.services.pos.order.promotion.calculate;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.engine.Monitor;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.LogUtil;

import java.sql.Connection;
import java.sql.Statement;

public class PromotionTest {

	public static void main(String[] args) throws Exception {
		
		String sOrderNo = "20130609220646";
		
		Connection cn = null;
		Statement st = null;
		
		try{
			Monitor._MONITOR = false;
			
			cn = DB.getConn();
			// With auto-commit off, work done through cn and st is held until the commit below, or
			// dropped by the rollback when a JException is caught.
			cn.setAutoCommit(false);
			
			st = DBConn.createStatement(cn);
			
			Order order = new Order(sOrderNo);
			order.loadOrder(cn);
			
			order.promotion(st);
			
			LogUtil.println("----------------订单优惠----------------");
			LogUtil.println("原价：" + order.getPromotionOrderOriginalPrice());
			LogUtil.println("新价：" + order.getPromotionOrderNewPrice());
			LogUtil.println(order.getPromotionResultDesc());
			
			cn.commit();
			
		}catch(JException je){
			
			LogUtil.println(".................H");
			
			try{cn.rollback();}catch(Exception e){e.printStackTrace();}
						
			LogUtil.println(je.getCode());
			LogUtil.println(je.getMsg());
			LogUtil.println(je.getExp());
		}
		finally{
			DBConn.close(st);
			DBConn.close(cn);
		}
		
	}

}
