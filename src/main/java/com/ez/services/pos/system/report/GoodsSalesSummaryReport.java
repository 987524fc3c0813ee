/*
 * Builds a one-day sales summary from completed, non-test orders. getGoodsSalesSummaryReport reads
 * the day from the request and runs a fixed series of aggregate queries through queryByDate. Each
 * query replaces the statement left open by the previous one and binds the day as a LIKE pattern.
 * Results land in the public double fields, goods are netted against returns and cash against
 * refunds, and each figure is rounded to two places into one Row. That Row, which also holds the
 * average per order, is published on the output object under GoodsSalesSummary.
 */
package com.ez.services.pos.system.report;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 营业汇总报表
 */
public class GoodsSalesSummaryReport extends Service{
	public String sAction = null;
	public String sReportId = null;
	public String sReportTitle = null;
	public String sReportDesc = null;
	public String sHtmlCode = null;
	public String sCompany = null;
	/**
	 * Day string read in getGoodsSalesSummaryReport and wrapped in % by queryByDate, so any
	 * ORDER_TIME containing it matches; it must be set before the first query runs.
	 */
	public String sDate = null;

	public double TOTAL_TURNOVER = 0D; // 总营业额
    public double RETURN_MONEY = 0D; // 退款总金额
    public double ORDER_NUM = 0D; // 总订单数
    public double GOODS_NUM = 0D; // 总商品数
    public double RETURN_GOODS_NUM = 0D; // 总退货数
    public double CASH= 0D; // 现金金额
    public double BANK_CARD = 0D; // 银行金额数
    public double MEMBER_CARD = 0D; // 会员卡金额数
    public double BOND_MONEY = 0D; // 抵用券金额数
    public double CREDIT_MONEY = 0D; // 挂账金额数
    public double PRESENT = 0D; // 赠送金额数
 // 订单均价，总营业额/总订单数
	public double ORDER_AVERAGE = 0D;
	
	public String isPrevious = "0";// 是否显示向前按钮
	public String isNext = "0"; //是否显示向后按钮

	/**
	 * 执行带一个日期模糊匹配参数的查询
	 */
	private ResultSet queryByDate(String sql) throws JException, SQLException {
		// Only one statement is kept open at a time, and closing the previous one also releases
		// the result set read from it, so a caller must finish with one result before asking for
		// the next.
		if (oStatement != null) {
			DBConn.close(oStatement);
		}
		PreparedStatement ps = oConn.prepareStatement(sql);
		// Every query passed here has exactly one placeholder, the ORDER_TIME LIKE pattern.
		ps.setString(1, "%" + sDate + "%");
		oStatement = ps;
		return ps.executeQuery();
	}
	
