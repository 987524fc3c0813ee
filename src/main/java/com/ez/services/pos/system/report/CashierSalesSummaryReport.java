/*
 * Builds the per-cashier revenue summary page for one business day and returns it as HTML. The
 * report template and request data come from ivo, and the chosen date fills the header
 * placeholders. Each staff member with orders on that date gets one table row of sums by payment
 * type, while running totals build up in fields. Previous, next and long-press scripts are then
 * filled in. The finished HTML and the two paging flags are placed in ovo under "back_row".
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

// 收银员营收汇总表--分收银员显示
public class CashierSalesSummaryReport extends Service {
	/**
	 * Scratch value reused for every rounding; setScale(2, 4) uses mode 4, which is
	 * BigDecimal.ROUND_HALF_UP.
	 */
	BigDecimal big;
	public String sAction = null;
	public String sReportId = null;
	public String sReportTitle = null;
	public String sReportDesc = null;
	public String sHtmlCode = null;//模板		
	public String sCompany = null;
	public String sDate = null;					// 当前日期(query)
	/**
	 * Row template whose {0} to {9} are filled from trValue by StringUtil.getFormatString. Column
	 * 0 holds the staff link and the rest are money cells.
	 */
	public String tr = "<tr class=\"tr tr_data\"><td class=\"center\">{0}</td><td class=\"money\">{1}</td><td class=\"money\">{2}</td><td class=\"money\">{3}</td><td class=\"money\">{4}</td><td class=\"money\">{5}</td><td class=\"money\">{6}</td><td class=\"money\">{7}</td><td class=\"money\">{8}</td><td class=\"money\">{9}</td></tr>";
	/**
	 * Shared by every staff row. The loop assigns the slots and then formats them into sb.
	 */
	public String[] trValue = new String[10];//替换值
	/**
	 * Collects the formatted rows, which replace {BODY} after the loop.
	 */
	public StringBuffer sb = new StringBuffer( 2048);//收银员营收汇总表--分收银员

	/**
	 * Running total over all staff, not reset per staff: cash, card, bank card, deposits and
	 * credit added, returns subtracted, so after the loop it is the grand total.
	 */
	public double MONEY = 0;//总实际营收额
	/**
	 * Recomputed on each pass as MONEY minus all credit so far, so after the loop it equals the
	 * grand total minus all credit.
	 */
	public double REBATE_MONEY = 0;//折扣后金额
	public String StaffNo = "";//员工姓名
	public double RETURN_MONEY = 0;//退单金额
	public double CASH = 0;//现金
	public double BANK = 0;//刷卡
	public double CARD = 0;//银行卡
	public double BOND_MONEY = 0;//定金
	public double PRESENT = 0;//赠送
	public double CREDIT = 0;//挂账
	public double SIGN = 0;//签单
	public double FRONT = 0;//前台
	public double EXTRA = 0;//碎片
	/**
	 * Both flags are returned in back_row so the caller knows which paging controls to show.
	 */
	public String isPrevious = "0";//上一页 0不显示，1显示
	public String isNext = "0";//下一页  0不显示，1显示

	/**
	 * A single statement serves every query, so each new query replaces the previous result set
	 * before it is read again.
	 */
	public void getCashierSalesSummaryReport( String sMethod) throws JException, SQLException{
		oStatement = DBConn.createStatement( oConn);
		Row temp= (Row) ivo.get( "reportRow" );
		if(temp!=null){
			sReportId = temp.getString( "REPORT_ID" );
			sHtmlCode = temp.getString( "HTML_CODE" );
			sReportTitle = temp.getString( "REPORT_TITLE" );
			sReportDesc = temp.getString( "REPORT_DESC" );
		}		
		sCompany = ReportUtil.getCompanyName(ivo);
		// When a "data" row exists, both action and date come from it. Otherwise the date is read
		// from ivo, defaulting to today.
		Row paramRow = (Row)ivo.get("data", false, false);
		if(paramRow!=null){
			sAction = paramRow.getString("action");
			sDate = paramRow.getString("date");
		}else{
			sDate = ivo.getString( "date", DateUtil.getCurrentDate());		
		}
		// A null or whitespace-only date, e.g. "  ", falls back to the current date, so sDate is
		// never blank below.
		if(sDate==null || sDate.trim().equals("")){
			sDate = DateUtil.getCurrentDate();
		}
		// 拼入SQL字符串常量前转义单引号
		String sDateSql = sDate.replace("'", "''");
		// Placeholders are replaced in this order on the same template string, each working on the
		// result of the previous step.
		sHtmlCode = StringUtil.replace(sHtmlCode,"{REPORT_TITLE}",ReportUtil.escapeHtml(sReportTitle));
		sHtmlCode = StringUtil.replace(sHtmlCode,"{REPORT_DESC}",sReportDesc);
		sHtmlCode = StringUtil.replace(sHtmlCode,"{REPORT_TITLE}",sHtmlCode);
		sHtmlCode = StringUtil.replace(sHtmlCode,"{COMPANY}",sCompany);
		sHtmlCode = StringUtil.replace(sHtmlCode,"{DATE}",ReportUtil.escapeHtml(sDate));
		sHtmlCode = StringUtil.replace(sHtmlCode,"{RELATION_REPORT}",ReportUtil.getRelationReports(ivo));
		//得到当前日期每个员工的实际营收额+退单金额	
	   sSql ="select  staff_id from pos_orders where order_time like '%"+sDateSql+"%' group by staff_id";
	   oResultSet  = DataAccess.query(sSql, oStatement);
	   DataSet dsStaff = new DataSet();
	    while(oResultSet.next()){
	    dsStaff.add(oResultSet.getString("STAFF_ID"));
	    }
	    // Sums credit over all staff so far, for REBATE_MONEY.
	    double dCreditTotal = 0;
	    for (int i=0; i<dsStaff.size(); i++){
	    	//退单金额
	    	sSql ="SELECT  sum(RETURN_MONEY) as RETURN_MONEY from POS_ORDERS WHERE ORDER_NO in( SELECT ORDER_NO from POS_ORDERS where STAFF_ID='"+(String)dsStaff.get( i)+"' and ORDER_TIME like '%"+sDateSql+"%' and ORDER_STATUS=4 and IS_TEST=0 and PAY_TYPE in(1,2,3)) ";
		    oResultSet = DataAccess.query(sSql,oStatement);
			if(oResultSet.next()){
				RETURN_MONEY=oResultSet.getDouble("RETURN_MONEY");
		    	MONEY =MONEY-RETURN_MONEY;
			}
	    	//现金
			sSql ="select sum( CLOSE_MONEY-BOND_MONEY) as CASH from POS_ORDERS where order_no in( select order_no from POS_ORDERS where STAFF_ID='"+(String)dsStaff.get( i)+"' and ORDER_TIME like '%"+sDateSql+"%' and PAY_TYPE=1 and ORDER_STATUS=4 and IS_TEST=0 ) ";
		   oResultSet = DataAccess.query(sSql,oStatement);	
		   if(oResultSet.next()){
		    	CASH = oResultSet.getDouble("CASH");		    	
		    	// The cash column shows cash net of returns, e.g. CASH 120.5 and RETURN_MONEY 20
		    	// give "100.50". MONEY already had the return subtracted above, so the net is
		    	// counted once.
		    	big= new BigDecimal(CASH).subtract(new  BigDecimal(RETURN_MONEY)).setScale(2, 4);
				trValue[1]=String.valueOf(big);
		    	MONEY = MONEY+CASH;
		    }
		    //刷卡
		    sSql ="select sum( CLOSE_MONEY-BOND_MONEY) as BANK from POS_ORDERS where order_no in( select order_no from POS_ORDERS where STAFF_ID='"+(String)dsStaff.get( i)+"' and ORDER_TIME like '%"+sDateSql+"%' and PAY_TYPE=2 and ORDER_STATUS=4 and IS_TEST=0 )";
		    oResultSet = DataAccess.query(sSql,oStatement);
		    if(oResultSet.next()){
		    	BANK = oResultSet.getDouble("BANK");
		    	big= new BigDecimal(BANK).setScale(2, 4);
				trValue[2]=String.valueOf(big);
		    	MONEY = MONEY+BANK;
		    }
		    
		    //银行卡
		    sSql ="select sum( CLOSE_MONEY-BOND_MONEY) as CARD from POS_ORDERS where order_no in( select order_no from POS_ORDERS where STAFF_ID='"+(String)dsStaff.get( i)+"' and ORDER_TIME like '%"+sDateSql+"%' and PAY_TYPE=3 and ORDER_STATUS=4 and IS_TEST=0 ) ;";
		    oResultSet = DataAccess.query(sSql,oStatement);
		    if(oResultSet.next()){
		    	CARD = oResultSet.getDouble("CARD");
		    	big= new BigDecimal(CARD).setScale(2, 4);
				trValue[3]=String.valueOf(big);
		    	MONEY = MONEY+CARD;
		    }
		    //定金
		    sSql =" select sum(BOND_MONEY) as BOND_MONEY from POS_ORDERS where order_no in( select order_no from POS_ORDERS where STAFF_ID='"+(String)dsStaff.get( i)+"' and ORDER_TIME like '%"+sDateSql+"%' and ORDER_STATUS=4 and IS_TEST=0 ) ";
		    oResultSet = DataAccess.query(sSql,oStatement);
		    if(oResultSet.next()){
		    	BOND_MONEY = oResultSet.getDouble("BOND_MONEY");
		    	big= new BigDecimal(BOND_MONEY).setScale(2, 4);
				trValue[4]=String.valueOf(big);
		    	MONEY = MONEY+BOND_MONEY;
		    }
		    //赠送
		    sSql ="select sum( CLOSE_MONEY-RETURN_MONEY-BOND_MONEY) as PRESENT from POS_ORDERS where order_no in( select order_no from POS_ORDERS where STAFF_ID='"+(String)dsStaff.get( i)+"' and ORDER_TIME like '%"+sDateSql+"%' and PAY_TYPE=5 and ORDER_STATUS=4 and IS_TEST=0 )";
		    oResultSet = DataAccess.query(sSql,oStatement);
		    if(oResultSet.next()){
		    	PRESENT = oResultSet.getDouble("PRESENT");
		    	big= new BigDecimal(PRESENT).setScale(2, 4);
				trValue[5]=String.valueOf(big);
		    }
		    //挂账
		    sSql =" select sum( CLOSE_MONEY-RETURN_MONEY-BOND_MONEY) as CREDIT from POS_ORDERS where order_no in( select order_no from POS_ORDERS where STAFF_ID='"+(String)dsStaff.get( i)+"' and ORDER_TIME like '%"+sDateSql+"%' and PAY_TYPE=4 and ORDER_STATUS=4 and IS_TEST=0 ) ;";
		   oResultSet = DataAccess.query(sSql,oStatement);
		    if(oResultSet.next()){
		    	CREDIT = oResultSet.getDouble("CREDIT");
		    	big= new BigDecimal(CREDIT).setScale(2, 4);
				trValue[6]=String.valueOf(big);
		    	MONEY = MONEY+CREDIT;
		    	dCreditTotal = dCreditTotal + CREDIT;
		    }
			// Runs on each pass, so only the value after the last staff row reaches the template.
			REBATE_MONEY = MONEY - dCreditTotal;
			//员工姓名
		    sSql ="select NAME from POS_STORE_STAFFS where STAFF_ID='"+(String)dsStaff.get( i)+"'";
		    oResultSet = DataAccess.query(sSql,oStatement);
		    if(oResultSet.next()){
		    	StaffNo =oResultSet.getString("NAME");
		    	// The name cell links to onToStaffSaleDetail with the staff id.
		    	trValue[0]= "<a href=\"javascript:void()\" onclick=\"onToStaffSaleDetail('"+(String)dsStaff.get( i)+"')\">"+StaffNo+"</a>";
		   }
		    //未收款：备注：未支付的账单数量和金额
		    trValue[7]="0.00";//未收款金额
		    
		    //会员卡：备注：消费金额
		    trValue[8]="0.00";
		    
		    //合计：手持终端
		    trValue[9]="0.00";
	     
		    sb.append(StringUtil.getFormatString(tr, trValue));		    
	    }		    
	    // {MONEY} and {REBATE_MONEY} are filled after all rows, so they show the totals of every
	    // staff member.
	    sHtmlCode = StringUtil.replace(sHtmlCode, "{BODY}", sb.toString());
	    big= new BigDecimal(MONEY).setScale(2, 4);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{MONEY}", String.valueOf(big));//总实际营收额
		big= new BigDecimal(REBATE_MONEY).setScale(2, 4);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{REBATE_MONEY}", String.valueOf(big));//折扣后金额
						
		//上一页下页
		ivo.set("cur_date", sDate);
		ivo.set("page_type", "order");
		ivo.set("direction", ReportUtil.sPrePage);		
		String sPageDate = ReportUtil.getPageDate(ivo);
		String sJson ;
		String sTemp = "";
		if(!sPageDate.equals("-1")){
			isPrevious = "1";
			// The previous link sends action Forword with the date that getPageDate found.
			sJson = "'{\"rid\":\"report"+sReportId+"\",\"result\":[{\"key\":\"action\",\"value\":\"Forword\"},{\"key\":\"date\",\"value\":\""+sPageDate+"\"}]}'";
			sTemp = "MyContent.showContacts("+sJson+")";
			sHtmlCode = StringUtil.replace(sHtmlCode, "{ForwordReturn}", sTemp);	
		}
		// The direction is switched before the second lookup. The next link uses the day after
		// sDate from ReportUtil.getDate, with action Back.
		ivo.set("direction", ReportUtil.sNextPage);		
		if(!ReportUtil.getPageDate(ivo).equals("-1")){
			isNext = "1";
			sJson = "'{\"rid\":\"report"+sReportId+"\",\"result\":[{\"key\":\"action\",\"value\":\"Back\"},{\"key\":\"date\",\"value\":\""+ReportUtil.getDate(sDate,1)+"\"}]}'";
			sTemp = "MyContent.showContacts("+sJson+")";
			sHtmlCode = StringUtil.replace(sHtmlCode, "{BackReturn}", sTemp);
		}
		// The long-press script is always written, using the escaped current date.
		sJson = "'{\"rid\":\"report"+sReportId+"\",\"result\":[{\"key\":\"action\",\"value\":\"LongPress\"},{\"key\":\"date\",\"value\":\""+ReportUtil.escapeJsJson(sDate)+"\"}]}'";
		sTemp = "MyContent.showContacts("+sJson+")";
		sHtmlCode = StringUtil.replace(sHtmlCode, "{LongPressReturn}", sTemp);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{EXPORT_ID}", "report"+sReportId+"-"+sReportTitle);
		
		// The caller reads the page and paging flags from this row.
		Row oBackRow = new Row();
		oBackRow.put("HTML_CODE", sHtmlCode);		
		oBackRow.put("isNext", isNext);
		oBackRow.put("isPrevious", isPrevious);
		ovo.set("back_row", oBackRow);

 		
	}
	
}
