/*
 * Helper routines for POS report pages: they escape text for HTML and script output, build a list
 * of linked reports, cache the store name, shift yyyy-MM-dd dates, open a fixed local SQLite
 * database, and find the nearest earlier or later date that has data, for paging. The database
 * helpers take an IVO that supplies both the request values and the JDBC connection. The store
 * name and a result set are kept in static fields shared by all callers, so the name is read from
 * the database only once per class load.
 */
package com.ez.services.pos.system.report;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.IVO;
import com.welmedor.utility.DateUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 报表服务工具。
 */
public class ReportUtil {
	/**
	 * Holds the store name once getCompanyName has loaded it; while it is null, the next call
	 * queries the database.
	 */
	public static String sCompany = null;
	/**
	 * Default paging direction for getPageDate; that method also compares the direction against
	 * the literal strings, so changing these fields alone would not change which query runs.
	 */
	public static String sPrePage = "pre_page";
	public static String sNextPage = "next_page";
	/**
	 * Shared cursor used only by getCompanyName and reset to null after the name is read;
	 * getRelationReports declares its own local variable with the same name.
	 */
	public static ResultSet oResultSet = null;

	/**
	 * 转义HTML文本中的特殊字符
	 */
	public static String escapeHtml(String sValue)
	{
		if( sValue == null ) return null;
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped a second time.
		return sValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	/**
	 * 转义单引号脚本字符串中JSON值的特殊字符
	 */
	public static String escapeJsJson(String sValue)
	{
		if( sValue == null ) return null;
		StringBuilder sbOut = new StringBuilder(sValue.length());
		for( char c : sValue.toCharArray() )
		{
			if( (c < 128 && Character.isLetterOrDigit(c)) || c == '-' || c == ':' || c == ' ' || c == '_' || c == '.' )
				sbOut.append(c);
			else
				sbOut.append(String.format("\\\\u%04x", (int) c));
		}
		return sbOut.toString();
	}
	
	/**
	 * 相关报表连接
	 * 
	 * @return
	 * @throws JException
	 * @throws SQLException
	 */
	public static String getRelationReports(IVO ivo) throws JException, SQLException {

		boolean bFlag = false;
		String report_id = ivo.getString("REPORT_ID");
		String tr = "";
		// The subquery matches report ids equal to the whole RELA_REPORTS value of the requested
		// report.
		String sSql = "select report_id,report_title from pos_report where report_id in (select RELA_REPORTS from pos_report where report_id=?)";
		PreparedStatement oStmt = ivo.getConnection().prepareStatement(sSql);
		oStmt.setString(1, report_id);
		ResultSet oResultSet = oStmt.executeQuery();
		while (oResultSet.next()) {
			bFlag = true;
			// Each related report becomes one table row whose link passes 'report' plus the id to
			// onRelationReport; only the title is HTML-escaped.
			tr += "<tr><td class=\"rela\"><a href=\"javascript:void()\" onclick=\"onRelationReport('report"
					+ oResultSet.getString("report_id") + "')\">"
					+ escapeHtml(oResultSet.getString("report_title")) + "</a></td></tr>";
		}
		oStmt.close();
		oResultSet = null;
		// When no row matched, a single row with the placeholder text 无 is returned instead of an
		// empty string.
		if (!bFlag) {
			tr = "<tr><td>无</td></tr>";
		}
		return tr;
	}

	/**
	 * 获取企业名称
	 * 
	 * @param ivo
	 * @return
	 * @throws SQLException
	 * @throws JException
	 */
	public static String getCompanyName(IVO ivo) throws JException,
			SQLException {

		if (sCompany == null) {
			// 查询企业名称
			String sSql = "select store_name from pos_stores";
			oResultSet = DataAccess.query(sSql, ivo.getConnection());
			// Only the first pos_stores row is used. With no rows the name falls back to COMPANY,
			// and either value is cached for all later calls.
			if (oResultSet.next()) {
				sCompany = oResultSet.getString("store_name");
			} else {
				sCompany = "COMPANY";
			}
			oResultSet = null;
		}

		return sCompany;
	}

	/**
	 * 获取curDate加上day天后的日期
	 * 
	 * @param curDate
	 * @param day
	 * @return
	 * @throws JException
	 */
	public static String getDate(String curDate, int day) throws JException {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// A null or empty curDate means today, as returned by DateUtil.getCurrentDate.
			Date date = formatter.parse((curDate == null || curDate
					.equals("")) ? DateUtil.getCurrentDate() : curDate);
			c.setTime(date);
			// Calendar carries over month and year ends: adding 3 days to the 30th of a 31-day
			// month gives the 2nd of the next month, and a negative day count moves back.
			c.add(Calendar.DAY_OF_MONTH, day);
			return formatter.format(c.getTime()).substring(0, 10);
		} catch (Exception e) {
			// Any failure, such as a date not in yyyy-MM-dd form, surfaces as this JException with
			// an empty message.
			throw new JException(-600233, "");
		}
	}

