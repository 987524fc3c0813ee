/*
 * Builds the goods sales price analysis report for one day. It reads the date, sort column and
 * sort direction from the request, preferring the "data" row when present. It then runs one query
 * per goods type, joined by UNION ALL, for active goods that appear in completed non-test orders
 * on that day. The result rows are grouped by type name into a set of goods sets, which is
 * published to the output as "GoodsSalesPriceAnalysis".
 */
package com.ez.services.pos.system.report;

import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 商品销售价格分析报表
 */
public class GoodsSalesPriceAnalysisReport extends Service {
	
	public String sAction = null;
	public String sReportId = null;
	public String sReportTitle = null;
	public String sReportDesc = null;
	public String sHtmlCode = null;
	public String sCompany = null;
	public String sDate = null;
	public String sSortItem = null;
	public String sSeqValue = null;
	/**
	 * 生成table行格式和样式
	 */
	public String tr1 = "<tr>"
			+ "<td colspan=\"5\" class=\"subtitle\">{0}</td>" + "</tr>";
	/**
	 * Row template with five cells, {0} to {4}, the last styled as money; it lines up with the
	 * five slots of trValue.
	 */
	public String tr2 = "<tr> " +
			"<td class=\"center\">{0}</td> " +
			"<td class=\"center\">{1}</td> " +
			"<td class=\"center\">{2}</td> " +
			"<td class=\"center\">{3}</td> " +
			"<td class=\"money\">{4}</td> " +
			"</tr>";
	private String[] trValue = new String[5];
	public StringBuffer sb = new StringBuffer(2048);

	//是否能够点击上一页
	public String isPrevious = "0";
	//是否能够点击下一页
	public String isNext = "0";
	
