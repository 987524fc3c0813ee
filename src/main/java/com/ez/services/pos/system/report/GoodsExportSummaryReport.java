/*
 * Builds a goods-out summary report in two passes over one JDBC statement and stores four results
 * in ovo. The date and sort_item parameters pick a day, month or quarter filter. The first pass
 * applies it to the export header's EXP_TIME and produces per-goods totals. The second applies it
 * to POS_ORDERS.order_time and produces per-line sales less returns. Running totals live in
 * instance fields that the method adds to but never resets. The shared sSqlTime field is rebuilt
 * before each query, so each filter block must stay ahead of the query that uses it.
 */
package com.ez.services.pos.system.report;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.math.BigDecimal;
import java.sql.SQLException;

public class GoodsExportSummaryReport extends Service{
	public double EXPORT_SUM = 0; //总和
	public double EXPORT_SUM_PRICE = 0;
	public double ORDER_EXPORT_SUM = 0; //总和
	public double ORDER_EXPORT_SUM_PRICE = 0;
	String sSqlTime = "";
	public  String sDate = null;
	public String sortItem = "";

	
	/**
	 * ----------------------------------------------
	 * 对应查询服务，用于获取商品出库汇总报表
	 * ----------------------------------------------
	 * @param String sMethod - 参数：（若没有传过来date的值，则使用当日）
	 * 			  {date:查询日期, sort_item: 查询条件 cur_day按日,cur_month按月,cur_season按季}
	 * @return Row(主要字段如下）
	 *         + DataSet[GoodsExportSummary] 商品出库汇总数据表
	 *            - GOODS_NAME 商品名称
	 *            - TYPE_NAME 分类名称
	 *            - UNIT 计量单位
	 *            - NUM 数量
	 *            - SUM_PRICE 总金额
	 *            - AVG_PRICE 平均价（总金额/数量）
	 *         + Row[GoodsExportTotalRow] 出库汇总合计
	 *         + DataSet[OrderExportSummary] 销售出库数据表
	 *         + Row[OrderTotalRow] 销售出库合计
	 * @throws JException
	 * @throws SQLException
	 */
	public void GoodsExportSummaryReport(String sMethod) throws JException, SQLException{
		oStatement = DBConn.createStatement(oConn);
		// Parameters come from a nested "data" Row when one is present; otherwise they are read
		// straight from ivo. Both paths give today's date and cur_day as defaults.
		Row paramRow = (Row)this.ivo.get("data",false,false);
		
		if(paramRow!=null) {
			sDate = paramRow.getString("date", DateUtil.getCurrentDate());
			sortItem = paramRow.getString("sort_item","cur_day");
		}else {
	        sDate = ivo.getString("date", DateUtil.getCurrentDate());
	        sortItem = ivo.getString("sort_item","cur_day");
	    }
		
		// A blank or missing sort_item falls back to day mode.
		if (sortItem == null	|| sortItem.trim().equals("")) {
			sortItem = "cur_day";
		}
		
		// Day and month modes use a substring LIKE on the stored time text, so they match any
		// timestamp that contains the date text. Month mode keeps only the first seven characters,
		// and a date shorter than that throws StringIndexOutOfBoundsException.
		if (sortItem.equals("cur_day")) {
			sSqlTime = " where pwi.EXP_TIME like '%" + escapeSql(sDate) + "%' ";
		} else if (sortItem.equals("cur_month")) {
			sSqlTime = " where pwi.EXP_TIME like '%" + escapeSql(sDate.substring(0, 7))+ "%' ";
		} else if (sortItem.equals("cur_season")) {
			// Characters 5–6 are parsed as the month, so they must be digits or parseInt throws
			// NumberFormatException.
			String sMon = sDate.substring(5, 7);
			long lMon = Integer.parseInt(sMon);
			long lSeason = Math.round(lMon / 3.0 + 0.495);
			// Quarter mode relies on SQLite strftime. The expression round(month/3.0 + 0.495) maps
			// months 1–3 to 1, 4–6 to 2, and so on: month 4 gives 1.828, which rounds to 2, while
			// month 3 gives 1.495, which rounds to 1. A row matches when both its year and this
			// quarter equal those of sDate.
			sSqlTime = " where strftime('%Y',pwi.EXP_TIME)=strftime('%Y','" + escapeSql(sDate) + "') and round(strftime('%m',pwi.EXP_TIME)/3.0 + 0.495)=round(strftime('%m','" + escapeSql(sDate) + "')/3.0 + 0.495) ";
		}
		
		
	    // 存放出库商品信息
	    DataSet ds = new DataSet();	    
	    
	    
	    
	    // The inner query sums detail quantities per goods for exports in range; because the WHERE
	    // tests pwi, it drops detail rows that have no matching export. The outer query adds name,
	    // type and unit, prices the total as the goods' current POS_GOODS.PRICE times that
	    // quantity, and orders by quantity ascending.
	    sSql = "select B.GOODS_NAME,C.TYPE_NAME,B.UNIT,A.GOODS_ID,A.NUM,(B.PRICE*A.NUM) AS PRICE from ( "
	    		+" select tab1.GOODS_ID, sum(tab1.NUM) as NUM from ( "
	    		+" select t1.EXP_ID,t1.GOODS_ID,t1.NUM,pwi.ALL_GOODS_MONEY from POS_WAREHOUSE_EXPORT_DETAIL t1 "
	    		+" left join POS_WAREHOUSE_EXPORT pwi on t1.EXP_ID=pwi.EXP_ID"+sSqlTime+" ) tab1"
	    		+" GROUP BY tab1.GOODS_ID "
	    		+" ) A LEFT JOIN POS_GOODS B on A.GOODS_ID=B.GOODS_ID "
	    		+" LEFT JOIN POS_GOODS_TYPE C on B.TYPE_ID=C.TYPE_ID "
	    		+" ORDER BY A.NUM";
	    oResultSet = DataAccess.query(sSql,oStatement);
	    
	    while(oResultSet.next()){
	      // 存放商品信息
	      Row row = new Row();
	      row.put("GOODS_NAME", oResultSet.getString("GOODS_NAME"));
	      row.put("TYPE_NAME", oResultSet.getString("TYPE_NAME"));
	      row.put("UNIT", oResultSet.getString("UNIT"));
	      row.put("NUM", oResultSet.getString("NUM"));
	      // These numeric reads feed the totals; a SQL NULL reads as 0 here, while the string copy
	      // of NUM above stays null.
	      double dNum = oResultSet.getDouble("NUM");
	      double dPrice = oResultSet.getDouble("PRICE");
	      EXPORT_SUM += dNum;
	      EXPORT_SUM_PRICE += dPrice;
	      
	      //平均价保留两位小数
	      BigDecimal big = new BigDecimal(dPrice);
	      // Average = total price / quantity, divided at ten places with HALF_DOWN and then
	      // rounded to two with HALF_UP: price 10 and quantity 3 give 3.3333333333, shown as 3.33.
	      // The dNum > 0 check keeps a zero quantity away from divide, which would throw
	      // ArithmeticException; a zero or negative quantity shows "--".
	      if(dNum > 0){
	    	  row.put("AVG_PRICE", String.valueOf(big.divide(new BigDecimal(dNum),10,BigDecimal.ROUND_HALF_DOWN).setScale(2,BigDecimal.ROUND_HALF_UP)));
	      }else{
	    	  row.put("AVG_PRICE", "--");
	      }
	      // new BigDecimal(double) keeps the exact binary value, so setScale does the rounding to
	      // cents.
	      row.put("SUM_PRICE", String.valueOf(new BigDecimal(oResultSet.getDouble("PRICE")).setScale(2,BigDecimal.ROUND_HALF_UP)));

	      
	      ds.add(row);
	    }
	  
	    // 返回结果数据集
	    this.ovo.set("GoodsExportSummary",ds);
	    
	    Row SummaryRow = new Row();
	    // The quantity total is written with String.valueOf(double), e.g. 12.0, while the money
	    // total is rounded to two places.
	    SummaryRow.put("EXPORT_SUM", String.valueOf(EXPORT_SUM));
	    SummaryRow.put("EXPORT_SUM_PRICE",String.valueOf(new BigDecimal(EXPORT_SUM_PRICE).setScale(2,BigDecimal.ROUND_HALF_UP)));
	   
	    this.ovo.set("GoodsExportTotalRow",SummaryRow);
	    
	    if (sortItem == null|| sortItem.trim().equals("")) {
			sortItem = "cur_day";
		}
	    
	    // The same period rules are rebuilt against po.order_time for the sales query. This text
	    // must begin with where because the query appends its own and clauses after it.
	    if (sortItem.equals("cur_day")) {
			sSqlTime = "  where po.order_time like '%" + escapeSql(sDate) + "%' ";
		} else if (sortItem.equals("cur_month")) {
			sSqlTime = "  where po.order_time like '%" + escapeSql(sDate.substring(0, 7))+ "%' ";
		} else if (sortItem.equals("cur_season")) {
			String sMon = sDate.substring(5, 7);
			long lMon = Integer.parseInt(sMon);
			long lSeason = Math.round(lMon / 3.0 + 0.495);
			sSqlTime = " where strftime('%Y',po.order_time)=strftime('%Y','" + escapeSql(sDate) + "') and round(strftime('%m',po.order_time)/3.0 + 0.495)=round(strftime('%m','" + escapeSql(sDate) + "')/3.0 + 0.495)";
		}
	    
	    // Returns one row per order line for orders in range with ORDER_STATUS 4 and IS_TEST 0.
	    // Returns are summed per order and goods in t2 and joined back, and ifnull turns a line
	    // with no returns into RETURN_NUM 0 and RETURN_PRICE 0.
	    sSql = "select t1.GOODS_ID,t1.ORDER_NO,t1.NUM,t1.UNIT_PRICE,t1.REBATE_PRICE,"
	    		+	" ifnull(t2.NUM,0) as RETURN_NUM ,ifnull(t2.RETURN_PRICE,0) as RETURN_PRICE ,"
	    		+	" t3.STAFF_ID,t3.PAY_TYPE,t3.ORDER_TIME,t4.NAME AS STAFF_NAME,t5.GOODS_NAME "
	    	    +   " ,ifnull((t1.REBATE_PRICE*t1.NUM),0) as DEAL_PRICE ,t6.TYPE_NAME,t5.UNIT"
	    		+   " from POS_ORDER_GOODS t1 "
	    		+   " LEFT JOIN  (SELECT A.ORDER_NO,A.GOODS_ID,ifnull(sum(NUM),0) as NUM ,"
	    		+	" ifnull(sum(ifnull(NUM,0)*ifnull(UNIT_PRICE,0)),0) as RETURN_PRICE"
	    		+	" from POS_ORDER_GOODS_RETURN A"
	    	    +	"   GROUP BY A.order_no ,A.goods_id) "
	    		+	" t2 on t1.ORDER_NO=t2.ORDER_NO and t1.GOODS_ID=t2.GOODS_ID "
	    	    +	"  LEFT JOIN POS_ORDERS t3 on t1.ORDER_NO =t3.ORDER_NO "
	    	    +	"  LEFT JOIN POS_STORE_STAFFS t4 on t3.STAFF_ID =t4.STAFF_ID "
	    	    +	"  LEFT JOIN POS_GOODS t5 on t1.GOODS_ID =t5.GOODS_ID "
	    	    +	"  LEFT JOIN POS_GOODS_TYPE t6 on t5.TYPE_ID=t6.TYPE_ID"
	    		+   " where t1.ORDER_NO in (select ORDER_NO from " 
	    		+  " POS_ORDERS po " + sSqlTime + " " 
	    		+  " and po.ORDER_STATUS=4 and po.IS_TEST=0)";
	    
	    System.out.println("SSSSSSSSSSSSSSSSSSSS=>" + sSql);
	    
	    oResultSet = DataAccess.query(sSql,oStatement);
	    
	    DataSet orderExds = new DataSet();
	    while(oResultSet.next()){
		      // 存放商品信息
		      Row row = new Row();
		      //商品编号、订单编号、商品名称、规格型号
		      row.put("ORDER_NO", oResultSet.getString("ORDER_NO"));
		      row.put("GOODS_ID", oResultSet.getString("GOODS_ID"));
		      row.put("GOODS_NAME", oResultSet.getString("GOODS_NAME"));
		      row.put("TYPE_NAME", oResultSet.getString("TYPE_NAME"));
		      row.put("UNIT", oResultSet.getString("UNIT"));
		      
		      //计算：销售数量、销售单价、销售总额
		      int iRealNum = oResultSet.getInt("NUM") - oResultSet.getInt("RETURN_NUM");     //实际数量 = 数量-退货数量
		      
		      //无实际出货量，不纳入统计
		      if (iRealNum == 0) {
		    	  // getInt drops any fraction. A net quantity of zero, such as 2 sold and 2
		    	  // returned, leaves the line out of both the table and the totals.
		    	  continue;
		      }else {
		    	  // Any nonzero net is kept, including a negative one when returns exceed the
		    	  // quantity sold.
		    	  row.put("NUM", iRealNum);
		    	  oResultSet.getInt("RETURN_NUM");
				  oResultSet.getDouble("UNIT_PRICE");
				  row.put("PRICE", oResultSet.getString("UNIT_PRICE"));          //商品单价
		    	  // The line total uses UNIT_PRICE, not REBATE_PRICE, times the net quantity: 3
		    	  // sold and 1 returned at 5.0 gives 2 × 5.0 = 10.0, stored unrounded.
		    	  double dTOTAL_PRICE =  iRealNum * oResultSet.getDouble("UNIT_PRICE");  //总额 = 商品单价 * 实际数量
		    	  row.put("TOTAL_PRICE", String.valueOf(dTOTAL_PRICE));       //总额
		    	  
		    	  ORDER_EXPORT_SUM += iRealNum;    //实施数量合计
		    	  ORDER_EXPORT_SUM_PRICE += dTOTAL_PRICE;   //实际总额合计
		    	  
		    	  orderExds.add(row);
		      }
		      
		    }
	    
	    this.ovo.set("OrderExportSummary",orderExds);
	    
	    Row OrderTotalRow = new Row();
	    // Unlike EXPORT_SUM, the order quantity total is rounded to two places.
	    OrderTotalRow.put("ORDER_EXPORT_SUM",String.valueOf(new BigDecimal(ORDER_EXPORT_SUM).setScale(2,BigDecimal.ROUND_HALF_UP)));    //实施数量合计
	    OrderTotalRow.put("ORDER_EXPORT_SUM_PRICE",String.valueOf(new BigDecimal(ORDER_EXPORT_SUM_PRICE).setScale(2,BigDecimal.ROUND_HALF_UP)));   //实际总额合计
	    this.ovo.set("OrderTotalRow",OrderTotalRow);
	    
	  // 关闭连接
	  DBConn.close(oResultSet);
	  DBConn.close(oStatement);
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String sValue) {
		// Doubling each single quote keeps the value inside its quoted SQL literal. Null is
		// returned as null, which string concatenation then writes as the text null.
		return sValue == null ? null : sValue.replace("'", "''");
	}

}
