/*
 * Builds the data for a stock-check receipt. Both methods read the checker and check time from the
 * check header for the given check number. They then list the counted goods joined with the goods
 * master and attach the receipt printer found by Printer.getCardPrinter. getCheckCompareCard also
 * joins the stored quantity as _NUM2, so counted and stored amounts can be printed side by side.
 * Each method opens its statement on the inherited connection at the start and closes it at the
 * end, sharing the inherited sSql and oResultSet fields between its queries.
 */
package com.ez.services.pos.system.print;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;

import java.sql.SQLException;

public class CheckCard extends Service {

	/**
	 * 获取盘点单打印小票
	 */
	@SuppressWarnings("unused")
	public void getCheckCard(String sMethod) throws JException, SQLException {

		oStatement = DBConn.createStatement(oConn);

		// The check number from input key _NO drives both queries and is echoed back as _NO in the
		// output.
		String sNo = ivo.getString("_NO", true, "盘点流水号");

		// These stay empty strings when no header row matches, so the receipt still gets a checker
		// and a time key, just blank.
		String sChecker = "";
		String sCheckTime = "";


		// 获取盘点信息
		sSql = "select * from  pos_warehouse_check where check_id='" + escapeSql(sNo)
				+ "'";
		oResultSet = DataAccess.query(sSql, oStatement);
		// Only the first matching header row is used.
		if (oResultSet.next()) {
			
			sChecker = oResultSet.getString("checker");
			sCheckTime = oResultSet.getString("check_time");
		}
		oResultSet.close();

		// 获取盘点商品
		DataSet ds = new DataSet();
		// Inner join, so a detail line whose goods_id has no pos_goods row is left off the
		// receipt; all values are copied as raw strings without number formatting.
		sSql = "select tab1.goods_id,tab1.num,tab1.memo ,tab2.goods_name,\n"
				+ " tab2.unit,tab2.price  from pos_warehouse_check_detail tab1 join \n"
				+ " pos_goods tab2 on tab1.goods_id=tab2.goods_id  \n"
				+ " where tab1.check_id='" + escapeSql(sNo) + "'";
		oResultSet = DataAccess.query(sSql, oStatement);
		while (oResultSet.next()) {
			Row row = new Row();

			row.put("_MEMO", oResultSet.getString("memo"));
			row.put("_NUM", oResultSet.getString("num"));
			row.put("_NAME", oResultSet.getString("goods_name"));
			row.put("_PRICE", oResultSet.getString("price"));
			row.put("_UNIT", oResultSet.getString("unit"));
			row.put("_GOODS_ID", oResultSet.getString("goods_id"));

			ds.add(row);
		}
		oResultSet.close();
		// 获取小票打印机
		Row printerInfo = Printer.getCardPrinter(oStatement, true);
		// When no receipt printer row is returned, the printer keys are simply not set in the
		// output.
		if (printerInfo != null) {
			ovo.set("_PRINTER_IP", printerInfo.getString("ip"));
			ovo.set("_PRINTER_TITLE", printerInfo.getString("title"));
		}
		ovo.set("_NO", sNo);
		ovo.set("_CHECKER", sChecker);
		ovo.set("_CHECK_TIME", sCheckTime);
		// Rows go under GoodsCard in query order; an unknown check number yields an empty set.
		ovo.set("GoodsCard", ds);

		oStatement.close();
	}
	
	/**
	 * 获取盘点比较小票
	 */
	@SuppressWarnings("unused")
	public void getCheckCompareCard(String sMethod) throws JException, SQLException {

		
		oStatement = DBConn.createStatement(oConn);
		
		String sNo = ivo.getString("_NO", true, "盘点流水号");
		
		String sChecker = "";
		String sCheckTime = "";
		
		
		// 获取盘点信息
		sSql = "select * from pos_warehouse_check where check_id='" + escapeSql(sNo)
				+ "'";
		oResultSet = DataAccess.query(sSql, oStatement);
		if (oResultSet.next()) {
			
			sChecker = oResultSet.getString("checker");
			sCheckTime = oResultSet.getString("check_time");
		}
		oResultSet.close();
		
		// 获取盘点商品及库存数量
		DataSet ds = new DataSet();
		// Adds the stored quantity from pos_warehouse_storage as NUM2, limited to wh_id 'CK10001';
		// because this join is inner, counted goods with no storage row there are dropped from the
		// compare receipt.
		sSql = "select tab1.goods_id,tab1.num ,tab1.memo ,tab2.goods_name,\n"
				+ " tab2.unit,tab2.price ,tab3.num as NUM2  from \n"
				+ " pos_warehouse_check_detail tab1  \n"
				+ " join  pos_goods tab2 on tab1.goods_id=tab2.goods_id   \n"
				+ " join  pos_warehouse_storage tab3 on tab3.goods_id=\n"
				+ " tab1.goods_id and tab3.wh_id='CK10001' \n"
				+ "  where tab1.check_id='"+ escapeSql(sNo) + "' ";
		oResultSet = DataAccess.query(sSql, oStatement);
		while (oResultSet.next()) {
			Row row = new Row();
			
			row.put("_MEMO", oResultSet.getString("memo"));
			row.put("_NUM", oResultSet.getString("num"));
			// The label NUM2 is read as num2, which works because JDBC getString matches column
			// labels case-insensitively.
			row.put("_NUM2", oResultSet.getString("num2"));
			row.put("_NAME", oResultSet.getString("goods_name"));
			row.put("_PRICE", oResultSet.getString("price"));
			row.put("_UNIT", oResultSet.getString("unit"));
			row.put("_GOODS_ID", oResultSet.getString("goods_id"));
			
			ds.add(row);
		}
		oResultSet.close();
		// 获取小票打印机
		Row printerInfo = Printer.getCardPrinter(oStatement, true);
		if (printerInfo != null) {
			ovo.set("_PRINTER_IP", printerInfo.getString("ip"));
			ovo.set("_PRINTER_TITLE", printerInfo.getString("title"));
		}
		ovo.set("_NO", sNo);
		ovo.set("_CHECKER", sChecker);
		ovo.set("_CHECK_TIME", sCheckTime);
		ovo.set("GoodsCard", ds);
		
		oStatement.close();
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String s) {
		// Doubles every single quote so the value stays inside its SQL string literal, e.g. O'Neil
		// becomes O''Neil; null is returned as null and concatenates as the text null.
		return s == null ? null : s.replace("'", "''");
	}
}