	public void getGoodsSalesSummaryReport(String sMethod) throws JException, SQLException {
		// The day comes from the request key data and falls back to today's date from DateUtil
		// when that key is absent.
		sDate = ivo.getString("data", DateUtil.getCurrentDate());
		Row row = new Row();
		
		// 总营业额
		sSql = "select ifnull(sum(CLOSE_MONEY-RETURN_MONEY),0) as CLOSE_MONEY from POS_ORDERS where is_test=0 and ORDER_STATUS=4 and  pay_type in(1,2,3,4) and  ORDER_TIME like ?";
		// Turnover counts only pay types 1 to 4, net of each order's refund, and ifnull keeps the
		// sum at 0 on a day without orders.
		oResultSet = queryByDate(sSql);
		if (oResultSet.next()) {
			TOTAL_TURNOVER = oResultSet.getDouble("CLOSE_MONEY");
        }
		
		// 退款金额
		sSql = "select ifnull(sum(RETURN_MONEY),0) as RETURN_MONEY from POS_ORDERS where is_test=0 and ORDER_STATUS=4 and ORDER_TIME like ?";
		// Refunds are summed over all pay types, unlike turnover.
		oResultSet = queryByDate(sSql);
		if (oResultSet.next()) {
			RETURN_MONEY = oResultSet.getDouble("RETURN_MONEY");
        }
		
		// 总订单数
		sSql = "select count(*) as ORDER_NUM from POS_ORDERS where is_test=0 and ORDER_STATUS=4 and  ORDER_TIME like ?";
		oResultSet = queryByDate(sSql);
		if (oResultSet.next()) {
			// A zero count leaves ORDER_NUM as it was, which is 0 on a new instance.
			if (oResultSet.getDouble(1) > 0)
				ORDER_NUM = oResultSet.getDouble("ORDER_NUM");
        }
		
		// 商品数
		sSql = "select ifnull(sum(num),0) as GOODS_NUM from POS_ORDER_GOODS where order_no in (select order_no from POS_ORDERS t1 where t1.is_test=0 and t1.order_status=4 and t1.order_time like ?)";
		// Goods quantities come from order lines whose orders pass the same day and status filter
		// as the money figures.
		oResultSet = queryByDate(sSql);
		if (oResultSet.next()) {
			GOODS_NUM = oResultSet.getDouble("GOODS_NUM");
        }
		
		//退货数
		sSql = "select ifnull(sum(num),0) as RETURN_NUM from POS_ORDER_GOODS_RETURN t1 where order_no in(select order_no from POS_ORDERS t1 where t1.is_test=0 and t1.order_status=4  and t1.order_time like ?)";
		oResultSet = queryByDate(sSql);
		if (oResultSet.next()) {
			RETURN_GOODS_NUM = oResultSet.getDouble("RETURN_NUM");
        }
		// Net goods, for example 120 units sold and 5 returned gives 115; RETURN_GOODS_NUM itself
		// is not put into the output row.
		GOODS_NUM -= RETURN_GOODS_NUM;
		
		//现金
		sSql = "SELECT ifnull(sum(case when pay_type=1 then close_money else 0 end),0) as CASH_MONEY, ifnull(sum(return_money),0) as CASH_RETURN from POS_ORDERS where is_test=0 and order_status=4 and pay_type in(1,2,3) and order_time like ?";
		// CASH_MONEY sums only pay type 1, while CASH_RETURN sums refunds of pay types 1, 2 and 3,
		// so all those refunds come off cash: 500 in cash with 30 refunded on a card order gives
		// CASH 470.
		oResultSet = queryByDate(sSql);
		double cashReturn = 0D;
        if (oResultSet.next()) {
        	CASH = oResultSet.getDouble("CASH_MONEY");
        	cashReturn = oResultSet.getDouble("CASH_RETURN");
        }
        CASH -= cashReturn;
        
        //银行金额
        sSql = "select ifnull(sum(close_money),0) as BANK_MONEY from POS_ORDERS where is_test=0 and order_status=4 and pay_type=2 and order_time like ?";
		oResultSet = queryByDate(sSql);
        if (oResultSet.next()) {
        	BANK_CARD = oResultSet.getDouble("BANK_MONEY");
        }
        
        //会员卡金额
        sSql = "select ifnull(sum(close_money),0) as MEMBER_MONEY from POS_ORDERS where is_test=0 and order_status=4 and pay_type=3 and order_time like ?";
		oResultSet = queryByDate(sSql);
        if (oResultSet.next()) {
        	MEMBER_CARD = oResultSet.getDouble("MEMBER_MONEY");
        }
        
        //抵用券
        sSql = "select ifnull(sum(bond_money),0) as BOND_MONEY from POS_ORDERS where is_test=0 and order_status=4 and order_time like ?";
		oResultSet = queryByDate(sSql);
        if (oResultSet.next()) {
        	BOND_MONEY = oResultSet.getDouble("BOND_MONEY");
        }
        
        //挂账金额
        sSql = "select ifnull(sum(close_money-bond_money-return_money),0) as CREDIT_MONEY FROM POS_ORDERS where is_test=0 and order_status=4 and pay_type=4 and order_time like ?";
		// Credit here and present (pay type 5) below are net of both vouchers and refunds, whereas
		// bank and member card amounts are gross close money.
		oResultSet = queryByDate(sSql);
        if (oResultSet.next()) {
            CREDIT_MONEY = oResultSet.getDouble("CREDIT_MONEY");
        }
        
        //赠送金额
        sSql = "select ifnull(sum(close_money-bond_money-return_money),0) as PRESENT_MONEY from POS_ORDERS where is_test=0 and order_status=4 and pay_type=5 and order_time like ?";
		oResultSet = queryByDate(sSql);
        if (oResultSet.next()) {
            PRESENT = oResultSet.getDouble("PRESENT_MONEY");
        }
		// Each value goes through new BigDecimal(double), which keeps the exact binary value, then
		// HALF_UP to two places, so 2.675, stored as slightly less, becomes 2.67. All entries are
		// strings except RETURN_MONEY, which is stored as a Double.
		row.put("TOTAL_TURNOVER", String.valueOf(new BigDecimal(TOTAL_TURNOVER).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
		row.put((Object) "RETURN_MONEY", Double.valueOf(new BigDecimal(RETURN_MONEY).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
		row.put("ORDER_NUM", String.valueOf(new BigDecimal(ORDER_NUM).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
		row.put("GOODS_NUM", String.valueOf(new BigDecimal(GOODS_NUM).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
		row.put("CASH", String.valueOf(new BigDecimal(CASH).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
		row.put("BANK_CARD", String.valueOf(new BigDecimal(BANK_CARD).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
		row.put("MEMBER_CARD", String.valueOf(new BigDecimal(MEMBER_CARD).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
		row.put("BOND_MONEY",  String.valueOf(new BigDecimal(BOND_MONEY).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
		row.put("CREDIT_MONEY",  String.valueOf(new BigDecimal(CREDIT_MONEY).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
		row.put("PRESENT",  String.valueOf(new BigDecimal(PRESENT).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
		// With no orders the divisor becomes 1, which avoids division by zero and makes the
		// average equal the turnover.
		BigDecimal bigDived = new BigDecimal(ORDER_NUM == 0D ? 1D : ORDER_NUM);
		// Divided at ten places and then rounded to two: a turnover of 1000 over 3 orders gives
		// 333.3333333333, then 333.33.
		row.put("AVG_TURNOVER", String.valueOf(new BigDecimal(TOTAL_TURNOVER).divide(bigDived, 10, BigDecimal.ROUND_HALF_DOWN).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
		// The row is the only output; the public fields keep their values on the instance after
		// the call.
		ovo.set("GoodsSalesSummary", row);
	}
}
