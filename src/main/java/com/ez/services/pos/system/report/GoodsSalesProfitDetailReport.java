/*
 * Builds the goods sales-profit detail for one period and hands it back grouped by goods type.
 * Request values or the "data" row pick the date, the sort column and the period. The period
 * becomes a SQLite time filter, and the sort column becomes an ORDER BY clause. Both are
 * concatenated into one query that nets returns out of sold quantities, sales and cost. The result
 * rows are rounded and put into one DataSet per run of equal type names. All of these go into a
 * DataSet that is set on ovo as "GoodsSalesProfitDetail".
 */
package com.ez.services.pos.system.report;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.StringUtil;

import java.math.BigDecimal;
import java.sql.SQLException;

/***
 * 
 * 商品销售盈利详细表（按照商品类型分类展示）
 * 
 */
public class GoodsSalesProfitDetailReport extends Service {

	/**
	 * Scratch value reused for every rounded money figure; each step overwrites it before reading
	 * it.
	 */
	BigDecimal big;

	// 操作类型
	public String sAction = null;

	// 系统参数
	/**
	 * 报表编号
	 */
	public String sReportId = null;
	/**
	 * 报表标题
	 */
	public String sReportTitle = null;
	/**
	 * 报表描述
	 */
	public String sReportDesc = null;

	/**
	 * Report template whose {REPORT_TITLE}, {REPORT_DESC}, {COMPANY}, {DATE} and {RELATION_REPORT}
	 * placeholders are replaced in turn.
	 */
	public String sHtmlCode = null;

	public String sCompany = null;

	public String sDate = null;

	// 表格行
	public String tr1 = "<tr><td colspan=\"7\" class=\"subtitle\">{0}</td></tr>";
	/**
	 * Seven cells, {0} to {6}, matching the seven slots of trValue.
	 */
	public String tr2 = "<tr><td >{0}</td><td class=\"center\">{1}</td><td class=\"money\">{2}</td><td class=\"money\">{3}</td><td class=\"money\">{4}</td><td class=\"money\">{5}</td><td class=\"money\">{6}</td></tr>";
	public String[] trValue = new String[7];

	// 用于拼接字符串
	public StringBuffer sb = new StringBuffer(2048);

	/**
	 * 下拉框选择项
	 */
	public String XZPX_ITEM = null;

	/**
	 * Period selector; the recognised values are cur_day, cur_week, cur_month and cur_season.
	 */
	public String XSSD_ITEM = null;

	public String SORT_SEQ = "asc";

	/**
	 * WHERE fragment for the period, filled from XSSD_ITEM and spliced into the query twice.
	 */
	public String SQL_TIME = "";

	public String SQL_ORDER_BY_ITEM = "";

	// 判断是否有上一页
	public String isPrevious = "0";

	// 判断是否有下一页
	public String isNext = "0";