	/**
	 * 获取数据库连接。
	 * 
	 * @return
	 * @throws JException
	 */
	public static Connection getSqliteConn() throws JException {
		try {
			// Loads the SQLite JDBC driver, then opens a fixed file path. Errors from loading or
			// connecting are wrapped in a JException that carries the cause.
			Class.forName("org.sqlite.JDBC");
			return DriverManager
					.getConnection("jdbc:sqlite:D:\\sqlite\\EZPOSV1.db");
		} catch (Exception e) {
			throw new JException(-912, e.getMessage(), e);
		}

	}

	/**
	 * 获取上一页或下一页日期
	 * @param ivo    向IVO传入cur_date, page_type, direction, staff_id
	 * @return
	 * @throws JException
	 */
	public static String getPageDate(IVO ivo) throws JException
	{
		// The result stays -1 when no earlier or later date with data is found, and also for
		// page_type product, which runs no query.
		String sDate = "-1";
		String sCurDate = ivo.getString("cur_date",DateUtil.getCurrentDate());// 当前日期
		String sAction = ivo.getString("page_type");// order, import,product,staff
		String sUp_Down = ivo.getString("direction",sPrePage);// pre_page,next_page
		String sSql = "";
		if (sAction.equals("order")) {
			try {
				if (sUp_Down.equals("pre_page")) {
					// Dates are compared as text on their first ten characters, so cur_date must
					// be yyyy-MM-dd for string order to match date order. max gives the nearest
					// earlier completed non-test order and min the nearest later one.
					sSql = "select max(ORDER_TIME) as DATE,count(*) as NUM from POS_ORDERS  where substr(ORDER_TIME,1,10)<? and order_status=4  and is_test=0";

				} else if (sUp_Down.equals("next_page")) {
					sSql = "select min(ORDER_TIME) as DATE,count(*) as NUM from POS_ORDERS  where substr(ORDER_TIME,1,10)>? and order_status=4  and is_test=0";

				}
				PreparedStatement oStmt = ivo.getConnection().prepareStatement(sSql);
				oStmt.setString(1, sCurDate);
				ResultSet oRS = oStmt.executeQuery();
				if (oRS.next()) {
					// NUM is checked first because max and min give a null DATE when no row
					// matched.
					if (Integer.parseInt(oRS.getString("NUM")) > 0)
						sDate = oRS.getString("DATE").substring(0, 10);
				}
				DBConn.close( oRS);
				DBConn.close(oStmt);
			} catch (SQLException e) {
				// In this branch a SQL failure is rethrown, whereas the import and staff branches
				// print it and return -1.
				throw new JException(-600400, "");
			}

		} else if (sAction.equals("import")) {
			try {
				// 查询前端的进货日期
				if (sUp_Down.equals("pre_page")) {
					sSql = "SELECT max(IMP_TIME) as DATE,count(*) as NUM from POS_WAREHOUSE_IMPORT WHERE substr(IMP_TIME,1,10) <?";

				} else if (sUp_Down.equals("next_page")) {

					sSql = "SELECT min(IMP_TIME) as DATE,count(*) as NUM from POS_WAREHOUSE_IMPORT WHERE substr(IMP_TIME,1,10) >?";

				}
				PreparedStatement oStmt = ivo.getConnection().prepareStatement(sSql);
				oStmt.setString(1, sCurDate);
				ResultSet oRS = oStmt.executeQuery();
				if (oRS.next()) {
					if (Integer.parseInt(oRS.getString("NUM")) > 0)
						sDate = oRS.getString("DATE").substring(0, 10);
				}
				DBConn.close( oRS);
				DBConn.close(oStmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		} else if (sAction.equals("product")) {

		} else if (sAction.equals("staff")) {

			String sStaffId = ivo.getString("staff_id");
			try {
				// 该员工的上消费的历史时间
				if (sUp_Down.equals("pre_page")) {
					sSql = "select max(ORDER_TIME) as DATE,count(*) as NUM from POS_ORDERS where STAFF_ID=? and  ORDER_STATUS=4 and IS_TEST=0 and substr(ORDER_TIME,1,10)  < ? ";
				} else if (sUp_Down.equals("next_page")) {
					sSql = "select min(ORDER_TIME) as DATE,count(*) as NUM from POS_ORDERS where STAFF_ID=? and  ORDER_STATUS=4 and IS_TEST=0 and substr(ORDER_TIME,1,10)  > ? ";

				}
				PreparedStatement oStmt = ivo.getConnection().prepareStatement(sSql);
				// The staff id is bound first and the date second, matching the order of the
				// placeholders in both staff queries.
				oStmt.setString(1, sStaffId);
				oStmt.setString(2, sCurDate);
				ResultSet oRS = oStmt.executeQuery();
				if (oRS.next()) {
					if (Integer.parseInt(oRS.getString("NUM")) > 0)
						sDate = oRS.getString("DATE").substring(0, 10);
				}
				DBConn.close( oRS);
				DBConn.close( oStmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return sDate;
	}
	
}
