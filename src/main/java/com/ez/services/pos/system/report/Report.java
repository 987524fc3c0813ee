/*
 * Serves the report browser. getReports returns a flat list of tree nodes for report types and
 * reports, and getReportData renders HTML for the node id the client sends back. Ids carry a
 * prefix, type or report, that getReportData uses to choose its path. For a type it fills that
 * type's stored template with its report list. For a report it hands the number to ReportAction
 * and copies that object's HTML and paging flags to the output.
 */
package com.ez.services.pos.system.report;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.StringUtil;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Report extends Service {
	/**
	 * 获取报表列表
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void getReports(String sMethod) throws JException, SQLException {
		
		// This one statement serves the first two queries; running the second replaces the first
		// result set, which has already been read to the end.
		oStatement = DBConn.createStatement(oConn);
		
		DataSet reports = new DataSet();
		// 所有分类
		sSql = "select rtype_id, rtype_name from pos_report_type ORDER BY rtype_id";
		oResultSet = DataAccess.query(sSql, oStatement);
		while (oResultSet.next()) {
			Row rep = new Row();
			// Type nodes get id type plus rtype_id and parent -1, so they form the roots; report
			// nodes below point at them through rpid.
			rep.put("rid", "type" + oResultSet.getString("rtype_id"));
			rep.put("rname", oResultSet.getString("rtype_name"));
			rep.put("rpid","-1");
			reports.add(rep);
		}
		// 所有报表
		sSql = "select rtype_id, report_id,report_title from pos_report where status=1 order by report_seq asc";
		oResultSet = DataAccess.query(sSql, oStatement);
		while (oResultSet.next()) {
			Row rep = new Row();
			rep.put("rid","report"+ oResultSet.getString("report_id"));
			rep.put("rname", oResultSet.getString("report_title"));
			rep.put("rpid", "type"+oResultSet.getString("rtype_id"));
			reports.add(rep);
		}
		// 获取订阅报表
		sSql = "select rtype_id, report_id,report_title from pos_report where report_id in (select report_id from pos_report_focus)and status=1 order by report_seq asc";
		// Subscribed reports are listed a second time under parent type0, so a report with a
		// pos_report_focus entry appears both under its own type and under type0.
		oResultSet = DataAccess.query(sSql, oConn);
		while(oResultSet.next()){	
			Row rep = new Row();
			rep.put("rid", "report"+oResultSet.getString("report_id"));
			rep.put("rname", oResultSet.getString("report_title"));
			rep.put("rpid", "type0");
			reports.add(rep);
		}
		
		ovo.set("reports", reports);
		
		DBConn.close(oResultSet);
		DBConn.close(oStatement);
	}
	/**
	 * 获取报表数据详细 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 * @throws IOException
	 */
	public void getReportData(String sMethod) throws JException, SQLException, IOException {
		// 获取报表编号
		String sReportId = ivo.getString("rid",true,"报表编号");
		// indexOf(...)==0 is a prefix test: rid type3 takes this branch with type 3, report12
		// takes the next one with report 12, and any other rid sets nothing on the output.
		if( sReportId.indexOf("type")==0){
		// 获取报表目录下所有自定义报表标题及描述
			String sReportType = sReportId.substring("type".length());
		
			sSql = "select rtype_id, rtype_name, templete_code from pos_report_type where rtype_id=?";
			PreparedStatement oPstmt = oConn.prepareStatement(sSql);
			oPstmt.setString(1, sReportType);
			oStatement = oPstmt;
			oResultSet = oPstmt.executeQuery();
			if (oResultSet.next()) {
				String sReportTypeName = oResultSet.getString("rtype_name");
				// The template is filled in steps: {REPORT_TYPE} here, then {REPORT_NUMS},
				// {REPORT_LIST} and {FOOTER} once all reports of the type have been read.
				String sHtmlCode = StringUtil.replace(oResultSet.getString("templete_code"), "{REPORT_TYPE}", sReportTypeName);
				
				// The type query's statement is closed before the list query reuses oStatement.
				DBConn.close(oStatement);
				sSql = "select report_title, report_desc from pos_report where status=1 and rtype_id=? order by report_seq asc";
				oPstmt = oConn.prepareStatement(sSql);
				oPstmt.setString(1, sReportType);
				oStatement = oPstmt;
				oResultSet = oPstmt.executeQuery();
				
				int iReportsNum = 0;
				
				String tr = "<tr class=\"tr tr_data\"><td align=\"center\">{0}</td><td align=\"center\">{1}</td></tr>";
				
				String[] aFormatArgs = new String[2];

				StringBuffer sbReportData = new StringBuffer(1024);
				while (oResultSet.next()) {
					iReportsNum ++;
					
					String sReportTitle = oResultSet.getString("report_title");
					String sReportDesc = oResultSet.getString("report_desc");

					aFormatArgs[0] = sReportTitle;
					aFormatArgs[1] = sReportDesc;
					
					// Title and description fill {0} and {1} of one table row per active report,
					// in report_seq order, and iReportsNum counts those rows for {REPORT_NUMS}.
					String sRow = StringUtil.getFormatString(tr, aFormatArgs);
					
					sbReportData.append(sRow);
					
				}
				sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_NUMS}", String.valueOf(iReportsNum));
				sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_LIST}", sbReportData.toString());
				sHtmlCode = StringUtil.replace(sHtmlCode, "{FOOTER}", "示例商店");
				
				ovo.set("html", sHtmlCode);
				
				DBConn.close(oResultSet);
				DBConn.close(oStatement);
				return;
			}
			
		}else if(sReportId.indexOf("report")==0){
			sReportId = sReportId.substring("report".length());
			ReportAction ra = new ReportAction(sReportId, oConn);
			// ReportAction reads its own parameters from the request; its sHtmlCode, sPrePage and
			// sNextPage fields are read only after actionReport returns.
			ra.actionReport(ivo);
			String sHtmlCode = ra.sHtmlCode;
			String sPrePage = ra.sPrePage;
			String sNextPage = ra.sNextPage;
			ovo.set("html", sHtmlCode);
			ovo.set("isNext",sNextPage);
			ovo.set("isPrevious",sPrePage);
		}
	}
}
