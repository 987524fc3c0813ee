/*
 * Settles one order: it loads the order, its staff, member discount and goods, runs promotion
 * calculation, applies the member and staff whole-order discounts, and writes the resulting totals
 * back. The usual call order is loadOrder, which fills ogo and iOrderRebate, then promotion, which
 * fills pr and calls refleshOrder, then reduceGoods, which adjusts goods quantities and inserts
 * gift lines. Member.consume reads ogo and pr from the same instance afterwards. Each database
 * write is paired with a DataSynchronous record on the same connection.
 */
package com.ez.services.pos.order.promotion.calculate;

import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.NumberUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * 订单类。<br/>
 * 加载原始订单，计算优惠活动、会员折优惠和手工整单折优惠，<br/>
 * 并更新订单和订单商品的金额。
 * <br></br>
 * 工作方法：    <br></br>
 * 		<li>promotion(): 订单优惠活动判断和折扣计算</li>
 */

public class Order {
	/**
	 * Filled by loadOrder; remains null if the order number is not found.
	 */
	public OriginalOrder ogo = null; //原始订单
	/**
	 * Set by promotion, which takes it from the Promotion run.
	 */
	public PromotionResult pr = null; //优惠结果
	public String sOrderNo = null;

	/**
	 * Set by promotion; both price getters read it, so they need promotion to have run first.
	 */
	private Promotion p = null;//优惠计算类
	
	/**
	 * Member discount as the percentage paid; loadOrder copies it from Member, so 90 means 10% off
	 * and 100 means none.
	 */
	public int iOrderRebate = 100; //默认，不打折。会员个人折优惠

	/**
	 * Staff-entered whole-order discount percentage; only values below 100 take effect.
	 */
	public int iStaffInputOrderRebate=100; //员工手工整单折优惠
	
	public Order(String sOrderNo) {
		this.sOrderNo = sOrderNo;				
	}

	public Order(String sOrderNo, int iInputOrderRebate) {
		this.sOrderNo = sOrderNo;
		this.iStaffInputOrderRebate = iInputOrderRebate;			
	}
	
	/**
	 * Needs ogo from loadOrder; settleAccounts computes promotions into oPromotionResult, then
	 * refleshOrder applies the extra discounts and saves.
	 */
	public void promotion(Statement st) throws JException, SQLException {
		System.out.println("订单原来价格 1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>："+"");
		p = new Promotion(ogo);
		p.settleAccounts(true,st);
		pr = p.oPromotionResult;
		System.out.println("订单原来价格 44>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>："+pr.dOrderPrice+";"+pr.dOrderNewPrice);
		refleshOrder(st);
	}
	
	public String getPromotionOrderOriginalPrice() {
		return NumberUtil.getNumWithoutEndZero(p.oPromotionResult.dOrderPrice);
	}
	
	public String getPromotionOrderNewPrice() {
		// Rounds the promoted price through NumberUtil before trailing zeros are dropped.
		double d = NumberUtil.round(p.oPromotionResult.dOrderNewPrice, -2);
		return NumberUtil.getNumWithoutEndZero(d);
	} 
	
	public String getPromotionResultDesc() {
		return pr.sbPromotionDetail.toString();
	}
	
