/*
 * Looks up a member's level discount and, when an order is settled, applies the member side of
 * that order: points, a consumption record, a stored-value card deduction and an automatic level
 * upgrade. Order.loadOrder sets sMemNo and calls load to read the discount rate. consume takes an
 * Order whose ogo and pr are filled, and writes through the caller's Connection or a Statement
 * made from it. Nearly every member-table write here is paired with a DataSynchronous record
 * naming the changed columns and the row condition.
 */
package com.ez.services.pos.order.promotion.calculate;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.LogUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * 会员统计类。
 */
public class Member {
	/**
	 * Member card number, concatenated into every query of this class.
	 */
	public String sMemNo = null; //会员卡号
	/**
	 * Percentage of the price the member pays; load replaces it only when a level row is found, so
	 * a non-member keeps 100.
	 */
	public int iMemberRebate = 100; //默认，不打折。
	
	/**
	 * Joins the member to its level; if no row matches, iMemberRebate is left unchanged.
	 */
	public void load(Statement st) throws JException, SQLException {
		String sSql = "select a.discount_rate from pos_member_level a, pos_member b where  a.level_id =b.level_id and b.mem_no='" + this.sMemNo +"'";
		
		ResultSet rs = DataAccess.query(sSql, st);
		if(rs.next()) {
			this.iMemberRebate = rs.getInt(1);
		}
		rs.close();
	}
	
	/**
	 * 判断会员卡号是否存在。
	 * @param st
	 * @return
	 * @throws JException
	 * @throws SQLException
	 */
	public boolean exist(Statement st) throws JException, SQLException {
		// True only when exactly one row has this number, so a count of 0 or 2 both yield false.
		boolean exist = false;
		String sSql = "select count(*) from pos_member where mem_no='" + this.sMemNo + "'";
		
		ResultSet rs = DataAccess.query(sSql, st);
		// count(*) always returns one row, so next() is not checked.
		rs.next(); 
		if(rs.getInt(1) == 1) {
			exist = true;
		}
		rs.close();
		return exist;
	}
	
