/*
 * Lists each goods-in detail line for a day, month or quarter, sorted by line total, and stores
 * the rows and a two-decimal total row in ovo. Parameters are read and defaulted first, then
 * turned into a WHERE clause on the import header's IMP_TIME. One query is then walked once to
 * fill the rows and the running totals. The totals are instance fields that are added to but never
 * reset.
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

public class GoodsImportDetailReport extends Service{
	public  String sAction = null;
	  public  String sReportId = null;
	  public  String sReportTitle = null;
	  public  String sReportDesc = null;
	  public  String sHtmlCode = null;
	  public  String sCompany = null;
	  public  String sDate = null;
	  /**
	   * An HTML table-row template with placeholders {0} to {6}, one per slot of the seven-slot
	   * trValue array.
	   */
	  public  String tr = "<tr class=\"tr tr_data\"><td >{0}</td><td >{1}</td><td >{2}</td><td >{3}</td><td align=\"center\">{4}</td><td align=\"center\">{5}</td><td align=\"center\">{6}</td></tr>";
	  public  String[] trValue = new String[7];
	  public  StringBuffer sb = new StringBuffer(2048);
	  public String sortItem = "";
	public double IMPORT_SUM = 0; //总和
	public double IMPORT_SUM_PRICE = 0;
	String sSqlTime = "";
	public  String isPrevious = "0";
	public  String isNext = "0";
	/**
	* ----------------------------------------------
	* 对应查询服务，用于获取商品入库明细报表
	* ----------------------------------------------
	* @param String sMethod - 参数：（若没有传过来date的值，则使用当日）
	* 	  {date:查询日期, sort_item: 查询条件 cur_day按日,cur_month按月,cur_season按季}
	* @return Row(主要字段如下）
	*  		+DataSet[GoodsImportDetail] 商品入库记录数据表
	*  		 -IMP_TIME 入库时间
	*  		 -GOODS_NAME 商品名称
	*  		 -TYPE_NAME 分类名称
	*  		 -UNIT 计量单位
	*  		 -NUM 数量
	*  		 -PRICE 单价
	*  		 -TOTAL_PRICE 总额
	*  		+[TotalRow] 一行汇总数据
	*  		 -IMPORT_SUM 入库数量合计
	*  		 -IMPORT_SUM_PRICE 总金额合计
	* @throws JException
	* @throws SQLException
	*/
	public void getGoodsImportDetailReport(String sMethod) throws JException, SQLException{
		oStatement = DBConn.createStatement(oConn);
		// Values read from a nested data Row get no defaults here, so the null and blank checks
		// below supply today's date and cur_day.
		Row paramRow = (Row)this.ivo.get("data",false,false);
		
		if(paramRow!=null) {
			sDate = paramRow.getString("date");
			sortItem = paramRow.getString("sort_item");
		}else {
	        sDate = ivo.getString("date", DateUtil.getCurrentDate());
	        sortItem = ivo.getString("sort_item","cur_day");
	    }
		
		if (sDate == null || sDate.trim().equals("")) {
			sDate = DateUtil.getCurrentDate();
		}
		
		if (sortItem == null|| sortItem.trim().equals("")) {
			sortItem = "cur_day";
		}
		
	    // 存放入库记录
	    DataSet ds = new DataSet();

	    if (sortItem.equals("cur_day")) {
	    	// Uses the same period filters as the sibling reports: a LIKE on the date text for
	    	// day, the first seven characters for month, and the SQLite quarter formula
	    	// round(month/3.0 + 0.495) for season.
	    	sSqlTime = " where t1.IMP_TIME like '%" + escapeSql(sDate) + "%' ";
	    } else if (sortItem.equals("cur_month")) {
	    	sSqlTime = " where t1.IMP_TIME like '%" + escapeSql(sDate.substring(0, 7))+ "%' ";
	    } else if (sortItem.equals("cur_season")) {
	    	// The month at characters 5–6 must be numeric or parseInt throws.
	    	String sMon = sDate.substring(5, 7);
	    	long lMon = Integer.parseInt(sMon);
	    	long lSeason = Math.round(lMon / 3.0 + 0.495);
	    	sSqlTime = " where round(strftime('%m',IMP_TIME)/3.0 + 0.495)=round(strftime('%m','" + escapeSql(sDate) + "')/3.0 + 0.495) and strftime('%Y',IMP_TIME)=strftime('%Y','" + escapeSql(sDate) + "')";
	    }
	    
	    // Import headers are left-joined to their detail lines and goods, so a header without
	    // details still yields a row with null NUM, PRICE and goods fields. TOTAL_PRICE is
	    // NUM*PRICE and sets the ascending order.
	    sSql = "SELECT t1.IMP_TIME,t2.NUM,t2.PRICE,t3.GOODS_NAME,t3.UNIT,t4.TYPE_NAME, "
	    		+ "(t2.NUM*t2.PRICE) AS TOTAL_PRICE "
	    		+ "FROM POS_WAREHOUSE_IMPORT t1 "
	    		+ "LEFT JOIN POS_WAREHOUSE_IMPORT_DETAIL t2 on t1.IMP_ID=t2.IMP_ID "
	    		+ "LEFT JOIN POS_GOODS t3 ON t2.GOODS_ID=t3.GOODS_ID "
	    		+ "LEFT JOIN POS_GOODS_TYPE t4 ON t3.TYPE_ID=t4.TYPE_ID "
	    		+ sSqlTime + " ORDER BY TOTAL_PRICE";
		oResultSet = DataAccess.query(sSql,oStatement);	    

		while(oResultSet.next()){
		      // 入库记录实体
		      Row row = new Row();
		      row.put("IMP_TIME", oResultSet.getString("IMP_TIME"));
		      row.put("GOODS_NAME", oResultSet.getString("GOODS_NAME"));
		      row.put("TYPE_NAME", oResultSet.getString("TYPE_NAME"));
		      row.put("UNIT", oResultSet.getString("UNIT"));
		      row.put("NUM", oResultSet.getString("NUM"));
		      
		      String sPriceTemp = oResultSet.getString("PRICE");
		      // Padding adds zeros without changing the value, and BigDecimal then rounds to two
		      // places: 5 becomes 5.00, 5.5 becomes 5.500 and then 5.50, and 3.456 becomes 3.46. A
		      // null or blank price becomes 0.00, and text that is not a plain decimal makes the
		      // BigDecimal constructor throw NumberFormatException.
		      if(sPriceTemp!=null && !sPriceTemp.trim().equals("")) {
		    	  if (sPriceTemp.indexOf(".")==-1) {
		    		  sPriceTemp += ".00";
		    	  } else {
		    		  sPriceTemp += "00";
		    	  }
		      } else {
		    	  sPriceTemp = "0.00";
		      }
		      row.put("PRICE", String.valueOf(new BigDecimal(sPriceTemp).setScale(2,BigDecimal.ROUND_HALF_UP)));
		      
		      // TOTAL_PRICE goes through the same padding and rounding; a row with a null NUM or
		      // PRICE gets a null product and shows 0.00.
		      sPriceTemp = oResultSet.getString("TOTAL_PRICE");
		      if(sPriceTemp!=null && !sPriceTemp.trim().equals("")) {
		    	  if (sPriceTemp.indexOf(".")==-1) {
		    		  sPriceTemp += ".00";
		    	  } else {
		    		  sPriceTemp += "00";
		    	  }
		      } else {
		    	  sPriceTemp = "0.00";
		      }
		      row.put("TOTAL_PRICE", String.valueOf(new BigDecimal(sPriceTemp).setScale(2,BigDecimal.ROUND_HALF_UP)));

			      
		      // getDouble returns 0 for SQL NULL, so header-only rows add nothing to the totals.
		      IMPORT_SUM += oResultSet.getDouble("NUM");
		      IMPORT_SUM_PRICE += oResultSet.getDouble("TOTAL_PRICE");
		      ds.add(row);
		}

	    // 返回结果数据集
	    ovo.set("GoodsImportDetail",ds);
	    Row TotalRow = new Row();
	    // Both totals are rounded half up to two places.
	    TotalRow.put("IMPORT_SUM", String.valueOf(new BigDecimal(IMPORT_SUM).setScale(2,BigDecimal.ROUND_HALF_UP)));
	    TotalRow.put("IMPORT_SUM_PRICE", String.valueOf(new BigDecimal(IMPORT_SUM_PRICE).setScale(2,BigDecimal.ROUND_HALF_UP)));
	    ovo.set("TotalRow",TotalRow);

		// 关闭连接
		DBConn.close(oResultSet);
		DBConn.close(oStatement);
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String sValue) {
		// Doubling each single quote keeps the value inside its quoted SQL literal; null is
		// returned unchanged.
		return sValue == null ? null : sValue.replace("'", "''");
	}
	
	}
