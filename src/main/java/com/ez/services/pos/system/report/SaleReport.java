/*
 * Builds one cashier's sales report page for a single day by filling placeholders in an HTML
 * template with an escaped staff name, day totals, per-item rows and paging scripts. The template
 * comes from the request's reportRow and the filters from its data row. Each total and the detail
 * rows come from separate SQL queries on one shared statement. The page and the previous/next
 * flags go back to the caller as the back_row result.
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

/**
 * 收银员销售报表
 */
public class SaleReport extends Service{
	
	/**
	 * 动作，包括immediate:初始装载，forward:往前翻页，back:往后翻页 等
	 */
	public String sAction = null;
	
	/**
	 * 模版编号
	 */
	public String sReportId = null;
	
	/**
	 * 模版名称
	 */
	public String sReportTitle = null;
	
	/**
	 * 模版描述
	 */
	public String sReportDesc = null;
	
	/**
	 * 模版html代码
	 */
	public String sHtmlCode = null;
	
	/**
	 * 店名
	 */
	public String sCompany = null;
	
	/**
	 * 报表日期
	 */
	public String sDate = null;
	
	/**
	 * 数据区内容
	 */
	public String tr = "<tr class=\"tr tr_data\"><td class=\"center\">{0}</td><td class=\"center\">{1}</td><td class=\"center\">{2}</td><td >{3}</td><td class=\"center\">{4}</td><td class=\"money\">{5}</td><td class=\"money\">{6}</td></tr>";
	
	/**
	 * 要格式化的数据
	 */
	public String[] trValue = new String[7];
	
	/**
	 * 数据替换用变量
	 */
	public StringBuffer sb = new StringBuffer(2048);
	
	/**
	 * 营业额
	 */
	public double TURNOVER_MONEY = 0.0d;
	
	/**
	 * 销售单数
	 */
	public double ORDER_NUM = 0.00d;
	
	/**
	 * 销售数量 
	 */
	public double GOODS_NUM = 0.00d;
	
	/**
	 * 退货数量
	 */
	public double RETURN_GOODS_NUM = 0.00d;
	
	/**
	 * 收银员id
	 */
	public String STAFF_ID = "";
	
	/**
	 * 赠送金额
	 */
	public double PRESENT = 0.00d;
	
	/**
	 * 小数精度
	 */
	BigDecimal big;
	
	/**是否上一页 0:无上一页  1：存上一页
	 */
	public String isPrevious = "0";
	
