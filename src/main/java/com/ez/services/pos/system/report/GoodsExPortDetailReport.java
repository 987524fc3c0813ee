/*
 * Produces two outflow listings for a day, month or quarter: warehouse export lines priced from
 * the goods table, and goods sold in completed non-test orders net of returns. The period filter
 * is built as a WHERE fragment in sSqlTime, once for the export time and again for the order time.
 * Each result set is copied row by row into a DataSet while instance fields accumulate quantity
 * and value totals. Both lists and two total rows, rounded to two decimals, are put on ovo, and
 * the statement and last result set are closed at the end.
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

public class GoodsExPortDetailReport extends Service{
	/**
	 * These totals are instance fields that only grow, so each starts at zero only on a fresh
	 * instance.
	 */
	public double EXPORT_SUM = 0;//出库总数
	public double EXPORT_SUM_PRICE = 0;//出库总额
	public double ORDER_EXPORT_SUM = 0;//出库总数(商品售卖)
	public double ORDER_EXPORT_SUM_PRICE = 0;//出库总额(商品售卖)
	/**
	 * WHERE fragment shared by both queries; it is rebuilt before the second query with the
	 * order-time column.
	 */
	String sSqlTime = "";
	
	public String sDate = null;
	public String sortItem = "";
	 
	
	 public void getGoodsExportDetailReport(String sMethod) throws JException, SQLException{
		
			 oStatement = DBConn.createStatement( oConn);
			 
				// A data row supplies both date and sort_item; otherwise ivo is read with today
				// and cur_day as defaults, and a blank value from either source is then reset to
				// those same defaults.
				Row paramRow = (Row)ivo.get("data", false, false);
				if(paramRow!=null){
					
					sDate = paramRow.getString("date");
					sortItem = paramRow.getString("sort_item");
				}else{
					sDate = ivo.getString( "date", DateUtil.getCurrentDate());	
					sortItem = ivo.getString( "sort_item", "cur_day");
				}
				
				if(sDate==null || sDate.trim().equals("")){
					sDate = DateUtil.getCurrentDate();
				}
				if(sortItem==null || sortItem.trim().equals("")){
					sortItem = "cur_day";
				}
			 
				// The day filter matches any export time whose text contains the whole date
				// string; the month filter uses only its first seven characters, which must be the
				// year and month.
				if(sortItem.equals("cur_day")){
					sSqlTime = " where t1.EXP_TIME like '%"+sDate.replace("'", "''")+"%' ";
				}
				
				else if(sortItem.equals("cur_month")){
					// substring(0, 7) throws StringIndexOutOfBoundsException for a date shorter
					// than seven characters.
					sSqlTime = " where t1.EXP_TIME like '%"+sDate.substring(0, 7).replace("'", "''")+"%' ";
				}
				else if(sortItem.equals("cur_season")){
					long month=Integer.parseInt(sDate.substring(5,7));
					long season=Math.round(month/3.0+0.495);
					// The quarter test uses SQLite strftime: round(month/3.0 + 0.495) maps months
					// 1 to 3 to 1 (month 3 gives 1.495, rounded to 1) and month 4 to 2 (1.828),
					// and the year must match too.
					sSqlTime = " where round(strftime('%m',EXP_TIME)/3.0 + 0.495)=round(strftime('%m','"+sDate.replace("'", "''")+"')/3.0 + 0.495) and strftime('%Y',EXP_TIME)=strftime('%Y','"+sDate.replace("'", "''")+"')";
				}
				
			//仓库出库明细
			sSql = "SELECT t1.EXP_TIME,t2.NUM,t3.PRICE,t3.GOODS_NAME,t3.UNIT,t4.TYPE_NAME, (t2.NUM*t3.PRICE) AS TOTAL_PRICE FROM POS_WAREHOUSE_EXPORT t1 LEFT JOIN POS_WAREHOUSE_EXPORT_DETAIL t2 on t1.EXP_ID=t2.EXP_ID LEFT JOIN POS_GOODS t3 ON t2.GOODS_ID=t3.GOODS_ID LEFT JOIN POS_GOODS_TYPE t4 ON t3.TYPE_ID=t4.TYPE_ID "+sSqlTime+" ORDER BY TOTAL_PRICE";
			// LEFT JOINs keep export headers that have no detail or goods row, giving NULL NUM,
			// PRICE and TOTAL_PRICE; rows come out in ascending order of line value.
			oResultSet = DataAccess.query( sSql, oStatement);
			
			
			
			DataSet ds = new DataSet();
			
			while(oResultSet.next()){
				Row row = new Row();
				row.put("EXP_TIME", oResultSet.getString("EXP_TIME"));
				row.put("GOODS_NAME", oResultSet.getString("GOODS_NAME"));
				row.put("TYPE_NAME",  oResultSet.getString("TYPE_NAME"));
				row.put("UNIT", oResultSet.getString("UNIT"));
				row.put("NUM", oResultSet.getString("NUM"));
				
				String sPriceTemp = oResultSet.getString("PRICE");
				if(sPriceTemp!=null && !sPriceTemp.trim().equals("")){
					// Appending digits before parsing never changes the value: 12 becomes 12.00
					// and 12.5 becomes 12.500, then setScale(2, 4) rounds half up to two places; a
					// null or blank price becomes 0.00.
					if(sPriceTemp.indexOf(".")==-1){
						sPriceTemp+=".00";
					}else{
						sPriceTemp+="00";
					}
				}else{
					sPriceTemp = "0.00";
				}
				row.put("PRICE", String.valueOf(new BigDecimal(sPriceTemp).setScale(2, 4)));
				
				// The line value NUM*PRICE is normalised the same way as the unit price.
				sPriceTemp = oResultSet.getString("TOTAL_PRICE");
				if(sPriceTemp!=null && !sPriceTemp.trim().equals("")){
					if(sPriceTemp.indexOf(".")==-1){
						sPriceTemp+=".00";
					}else{
						sPriceTemp+="00";
					}
				}else{
					sPriceTemp = "0.00";
				}
				row.put("TOTAL_PRICE", String.valueOf(new BigDecimal(sPriceTemp).setScale(2, 4)));
				
				//仓库出库汇总
				EXPORT_SUM += oResultSet.getDouble("NUM");
				// getDouble turns SQL NULL into 0, so rows with a missing quantity or price add
				// nothing to the totals.
				EXPORT_SUM_PRICE += oResultSet.getDouble("TOTAL_PRICE");
				ds.add(row);
			}
			
 
			// 商品售卖出库 
			if(sortItem==null || sortItem.trim().equals("")){
				sortItem = "cur_day";
			}
			
			// The same period choice as above, applied to the order time of POS_ORDERS aliased po.
			if(sortItem.equals("cur_day")){
				sSqlTime = " where po.order_time like '%"+sDate.replace("'", "''")+"%' ";
			}
			else if(sortItem.equals("cur_month")){
				sSqlTime = " where po.order_time like '%"+sDate.substring(0, 7).replace("'", "''")+"%' ";
			}
			else if(sortItem.equals("cur_season")){
				long month=Integer.parseInt(sDate.substring(5,7));
				long season=Math.round(month/3.0+0.495);
				sSqlTime = " where round(strftime('%m',po.order_time)/3.0 + 0.495)=round(strftime('%m','"+sDate.replace("'", "''")+"')/3.0 + 0.495) and strftime('%Y',po.order_time)=strftime('%Y','"+sDate.replace("'", "''")+"')";
			}
			
				 	 
			 
			// Each sold line is joined to its returns, summed per order and goods id so that one
			// line meets at most one return row, and ifnull gives unreturned lines a RETURN_NUM of
			// 0; only orders in the period with status 4 and IS_TEST 0 are included.
			sSql = "select"
				 +" t1.GOODS_ID,t1.ORDER_NO,t1.NUM,t1.UNIT_PRICE,t1.REBATE_PRICE," 
				 +" ifnull(t2.NUM,0) as RETURN_NUM ,ifnull(t2.RETURN_PRICE,0) as RETURN_PRICE ,"
				 +" t3.STAFF_ID,t3.PAY_TYPE,t3.ORDER_TIME,t4.NAME AS STAFF_NAME,t5.GOODS_NAME  ,"
				 +"ifnull((t1.REBATE_PRICE*t1.NUM),0) as DEAL_PRICE ,t6.TYPE_NAME, t5.UNIT "
				 +"from POS_ORDER_GOODS t1 "
				 +" LEFT JOIN "
				 +" (SELECT A.ORDER_NO,A.GOODS_ID,ifnull(sum(NUM),0) as NUM , ifnull(sum(ifnull(NUM,0)*ifnull(UNIT_PRICE,0)),0) as RETURN_PRICE from POS_ORDER_GOODS_RETURN A "
				 +"  GROUP BY A.order_no ,A.goods_id) " 
				 +" t2 on t1.ORDER_NO=t2.ORDER_NO and t1.GOODS_ID=t2.GOODS_ID "
				 +"  LEFT JOIN POS_ORDERS t3 on t1.ORDER_NO =t3.ORDER_NO "
				 +"  LEFT JOIN POS_STORE_STAFFS t4 on t3.STAFF_ID =t4.STAFF_ID "
				 +"  LEFT JOIN POS_GOODS t5 on t1.GOODS_ID =t5.GOODS_ID "
				 +"  LEFT JOIN POS_GOODS_TYPE t6 on t5.TYPE_ID=t6.TYPE_ID "
				 +"where t1.ORDER_NO in (select ORDER_NO from  POS_ORDERS po "+ sSqlTime +"  and po.ORDER_STATUS=4 and po.IS_TEST=0)" ;

				oResultSet = DataAccess.query( sSql, oStatement);
			 	

				DataSet orderExds = new DataSet();
				
				while(oResultSet.next()){

					Row row = new Row();
					row.put("ORDER_NO",  oResultSet.getString("ORDER_NO"));
					row.put("GOODS_ID", oResultSet.getString("GOODS_ID"));
					row.put("GOODS_NAME", oResultSet.getString("GOODS_NAME"));
					row.put("TYPE_NAME", oResultSet.getString("TYPE_NAME"));
					row.put("UNIT", oResultSet.getString("UNIT"));

					// Net quantity sold: 5 sold and 2 returned gives 3, while 5 and 5 gives 0 and
					// the line is skipped, so fully returned goods neither appear nor count.
					int iRealNum  = oResultSet.getInt("NUM")-oResultSet.getInt("RETURN_NUM");
					if(iRealNum ==0) continue;//去掉全部退货的商品
					
					row.put("NUM",  iRealNum);
					int iReturnNum			=  oResultSet.getInt("RETURN_NUM") ; 
					double dReturnPrice		=  oResultSet.getDouble("RETURN_PRICE"); 
					
					row.put("PRICE", oResultSet.getString("UNIT_PRICE"));
					
					// The value is net quantity times unit price, kept as raw double text unlike
					// the rounded warehouse prices; 3 at 4.5 gives 13.5.
					double dTOTAL_PRICE= iRealNum * oResultSet.getDouble("UNIT_PRICE");
					
					row.put("TOTAL_PRICE", String.valueOf( dTOTAL_PRICE ));
					//出库汇总
						ORDER_EXPORT_SUM += iRealNum;
						ORDER_EXPORT_SUM_PRICE +=dTOTAL_PRICE;						

					 
					orderExds.add(row);
				}
				
				ovo.set("OrderExportDetail",orderExds);
				ovo.set("GoodsExportDetail",ds);
				
				
				//-------------------仓库出库汇总----------------------------------------------------------------------------
				Row TotalRow = new Row();
				// Quantity and value totals for both lists are rounded half up to two decimals, so
				// a quantity total of 7 shows as 7.00.
				TotalRow.put("EXPORT_SUM", String.valueOf(new BigDecimal(EXPORT_SUM).setScale(2, 4)));
				TotalRow.put("EXPORT_SUM_PRICE", String.valueOf(new BigDecimal(EXPORT_SUM_PRICE).setScale(2, 4)));
				ovo.set("GoodsExportTotalRow", TotalRow);
				
				
				Row OrderTotalRow = new Row();
				OrderTotalRow.put("ORDER_EXPORT_SUM", String.valueOf(new BigDecimal(ORDER_EXPORT_SUM).setScale(2, 4)));
				OrderTotalRow.put("ORDER_EXPORT_SUM_PRICE", String.valueOf(new BigDecimal(ORDER_EXPORT_SUM_PRICE).setScale(2, 4)));
				ovo.set("OrderTotalRow", OrderTotalRow);
			//------------------------------------------------------------------------------------------------------------
				
			DBConn.close( oResultSet);
			// The statement created at the start served both queries and is closed last.
			DBConn.close( oStatement);
		
	}
}
