/*
 * Reads warehouse import records. queryImportRecord serves three actions chosen by the action
 * input: a paged list of import headers grouped by day, one header by imp_id, or the import
 * history of one goods item across all imports. queryImportDetai lists the goods lines of one
 * import. Each method builds SQL into the inherited sSql, reads it through oResultSet on oConn,
 * closes the result set and sets a DataSet on ovo under a key that depends on the action.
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

public class StorageImport extends Service{

	/**
	 * The SQL is picked by action in a first if-chain and then run and mapped in a second chain on
	 * the same value, so a new action must be added to both chains.
	 */
	public void queryImportRecord(String sMethod) throws JException, SQLException {
		String sPage = ivo.getString("page", "1");// 当前所在页
		String sPageSize = ivo.getString("pagesize", "30");
		String sAction = ivo.getString("action", "1");
		// The offset is only used by action 1's query. Page 2 with pagesize 30 gives offset 30.
		int iStart = (Integer.parseInt(sPage) - 1) * Integer.parseInt(sPageSize);
		System.out.println("操作sAction=>" + sAction);
		if (sAction.equals("1")) {
			sSql = "SELECT IMP_ID,WH_ID,IMP_NO,IMP_TIME,IMPORTER ,ifnull(NAME,'--') as NAME FROM POS_WAREHOUSE_IMPORT  LEFT JOIN POS_STORE_STAFFS ON  POS_STORE_STAFFS.STAFF_ID =POS_WAREHOUSE_IMPORT.IMPORTER order by IMP_TIME desc LIMIT " + iStart + "," + sPageSize;
		} else if (sAction.equals("2")) {
			String sImpId = ivo.getString("imp_id", true, "请选择入库单!");
			sSql = "SELECT IMP_ID,WH_ID,IMP_NO,IMP_TIME,IMPORTER ,ifnull(NAME,'--') as NAME FROM POS_WAREHOUSE_IMPORT  LEFT JOIN POS_STORE_STAFFS ON  POS_STORE_STAFFS.STAFF_ID =POS_WAREHOUSE_IMPORT.IMPORTER WHERE POS_WAREHOUSE_IMPORT.IMP_ID='" + escapeSql(sImpId) + "'";
		} else if (sAction.equals("3")) {
			String sGoodsId = ivo.getString("goods_id", true, "商品id未指定!");
			// Action 3 joins goods, import lines and import headers for one goods id, newest
			// import first, and adds a constant _TAG column of 1.
			sSql = "SELECT a.GOODS_ID,a.GOODS_NAME,b.IMP_ID,"+
					   "b.CHANGE_TYPE,"+
					   "b.NUM,"+
					   "ifnull(b.MEMO,' ') as MEMO,"+
					   "b.PRICE,"+
					   "c.IMP_TIME,"+
					   "c.IMPORTER,"+
					   "1 as _TAG "+
					   "from POS_GOODS a "+
					   "join POS_WAREHOUSE_IMPORT_DETAIL b on a.GOODS_ID=b.GOODS_ID "+
					   "join POS_WAREHOUSE_IMPORT c on b.IMP_ID=c.IMP_ID "+
					   "WHERE a.GOODS_ID='"+escapeSql(sGoodsId)+"' "+
					   "ORDER BY c.IMP_TIME DESC";

		}
		System.out.println("SQL=>" + sSql);
		String time = "";
		DataSet dataSet = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Action 1 groups consecutive headers of the same yyyy-MM-dd day into one inner DataSet
		// and relies on the IMP_TIME desc order. Headers whose time cannot be parsed are skipped.
		if (sAction.equals("1")) {
			DataSet ds = new DataSet();
			oResultSet = DataAccess.query(sSql, oConn);
			while (oResultSet.next()) {
				Row row = new Row();
				String export_time = oResultSet.getString("IMP_TIME");
				row.put("IMP_ID", oResultSet.getString("IMP_ID"));
				row.put("WH_ID", oResultSet.getString("WH_ID"));
				row.put("IMP_TIME", export_time);
				row.put("IMPORTER", oResultSet.getString("IMPORTER"));
				row.put("NAME", oResultSet.getString("NAME"));
				try {
					Date date = sdf.parse(export_time);
					String d = sdf.format(date);
					if (time.equals("")) {
						time = d;
						if (dataSet == null) {
							dataSet = new DataSet();
						}
						dataSet.add(row);
					} else {
						if (time.equals(d)) {
							dataSet.add(row);
						} else {
							// A day change closes the current group. Headers on days D, D and D-1
							// give two groups of sizes 2 and 1.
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
			// Flushes the final group, which the loop leaves open. An empty result leaves
			// import_ds empty.
			if (dataSet != null) {
				ds.add(dataSet);
			}
			oResultSet.close();
			ovo.set("import_ds", ds);
		} else if (sAction.equals("2")) {
			DataSet ds = new DataSet();
			oResultSet = DataAccess.query(sSql, oConn);
			while (oResultSet.next()) {
				Row row = new Row();
				row.put("IMP_ID", oResultSet.getString("IMP_ID"));
				row.put("WH_ID", oResultSet.getString("WH_ID"));
				row.put("IMP_TIME", oResultSet.getString("IMP_TIME"));
				row.put("IMPORTER", oResultSet.getString("IMPORTER"));
				row.put("NAME", oResultSet.getString("NAME"));
				ds.add(row);
			}
			oResultSet.close();
			ovo.set("import_ds", ds);
		}else if(sAction.equals("3")){
			DataSet ds = new DataSet();
			oResultSet = DataAccess.query(sSql, oConn);
			// The loop stops at the first row whose _TAG is not "1". The query sets _TAG to 1 on
			// every row, so all rows are read. Lower-case labels still match because JDBC
			// column-label lookup ignores case. Output keys here are lower case and go to
			// goods_imp_ds.
			while(oResultSet.next()&&oResultSet.getString("_TAG").equals("1")){
				Row row = new Row();
				row.put("goods_id",  oResultSet.getString("goods_id"));
				row.put("goods_name",  oResultSet.getString("goods_name"));
				row.put("imp_id",  oResultSet.getString("imp_id"));
				row.put("change_type",  oResultSet.getString("change_type"));
				row.put("num",  GoodsUtil.scientificFormatToNormalFormat(oResultSet.getDouble("NUM"),"0"));
				row.put("price",  oResultSet.getString("price"));
				row.put("imp_time",  oResultSet.getString("imp_time"));
				row.put("importer",  oResultSet.getString("importer"));
				row.put("memo",  oResultSet.getString("memo"));
				ds.add(row);
			}
			oResultSet.close();
			ovo.set("goods_imp_ds", ds);
		}
	}

	/**
	 * Lists the lines of one required import, one page at a time. PRICE defaults to 0 in SQL.
	 * Because of the inner join with pos_goods, lines whose goods id has no match there are not
	 * returned.
	 */
	public void queryImportDetai(String sMethod) throws JException, SQLException {
		DataSet ds = new DataSet();
		String sPage = ivo.getString("page", "1");// 当前所在页
		String sPageSize = ivo.getString("pagesize", "30");
		String sImpId = ivo.getString("imp_id", true, "未选定入库单!");
		int iStart = (Integer.parseInt(sPage) - 1) * Integer.parseInt(sPageSize);
		sSql = " SELECT IMP_ID,pwid.GOODS_ID,CHANGE_TYPE,NUM,MEMO,ifnull(pwid.PRICE,0) as PRICE,ps.GOODS_NAME FROM POS_WAREHOUSE_IMPORT_DETAIL pwid " + "JOIN pos_goods ps on ps.GOODS_ID=pwid.GOODS_ID WHERE pwid.IMP_ID='" + escapeSql(sImpId) + "'" + " LIMIT " + iStart + "," + sPageSize;
		oResultSet = DataAccess.query(sSql, oConn);
		while (oResultSet.next()) {
			Row row = new Row();
			row.put("IMP_ID", oResultSet.getString("IMP_ID"));
			row.put("GOODS_ID", oResultSet.getString("GOODS_ID"));
			row.put("CHANGE_TYPE", oResultSet.getString("CHANGE_TYPE"));
			row.put("NUM", GoodsUtil.scientificFormatToNormalFormat(oResultSet.getDouble("NUM"), "0"));
			row.put("PRICE", oResultSet.getString("PRICE"));
			row.put("GOODS_NAME", oResultSet.getString("GOODS_NAME"));
			ds.add(row);
		}
		oResultSet.close();
		ovo.set("import_detail_ds", ds);
	}

	// Escapes a value for use inside a quoted SQL string literal
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		// Same escaping as in StorageExport: quotes and backslashes are doubled, and null passes
		// through.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

}