	/**
	 * Load原始订单信息。
	 * @param cn
	 * @throws JException
	 * @throws SQLException
	 */
	public void loadOrder(Connection cn) throws JException, SQLException {
		
		
		// Inner join with staff, so an order whose staff_id has no staff row is treated as not
		// found.
		String sSql = "select a.*, b.name as staff_name from pos_orders a, pos_store_staffs b  where a.staff_id=b.staff_id and a.order_no=?";
		System.out.println("订单在哪里loadOrder=>"+sSql);
		Statement st = null;
		Statement st2 = null;
		PreparedStatement ps = null;
		try {
			// Two separate statements: st serves the member lookup and st2 serves per-goods
			// lookups while the goods result set is still open.
			st = DBConn.createStatement(cn);
			st2 = DBConn.createStatement(cn);
			
			ps = cn.prepareStatement(sSql);
			ps.setString(1, this.sOrderNo);
			ResultSet rs = ps.executeQuery();
			
			if(rs.next()) {
				// An existing ogo is reused, and goods are added to it with addOrderGoods.
				if(this.ogo == null) {
					ogo = new OriginalOrder();
				}
				
				ogo.sOrderNo = this.sOrderNo; 
				ogo.sMemberNo = rs.getString("MEM_ID");
				
				ogo.sOrderTime = rs.getString("ORDER_TIME"); 
				
				ogo.sStaffId=rs.getString("staff_id");
				
				ogo.sPayType=rs.getString("pay_type");
				ogo.sStaffName=rs.getString("staff_name");
				
				Member member = new Member();
				member.sMemNo = ogo.sMemberNo;
				
				member.load(st);
				
				// Becomes 100 when the order has no member or the member has no level row.
				this.iOrderRebate = member.iMemberRebate;

				
				
				sSql = "select a.goods_id, a.num,b.GOODS_TYPE ,a.unit_price, b.goods_name,a.IDS from pos_order_goods a, pos_goods b where a.order_no=? and a.goods_id=b.goods_id";
				
				// The first result set and statement are closed before ps is reused for the goods
				// query.
				rs.close();
				ps.close();
				ps = cn.prepareStatement(sSql);
				ps.setString(1, this.sOrderNo);
				rs = ps.executeQuery();
				
				while(rs.next()) {
					OrderGoods og = new OrderGoods();
					og.sGoodsNo = rs.getString("goods_id");
					og.dGoodsNums = rs.getDouble("num");
					og.sGoodsName = rs.getString("goods_name");
					/**
					 * 套餐订单
					 */
					System.out.println(rs.getString("GOODS_TYPE")+"我是套餐"+rs.getString("GOODS_TYPE"));
					// Only package goods (type "2") get GOODS_TYPE and IDS recorded; other goods
					// leave them unset.
					if(rs.getString("GOODS_TYPE")!=null&&rs.getString("GOODS_TYPE").equals("2")){
						og.GOODS_TYPE=rs.getString("GOODS_TYPE");
						og.IDS=rs.getString("IDS");
					}
					System.out.println(rs.getString("GOODS_TYPE")+"%%%%%%%%%%%"+rs.getString("GOODS_TYPE"));
					og.dGoodsPrice = rs.getDouble("unit_price");
					// The new price starts at the unit price, and promotion calculation lowers it
					// from there.
					og.dNewGoodsPrice = og.dGoodsPrice;
					
					FixPriceGoods fpg = new FixPriceGoods();
					fpg.sGoodsId =  og.sGoodsNo; 	
					
					fpg.loadFixGoods(st2);
					
					og.blJoinGoodsConsumeScore = fpg.blJoinGoodsConsumeScore;
					og.isFixPriceGoods = fpg.isFixPriceGoods;
					
					// Fixed-price goods are not given the member discount.
					if(!og.isFixPriceGoods) {
						og.iOrderRebate = this.iOrderRebate;
					} 
					
					ogo.addOrderGoods(og);
				}
			} else {
				// For an unknown order number, nothing is loaded and the method returns normally.
				LogUtil.println("订单编号不存在：" + this.sOrderNo);
			}
		} finally {
			DBConn.close(st);
			DBConn.close(st2);
			if(ps != null) {
				ps.close();
			}
		}
	}
	
