/*
 * Collects everything a settlement receipt needs for one order: print settings, the default order
 * printer, the order header with computed change, ordered goods with their kitchen printer,
 * returned goods, member details, the receipt printer and the non-default printers.
 * setOrderPrinted raises the order's stored print count and queues that edit for synchronisation;
 * getPayCard reports that count plus one. queryOrderTotal counts today's status 1 and 4 orders up
 * to a given time. All methods share the inherited sSql, oStatement and oResultSet fields, so each
 * query overwrites the previous one's values.
 */
package com.ez.services.pos.system.print;

import com.ez.services.pos.common.Keys;
import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.util.Tools;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.NumberUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class PayCard extends Service {

	/**
	 * 获取结账打印结账小票
	 */
	public void getPayCard(String sMethod) throws JException, SQLException {
		// 输入参数
		String sOrderId = ivo.getString("_NO", true, "订单编号");
		String sCurStoreId = Keys.sCurStoreId;

		String sComPhone = ""; // 公司电话
		String sComAddress = ""; // 公司地址
		String sOrderTime = ""; // 点单时间
		String sOrderStatus = ""; // 订单状态
		String sOrderPayMethod = ""; // 支付方式
		String sOrderCash = ""; // 现金
		String sOrderGiveChange = ""; // 找零
		String sOrderWipingZero = ""; // 抹零
		String sOrderMoney = ""; // 总金额
		String sCloseMoney = ""; // 结账金额
		String sRebateMoney = ""; // 打折金额
		String sBondMoney = ""; // 银联卡支付
		String sStaffId = ""; // 服务员
		String sIsTest = ""; // 测试单标识
		String sWelcomeWords = ""; // 欢迎词
		int iPrints = 0;
		String sTitle = "";
		String sMemId = null;
		String sOrderPrintIp = null;
		String tableNo = "";

		oStatement = DBConn.createStatement(oConn);

		// 获取打印设置
		sSql = "select TITLE,PCOMPANY,PADDRESS,PPHONE,PWELCOME from POS_PRINTER_SET";
		// Only the first POS_PRINTER_SET row is read; its TITLE later fills both _COM_NAME and
		// _TITLE.
		oResultSet = DataAccess.query(sSql, oStatement);
		if (oResultSet.next()) {
			sTitle = oResultSet.getString("TITLE");
			String sCompany = oResultSet.getString("PCOMPANY");
			sComAddress = oResultSet.getString("PADDRESS");
			sComPhone = oResultSet.getString("PPHONE");
			sWelcomeWords = oResultSet.getString("PWELCOME");
		}
		// 获取订单打印机
		sSql = "SELECT PRINTER_IP from POS_PRINTERS where DEFAULT_PRINTER='1'";
		oResultSet = DataAccess.query(sSql, oStatement);
		// The printer flagged DEFAULT_PRINTER='1' becomes _ORDER_PRINTER_IP; it stays null when
		// none is flagged.
		if (oResultSet.next()) {
			sOrderPrintIp = oResultSet.getString("PRINTER_IP");
		}
		oResultSet.close();

		// 1读取订单信息
		sSql = new StringBuilder(
				"select tab1.*,tab2.name from  pos_orders tab1 \n"
						+ "left  join pos_store_staffs tab2 on tab1.staff_id=tab2.staff_id where  order_no='")
				.append(escapeSql(sOrderId)).append("'").toString();
		// Left join on staff, so an order without staff still returns a row; the staff name, not
		// the id, is what goes out as _STAFF_ID.
		oResultSet = DataAccess.query(sSql, oStatement);
		if (oResultSet.next()) {
			String sTemp = oResultSet.getString("BOND_MONEY");
			String sTemp1 = oResultSet.getString("ZERO_MONEY");
			String sTemp2 = oResultSet.getString("CLOSE_MONEY");
			// A missing, empty or "0" bond amount becomes "0.0" so the change calculation below
			// can parse it; sBondMoney is later read raw from the row instead.
			if (sTemp == null || sTemp.equals("")||sTemp.equals("0")) {
				sTemp ="0.0";
			}
			if (sTemp1 != null && !sTemp1.equals("") && sTemp1.equals("0")) {
			}
			sRebateMoney = oResultSet.getString("rebate_money");
			sOrderTime = oResultSet.getString("order_time");
			sOrderPayMethod = oResultSet.getString("pay_type");
			sOrderCash = oResultSet.getString("give_money");
			sOrderStatus = oResultSet.getString("order_status");

			LogUtil.println("ORDER_STATUS=" + sOrderStatus);
			
			// Change is computed only for status 4, the same status that gates the payment fields
			// below; e.g. cash 100, bond 0.0, close 85.5 gives 100 + 0 - 85.5 = 14.50 after
			// half-up rounding to two places.
			if (sOrderStatus.equals("4")) {
				// 找零 = 现金 + 银联卡支付 - 结账金额
				sOrderGiveChange = BigDecimal
						.valueOf(Double.parseDouble(sOrderCash))
						.add(BigDecimal.valueOf(Double
								.parseDouble(sTemp)))
						.subtract(
								BigDecimal.valueOf(Double
										.parseDouble(sTemp2)))
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				sOrderWipingZero = oResultSet.getString("zero_money");
			}
			sOrderMoney = oResultSet.getString("order_money");
			sCloseMoney = sTemp2;
			sBondMoney = oResultSet.getString("bond_money");
			sStaffId = oResultSet.getString("name");
			sIsTest = oResultSet.getString("is_test");
			iPrints = oResultSet.getInt("prints");
			sMemId = oResultSet.getString("mem_id");
		}
		oResultSet.close();

		// 2读取订单出品商品明细
		DataSet ds = new DataSet();
		// Each item is joined to its PRINTER_IP goods attribute and then to pos_printers for that
		// printer's IP. Rows are ordered by printer id so items for one kitchen printer sit
		// together, and left joins keep items lacking a printer or goods row.
		sSql = new StringBuilder(
				"SELECT A.*,D.PRINTER_IP, e.table_no, f.goods_type,f.BAR_CODE from pos_order_goods A"
						+ " left join pos_goods_attribute B on A.goods_id=B.goods_id and B.attr_type='PRINTER_IP'"
						+ " left join pos_printers d on b.attr_value =d.printer_id "
						+ " left join pos_orders e on a.order_no=e.order_no "
						+ " left join pos_goods f on a.goods_id =f.goods_id where a.order_no='")
				.append(escapeSql(sOrderId)).append("'  order by d.printer_id ")
				.toString();
		LogUtil
				.println("__________________________________________________2");
		LogUtil.println(sSql);
		Statement st = null;
		try {
			// A new oStatement replaces the earlier one and serves the return, member and printer
			// queries that follow.
			oStatement = DBConn.createStatement(oConn);
			st = DBConn.createStatement(oConn);
			oResultSet = DataAccess.query(sSql, oConn);

			while (oResultSet.next()) {
				Row row = new Row();

				// Ordered items are marked status 1 and returned items -1, so the two lists can be
				// told apart.
				String sGoodsStatus = "1";

				row.put("_NO", oResultSet.getString("goods_id"));
				
				// 条形码字段
				row.put("_BAR_CODE", oResultSet.getString("BAR_CODE"));
				
				row.put("_GOODS_ID", oResultSet.getString("goods_id"));
				row.put("_STATUS", sGoodsStatus);
				row.put("_NAME", oResultSet.getString("goods_name"));
				// Quantities and prices are read as doubles and passed through
				// NumberUtil.getNumWithoutEndZero; _OLD_PRICE carries unit_price and _PRICE
				// carries rebate_price.
				row.put("_NUM", NumberUtil.getNumWithoutEndZero(oResultSet
						.getDouble("num")));
				row.put("_OLD_PRICE", NumberUtil.getNumWithoutEndZero(oResultSet
						.getDouble("unit_price")));
				row.put("_PRICE", NumberUtil.getNumWithoutEndZero(oResultSet
						.getDouble("rebate_price")));
				row.put("_UNIT", oResultSet.getString("unit"));
				row.put("_TABLE_NO", oResultSet.getString("table_no"));
				// All rows belong to one order, so the last row's table_no is the order's table;
				// it stays empty if the order has no items.
				tableNo = oResultSet.getString("table_no");
				row.put("_PRINTER_IP", oResultSet.getString("printer_ip"));
				String sGoodsType = oResultSet.getString("goods_type");
				row.put("_TYPE", sGoodsType);

				String sGoodsDesc = oResultSet.getString("goods_attr");


				String sOuterGoods = oResultSet.getString("outer_goods");
				// Items with outer_goods '1' get the suffix ' 外送' appended to their attribute
				// text.
				if (sOuterGoods != null && sOuterGoods.equals("1")) {
						sGoodsDesc += " 外送";
				}				
				row.put("_GOODS_DESC", sGoodsDesc);
				
				ds.add(row);
			}
			System.out.println("出品商品：\n" + ds.size());
			System.out.println("出品商品：\n" + ds);

			LogUtil
					.println("_____________________________________________33333");
			oResultSet.close();
			st.close();
		} finally {
			st.close();
		}
		// 3读取订单退货商品明细
		DataSet returnDs = new DataSet();
		sSql = new StringBuilder(
				"select tab1.*,tab2.goods_name from POS_ORDER_GOODS_RETURN tab1 join pos_goods tab2 " +
				" on tab1.goods_id=tab2.goods_id where tab1.order_no='")
				.append(escapeSql(sOrderId)).append("'").toString();
		// Returned goods carry unit_price as _PRICE; the inner join drops returns whose goods row
		// is missing.
		oResultSet = DataAccess.query(sSql, oStatement);
		while (oResultSet.next()) {
			Row row = new Row();
			row.put("_NO", oResultSet.getString("goods_id"));
			row.put("_GOODS_NO", oResultSet.getString("goods_id"));
			row.put("_STATUS", "-1");
			row.put("_NAME", oResultSet.getString("goods_name"));
			row.put("_NUM", NumberUtil.getNumWithoutEndZero(oResultSet
					.getDouble("num")));
			row.put("_PRICE", NumberUtil.getNumWithoutEndZero(oResultSet
					.getDouble("unit_price")));
			row.put("_UNIT", oResultSet.getString("unit"));
			returnDs.add(row);
		}
		oResultSet.close();

		ovo.set("_TABLE_NO", tableNo);
		ovo.set("_COM_ADDRESS", sComAddress);
		ovo.set("_COM_NAME", sTitle);
		ovo.set("_COM_PHONE", sComPhone);
		ovo.set("_ORDER_NO", sOrderId);
		ovo.set("_TIME", sOrderTime);
		ovo.set("_ORDER_MONEY", Tools.subTwoDecimal(sOrderMoney));
		ovo.set("_STAFF_ID", sStaffId);
		ovo.set("_IS_TEST", sIsTest);
		// Status 1, 2 and 3 map to their own labels; every other value, including 4, gets the
		// settled label.
		ovo.set("_STATUS", sOrderStatus.equals("1") ? "下单"
				: (sOrderStatus.equals("2") ? "挂单" : (sOrderStatus.equals("3") ? "取消"
						: "结账")));
		ovo.set("_CLOSE_MONEY", Tools.subTwoDecimal(sCloseMoney));
		ovo.set("_REBATE_MONEY", Tools.subTwoDecimal(sRebateMoney));
		
		// Pay type codes 1 to 4 map to their labels, and any other code gets the gift label.
		if (sOrderStatus.equals("4")) {

			ovo.set("_PAY_TYPE", sOrderPayMethod.equals("1") ? "现金"
					: (sOrderPayMethod.equals("2") ? "银联卡" 
							: (sOrderPayMethod.equals("3") ? "储值卡"
									: (sOrderPayMethod.equals("4") ? "赊账":"赠送"))));
			ovo.set("_BOND_MONEY", Tools.subTwoDecimal(sBondMoney));
			ovo.set("_GIVE_MONEY", Tools.subTwoDecimal(sOrderCash));
			ovo.set("_GIVE_CHANGE", Tools.subTwoDecimal(sOrderGiveChange));
			ovo.set("_WIPING_ZERO", Tools.subTwoDecimal(sOrderWipingZero));
		}
		// 4读取会员信息
		if (sMemId != null && sMemId.trim().length() > 0) {
			sSql = new StringBuilder(
					"select name, notexchange_score, money_account, tab2.DISCOUNT_RATE from pos_member"
					+ " tab1 left join POS_MEMBER_LEVEL tab2 on tab1.LEVEL_ID=tab2.LEVEL_ID where mem_no='")
					.append(sMemId).append("'")
					.toString();
			oResultSet = DataAccess.query(sSql, oStatement);
			if (oResultSet.next()) {
				ovo.set("_MEM_NAME", oResultSet.getString("name"));
				ovo
						.set("_MEM_SCORE", oResultSet
								.getString("notexchange_score"));
				ovo.set("_MEM_MONEY", oResultSet.getString("money_account"));
				ovo.set("_MEM_DISCOUNT_RATE", oResultSet
						.getString("DISCOUNT_RATE"));
			}
		}

		// 5获取小票打印机
		Row printerInfo = Printer.getCardPrinter(oStatement);
		if (printerInfo != null) {
			ovo.set("_PRINTER_IP", printerInfo.getString("ip"));
			ovo.set("_SIZE", printerInfo.getString("page_size"));
			ovo.set("_PRINTER_TITLE", printerInfo.getString("title"));
		}

		// 6获取其他打印机
		sSql = "SELECT TITLE,PRINTER_IP,STATUS from POS_PRINTERS where DEFAULT_PRINTER!='1'";
		// Every printer not flagged as default is listed with its title, IP and status under
		// dsDataSet.
		ResultSet rsSet = DataAccess.query(sSql, oConn);
		DataSet dsDataSet = new DataSet();
		while (rsSet.next()) {
			Row row = new Row();
			row.put("TITLE", rsSet.getString("TITLE"));
			row.put("PRINTER_IP", rsSet.getString("PRINTER_IP"));
			row.put("STATUS", rsSet.getString("STATUS"));
			dsDataSet.add(row);
		}
		rsSet.close();

		ovo.set("_ORDER_GOODS", ds);
		ovo.set("_RETURN_GOODS", returnDs);
		ovo.set("_WELCOME_WORDS", sWelcomeWords);
		ovo.set("_TITLE", sTitle);
		// Gives the copy number about to be printed: a stored prints value of 2 outputs 3, and an
		// order with no header row outputs 1; setOrderPrinted is what raises the stored count.
		ovo.set("_PRINTS", iPrints + 1);
		ovo.set("_ORDER_PRINTER_IP", sOrderPrintIp);
		ovo.set("dsDataSet", dsDataSet);

		oStatement.close();
	}

	/**
	 * 增加订单打印次数并记录待同步数据
	 */
	public void setOrderPrinted(String sMethod) throws JException, SQLException {

		String sOrderNo = ivo.getString("order_no", true, "订单编号");

		sSql = "update pos_orders set prints=prints+1 where order_no='"
				+ escapeSql(sOrderNo) + "'";

		// The increment happens inside the SQL statement, so each call adds exactly one to the
		// current stored value.
		DataAccess.modify(sSql, oConn);

		// 记录待同步数据
		HashMap mapThree = new HashMap();
		mapThree.put("TableCloumns", "prints");
		mapThree.put("OPTYPE_NAME", "EDIT");
		mapThree.put("TableName", "pos_orders");
		mapThree.put("WHERECONDITION", " WHERE order_no='" + escapeSql(sOrderNo) + "'");

		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
				"EDITpos_orders", "成功打印订单小票", mapThree, oConn);

	}

	/**
	 * 查询当日截至指定时间的下单及结账订单数
	 */
	public void queryOrderTotal(String sMethod) throws JException, SQLException {

		String ORDER_TIME = ivo.getString("ORDER_TIME");

		// Counts status 1 or 4 orders whose order_time starts with DateUtil.getCurrentDate and is
		// no later than ORDER_TIME. The comparison is between strings, so ORDER_TIME must use the
		// stored order_time text format; e.g. a noon value counts only this morning's orders.
		sSql = "select count(*) as TOTALNUM from pos_orders   where ORDER_TIME<='"
				+ escapeSql(ORDER_TIME)
				+ "' and  (ORDER_STATUS=1 or ORDER_STATUS=4) and order_time like '"
				+ DateUtil.getCurrentDate() + "%'";
		oResultSet = DataAccess.query(sSql, oConn);
		if (oResultSet.next()) {
			ovo.set("TOTALNUM", oResultSet.getString("TOTALNUM"));

		}

	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String s) {
		// Doubles every single quote so the value stays inside its SQL literal, e.g. A'B becomes
		// A''B; null is returned unchanged.
		return s == null ? null : s.replace("'", "''");
	}

}