	/**
	 * 商品销售盈利详细表，按商品类型分组返回
	 */
	public void getGoodsSalesProfitDetailReport(String sMethod)
			throws JException, SQLException {
		// oConn, oStatement, oResultSet, sSql, ivo and ovo are inherited from Service.
		oStatement = DBConn.createStatement(oConn);

		/**
		 * 排序项、排序顺序和时间段的默认值
		 */
		XZPX_ITEM = ivo.getString("xzpx_item", "NUM");

		SORT_SEQ = ivo.getString("sort_seq", "asc");

		// The period default is read from the request key "sort_item", while the data row uses
		// "xssd_item".
		XSSD_ITEM = ivo.getString("sort_item", "cur_day");

		// 读出data传递过来的数据
		Row paramRow = (Row) ivo.get("data", false, false);

		if (paramRow != null) {
			sAction = paramRow.getString("action");
			sDate = paramRow.getString("date");
			// These two overwrite the defaults even when the data row lacks the keys, so they can
			// become null; the period is only replaced by a non-blank value.
			XZPX_ITEM = paramRow.getString("xzpx_item");
			SORT_SEQ = paramRow.getString("sort_seq");
			String sXssdItem = paramRow.getString("xssd_item");
			if (sXssdItem != null && !sXssdItem.trim().equals("")) {
				XSSD_ITEM = sXssdItem;
			}

		} else {
			// 接收服务数据，如果没有设置
			// 默认为当前日期
			sDate = ivo.getString("date", DateUtil.getCurrentDate());
		}

		// 如果sDate为空，取当天
		if (sDate == null || sDate.trim().equals("")) {
			sDate = DateUtil.getCurrentDate();
		}

		// 日期中的单引号转义后再拼入SQL
		String sSqlDate = sDate.replace("'", "''");

		// 将排序值拿出
		if (XZPX_ITEM != null && !XZPX_ITEM.trim().equals("")) {

			// Each option sorts ascending; when no option matches, the clause keeps its previous
			// value.
			if (XZPX_ITEM.equals("NUM")) {
				SQL_ORDER_BY_ITEM = " ORDER BY NUM asc";
			} else if (XZPX_ITEM.equals("SALES")) {
				SQL_ORDER_BY_ITEM = " ORDER BY SALES asc";
			} else if (XZPX_ITEM.equals("PROFIT_RATE")) {
				SQL_ORDER_BY_ITEM = " ORDER BY PROFIT asc";
			}
		}

		if (XSSD_ITEM != null && !XSSD_ITEM.trim().equals("")) {
			if (XSSD_ITEM.equals("cur_day")) {
				// Matches the date as a substring anywhere in ORDER_TIME.
				SQL_TIME = " po.ORDER_TIME like'%" + sSqlDate + "%'";
			} else if (XSSD_ITEM.equals("cur_week")) {
				// Week of month as round(day/7.0 + 0.495): day 7 gives 1.495, which rounds to 1,
				// and day 8 gives 1.638, which rounds to 2. Days 1–7 therefore fall in week 1 and
				// days 8–14 in week 2, within the same year and month.
				SQL_TIME = " round(strftime('%d',po.ORDER_TIME)/7.0 + 0.495)" +
						"=round(strftime('%d','" + sSqlDate + "')/7.0 + 0.495)" +
						" and strftime('%Y-%m',po.ORDER_TIME)=strftime('%Y-%m','" + sSqlDate + "')";
			} else if (XSSD_ITEM.equals("cur_month")) {
				// Keeps the first seven characters, so a yyyy-MM-dd date matches the whole month;
				// a date shorter than seven characters throws.
				SQL_TIME = " po.ORDER_TIME like'%" + sSqlDate.substring(0, 7)
						+ "%'";
			} else if (XSSD_ITEM.equals("cur_season")) {
				// Quarter as round(month/3.0 + 0.495): month 3 gives 1.495, which rounds to 1, and
				// month 4 gives 1.83, which rounds to 2. The year must also match.
				SQL_TIME = " round(strftime('%m',po.ORDER_TIME)/3.0 + 0.495)" +
						"=round(strftime('%m','" + sSqlDate + "')/3.0 + 0.495)" +
						" and strftime('%Y',po.ORDER_TIME)=strftime('%Y','" + sSqlDate + "')";
			}
		}

		// Only the title is HTML-escaped; the other values are inserted as they are.
		sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_TITLE}", ReportUtil.escapeHtml(sReportTitle));
		sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_DESC}", sReportDesc);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{COMPANY}", sCompany);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{DATE}", sDate);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{RELATION_REPORT}",
				ReportUtil.getRelationReports(ivo));

		// 按商品汇总销量、销售额、成本及利润（扣除退货）
		sSql = "SELECT tab7.*,(tab7.SALES-tab7.COST) AS PROFIT,"
				+ "ifnull(((tab7.SALES-tab7.COST)*1.0/tab7.COST)*100,'0') AS PROFIT_RATE FROM (" +
						" SELECT tab4.*,tab5.GOODS_NAME,tab6.TYPE_NAME FROM" +
						"( SELECT GOODS_ID,sum(NUM-RETURN_NUM) AS NUM,"
				+ " sum(NUM*UNIT_PRICE-RETURN_PRICE) AS SALES, "
				+ " sum((NUM-RETURN_NUM)*COST_PRICE) AS COST "
				+ " FROM ( SELECT tab1.ORDER_NO AS ORDER_NO,tab1.GOODS_ID AS GOODS_ID,tab1.NUM AS"
				+ " NUM,tab1.UNIT_PRICE AS UNIT_PRICE,COST_PRICE AS COST_PRICE,ifnull(tab2.RETURN_NUM,"
				+ "0) AS RETURN_NUM,ifnull(tab2.RETURN_PRICE,0) AS RETURN_PRICE from "
				+ "(select * from POS_ORDER_GOODS t1 where t1.ORDER_NO IN ( "
				+ "SELECT ORDER_NO  FROM POS_ORDERS po "
				+ "WHERE po.ORDER_STATUS=4 and po.IS_TEST =0 and po.PAY_TYPE in(1,2,3,4) and "
				+ SQL_TIME
				+ "))tab1 LEFT JOIN (select t2.ORDER_NO,t2.GOODS_ID,sum(ifnull(t2.NUM,0)) AS RETURN_NUM,"
				+ "sum((ifnull(t2.NUM,0)*ifnull(t2.UNIT_PRICE,0))) AS RETURN_PRICE"
				+ " from POS_ORDER_GOODS_RETURN t2 WHERE t2.ORDER_NO in(SELECT ORDER_NO  FROM POS_ORDERS po "
				+ "WHERE po.ORDER_STATUS=4 and po.IS_TEST =0 and po.PAY_TYPE in(1,2,3,4) and "
				+ SQL_TIME
				+ " )  group by t2.ORDER_NO,t2.GOODS_ID ) tab2 on "
				+ "tab1.ORDER_NO=tab2.ORDER_NO AND tab1.GOODS_ID=tab2.GOODS_ID  ) tab3  "
				+ "GROUP BY tab3.GOODS_ID ) tab4 JOIN POS_GOODS tab5 ON tab4.GOODS_ID "
				+ "=tab5.GOODS_ID JOIN POS_GOODS_TYPE tab6 ON tab5.TYPE_ID =tab6.TYPE_ID ) tab7 " + SQL_ORDER_BY_ITEM;

		System.out.println(SQL_ORDER_BY_ITEM
				+ "===================================传入后台根据排序的字段是");
		System.out
				.println(SQL_TIME
						+ "===================================传入后台的查询时间的字段是");
		// The query takes lines of orders with status 4, IS_TEST 0 and PAY_TYPE 1–4 in the period,
		// left-joined to that period's per-order returns so that missing returns count as 0.
		// Example: 5 sold at 10, 1 returned at 10, cost price 6. That gives NUM 4, SALES 50-10=40,
		// COST 4*6=24 and PROFIT 16. PROFIT_RATE is 16/24*100, which is 66.67 after rounding; a
		// zero cost gives a NULL rate, which ifnull turns into '0'.
		oResultSet = DataAccess.query(sSql, oStatement);

		String sTempName = "";
		DataSet dsType = new DataSet();
		DataSet dsGoods = new DataSet();

		// 按商品类型分组，每种类型的商品放入一个DataSet
		while (oResultSet.next()) {

			String sTypeName = oResultSet.getString("type_name");

			// The first row seeds the current type, so it always takes the "same type" branch.
			if (sTempName.equals("")) {
				sTempName = sTypeName;
			}

			// 一级分类相等
			if (sTypeName.equals(sTempName)) {
				Row row = new Row();
				// 汇总本单的数据到最终集合中
				row.put("GOODS_NAME", oResultSet.getString("GOODS_NAME"));
				row.put("NUM", oResultSet.getString("NUM"));
				// Money values are rounded half-up to two decimals, so 39.995 becomes 40.00.
				big = new BigDecimal(oResultSet.getString("SALES")).setScale(2,
						BigDecimal.ROUND_HALF_UP);
				row.put("SALES", String.valueOf(big));
				String sCost = oResultSet.getString("COST");
				big = new BigDecimal(oResultSet.getString("COST")).setScale(2,
						BigDecimal.ROUND_HALF_UP);
				row.put("COST", String.valueOf(big));
				big = new BigDecimal(oResultSet.getString("PROFIT")).setScale(
						2, BigDecimal.ROUND_HALF_UP);
				row.put("PROFIT", String.valueOf(big));
				// 成本为空或不大于零时利润率显示--
				if (sCost == null || Double.parseDouble(sCost) <= 0) {
					row.put("PROFIT_RATE", "--");
				} else {
					big = new BigDecimal(oResultSet.getString("PROFIT_RATE"))
							.setScale(2, BigDecimal.ROUND_HALF_UP);
					// Concatenation yields text such as "66.67%".
					row.put("PROFIT_RATE", String.valueOf(big + "%"));
				}

				row.put("TYPE_NAME", oResultSet.getString("TYPE_NAME"));

				dsGoods.add(row);

			} else {
				// 一级分类不相等

				// 把之前的那个一级分类菜品汇总信息加入新集合
				dsType.add(dsGoods);

				// A type change closes the finished group above and starts a fresh one for this
				// row.
				dsGoods = new DataSet();

				// 将本单信息汇总，创建新的dataSet
				Row row = new Row();
				// Only the first row of the second and later groups carries the extra TypeName
				// key.
				row.put("TypeName", sTypeName);
				row.put("GOODS_NAME", oResultSet.getString("GOODS_NAME"));
				row.put("NUM", oResultSet.getString("NUM"));
				big = new BigDecimal(oResultSet.getString("SALES")).setScale(2,
						BigDecimal.ROUND_HALF_UP);
				row.put("SALES", String.valueOf(big));
				String sCost = oResultSet.getString("COST");
				big = new BigDecimal(oResultSet.getString("COST")).setScale(2,
						BigDecimal.ROUND_HALF_UP);
				row.put("COST", String.valueOf(big));
				big = new BigDecimal(oResultSet.getString("PROFIT")).setScale(
						2, BigDecimal.ROUND_HALF_UP);
				row.put("PROFIT", String.valueOf(big));

				// 成本为空或不大于零时利润率显示--
				if (sCost == null || Double.parseDouble(sCost) <= 0) {
					row.put("PROFIT_RATE", "--");
				} else {
					big = new BigDecimal(oResultSet.getString("PROFIT_RATE"))
							.setScale(2, BigDecimal.ROUND_HALF_UP);
					row.put("PROFIT_RATE", String.valueOf(big + "%"));
				}
				row.put("TYPE_NAME", oResultSet.getString("TYPE_NAME"));

				dsGoods.add(row);

			}

			// Remembers this row's type for the comparison on the next row.
			sTempName = sTypeName;

		}

		// Adds the last open group; an empty result still adds one empty DataSet.
		dsType.add(dsGoods);

		ovo.set("GoodsSalesProfitDetail", dsType);

	}
}