	/**
	 * 减少订单商品和赠送商品的数量，再把赠送商品添加到订单中。
	 * @param cn
	 * @throws JException
	 * @throws SQLException
	 */
	public void reduceGoods(Connection cn) throws JException, SQLException{
		LogUtil.println("__________________________________");
		LogUtil.println("1减少订单商品");
		
		// Order goods are reduced with flag true and gift goods with flag false; gift goods are
		// handled only when the order has goods.
		if(ogo != null && ogo.dsOrderGoods != null) {
			//对于所有订单内商品，进行商品的虚拟数量减少 
			for(int i=0;i<ogo.dsOrderGoods.size();i++) {
				OrderGoods og = (OrderGoods)ogo.dsOrderGoods.get(i);
				
				Goods g = new Goods();
				g.sGoodsId = og.sGoodsNo;
				g.doubleGoodsNum = og.dGoodsNums;				
				g.sGoodsName = og.sGoodsName;	
				g.IDS=og.IDS;
				g.reduceGoodsNum(true, cn);
			}
			
			if(pr != null  && pr.dsPresentationGoods!=null) {
				for(int i=0;i<pr.dsPresentationGoods.size();i++) {
					PresentationGoods pg = (PresentationGoods)pr.dsPresentationGoods.get(i);
					
					Goods g = new Goods();
					g.sGoodsId = pg.sGoodsNo;
					g.doubleGoodsNum = pg.dGoodsNums;				
					g.sGoodsName = pg.sGoodsName;	
					
					g.reduceGoodsNum(false, cn);
				}
			}
		}
		
		// Runs even when ogo is null, since it checks only pr.
		addPresentationGoods(cn);
	}
	
	/**
	 * Inserts each gift from pr as a new order line with REBATE_PRICE 0, status 1 and a gift
	 * attribute; if pr is null, nothing is inserted.
	 */
	public void addPresentationGoods(Connection cn) throws SQLException, JException {
		if(pr != null  && pr.dsPresentationGoods!=null) {
			for(int i=0;i<pr.dsPresentationGoods.size();i++) {
				PresentationGoods pg = (PresentationGoods)pr.dsPresentationGoods.get(i);
				
				Row orderGoods = new Row();
				orderGoods.put("ORDER_NO", this.sOrderNo);
				orderGoods.put("GOODS_ID", pg.sGoodsNo);
				orderGoods.put("GOODS_NAME", pg.sGoodsName);
				orderGoods.put("NUM", Double.toString(pg.dGoodsNums));
				orderGoods.put("UNIT", pg.sUnit);
				orderGoods.put("UNIT_PRICE", Double.toString(pg.dGoodsPrice));
				orderGoods.put("COST_PRICE", Double.toString(pg.dGoodsCostPrice));
				orderGoods.put("REBATE_PRICE", 0);
				orderGoods.put("STATUS", 1);//赠送商品，如何显示成赠和已下单?
				orderGoods.put("GOODS_ATTR","赠送");
				
				DataAccess.add("POS_ORDER_GOODS", orderGoods, cn);
				/**
				 * 最后把增送的商品添加到结算的订单中
				 */
				HashMap mapTwo =  new HashMap();
				mapTwo.put("TableCloumns","ORDER_NO,GOODS_ID,GOODS_NAME,NUM,UNIT,UNIT_PRICE,COST_PRICE,REBATE_PRICE,STATUS,GOODS_ATTR");
				mapTwo.put("OPTYPE_NAME","ADD");
				mapTwo.put("TableName","POS_ORDER_GOODS");
				mapTwo.put("WHERECONDITION"," WHERE ORDER_NO='"+this.sOrderNo+"' AND GOODS_ID='"+pg.sGoodsNo+"'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","ADDPOS_ORDER_GOODS","最后把增送的商品添加到结算的订单中",mapTwo,cn);
				
				
			}
		}
	}

	
	
