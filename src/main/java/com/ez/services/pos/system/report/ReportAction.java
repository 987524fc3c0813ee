/*
 * Loads a stored report definition by id and produces its HTML. actionReport reads the title,
 * description, template bytes and optional service name from pos_report. When a service is named,
 * it runs that service on a copy of the caller's input plus the report fields, and takes the HTML
 * and paging flags from the returned row. Callers read the results from the public fields
 * afterwards.
 */
package com.ez.services.pos.system.report;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.engine.ServiceAction;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.LogUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ReportAction {
	public String sReportId = null;
	public String sReportTitle = null;
	public String sReportDesc = null;
	public String sHtmlCode = null;
	public Connection cn = null;
	public String sPrePage = null;
	public String sNextPage = null;
	
	public ReportAction(String sReportId, Connection cn) {
		this.sReportId = sReportId;
		this.cn = cn;
	}

	public void actionReport(IVO ivo) throws JException, SQLException, IOException {
		
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			String sSql = "select * from pos_report where report_id=?";
			st = cn.prepareStatement(sSql);
			st.setString(1, sReportId);
			rs = st.executeQuery();
			if (rs.next()) {
				sReportTitle = rs.getString("REPORT_TITLE");
				sReportDesc = rs.getString("REPORT_DESC");
				String sCallService = rs.getString("CALL_SERVICE");
				System.out.println("sCallService===========>"+sCallService);
				sHtmlCode = new String(rs.getBytes("TEMPLETE_CODE"), "utf8");
				// Without a service name, sHtmlCode stays the decoded template and the paging
				// fields keep their earlier values.
				if (sCallService != null && sCallService.trim().length() > 0) {
					IVO iivo = new IVO();
					// Copying leaves the caller's ivo untouched while the nested call gets its own
					// service name and the shared connection.
					iivo.copy(ivo);
					iivo.setConnection(cn);
					iivo.sService = sCallService;
					Row r = new Row();
					r.put("HTML_CODE", sHtmlCode);
					r.put("REPORT_ID",sReportId);
					r.put("REPORT_DESC", sReportDesc);
					r.put("REPORT_TITLE", sReportTitle);
					iivo.set("reportRow", r);
					
					Row html = (Row) ServiceAction.execute(iivo).get("back_row");
					// If the service returns no back_row, the decoded template is kept.
					if(html!=null){
						sHtmlCode = html.getString("HTML_CODE");
						sPrePage = html.getString("isPrevious");
						sNextPage =html.getString("isNext");
					}

				}
			} else {
				LogUtil.println(" no services.");
			}
		} finally {
			// Only the result set and statement are closed here; the connection came from the
			// constructor and is not closed.
			DBConn.close(rs);
			DBConn.close(st);
		}
	}
	
}