	/**是否下一页 0:无下一页  1：存下一页
	 */
	public String isNext = "0";
	
	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String sValue)
	{
		// Doubles each single quote so the value stays inside the quoted SQL string literal it is
		// pasted into; null passes through as null.
		return sValue == null ? null : sValue.replace("'", "''");
	}
	
	/**
	 * 获得收银员销售情况
	 */
	public void getCashierSalesDetailReport(String sMethod) throws JException, SQLException
	{
		// This one statement runs every query below, and each query replaces the shared
		// oResultSet.
		this.oStatement = DBConn.createStatement(this.oConn);
		// This is the default staff id; a data row from the request overrides it below.
		STAFF_ID = this.ivo.getString("STAFF_ID", null); //收银员id
		/* 
		 * 获取模版信息
		 */
		Row temp = (Row) ivo.get("reportRow");
		if( temp != null )
		{
			this.sReportId = temp.getString("REPORT_ID");
			this.sHtmlCode = temp.getString("HTML_CODE");
			this.sReportTitle = temp.getString("REPORT_TITLE");
			this.sReportDesc = temp.getString("REPORT_DESC");
		}
		
		//获得店名
		this.sCompany = ReportUtil.getCompanyName(ivo);
		
		// When a data row is present (paging or long press), its action, date and STAFF_ID replace
		// the request-level values.
		Row paramRow = (Row) ivo.get("data",false,false);

		if( paramRow != null )
		{
			this.sAction = paramRow.getString("action");
			this.sDate = paramRow.getString("date");
			this.STAFF_ID = paramRow.getString("STAFF_ID");
		}
		else
		{
			// With no data row, the date comes from the request's date entry, defaulting to today.
			this.sDate = this.ivo.getString("date",DateUtil.getCurrentDate());
		}
		
		// The comparison with false is true only for blank text, so a null or whitespace-only date
		// also falls back to today.
		if( this.sDate == null || this.sDate.trim().equals("") != false )
		{
			this.sDate = DateUtil.getCurrentDate();
		}
		
		// A missing or blank staff id yields a placeholder page with zero totals and no queries;
		// the paging flags stay "0".
		if(this.STAFF_ID == null || this.STAFF_ID.trim().equals("") != false )
		{
			//收银员未指定的情况
			sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_TITLE}","未指定收银员");
			//店名
			sHtmlCode = StringUtil.replace(sHtmlCode, "{COMPANY}",this.sCompany);
			//日期
			sHtmlCode = StringUtil.replace(sHtmlCode, "{DATE}",ReportUtil.escapeHtml(this.sDate));
			//相关报表
			sHtmlCode = StringUtil.replace(sHtmlCode, "{RELATION_REPORT}", "无");
			
			// 表格内容
			String tr = "<tr><td colspan=\"7\" align=\"center\">未指定收银员</td></tr>";
			sHtmlCode = StringUtil.replace(sHtmlCode, "{BODY}",tr);
			
			//营业额
			sHtmlCode = StringUtil.replace(sHtmlCode, "{TURNOVER_MONEY}",String.valueOf("0.00"));
			//订单数
			sHtmlCode = StringUtil.replace(sHtmlCode, "{ORDER_NUM}", String.valueOf("0.00"));
			// 商品数量
			sHtmlCode = StringUtil.replace(sHtmlCode, "{GOODS_NUM}", String.valueOf("0.00"));
			
		}
		else
		{
		
			//报表说明
			sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_DESC}",this.sReportDesc);
			//店名
			sHtmlCode = StringUtil.replace(sHtmlCode, "{COMPANY}",this.sCompany);
			//日期
			sHtmlCode = StringUtil.replace(sHtmlCode, "{DATE}",ReportUtil.escapeHtml(this.sDate));
			//相关报表
			sHtmlCode = StringUtil.replace(sHtmlCode, "{RELATION_REPORT}", ReportUtil.getRelationReports(ivo));
			
			//SQL中使用的转义值
			String sStaffIdSql = escapeSql(STAFF_ID);
			// Dates are matched with LIKE '%date%', so any ORDER_TIME text containing the date
			// string counts as that day.
			String sDateSql = escapeSql(this.sDate);
			
			//获得收银员名称
			sSql = "select NAME from pos_store_staffs where STAFF_ID='"+sStaffIdSql+"'";
			oResultSet = DataAccess.query( sSql, oStatement );
			if(oResultSet.next()){
				// The staff name is appended to the template title, and {REPORT_TITLE} is filled
				// only when the staff row exists.
				this.sReportTitle += oResultSet.getString("NAME");
				
				sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_TITLE}",ReportUtil.escapeHtml(this.sReportTitle));
			}
			
			//营业额
			sSql = " select sum(CLOSE_MONEY-BOND_MONEY-RETURN_MONEY) as CLOSE_MONEY from POS_ORDERS where ORDER_STATUS=4 and is_test=0 and STAFF_ID='"+sStaffIdSql+"' and ORDER_TIME like '%"+sDateSql+"%'";
			// Only orders with status 4 and is_test 0 are counted; amount is close minus bond
			// minus returned money per order.
			oResultSet = DataAccess.query(sSql, oStatement);
			if(oResultSet.next()){
				// JDBC getDouble returns 0 for a SQL NULL sum, so a day without orders gives 0.
				this.TURNOVER_MONEY = oResultSet.getDouble("CLOSE_MONEY"); 
			}
			//赠送金额
			sSql = " select sum(CLOSE_MONEY-BOND_MONEY-RETURN_MONEY) as CLOSE_MONEY from POS_ORDERS where ORDER_STATUS=4 and is_test=0 and STAFF_ID='"+sStaffIdSql+"' and ORDER_TIME like '%"+sDateSql+"%' and PAY_TYPE=5";
			// Same sum restricted to PAY_TYPE 5 orders, kept in PRESENT.
			oResultSet = DataAccess.query(sSql, oStatement);
			if(oResultSet.next()){
				this.PRESENT = oResultSet.getDouble("CLOSE_MONEY");
			}
			
			// Turnover excludes PAY_TYPE 5 orders; for example 500.00 total with 80.00 of those
			// gives 420.00.
			this.TURNOVER_MONEY -= this.PRESENT;
			
			//销售单数
			sSql = "select count(*)  as ORDER_NUM from POS_ORDERS WHERE ORDER_STATUS=4 and IS_TEST=0 and STAFF_ID='"+sStaffIdSql+"' AND ORDER_TIME like'%"+sDateSql+"%'";
			oResultSet = DataAccess.query( sSql, oStatement );
			if(oResultSet.next()){
				// The count is held as a double and later printed with two decimals, so 12 orders
				// shows as 12.00.
				this.ORDER_NUM = oResultSet.getDouble("ORDER_NUM");
			}
			//销售数量
			sSql = "select ifnull(sum(NUM),0) AS GOODS_NUM from POS_ORDER_GOODS t1 WHERE t1.order_no in( SELECT order_no from POS_ORDERS t2 where t2.order_status=4 and t2.is_test=0 and t2.staff_id='"+sStaffIdSql+"' AND t2.order_time like'%"+sDateSql+"%' )";
			oResultSet = DataAccess.query( sSql, oStatement );
			if(oResultSet.next()){
				// ifnull makes the goods sum 0 rather than NULL when the orders have no item
				// lines.
				this.GOODS_NUM = oResultSet.getDouble("GOODS_NUM");
			}
			//退货数量
			sSql = "SELECT ifnull(sum(t1.NUM),0) AS RETURN_NUM from POS_ORDER_GOODS_RETURN t1 where order_no in ( SELECT ORDER_NO from POS_ORDERS t2 where t2.order_status=4 and t2.is_test=0 and t2.staff_id='"+sStaffIdSql+"' AND t2.order_time like'%"+sDateSql+"%' ) ";
			oResultSet = DataAccess.query( sSql, oStatement );
			if(oResultSet.next()){
				// Returned quantity is summed over the same orders, then subtracted, e.g. 30 sold
				// and 4 returned gives 26.
				this.RETURN_GOODS_NUM = oResultSet.getDouble("RETURN_NUM");
			}
			
			//累计销售数量
			this.GOODS_NUM -= this.RETURN_GOODS_NUM;
			
			
			//查询出这个收银员的商品明细
			sSql = 
			  "SELECT tab1.ORDER_NO AS ORDER_NO,tab1.GOODS_ID AS GOODS_ID,tab1.NUM AS NUM,tab1.UNIT AS UNIT,tab1.UNIT_PRICE AS UNIT_PRICE,tab1.REBATE_PRICE AS REBATE_PRICE,tab1.STATUS AS STATUS, "
			 +"tab2.RETURN_NUM AS RETURN_NUM,tab2.RETURN_PRICE AS RETURN_PRICE, ORDER_TIME,GOODS_NAME "
			 +"from ( SELECT * FROM POS_ORDER_GOODS t1 WHERE t1.order_no in( SELECT ORDER_NO from POS_ORDERS t2 where t2.order_status=4 AND t2.is_test=0 and t2.staff_id='"+sStaffIdSql+"' and t2.order_time LIKE '%"+sDateSql+"%' ) ) tab1 " 
			 +"LEFT JOIN ( SELECT t3.GOODS_ID,t3.ORDER_NO ,sum(t3.NUM) as RETURN_NUM, sum(t3.NUM*t3.UNIT_PRICE) AS RETURN_PRICE from POS_ORDER_GOODS_RETURN t3 GROUP BY t3.ORDER_NO,t3.GOODS_ID ) tab2 "
			 +"on tab1.order_no =tab2.order_no "
			 +"and tab1.goods_id =tab2.goods_id "
			 
			 + "LEFT JOIN POS_ORDERS tab3 on tab1.order_no =tab3.order_no "
			 + "LEFT JOIN POS_GOODS tab4 on tab1.goods_id =tab4.goods_id";
			
			// Yields one row per order item, joined to that order-and-goods pair's summed returns,
			// the order time and the goods name.
			oResultSet = DataAccess.query( sSql, oStatement );
			int iNum1;
			int iNum2;
			// Rows are appended to the sb field, which keeps whatever it already held on this
			// instance.
			while(oResultSet.next()){
				//小票号
				this.trValue[0] = oResultSet.getString("ORDER_NO");
				//销售时间
				this.trValue[1] = oResultSet.getString("ORDER_TIME").substring(11,19);
				//商品编号
				this.trValue[2] = oResultSet.getString("GOODS_ID");
				//商品名称
				this.trValue[3] = oResultSet.getString("GOODS_NAME");
				//销售数量-退货数量
				iNum1 = oResultSet.getInt("NUM");
				// RETURN_NUM is null when the left join finds no return row, read as 0; parseInt
				// needs whole-number text.
				iNum2 = Integer.parseInt(oResultSet.getString("RETURN_NUM") ==null? "0" :oResultSet.getString("RETURN_NUM"));
				// Net quantity, e.g. 5 sold and 2 returned shows 3.
				iNum1 -= iNum2;
				this.trValue[4] = String.valueOf(iNum1);
				
				// Price is rounded half up to two places, so 3.5 prints as 3.50.
				big = new BigDecimal(oResultSet.getDouble("UNIT_PRICE")).setScale(2, BigDecimal.ROUND_HALF_UP);
				//单价
				this.trValue[5] = String.valueOf(big);
				//营业额
				big = new BigDecimal(oResultSet.getDouble("UNIT_PRICE")*iNum1).setScale(2, BigDecimal.ROUND_HALF_UP);
				// Line amount is UNIT_PRICE times net quantity, e.g. 3.50 × 3 = 10.50, rounded
				// half up.
				this.trValue[6] = String.valueOf(big);
				
				// 格式化输出到sb缓存区
				sb.append(StringUtil.getFormatString(this.tr, this.trValue));
				
			}
			// 表格内容
			sHtmlCode = StringUtil.replace(sHtmlCode, "{BODY}",sb.toString());
			
			// Totals are rounded half up to two decimals before replacing their placeholders.
			big = new BigDecimal(TURNOVER_MONEY).setScale(2, BigDecimal.ROUND_HALF_UP);
			//营业额
			sHtmlCode = StringUtil.replace(sHtmlCode, "{TURNOVER_MONEY}",String.valueOf(big));
			//订单数
			big = new BigDecimal(ORDER_NUM).setScale(2, BigDecimal.ROUND_HALF_UP);
			sHtmlCode = StringUtil.replace(sHtmlCode, "{ORDER_NUM}", String.valueOf(big));
			// 商品数量
			big = new BigDecimal(GOODS_NUM).setScale(2, BigDecimal.ROUND_HALF_UP);
			sHtmlCode = StringUtil.replace(sHtmlCode, "{GOODS_NUM}", String.valueOf(big));
			
			//当前页日期
			ivo.set("cur_date",this.sDate);
			//页面类型
			ivo.set("page_type", "staff");
			//收银员ID
			ivo.set("staff_id",STAFF_ID);
			
			//获得上一页日期
			ivo.set("direction", ReportUtil.sPrePage);
			// The same ivo carries cur_date, page_type, staff_id and the direction set just before
			// each getPageDate call.
			String sPageDate = ReportUtil.getPageDate(ivo);
			
			//获得是否显示上一页
			String sJson;
			String sTemp;
			// A result of "-1" means no page that way: the flag stays "0" and {ForwordReturn} is
			// left unreplaced.
			if(!sPageDate.equals("-1")){
				isPrevious = "1";
				// The JSON sits inside single quotes as a script string argument; dynamic values
				// go through escapeJsJson, and the previous page uses action "Forword".
				sJson = "'{\"rid\":\"report"+this.sReportId+"\",\"result\":[{\"key\":\"action\",\"value\":\"Forword\"},{\"key\":\"date\",\"value\":\""+ ReportUtil.escapeJsJson(sPageDate)+"\"},{\"key\":\"STAFF_ID\",\"value\":\""+ReportUtil.escapeJsJson(STAFF_ID)+"\"}]}'";
				sTemp = "MyContent.showContacts("+sJson+")";
				sHtmlCode = StringUtil.replace(sHtmlCode, "{ForwordReturn}", sTemp);
			}
			
			//获得下一页日期
			ivo.set("direction", ReportUtil.sNextPage);
			sPageDate = ReportUtil.getPageDate(ivo);
			
			//获得是否显示下一页
			if(!sPageDate.equals("-1")){
				// The next page uses action "Back"; without one {BackReturn} stays as is.
				isNext = "1";
				sJson = "'{\"rid\":\"report"+this.sReportId+"\",\"result\":[{\"key\":\"action\",\"value\":\"Back\"},{\"key\":\"date\",\"value\":\""+ ReportUtil.escapeJsJson(sPageDate) +"\"},{\"key\":\"STAFF_ID\",\"value\":\""+ReportUtil.escapeJsJson(STAFF_ID)+"\"}]}'";
				sTemp = "MyContent.showContacts("+sJson+")";
				sHtmlCode = StringUtil.replace(sHtmlCode, "{BackReturn}", sTemp);
			}
			
			//长按时的查询条件
			sJson = "'{\"rid\":\"report"+this.sReportId+"\",\"result\":[{\"key\":\"action\",\"value\":\"LongPress\"},{\"key\":\"date\",\"value\":\""+ ReportUtil.escapeJsJson(this.sDate) +"\"},{\"key\":\"STAFF_ID\",\"value\":\""+ReportUtil.escapeJsJson(STAFF_ID)+"\"}]}'";
			// Long press resends the current date and staff id with action "LongPress".
			sTemp = "MyContent.showContacts("+sJson+")";
			sHtmlCode = StringUtil.replace(sHtmlCode, "{LongPressReturn}", sTemp);
			
				
		}
		// 导出标识
		sHtmlCode = StringUtil.replace(sHtmlCode, "{EXPORT_ID}","report"+this.sReportId+"-"+this.sReportTitle);
		
		// The caller receives the finished HTML plus the "0"/"1" paging flags under back_row.
		Row oBackRow = new Row(); //生成返回数据行信息
		oBackRow.put("HTML_CODE", this.sHtmlCode); //设置html代码
		oBackRow.put("isNext", this.isNext);//0:后台没有报表，不显示下一页按钮   
		oBackRow.put("isPrevious", this.isPrevious); //0:后台没有报表，不显示上一页按钮
		ovo.set("back_row",oBackRow); //交换数据对象赋值
		
	}

}
