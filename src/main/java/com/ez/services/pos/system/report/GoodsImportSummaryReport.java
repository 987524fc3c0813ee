/*
 * Sums goods-in quantities and money per goods for a day, month or quarter, then stores the rows,
 * sorted by quantity, plus one total row in ovo. Parameters are defaulted and turned into a filter
 * on POS_WAREHOUSE_IMPORT.imp_time. That filter selects the import ids whose detail lines are
 * grouped by goods. Each row's money is the sum of quantity times recorded line price, and the
 * average divides it by the quantity. The running totals are instance fields that the method adds
 * to but never resets.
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

public class GoodsImportSummaryReport extends Service{
  public  String sAction = null;
  public  String sReportId = null;
  public  String sReportTitle = null;
  public  String sReportDesc = null;
  public  String sHtmlCode = null;
  public  String sCompany = null;
  public  String sDate = null;
  /**
   * An HTML table-row template with placeholders {0} to {5}, one per slot of the six-slot trValue
   * array.
   */
  public  String tr = "<tr class=\"tr tr_data\"><td >{0}</td><td >{1}</td><td >{2}</td><td >{3}</td><td >{4}</td><td >{5}</td></tr>";
  public  String[] trValue = new String[6];
  public  StringBuffer sb = new StringBuffer(2048);
  public String sortItem = "";
  public double IMPORT_SUM = 0; //总和
  public double IMPORT_SUM_PRICE = 0;
  String sSqlTime = "";
  public  String isPrevious = "0";
  public  String isNext = "0";
  /**
   * ----------------------------------------------
   * 对应查询服务，用于获取商品入库汇总报表
   * ----------------------------------------------
   * @param String sMethod - 参数：（若没有传过来date的值，则使用当日）
   * 			  {date:查询日期, sort_item: 查询条件 cur_day按日,cur_month按月,cur_season按季}
   * @return Row(主要字段如下）
   *  		+ DataSet[GoodsImportSummary] 商品入库汇总数据表
   *  		 - GOODS_NAME 商品名称
   *  		 - TYPE_NAME 分类名称
   *  		 - UNIT 计量单位
   *  		 - NUM 数量
   *  		 - AVG_PRICE 平均价（总金额/数量）
   *  		 - SUM_PRICE 总金额
   *  		+ [SummaryRow] 一行汇总数据
   * @throws JException
   * @throws SQLException
   */
  public void getGoodsImportSummaryReport(String sMethod) throws JException, SQLException{

	oStatement = DBConn.createStatement(oConn);
	Row paramRow = (Row)this.ivo.get("data",false,false);
	
	if(paramRow!=null) {
		sDate = paramRow.getString("date", DateUtil.getCurrentDate());
		// The data Row path gives sort_item no default, so the blank check below sets cur_day.
		sortItem = paramRow.getString("sort_item");
	}else {
        sDate = ivo.getString("date", DateUtil.getCurrentDate());
        sortItem = ivo.getString("sort_item","cur_day");
    }
	
	if (sortItem == null	|| sortItem.trim().equals("")) {
		sortItem = "cur_day";
	}
	
	if (sortItem.equals("cur_day")) {
		// Each filter ends with a closing parenthesis that closes the IN subquery the SQL opens
		// around it. A new branch must end the same way or the statement will not parse.
		sSqlTime = " where pwi.imp_time like '%" + escapeSql(sDate) + "%') ";
	} else if (sortItem.equals("cur_month")) {
		sSqlTime = " where pwi.imp_time like '%" + escapeSql(sDate.substring(0, 7))+ "%') ";
	} else if (sortItem.equals("cur_season")) {
		String sMon = sDate.substring(5, 7);
		long lMon = Integer.parseInt(sMon);
		long lSeason = Math.round(lMon / 3.0 + 0.495);
		// Month 7 gives 7/3.0 + 0.495 = 2.828, which rounds to quarter 3; month 6 gives 2.495,
		// which rounds to 2.
		sSqlTime = " where round(strftime('%m',pwi.imp_time)/3.0 + 0.495)=round(strftime('%m','" + escapeSql(sDate) + "')/3.0 + 0.495) and strftime('%Y',pwi.imp_time)=strftime('%Y','" + escapeSql(sDate) + "') )";
	}
	
	
    // 存放商品入库汇总
    DataSet ds = new DataSet();
    
    // Detail lines whose IMP_ID falls in range are summed per goods into NUM and NUM*PRICE. The
    // result is then joined to the goods' name, unit and type and ordered by quantity ascending.
    sSql = "select B.GOODS_NAME,C.TYPE_NAME,B.UNIT,A.GOODS_ID,A.NUM,A.PRICE from ("
    		+ " select tab1.GOODS_ID, sum(tab1.NUM) as NUM,sum(tab1.NUM*tab1.PRICE) as PRICE from ("
    		+ " select t1.IMP_ID,t1.GOODS_ID,t1.NUM,t1.PRICE from POS_WAREHOUSE_IMPORT_DETAIL t1 where t1.IMP_ID"
    		+" in (select imp_id from POS_WAREHOUSE_IMPORT pwi "+sSqlTime+") tab1 GROUP BY tab1.GOODS_ID"
    		+" ) A LEFT JOIN POS_GOODS B on A.GOODS_ID=B.GOODS_ID"
    		+" LEFT JOIN POS_GOODS_TYPE C on B.TYPE_ID=C.TYPE_ID "
    		+" ORDER BY A.NUM";
    oResultSet = DataAccess.query(sSql,oStatement);
    
    System.out.println(sSql);
    
    while(oResultSet.next()){
      // 存放商品信息
      Row row = new Row();
      row.put("GOODS_NAME", oResultSet.getString("GOODS_NAME"));
      row.put("TYPE_NAME", oResultSet.getString("TYPE_NAME"));
      row.put("UNIT", oResultSet.getString("UNIT"));
      row.put("NUM", oResultSet.getString("NUM"));
      double dNum = oResultSet.getDouble("NUM");
      double dPrice = oResultSet.getDouble("PRICE");
      IMPORT_SUM += dNum;
      IMPORT_SUM_PRICE += dPrice;
      
      //平均价保留两位小数
      BigDecimal big = new BigDecimal(dPrice);
      // Average = money / quantity at ten places with HALF_DOWN, then two places with HALF_UP: 100
      // over 8 gives 12.5000000000, shown as 12.50. A quantity of zero or below shows "--" and
      // never reaches divide, which would throw on zero.
      if(dNum > 0){
    	  row.put("AVG_PRICE", String.valueOf(big.divide(new BigDecimal(dNum),10,BigDecimal.ROUND_HALF_DOWN).setScale(2,BigDecimal.ROUND_HALF_UP)));
      }else{
    	  row.put("AVG_PRICE", "--");
      }
      row.put("SUM_PRICE", String.valueOf(new BigDecimal(oResultSet.getDouble("PRICE")).setScale(2,BigDecimal.ROUND_HALF_UP)));
      
      ds.add(row);
    }
    

    // 返回结果数据集
    this.ovo.set("GoodsImportSummary",ds);
    Row SummaryRow = new Row();
    // The quantity total is a raw double string such as 8.0, while the money total is rounded to
    // two places.
    SummaryRow.put("IMPORT_SUM", String.valueOf(IMPORT_SUM));
    SummaryRow.put("IMPORT_SUM_PRICE",String.valueOf(new BigDecimal(IMPORT_SUM_PRICE).setScale(2,BigDecimal.ROUND_HALF_UP)));
    System.out.println("AAAAAAAAAAAAAAAA=>" + SummaryRow);
   
    this.ovo.set("SummaryRow",SummaryRow);
    
    // 关闭连接
    DBConn.close(oResultSet);
    DBConn.close(oStatement);
}

  // 转义SQL字符串中的单引号
  private static String escapeSql(String sValue) {
    // Doubling each single quote keeps the value inside its quoted SQL literal; null is returned
    // unchanged.
    return sValue == null ? null : sValue.replace("'", "''");
  }
}