	/**
	 * 订单会员切费。更新会员卡可用积分和累积消费金额，判断是否升级，如果是，在升级。<br/>
	 * 注意：目前没有处理分布式事务，本方法必须将Connection cn传入，在本应用方法外应该 
	 * 手动提交或回滚事务！
	 *  
	 * @param order
	 * @param cn
	 * @return
	 */
	public String consume(Order order, Connection cn) throws JException, SQLException {
		// Stays null for a non-member or when the level join finds no row.
		String sMemberAlert = null;
		Statement st = null;
		try {
			st = DBConn.createStatement(cn);
			load(st);
			// From here on, every query and write uses the order's member number.
			sMemNo=order.ogo.sMemberNo;//设置会员卡信息
			if(exist(st)) {
				String sSql = null;
				// A value of -1 turns off point granting; the consumption record below is still
				// written.
				int iConsumeScore = Score.getConsumeScoreConfig(st);
				// Points are earned only on the part of the new price that joins point scoring.
				double doubleOrderPrice=order.pr.dOrderNewPrice-order.pr.dNotJoinConsumeScorePrice;
				if(iConsumeScore != -1) {//积分是否开启
					// The cast binds to the double before the division, so 105.7 with a rate of 10
					// gives 105 / 10 = 10 points.
					int iMemConsumeScore = (int)doubleOrderPrice / iConsumeScore;// 赠送多少积分
					
					LogUtil.println("iMemConsumeScore =(int)doubleOrderPrice/iConsumeScore="+iMemConsumeScore+"=(int)"+doubleOrderPrice+"/"+iConsumeScore);
					/**
					 * 订单可以增加积分
					 */
					System.out.println("订单增送积分aaaaaaaaaaaaaaaaa=>"+order.pr.iOrderSocre);
					// Order-level bonus points are added on top of the computed points.
					iMemConsumeScore += order.pr.iOrderSocre;
					// The same point total is added to three score columns, while sum_consume
					// grows by the scoring amount.
					sSql = "update POS_MEMBER set consume_account=consume_account+" + iMemConsumeScore + ", notexchange_score=notexchange_score+" + iMemConsumeScore+ ", score_account=score_account+" + iMemConsumeScore + ", sum_consume=sum_consume+" + doubleOrderPrice + ",last_consume_time='"+order.ogo.sOrderTime+"' where mem_no='" + this.sMemNo +"'";
					//同步会员的金额
					HashMap mapThree = new HashMap();
					mapThree.put("TableCloumns",("consume_account,notexchange_score,score_account,sum_consume,last_consume_time"));
					mapThree.put("OPTYPE_NAME","EDIT");
					mapThree.put("TableName","POS_MEMBER");
					mapThree.put("WHERECONDITION"," WHERE mem_no='"+sMemNo+"'");
					DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","EDITPOS_MEMBER","记录会员积分",mapThree,cn);
					
					DataAccess.modify(sSql, cn);
				}
				/**
				 * 添加订单会员消费记录
				 */
				Row posMemConsume = new Row();
				// Consumption type 2 marks an order purchase.
				posMemConsume.put("consume_type", 2);//对于订单消费==2
				// Records the full new price, including the part excluded from point scoring.
				posMemConsume.put("money", Double.toString(order.pr.dOrderNewPrice));
				posMemConsume.put("mem_id", this.sMemNo);
				posMemConsume.put("order_no", order.ogo.sOrderNo);
				posMemConsume.put("consume_time", order.ogo.sOrderTime);
				posMemConsume.put("staff_no", order.ogo.sStaffId);
				posMemConsume.put("staff_name", order.ogo.sStaffName);
				// The SaaS data control step runs only when its status on this connection is 1.
				if (ManagerDataControl.getIS_CtrolSaasDataStatus(cn) == 1 ) {
					ManagerDataControl.SetCtrolSaasDataStatus(true);
					ManagerDataControl.controlSaasData("POS_MEMBER_CONSUME",cn);
				}
				DataAccess.add("POS_MEMBER_CONSUME", posMemConsume,cn);
				//会员同步 +++++++++++++++++START
			
				HashMap mapTwo = new HashMap();
				mapTwo.put("TableCloumns",("consume_type,money,mem_id,order_no,consume_time,staff_no,staff_name"));
				mapTwo.put("OPTYPE_NAME","ADD");
				mapTwo.put("TableName","POS_MEMBER_CONSUME");
				mapTwo.put("WHERECONDITION"," WHERE mem_id='"+sMemNo+"' and order_no='"+order.ogo.sOrderNo+"'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","ADDPOS_MEMBER_CONSUME","记录会员积分",mapTwo,cn);
				//会员同步 +++++++++++++++++END

				// 余额扣款。
				
				
				if(order.ogo.sPayType.equals("3")) {
					// Reached only for pay type "3", the stored-value card case.
					if(sMemNo ==null || sMemNo.trim().length()<=0 ){
						throw new JException(  -123123, "非会员不能用存储卡消费！");
					}
					
					// Only an active member (status 1) is charged; with no such row, nothing is
					// deducted and no error is raised.
					sSql = "select money_account from pos_member where mem_no='"+this.sMemNo +"' and status=1";
					
					ResultSet rs = DataAccess.query(sSql, st);
					
					if(rs.next()) {
						double dbMoneyAccount = rs.getDouble("money_account"); //会员资金账户余额
						// A balance of 50 against a price of 60 throws; an equal balance passes.
						if(order.pr.dOrderNewPrice > dbMoneyAccount) {
							throw new JException( -123123, "会员资金账户余额" + "[ " +dbMoneyAccount+ " ]"+ "不足以支付" + "[ "+ order.pr.dOrderNewPrice + " ]"+"，不能结算！");
						}
						String sSql1 = "update pos_member set money_account=money_account-" + order.pr.dOrderNewPrice + " where mem_no='"+this.sMemNo +"'";	
						System.out.println(sSql1);
						DataAccess.modify(sSql1, st);
						
						//同步会员的金额
						HashMap map = new HashMap();
						map.put("TableCloumns",("money_account"));
						map.put("OPTYPE_NAME","EDIT");
						map.put("TableName","pos_member");
						map.put("WHERECONDITION"," WHERE mem_no='"+sMemNo+"'");
						DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","EDITpos_member","记录会员积分",map,cn);
						
						
						
					}
				}
				 
				//会员升级
				sSql = "select a.max_score, b.consume_account, b.auto_up_level from pos_member_level a, pos_member b where  a.level_id=b.level_id and b.mem_no='"+this.sMemNo+"'";
				
				LogUtil.println("................................,,,,,,,,,,");
				LogUtil.println(sSql);
				// Reads the member's accumulated points after the point update above, on the same
				// connection.
				ResultSet rs = DataAccess.query(sSql, st);
				if(rs.next()) {
					int iAutoUpLevel = rs.getInt("auto_up_level"); 
					
					double dbConsumeAccount = rs.getDouble("consume_account");
					// The alert reports consume_account, which the point update has just raised.
					sMemberAlert = "会员积分：[ " + dbConsumeAccount + " ]。"; 
					
					// Upgrading happens only when the member's auto_up_level is 1.
					if(iAutoUpLevel == 1) { //自动升级
						LogUtil.println("?????????????????????\n此卡自动升级。");
						double dbMaxScore = rs.getDouble("max_score"); //max_score
						
						// Only when points exceed the current level's max_score is a new level
						// looked up.
						if(dbConsumeAccount > dbMaxScore) {
							// Picks a level whose range min_score <= points < max_score; with 1200
							// points and a level spanning 1000 to 5000, that level is chosen.
							sSql = "select level_id, level_name, discount_rate from pos_member_level where max_score>"+dbConsumeAccount + " and min_score<=" + dbConsumeAccount;
							
							rs = DataAccess.query(sSql, st);
							
							if(rs.next()) {
								sMemberAlert += "会员升级到[ " + rs.getString("level_name") + " ]等级。";
	
								int iDiscountRebate = rs.getInt("discount_rate"); 
								// A rate below 100 is a discount, so it is added to the alert.
								if(iDiscountRebate <100) {
									sMemberAlert += "后续订单享受[ " + iDiscountRebate+"] 折优惠！";
								}
								
								
								// The new level's discount applies to later orders, through load.
								sSql = "update pos_member set level_id="+rs.getString("level_id")+" where mem_no='"+this.sMemNo+"'";
								DataAccess.modify(sSql, st);
								//同步会员的金额
								HashMap map = new HashMap();
								map.put("TableCloumns",("level_id"));
								map.put("OPTYPE_NAME","EDIT");
								map.put("TableName","pos_member");
								map.put("WHERECONDITION"," WHERE mem_no='"+sMemNo+"'");
								// st.getConnection() is the same connection as cn, so this record
								// joins the caller's transaction.
								DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","EDITpos_member","记录会员积分",map,st.getConnection());
							}
						}
					} 
				}
			} else {
				LogUtil.println(">>>>>>>>>>>>非会员结算.");
			}
		} finally {
			// Only the Statement is closed; the caller's Connection stays open for its commit or
			// rollback.
			DBConn.close(st);
		}
		
		return sMemberAlert;
	}
}
