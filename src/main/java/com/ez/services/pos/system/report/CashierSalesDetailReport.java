/*
 * Builds one cashier's daily sales detail report as HTML by filling placeholders in a template
 * taken from the request's reportRow. getCashierSalesDetailReport reads the cashier and date from
 * the request. It then runs a chain of SQL queries over status-4, non-test orders of that cashier
 * whose order time contains the date, and writes totals plus one table row per goods line into the
 * template. The numeric fields and the row buffer carry state between these steps, so every total
 * is computed before it is substituted. Three escaping helpers prepare values for SQL literals,
 * HTML text and the JSON passed to script calls, and the finished HTML and paging flags are
 * returned in back_row.
 */
package com.ez.services.pos.system.report;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.StringUtil;

import java.math.BigDecimal;
import java.sql.SQLException;

public class CashierSalesDetailReport extends Service {

	public String sAction = null;
	public String sReportId = null;
	public String sReportTitle = null;
	public String sReportDesc = null;
	public String sHtmlCode = null;
	public String sCompany = null;
	public String sDate = null;

	/**
	 * Row template with seven slots {0} to {6}, filled from trValue by StringUtil.getFormatString
	 * once per detail row: order number, time, goods id, goods name, net quantity, unit price and
	 * line amount.
	 */
	public String tr = "<tr class=\"tr tr_data\"><td class=\"center\">{0}</td><td class=\"center\">{1}</td><td class=\"center\">{2}</td><td >{3}</td><td class=\"center\">{4}</td><td class=\"money\">{5}</td><td class=\"money\">{6}</td></tr>";

	/**
	 * Reused for every row; each slot is overwritten before formatting, so no value carries over
	 * from the previous row.
	 */
	public String[] trValue = new String[7];

	/**
	 * Collects the formatted rows for {BODY}; the method only appends to it and never clears it.
	 */
	public StringBuffer sb = new StringBuffer(2048);

	BigDecimal big;

	/**
	 * Ends as the net order amount minus PRESENT, the part paid with PAY_TYPE 5.
	 */
	public double TURNOVER_MONEY = 0;// 本日小计
	public double ORDER_NUM = 0;// 总交易笔数
	public double GOODS_NUM = 0;// 总销售商品数(不包括退货)
	public double RETURN_GOODS_NUM = 0;// 退货商品数
	public String STAFF_ID = "";
	public double PRESENT = 0;
	/**
	 * Returned as "0" or "1"; set to "1" only when ReportUtil yields a date for the adjacent page.
	 */
	public String isPrevious = "0";
	public String isNext = "0";

	// 转义SQL字符串字面量中的特殊字符
	private static String sqlValue(String sValue) {
		// Doubles backslashes and single quotes so the value can sit inside a single-quoted SQL
		// literal; a'b\c becomes a''b\\c.
		return sValue.replace("\\", "\\\\").replace("'", "''");
	}

	// 转义HTML文本中的特殊字符
	private static String htmlValue(String sValue) {
		// A null input gives null back, not an empty string.
		if (sValue == null)
			return null;
		StringBuilder sbOut = new StringBuilder(sValue.length());
		// Replaces the five HTML-significant characters with entities and copies every other char,
		// so <b "x"> becomes &lt;b &quot;x&quot;&gt;.
		for (int i = 0; i < sValue.length(); i++) {
			char c = sValue.charAt(i);
			switch (c) {
			case '&': sbOut.append("&amp;"); break;
			case '<': sbOut.append("&lt;"); break;
			case '>': sbOut.append("&gt;"); break;
			case '"': sbOut.append("&quot;"); break;
			case '\'': sbOut.append("&#39;"); break;
			default: sbOut.append(c);
			}
		}
		return sbOut.toString();
	}

