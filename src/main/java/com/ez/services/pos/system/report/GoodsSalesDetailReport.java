/*
 * Builds the HTML for a one-day goods sales detail report and returns it to the caller. The date
 * comes from the "data" row when present, otherwise from the top-level "date" value or the current
 * date. The report template from "reportRow" gets its title, description, company and date filled
 * in, then one table row per sold order line. Previous-day, next-day and long-press script calls
 * are added, and everything is placed in ovo under "back_row". sb is never cleared here, so rows
 * keep piling up across calls on one instance.
 */
package com.ez.services.pos.system.report;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.StringUtil;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 商品销售明细报表
 */
public class GoodsSalesDetailReport extends Service {

	public String sAction = null;
	public String sReportId = null;
	public String sReportTitle = null;
	public String sReportDesc = null;
	public String sHtmlCode = null;
	public String sCompany = null;
	public String sDate = null;
	/**
	 * 生成table列和行格式
	 */
	public String tr="<tr class=\"tr tr_data\">"
			+ "<td class=\"center\">{0}</td>" + "<td class=\"center\">{1}</td>"
			+ "<td class=\"center\">{2}</td>" + "<td>{3}</td>"
			+ "<td class=\"center\">{4}</td>" + "<td class=\"money\">{5}</td>"
			+"<td class=\"money\">{6}</td>"
			+ "<td class=\"center\">{7}</td></tr>";
	/**
	 * One slot per placeholder {0}..{7} in tr; every slot is overwritten for each result row
	 * before formatting.
	 */
	public String[] trValue=new String[8];
	public StringBuffer sb = new StringBuffer(2048);
	//是否能够点击上一页
	public String isPrevious = "0";
	//是否能够点击下一页
	public String isNext = "0";
	/**
	 * Uses oConn, ivo and ovo inherited from Service; sMethod is not read.
	 */
	public void getGoodsSalesDetailReport(String sMethod) throws JException, SQLException {
		oStatement = DBConn.createStatement(oConn);
		Row paramRow = (Row) ivo.get("data", false, false);

		if (paramRow != null) {
			sAction = paramRow.getString("action");
			sDate = paramRow.getString("date");
		} 
		else {
			sDate = ivo.getString("date", DateUtil.getCurrentDate());
		}
		System.out.print("入参集合——————————————————————————"+paramRow);
		
		// 获取报表信息
		Row temp = (Row) ivo.get("reportRow");
		// Without a reportRow, the id, template, title and description stay null for the
		// replacements below.
		if (temp !=  null) {
			sReportId = temp.getString("REPORT_ID");
			sHtmlCode = temp.getString("HTML_CODE");
			sReportTitle = temp.getString("REPORT_TITLE");
			sReportDesc = temp.getString("REPORT_DESC");
		}
		sCompany = ReportUtil.getCompanyName(ivo);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_TITLE}", ReportUtil.escapeHtml(sReportTitle));
		sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_DESC}", sReportDesc);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_TITLE}", sHtmlCode);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{COMPANY}", sCompany);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{DATE}", sDate);

		// t2 sums returns per order and goods, so several returns of one item collapse into a
		// single joined row. DEAL_PRICE is rebate price times quantity. Only orders with status 4
		// and IS_TEST 0 whose order_time text contains the date are included.
		sSql = "select t1.GOODS_ID,t1.ORDER_NO,t1.NUM,t1.UNIT_PRICE,t1.REBATE_PRICE, "
				+ "ifnull(t2.NUM,0) as RETURN_NUM ,ifnull(t2.RETURN_PRICE,0) as RETURN_PRICE , "
				+ "t3.STAFF_ID,t3.PAY_TYPE,t3.ORDER_TIME,t4.NAME AS STAFF_NAME,t5.GOODS_NAME ,ifnull((t1.REBATE_PRICE*t1.NUM),0) as DEAL_PRICE "
				+ " from POS_ORDER_GOODS t1 "
				+ " LEFT JOIN (SELECT A.ORDER_NO,A.GOODS_ID,ifnull(sum(NUM),0) as NUM ,ifnull(sum(ifnull(NUM,0)*ifnull(UNIT_PRICE,0)),0) as RETURN_PRICE from POS_ORDER_GOODS_RETURN A GROUP BY A.order_no ,A.goods_id) t2 on t1.ORDER_NO=t2.ORDER_NO and t1.GOODS_ID=t2.GOODS_ID "
				+ " LEFT JOIN POS_ORDERS t3 on t1.ORDER_NO =t3.ORDER_NO "
				+ " LEFT JOIN POS_STORE_STAFFS t4 on t3.STAFF_ID =t4.STAFF_ID "
				+ " LEFT JOIN POS_GOODS t5 on t1.GOODS_ID =t5.GOODS_ID "
				+ " where t1.ORDER_NO in (select ORDER_NO from POS_ORDERS po where po.order_time LIKE ? and po.ORDER_STATUS=4 and po.IS_TEST=0)";
		PreparedStatement oPrepared = oConn.prepareStatement(sSql);
		// The date is wrapped in % so any order_time string containing it matches the LIKE.
		oPrepared.setString(1, "%" + sDate + "%");
		oResultSet = oPrepared.executeQuery();
		while (oResultSet.next()) {
			
			trValue[0] = oResultSet.getString("ORDER_NO");
			// Keeps characters 11 to 18, the time part of a "yyyy-MM-dd HH:mm:ss" value. A shorter
			// or null ORDER_TIME throws.
			trValue[1] = oResultSet.getString("ORDER_TIME").substring(11, 19);
			trValue[2] = oResultSet.getString("GOODS_ID");
			trValue[3] = oResultSet.getString("GOODS_NAME");
			// Net quantity is sold minus returned; for example 3 sold and 3 returned gives
			// "0（退货退完）".
			int iRealNum = oResultSet.getInt("NUM") - oResultSet.getInt("RETURN_NUM");
			if(iRealNum==0){
				trValue[4] = iRealNum+"（退货退完）";
			}
			else{
				trValue[4] = iRealNum+"";
			}
			oResultSet.getInt("RETURN_NUM");
			double dReturnPrice = oResultSet.getDouble("RETURN_PRICE");
			trValue[5] = oResultSet.getString("REBATE_PRICE");
			// Net amount is DEAL_PRICE minus RETURN_PRICE, rounded half-up to 2 places. For
			// example, a rebate price of 12.5 × 3 = 37.5, minus one returned at 12.5, gives 25.00.
			BigDecimal big = new BigDecimal(oResultSet.getDouble("DEAL_PRICE")).subtract(new BigDecimal(dReturnPrice)).setScale(2, BigDecimal.ROUND_HALF_UP);
			trValue[6] = String.valueOf(big);
			trValue[7] = oResultSet.getString("STAFF_NAME");
			sb.append(StringUtil.getFormatString(tr, trValue));
		}
		sHtmlCode = StringUtil.replace(sHtmlCode, "{BODY}", sb.toString());
		sHtmlCode = StringUtil.replace(sHtmlCode, "{RELATION_REPORT}",ReportUtil.getRelationReports(ivo));
		//上一页和下一页的日期
		ivo.set("cur_date", sDate);
		ivo.set("page_type", "order");
		ivo.set("direction",ReportUtil.sPrePage);
		// getPageDate answers "-1" when there is no adjacent day. The placeholder is then left in
		// place and the flag stays "0".
		String sPageDate = ReportUtil.getPageDate(ivo);
		String sJson;
		String sTemp;
		if (!sPageDate.equals("-1")) {
			isPrevious = "1";
			sJson = "'{\"rid\":\"report"+ sReportId	+ "\",\"result\":[{\"key\":\"action\",\"value\":\"Forword\"}," +
					"{\"key\":\"date\",\"value\":\""+ sPageDate+"\"}]}'";
			sTemp = "MyContent.showContacts(" + sJson + ")";
			sHtmlCode = StringUtil.replace(sHtmlCode, "{ForwordReturn}", sTemp);
		}
		
		// The same ivo is reused, so only the direction changes for the next-day lookup.
		ivo.set("direction", ReportUtil.sNextPage);
		sPageDate = ReportUtil.getPageDate(ivo);
		if (!sPageDate.equals("-1")) {
			isNext = "1";
			sJson = "'{\"rid\":\"report"+ sReportId	+ "\",\"result\":[{\"key\":\"action\",\"value\":\"Back\"}," +
					"{\"key\":\"date\",\"value\":\""+ sPageDate+"\"}]}'";
			sTemp = "MyContent.showContacts(" + sJson + ")";
			sHtmlCode = StringUtil.replace(sHtmlCode, "{BackReturn}", sTemp);
		}
		//长按处理
		sJson = "'{\"rid\":\"report"+ sReportId	+ "\",\"result\":[{\"key\":\"action\",\"value\":\"LongPress\"}," +
				"{\"key\":\"date\",\"value\":\""+DateUtil.getCurrentDate()+"\"}]}'";
		sTemp = "MyContent.showContacts(" + sJson + ")";
		sHtmlCode = StringUtil.replace(sHtmlCode, "{LongPressReturn}", sTemp);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{EXPORT_ID}", "report"+ sReportId+"-"+sReportTitle);
		// isNext and isPrevious let the client enable or disable the paging buttons.
		Row oBackRow = new Row();
		oBackRow.put("HTML_CODE", sHtmlCode);
		oBackRow.put("isNext", isNext);
		oBackRow.put("isPrevious", isPrevious);
		ovo.set("back_row", oBackRow);
		// The result set and statement are closed only after a normal run; an exception above
		// skips these closes.
		DBConn.close(oResultSet);
		DBConn.close(oStatement);
		oPrepared.close();
	}

}