	/**
	 * 
	 * 订单结算，更新订单信息（优惠价格、折优惠等等...），<br/> 
	 * 更新订单的预计金额
	 * 填充POS_ORDER_GOODS.REBATE_PRICE字段。<br/>
	 * @param st
	 * @throws SQLException
	 * @throws JException
	 */
	public void refleshOrder(Statement st) throws SQLException, JException {
		Row or = new Row();
		System.out.println("订单原来价格 5>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>："+this.pr.dOrderPrice);
		or.put("order_money", String.valueOf(this.pr.dOrderPrice));
		System.out.println(or);
		System.out.println("this.iOrderRebate="+this.iOrderRebate);
		//订单享受会员 N 折优惠
		double dMemberFavorablePrice = this.pr.dOrderNewPrice * (100 - this.iOrderRebate)/100;
		System.out.println("订单计算价格："+this.pr.dOrderNewPrice+"-"+dMemberFavorablePrice);
		this.pr.dOrderNewPrice -= dMemberFavorablePrice;
		// The staff discount is applied after the member discount, compounding: 162 at 95 becomes
		// 153.9.
		if(this.iStaffInputOrderRebate < 100){//员工对单的折扣
			this.pr.dOrderNewPrice *= ((double)iStaffInputOrderRebate*1.0/100);
		}
		System.out.println("this.pr.dOrderNewPrice="+this.pr.dOrderNewPrice);
		or.put("close_money", NumberUtil.getNumWithoutEndZero(this.pr.dOrderNewPrice));
		// Measured against the original order_money, so 200 minus 153.9 gives 46.1.
		or.put("rebate_money", NumberUtil.getNumWithoutEndZero(this.pr.dOrderPrice - this.pr.dOrderNewPrice));
		
		if(this.iOrderRebate < 100){
			this.pr.sbPromotionDetail.append(" 享受会员" + this.iOrderRebate+"折优惠");
			System.out.println("享受会员" + this.iOrderRebate+"折优惠："+dMemberFavorablePrice+"元");
		}
		
		if(this.iStaffInputOrderRebate < 100) {
			this.pr.sbPromotionDetail.append(" 手工整单" + this.iStaffInputOrderRebate+"折优惠");
			System.out.println("享受手工整单" + this.iStaffInputOrderRebate+"折优惠");
		}
		 
		or.put("PROMOTION_DESC", this.pr.sbPromotionDetail.toString());
		
		System.out.println("ORDER:\n" + or);
		// Uses st's connection, so the edit shares the caller's transaction.
		DataAccess.edit("pos_orders", "order_no='"+this.sOrderNo+"'", or, st.getConnection());
		/**
		 * 修改折扣后的价格、原价格....
		 */
		HashMap mapTwo =  new HashMap();
		mapTwo.put("TableCloumns","order_money,close_money,rebate_money,PROMOTION_DESC");
		mapTwo.put("OPTYPE_NAME","EDIT");
		mapTwo.put("TableName","pos_orders");
		mapTwo.put("WHERECONDITION"," WHERE ORDER_NO='"+this.sOrderNo+"'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","EDITpos_orders","修改订单信息",mapTwo,st.getConnection());
		
		DataSet sqls = new DataSet();
		
		if(ogo != null && ogo.dsOrderGoods != null) {
			for(int i=0;i<this.ogo.dsOrderGoods.size();i++) {
				OrderGoods og = (OrderGoods)this.ogo.dsOrderGoods.get(i);
				System.out.println(">>" + og.toString());
				// The staff factor is computed in Java and the member factor is evaluated by the
				// database; a price of 20 at 95 gives 19.0, then 19.0*90/100 gives 17.1.
				sqls.add("update pos_order_goods set REBATE_PRICE="+og.dNewGoodsPrice*iStaffInputOrderRebate/100.0+"*"+og.iOrderRebate+"/100 where order_no='"+this.sOrderNo+"' and goods_id='"+og.sGoodsNo+"'");
				
				LogUtil.println(sqls.get(sqls.size() - 1));
				
				/**
				 * 记录折前折后的修改<br/>
				 */
				HashMap map =  new HashMap();
				map.put("TableCloumns","REBATE_PRICE");
				map.put("OPTYPE_NAME","EDIT");
				map.put("TableName","pos_order_goods");
				map.put("WHERECONDITION"," WHERE ORDER_NO='"+this.sOrderNo+"' and goods_id='"+og.sGoodsNo+"'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","EDITpos_order_goods","修改订单商品信息",map,st.getConnection());
			}
		}
		
		// The goods updates run as one batch only after every sync record is queued.
		DataAccess.updateBatch(sqls, st);
	}
}