	/**
	 * The sMethod argument is not read. A sort column that is not a single identifier falls back
	 * to PROFIT, and a direction other than ASC or DESC (in any case) falls back to DESC.
	 */
	public void getGoodsSalesPriceAnalysisReport(String sMethod) throws JException, SQLException {
		DataSet ds = new DataSet();
		// These request-level values hold only when there is no "data" row. With one, its
		// sort_item and sequence replace them, and an empty date becomes today.
		sSortItem = ivo.getString("sort_item","PROFIT");
		sSeqValue = ivo.getString("sequence", "DESC");
		
		Row paramRow = (Row) ivo.get("data", false, false);
		if (paramRow != null) {
			sDate = paramRow.getString("date");
			if(sDate==null||sDate.equals("")){
				sDate = DateUtil.getCurrentDate();
			}
			sSortItem = paramRow.getString("sort_item","PROFIT");
			sSeqValue = paramRow.getString("sequence", "DESC");
		} else {
			sDate = ivo.getString("date", DateUtil.getCurrentDate());
		}	
		// 排序字段只允许单个列名,排序方式只允许ASC或DESC
		if (sSortItem == null || !sSortItem.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			sSortItem = "PROFIT";
		}
		if (sSeqValue == null || !(sSeqValue.equalsIgnoreCase("ASC") || sSeqValue.equalsIgnoreCase("DESC"))) {
			sSeqValue = "DESC";
		}
		oStatement = oConn.createStatement();

		// 查询所有商品分类
		sSql = "select type_id from pos_goods_type";
		// Each type id becomes one Row in ds. The count of rows here sets both the number of
		// subqueries and the number of date parameters bound below.
		oResultSet = DataAccess.query(sSql, oConn);
		while (oResultSet.next()) {
			Row typeRow = new Row();
			typeRow.put("type_id", oResultSet.getString("TYPE_ID"));
			ds.add(typeRow);
		}
		// 进行循环,查询出数据集
		sSql = "";
		// For three types the SQL has three SELECT blocks, joined by two UNION ALLs, and three "?"
		// placeholders. The type id is written into the SQL text, while the date is bound later.
		for (int i = 0; i < ds.size() && ds.size() > 0; i++) {
			if (sSql.equals("")) {
				sSql += "select * FROM("
					+" select t1.TYPE_ID ,t1.TYPE_NAME ,t2.GOODS_ID,t2.GOODS_NAME, t2.PRICE,t2.UNIT,t2.LAST_PRICE"
					+" ,(t2.PRICE-t2.LAST_PRICE) as PROFIT, (t2.PRICE-t2.LAST_PRICE)*100/t2.LAST_PRICE  as RATE"
					+" from POS_GOODS t2 "
					+" left join POS_GOODS_TYPE t1 on t1.TYPE_ID =t2.TYPE_ID"
					+" where length(t2.GOODS_NAME) >0 and t2.STATUS=1 and t2.TYPE_ID='"+ ((Row) ds.get(i)).getString("TYPE_ID") + "' "
					+"and t2.GOODS_ID in( SELECT GOODS_ID from POS_ORDER_GOODS WHERE ORDER_NO "
					+"in( SELECT ORDER_NO FROM POS_ORDERS WHERE ORDER_TIME like ?"
					+ " and ORDER_STATUS=4 AND IS_TEST=0)) "
					+"order by "+sSortItem+" "+sSeqValue+") \n";
			} else {
				sSql += "union all select * FROM("
					+" select t1.TYPE_ID ,t1.TYPE_NAME ,t2.GOODS_ID,t2.GOODS_NAME, t2.PRICE,t2.UNIT,t2.LAST_PRICE"
					+" ,(t2.PRICE-t2.LAST_PRICE) as PROFIT, (t2.PRICE-t2.LAST_PRICE)*100/t2.LAST_PRICE  as RATE"
					+" from POS_GOODS t2 "
					+" left join POS_GOODS_TYPE t1 on t1.TYPE_ID =t2.TYPE_ID"
					+" where length(t2.GOODS_NAME) >0 and t2.STATUS=1 and t2.type_id='"+ ((Row) ds.get(i)).getString("TYPE_ID") + "' "
					+"and t2.GOODS_ID in( SELECT GOODS_ID from POS_ORDER_GOODS WHERE ORDER_NO "
					+"in( SELECT ORDER_NO FROM POS_ORDERS WHERE ORDER_TIME like ?"
					+" and ORDER_STATUS=4 AND IS_TEST=0)) "
					+"order by "+sSortItem+" "+sSeqValue+") \n";
			}
		}
		// 按分类名称将商品分组
		String sTempName = "";
		DataSet dsType = new DataSet();
		DataSet dsGoods = new DataSet();
		// With no goods types, no query runs and an empty dsType is published.
		if (!sSql.equals("")) {
			// 每个分类子查询各有一个日期参数
			PreparedStatement oPrepared = oConn.prepareStatement(sSql);
			// Parameter i+1 belongs to the i-th subquery. A date of 2023-05-01 binds
			// "%2023-05-01%", which matches any ORDER_TIME containing it.
			for (int i = 0; i < ds.size(); i++) {
				oPrepared.setString(i + 1, "%" + sDate + "%");
			}
			oResultSet = oPrepared.executeQuery();
			// Grouping works on runs of consecutive rows with the same type_name. A name that
			// comes back after a different one starts a new group.
			while (oResultSet.next()) {
				String sTypeName = oResultSet.getString("type_name");
				if (sTempName.equals("")) {
					sTempName = sTypeName;
				}
				if (sTypeName.equals(sTempName)== true) {
					Row row = new Row();
					row.put("TypeName", sTypeName);
					row.put("GOODS_NAME", oResultSet.getString("GOODS_NAME"));
					row.put("PRICE", oResultSet.getString("PRICE"));
					// A null LAST_PRICE is stored as the number 0 rather than as a string.
					row.put("LAST_PRICE",(oResultSet.getString("LAST_PRICE")==null)?0:oResultSet.getString("LAST_PRICE"));
					//此处将小数的位二数保留2位
					row.put("PROFIT", BigDecimal.valueOf(oResultSet.getDouble("PROFIT")).setScale(2,BigDecimal.ROUND_HALF_UP)+"");
					// For a PRICE of 12 and a LAST_PRICE of 10, PROFIT is 2.00 and RATE is 20.00%.
					// Both are rounded half up to two decimals.
					row.put("RATE",  BigDecimal.valueOf(oResultSet
									.getDouble("RATE")).setScale(2,
									BigDecimal.ROUND_HALF_UP)
									+ "%");
					dsGoods.add(row);
				}
				else {
					// When the type name changes, the finished group is closed and the current row
					// opens the next one.
					dsType.add(dsGoods);
					dsGoods = new DataSet();
					Row row = new Row();
					row.put("TypeName", sTypeName);
					System.out.println("======" + dsType.size());
					row.put("GOODS_NAME", oResultSet.getString("GOODS_NAME"));
					row.put("PRICE", oResultSet.getString("PRICE"));
					row.put("LAST_PRICE",(oResultSet.getString("LAST_PRICE")==null)?0:oResultSet.getString("LAST_PRICE"));
					//此处将小数的位二数保留2位
					row.put("PROFIT", BigDecimal.valueOf(oResultSet.getDouble("PROFIT")).setScale(2,BigDecimal.ROUND_HALF_UP)+"");
					row.put("RATE",  BigDecimal.valueOf(oResultSet
									.getDouble("RATE")).setScale(2,
									BigDecimal.ROUND_HALF_UP)
									+ "%");
					dsGoods.add(row);
					System.out.println("aaaaaaa====>" + row);
				}
				sTempName = sTypeName;
			}
			// 添加最后一个分类的商品
			dsType.add(dsGoods);
		}
		// If the query returns no rows, dsType still holds the single empty group added after the
		// loop.
		ovo.set("GoodsSalesPriceAnalysis", dsType);
		System.out.println("dsType========>"+ dsType);
	}
}