	// 转义嵌入在脚本字符串中的JSON值
	private static String jsonValue(String sValue) {
		// A null input gives an empty string, so the JSON value becomes "".
		if (sValue == null)
			return "";
		StringBuilder sbOut = new StringBuilder(sValue.length());
		for (int i = 0; i < sValue.length(); i++) {
			char c = sValue.charAt(i);
			// Only ASCII letters, digits and - : . _ pass through unchanged; spaces, quotes and
			// non-ASCII characters are written as Unicode escapes.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '-' || c == ':'
					|| c == '.' || c == '_') {
				sbOut.append(c);
			} else {
				sbOut.append("\\\\u").append(String.format("%04x", (int) c));
			}
		}
		return sbOut.toString();
	}

	public void getCashierSalesDetailReport(String sMethod) throws JException,
			SQLException {

		// Business processing begin

		oStatement = DBConn.createStatement(oConn);

		// 用来判断是否为收银员查看明细
		STAFF_ID = ivo.getString("STAFF_ID", null);

		// 从IVO里得到报表的基本信息
		Row temp = (Row) ivo.get("reportRow");
		if (temp != null) {
			sReportId = temp.getString("REPORT_ID");
			sHtmlCode = temp.getString("HTML_CODE");
			sReportTitle = temp.getString("REPORT_TITLE");
			sReportDesc = temp.getString("REPORT_DESC");
		}

		// 取得公司名称
		sCompany = ReportUtil.getCompanyName(ivo);

		// The data row carries the same action, date and STAFF_ID keys that the script calls built
		// below send. Without it, the date comes from ivo with today's date as the default.
		Row paramRow = (Row) ivo.get("data", false, false);
		if (paramRow != null) {
			sAction = paramRow.getString("action");
			sDate = paramRow.getString("date");
			STAFF_ID = paramRow.getString("STAFF_ID");
		} else {
			sDate = ivo.getString("date", DateUtil.getCurrentDate());
		}
		// A missing or blank date falls back to the current date on both paths.
		if (sDate == null || sDate.trim().equals(""))
			sDate = DateUtil.getCurrentDate();

		// Without a cashier no query runs; the template gets a single message row and zero totals.
		if (STAFF_ID == null || STAFF_ID.trim().equals("")) {
			sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_TITLE}",
					"未指定收银员");
			sHtmlCode = StringUtil.replace(sHtmlCode, "{COMPANY}", sCompany);
			sHtmlCode = StringUtil.replace(sHtmlCode, "{DATE}", htmlValue(sDate));
			sHtmlCode = StringUtil.replace(sHtmlCode, "{RELATION_REPORT}", "无");
			String tr1 = "<tr><td colspan=\"7\" align=\"center\">未指定收银员</td></tr>";
			sHtmlCode = StringUtil.replace(sHtmlCode, "{BODY}", tr1);
			sHtmlCode = StringUtil.replace(sHtmlCode, "{TURNOVER_MONEY}",
					String.valueOf("0.00"));
			sHtmlCode = StringUtil.replace(sHtmlCode, "{ORDER_NUM}",
					String.valueOf("0.00"));
			sHtmlCode = StringUtil.replace(sHtmlCode, "{GOODS_NUM}",
					String.valueOf("0.00"));
		} else {
			sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_DESC}",
					sReportDesc);
			sHtmlCode = StringUtil.replace(sHtmlCode, "{COMPANY}", sCompany);
			sHtmlCode = StringUtil.replace(sHtmlCode, "{DATE}", htmlValue(sDate));
			sHtmlCode = StringUtil.replace(sHtmlCode, "{RELATION_REPORT}",
					ReportUtil.getRelationReports(ivo));

			/**
			 * 判断是哪个收银员
			 */
			sSql = "select NAME from pos_store_staffs where STAFF_ID='"
					+ sqlValue(STAFF_ID) + "'";
			oResultSet = DataAccess.query(sSql, oStatement);
			// The title becomes the configured title followed by the staff name; if no staff row
			// matches, {REPORT_TITLE} stays in the HTML.
			if (oResultSet.next()) {
				sReportTitle += oResultSet.getString("NAME");
				sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_TITLE}",
						htmlValue(sReportTitle));
			}
			/**
			 * 查询当日营业额
			 */
			sSql = " select sum(CLOSE_MONEY-BOND_MONEY-RETURN_MONEY) as CLOSE_MONEY from POS_ORDERS where ORDER_STATUS=4 and is_test=0 and STAFF_ID='"
					+ sqlValue(STAFF_ID)
					+ "' and ORDER_TIME like '%"
					+ sqlValue(sDate)
					+ "%'";
			// LIKE '%date%' on ORDER_TIME selects every order whose time string contains the date,
			// so a yyyy-MM-dd date matches any time on that day. When no order matches, SUM is
			// null and getDouble returns 0.
			oResultSet = DataAccess.query(sSql, oStatement);
			if (oResultSet.next()) {
				TURNOVER_MONEY = oResultSet.getDouble("CLOSE_MONEY");
			}

			/**
			 * 查询当日赠送的
			 */
			sSql = " select sum(CLOSE_MONEY-BOND_MONEY-RETURN_MONEY) as CLOSE_MONEY from POS_ORDERS where ORDER_STATUS=4 and is_test=0 and STAFF_ID='"
					+ sqlValue(STAFF_ID)
					+ "' and ORDER_TIME like '%"
					+ sqlValue(sDate)
					+ "%' and PAY_TYPE=5";
			oResultSet = DataAccess.query(sSql, oStatement);
			if (oResultSet.next()) {
				PRESENT = oResultSet.getDouble("CLOSE_MONEY");
			}
			// For example, 500.00 in net orders with 80.00 of it paid with PAY_TYPE 5 leaves
			// 420.00.
			TURNOVER_MONEY = TURNOVER_MONEY - PRESENT;

			/**
			 * 查询总交易笔数
			 */
			sSql = "select count(*)  as ORDER_NUM from POS_ORDERS WHERE ORDER_STATUS=4 and IS_TEST=0 and STAFF_ID='"
					+ sqlValue(STAFF_ID)
					+ "' AND ORDER_TIME like'%"
					+ sqlValue(sDate)
					+ "%'";
			oResultSet = DataAccess.query(sSql, oStatement);
			if (oResultSet.next()) {
				// The count is kept as a double so it can be formatted with two decimals like the
				// money totals.
				ORDER_NUM = oResultSet.getDouble("ORDER_NUM");
			}
			/**
			 * 查询总售出的商品数(不包括退货)
			 */
			sSql = "select ifnull(sum(NUM),0) AS GOODS_NUM from POS_ORDER_GOODS t1 WHERE t1.order_no in( SELECT order_no from POS_ORDERS t2 where t2.order_status=4 and t2.is_test=0 and t2.staff_id='"
					+ sqlValue(STAFF_ID)
					+ "' AND t2.order_time like'%"
					+ sqlValue(sDate)
					+ "%' )";
			oResultSet = DataAccess.query(sSql, oStatement);
			if (oResultSet.next()) {
				GOODS_NUM = oResultSet.getDouble("GOODS_NUM");
			}
			/**
			 * 查询总退货商品数
			 */
			sSql = "SELECT ifnull(sum(t1.NUM),0) AS RETURN_NUM from POS_ORDER_GOODS_RETURN t1 where order_no in ( SELECT ORDER_NO from POS_ORDERS t2 where t2.order_status=4 and t2.is_test=0 and t2.staff_id='"
					+ sqlValue(STAFF_ID)
					+ "' AND t2.order_time like'%"
					+ sqlValue(sDate)
					+ "%' ) ";
			oResultSet = DataAccess.query(sSql, oStatement);
			if (oResultSet.next()) {
				RETURN_GOODS_NUM = oResultSet.getDouble("RETURN_NUM");
			}
			// Net goods count; 40 sold and 3 returned gives 37.
			GOODS_NUM = GOODS_NUM - RETURN_GOODS_NUM;
			sSql = "SELECT tab1.ORDER_NO AS ORDER_NO,tab1.GOODS_ID AS GOODS_ID,tab1.NUM AS NUM,"
					+ "tab1.UNIT AS UNIT,tab1.UNIT_PRICE AS UNIT_PRICE,tab1.REBATE_PRICE AS REBATE_PRICE,"
					+ "tab1.STATUS AS STATUS, tab2.RETURN_NUM AS RETURN_NUM,tab2.RETURN_PRICE AS RETURN_PRICE,"
					+ " ORDER_TIME,tab4.GOODS_NAME as GOODS_NAME from ( SELECT * FROM POS_ORDER_GOODS t1 WHERE t1.order_no in( SELECT ORDER_NO from POS_ORDERS t2 where t2.order_status=4 "
					+ "AND t2.is_test=0 and t2.staff_id='"
					+ sqlValue(STAFF_ID)
					+ "' and t2.order_time LIKE '%"
					+ sqlValue(sDate)
					+ "%' ) ) tab1 "
					+ "LEFT JOIN ( SELECT t3.GOODS_ID,t3.ORDER_NO ,sum(t3.NUM) as RETURN_NUM, sum(t3.NUM*t3.UNIT_PRICE) AS RETURN_PRICE "
					+ "from POS_ORDER_GOODS_RETURN t3 GROUP BY t3.ORDER_NO,t3.GOODS_ID ) tab2 on tab1.order_no =tab2.order_no and tab1.goods_id =tab2.goods_id LEFT JOIN "
					+ "POS_ORDERS tab3 on tab1.order_no =tab3.order_no LEFT JOIN POS_GOODS tab4 on tab1.goods_id =tab4.goods_id";
			// Yields one row per goods line of the selected orders. Returns are summed per order
			// and goods before the join, so several return records for one line reduce it once by
			// their total; a line without returns has a null RETURN_NUM.
			oResultSet = DataAccess.query(sSql, oStatement);
			while (oResultSet.next()) {
				// 构造表格
				trValue[0] = oResultSet.getString("ORDER_NO");
				// Characters 11 to 18 of a yyyy-MM-dd HH:mm:ss string are the HH:mm:ss part.
				trValue[1] = oResultSet.getString("ORDER_TIME").substring(11,19);
				trValue[2] = oResultSet.getString("GOODS_ID");
				trValue[3] = oResultSet.getString("GOODS_NAME");
				int iNum1 = oResultSet.getInt("NUM");
				// A null RETURN_NUM, meaning the line has no return, counts as 0.
				int iNum2 = Integer
						.parseInt((oResultSet.getString("RETURN_NUM") == null) ? "0"
								: oResultSet.getString("RETURN_NUM"));
				// Net quantity; NUM 3 with RETURN_NUM 1 gives 2.
				iNum1 = iNum1 - iNum2;
				trValue[4] = String.valueOf(iNum1);
				big = new BigDecimal(oResultSet.getDouble("UNIT_PRICE"))
						.setScale(2, BigDecimal.ROUND_HALF_UP);
				trValue[5] = String.valueOf(big);
				// The line amount is unit price times net quantity, rounded half-up to two places;
				// 2.5 × 2 prints 5.00.
				big = new BigDecimal(
						(oResultSet.getDouble("UNIT_PRICE") * iNum1)).setScale(
						2, BigDecimal.ROUND_HALF_UP);
				trValue[6] = String.valueOf(big);
				sb.append(StringUtil.getFormatString(tr, trValue));
			}

			sHtmlCode = StringUtil.replace(sHtmlCode, "{BODY}", sb.toString());
			big = new BigDecimal(TURNOVER_MONEY).setScale(2,
					BigDecimal.ROUND_HALF_UP);
			sHtmlCode = StringUtil.replace(sHtmlCode, "{TURNOVER_MONEY}",
					String.valueOf(big));
			// Five orders print as 5.00 because the count uses the same two-decimal scale.
			big = new BigDecimal(ORDER_NUM).setScale(2,
					BigDecimal.ROUND_HALF_UP);
			sHtmlCode = StringUtil.replace(sHtmlCode, "{ORDER_NUM}",
					String.valueOf(big));
			big = new BigDecimal(GOODS_NUM).setScale(2,
					BigDecimal.ROUND_HALF_UP);
			sHtmlCode = StringUtil.replace(sHtmlCode, "{GOODS_NUM}",
					String.valueOf(big));

			// Both getPageDate calls receive only ivo, so these values must be set before them.
			ivo.set("cur_date", sDate);
			// 设置业务类型
			ivo.set("page_type", "staff");
			ivo.set("staff_id", STAFF_ID);
			// 获取前一页数据
			ivo.set("direction", ReportUtil.sPrePage);
			String sPageDate = ReportUtil.getPageDate(ivo);
			if (!sPageDate.equals("-1")) {
				isPrevious = "1";
				// Builds a single-quoted script argument such as
				// {"rid":"report12","result":[action Forword, date, STAFF_ID]}.
				String sJson = "'{\"rid\":\"report" + sReportId + "\"," + "\""
						+ "result" + "\"" + ":[{\"key\":\"action\","
						+ "\"value\":\"Forword\"},{\"key\":\"date\",\"value\":"
						+ "\"" + jsonValue(sPageDate) + "\"" + "},"
						+ "{\"key\":\"STAFF_ID\",\"value\":" + "\"" + jsonValue(STAFF_ID)
						+ "\"" + "}]}'";
				String sTemp = "MyContent.showContacts(" + sJson + ")";
				sHtmlCode = StringUtil.replace(sHtmlCode, "{ForwordReturn}",
						sTemp);
			}

			// 获取下一页数据
			ivo.set("direction", ReportUtil.sNextPage);
			sPageDate = ReportUtil.getPageDate(ivo);
			if (!sPageDate.equals("-1")) {
				isNext = "1";
				String sJson = "'{\"rid\":\"report" + sReportId + "\"," + "\""
						+ "result" + "\"" + ":[{\"key\":\"action\","
						+ "\"value\":\"Back\"},{\"key\":\"date\",\"value\":"
						+ "\"" + jsonValue(sPageDate) + "\"" + "},"
						+ "{\"key\":\"STAFF_ID\",\"value\":" + "\"" + jsonValue(STAFF_ID)
						+ "\"" + "}]}'";
				String sTemp = "MyContent.showContacts(" + sJson + ")";
				sHtmlCode = StringUtil.replace(sHtmlCode, "{BackReturn}", sTemp);
			}

			// 得到LongPress的按钮链接参数
			String sJson = "'{\"rid\":\"report" + sReportId + "\"," + "\""
					+ "result" + "\"" + ":[{\"key\":\"action\"," + "\"value\":"
					+ "\"LongPress" + "\"" + "},{\"key\":\"date\"," + "\"value\":"
					+ "\"" + jsonValue(sDate) + "\"" + "},"
					+ "{\"key\":\"STAFF_ID\",\"value\":" + "\"" + jsonValue(STAFF_ID) + "\""
					+ "}]}'";
			String sTemp = "MyContent.showContacts(" + sJson + ")";
			sHtmlCode = StringUtil.replace(sHtmlCode, "{LongPressReturn}", sTemp);
		}

		// Runs on both paths; report id 12 with title T gives report12-T.
		sHtmlCode = StringUtil.replace(sHtmlCode, "{EXPORT_ID}", "report"
				+ sReportId + "-" + sReportTitle);

		// 报表上所有的信息都通过这个表头数据Table包含返回
		Row oBackRow = new Row();
		oBackRow.put("HTML_CODE", sHtmlCode);
		oBackRow.put("isNext", isNext);
		oBackRow.put("isPrevious", isPrevious);
		ovo.set("back_row", oBackRow);
		// Business processing end
	}

}
