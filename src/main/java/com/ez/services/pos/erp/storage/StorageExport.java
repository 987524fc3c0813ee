/*
 * Reads warehouse export records for the storage screens. queryExportRecord lists export headers
 * with the exporter's staff name, grouped into one inner DataSet per calendar day.
 * queryExportDetail lists the goods lines of exports. Both methods take paging and filter values
 * from ivo, build SQL into the inherited sSql, read it through oResultSet on oConn and publish a
 * DataSet on ovo.
 */
package com.ez.services.pos.erp.storage;

import com.ez.services.pos.util.GoodsUtil;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StorageExport extends Service{

	public void queryExportRecord(String sMethod) throws JException, SQLException {
		DataSet ds = new DataSet();
		String sAction = ivo.getString("action", "1");// 操作
		String sPage = ivo.getString("page", "1");// 当前所在页
		String sPageSize = ivo.getString("pagesize", "30");
		// Offset for the LIMIT clause: page 3 with pagesize 30 gives (3-1)*30 = 60, so rows 61 to
		// 90 are read. A non-numeric page or pagesize throws NumberFormatException.
		int iStart = (Integer.parseInt(sPage) - 1) * Integer.parseInt(sPageSize);
		System.out.println("sAction=>" + sAction);
		if (sAction.equals("1")) {
			sSql = "SELECT EXP_ID,WH_ID,EXP_NO,EXP_TIME,EXPORTER,PSS.NAME  FROM POS_WAREHOUSE_EXPORT PWE LEFT JOIN POS_STORE_STAFFS  PSS ON PSS.STAFF_ID=PWE.EXPORTER order by EXP_TIME  desc LIMIT " + iStart + "," + sPageSize;// 页面初始加载出库记录
		} else if (sAction.equals("2")) {// 选择某条出库记录，进行查询
			String sExpId = ivo.getString("exp_id", true, "出库单号未指定!");
			// Action 2 reads one export by id without paging, and the id is escaped because it is
			// spliced into a quoted literal.
			sSql = "SELECT EXP_ID,WH_ID,EXP_NO,EXP_TIME,EXPORTER,PSS.NAME  FROM POS_WAREHOUSE_EXPORT PWE LEFT JOIN POS_STORE_STAFFS  PSS ON PSS.STAFF_ID=PWE.EXPORTER WHERE PWE.EXP_ID='" + escapeSql(sExpId) + "'  order by EXP_TIME  desc";
		}
		System.out.println(sSql);
		oResultSet = DataAccess.query(sSql, oConn);
		String time = "";
		DataSet dataSet = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		while (oResultSet.next()) {
			Row row = new Row();
			String export_time = oResultSet.getString("EXP_TIME");
			row.put("EXP_ID", oResultSet.getString("EXP_ID"));
			row.put("EXP_TIME", export_time);
			row.put("EXPORTER", oResultSet.getString("EXPORTER"));
			row.put("NAME", oResultSet.getString("NAME"));
			try {
				// Each time is cut to yyyy-MM-dd. parse reads only the leading date part of a
				// longer timestamp, and format turns it back into a day key.
				Date date = sdf.parse(export_time);
				String d = sdf.format(date);
				if (time.equals("")) {
					time = d;
					if (dataSet == null) {
						dataSet = new DataSet();
					}
					dataSet.add(row);
				} else {
					// Rows come newest first, so rows of one day are adjacent. A matching day
					// joins the current group, and a new day pushes the finished group to ds and
					// starts a fresh one. Example: two rows of one day followed by one row of the
					// day before give ds two sets of sizes 2 and 1.
					if (time.equals(d)) {
						dataSet.add(row);
					} else {
						ds.add(dataSet);
						time = d;
						dataSet = new DataSet();
						dataSet.add(row);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The loop never pushes the last group, so it is added here. With no rows dataSet stays
		// null and export_ds is an empty DataSet.
		if (dataSet != null) {
			ds.add(dataSet);
		}
		oResultSet.close();
		ovo.set("export_ds", ds);
	}

	/**
	 * Lists export detail lines joined to POS_GOODS for the goods name, one page at a time. In SQL
	 * a missing NUM becomes 0 and a missing MEMO becomes '--'.
	 */
	public void queryExportDetail(String sMethod) throws JException, SQLException {
		DataSet ds = new DataSet();
		String sPage = ivo.getString("page", "1");// 当前所在页
		String sPageSize = ivo.getString("pagesize", "30");
		String sExpId = ivo.getString("imp_id", null);
		int iStart = (Integer.parseInt(sPage) - 1) * Integer.parseInt(sPageSize);
		if (sExpId != null) {
			// When imp_id is supplied, only that export's lines are read; otherwise the lines of
			// all exports are paged through.
			sSql = "SELECT EXP_ID,PWED.GOODS_ID,CHANGE_TYPE, ifnull(NUM,0) as NUM,ifnull(MEMO,'--') as MEMO,PG.GOODS_NAME FROM POS_WAREHOUSE_EXPORT_DETAIL  PWED  LEFT JOIN POS_GOODS PG ON PG.GOODS_ID=PWED.GOODS_ID  where EXP_ID = '" + escapeSql(sExpId) + "'" + " LIMIT " + iStart + "," + sPageSize;
		} else {
			sSql = "SELECT EXP_ID,PWED.GOODS_ID,CHANGE_TYPE, ifnull(NUM,0) as NUM,ifnull(MEMO,'--') as MEMO,PG.GOODS_NAME FROM POS_WAREHOUSE_EXPORT_DETAIL  PWED  LEFT JOIN POS_GOODS PG ON PG.GOODS_ID=PWED.GOODS_ID  LIMIT " + iStart + "," + sPageSize;
		}
		oResultSet = DataAccess.query(sSql, oConn);
		while (oResultSet.next()) {
			Row row = new Row();
			row.put("EXP_ID", oResultSet.getString("EXP_ID"));
			row.put("GOODS_ID", oResultSet.getString("GOODS_ID"));
			row.put("CHANGE_TYPE", oResultSet.getString("CHANGE_TYPE"));
			// NUM is read as a double and turned into text by
			// GoodsUtil.scientificFormatToNormalFormat with the pattern "0".
			row.put("NUM", GoodsUtil.scientificFormatToNormalFormat(oResultSet.getDouble("NUM"), "0"));
			row.put("MEMO", oResultSet.getString("MEMO"));
			row.put("GOODS_NAME", oResultSet.getString("GOODS_NAME"));
			ds.add(row);
		}
		oResultSet.close();
		ovo.set("export_detail_ds", ds);
	}

	// Escapes a value for use inside a quoted SQL string literal
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		// Both backslashes and single quotes are doubled, so a'b\ becomes a''b\\.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
