/*
 * Adds and lists upcoming promotions stored in EZPOS_UPCOMING_PROMOTIONS, working through the
 * request object ivo, the response object ovo, the connection oConn and the statement fields sSql
 * and oResultSet, none of which are declared in this class. Adding reads the input fields, derives
 * the next id, inserts the row and then queues a synchronisation record for that row. Querying
 * returns every promotion whose end time has not passed, under the output key UPCOMINGPROMOTIONS.
 */
package com.ez.services.pos.promotions;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * 最新优惠的添加与查询
 */
public class EZPOSApplicationIntrodctions extends Service {

	/**
	 * 添加最新优惠
	 * 
	 * @throws SQLException
	 * @throws JException
	 */
	public void AddUpcomingPromotions(String sMethod) throws JException, SQLException {

		String PROMOTIONS_CAPTION = ivo.getString("PROMOTIONS_CAPTION", true, "优惠主题");
		String PROMOTIONS_CONTENT = ivo.getString("PROMOTIONS_CONTENT", true, "优惠内容");
		String BEGIN_TIME = ivo.getString("BEGIN_TIME", true, "开始时间");
		String END_TIME = ivo.getString("END_TIME", true, "结束时间");
		String CREATE_PESON = ivo.getString("CREATE_PESON", true, "创建人");
		String PROMOTIONS_ID = "";
		// The new id is the current maximum plus one, so a maximum of 7 gives "8".
		sSql = "select max(PROMOTIONS_ID)+1 as  num from EZPOS_UPCOMING_PROMOTIONS";
		oResultSet = DataAccess.query(sSql, oConn);
		if (oResultSet.next()) {
			// An empty table makes max() return null, so the first promotion gets id "1".
			if (oResultSet.getString("num") == null) {
				PROMOTIONS_ID = "1";
			} else {
				PROMOTIONS_ID = oResultSet.getString("num");
			}
		}
		Row row = new Row();
		row.put("PROMOTIONS_ID", PROMOTIONS_ID);
		row.put("PROMOTIONS_CAPTION", PROMOTIONS_CAPTION);
		row.put("PROMOTIONS_CONTENT", PROMOTIONS_CONTENT);
		row.put("BEGIN_TIME", BEGIN_TIME);
		row.put("END_TIME", END_TIME);
		row.put("CREATE_PESON", CREATE_PESON);
		row.put("CREATE_TIME", DateUtil.getCurrentDateTime());
		// The SaaS data control runs for this table only when the status read from the connection
		// equals 1, and it runs before the insert.
		if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
			ManagerDataControl.SetCtrolSaasDataStatus(true);
			ManagerDataControl.controlSaasData("EZPOS_UPCOMING_PROMOTIONS", oConn);
		}
		DataAccess.add("EZPOS_UPCOMING_PROMOTIONS", row, oConn);

		// The queued sync record lists the inserted columns, marks the operation as ADD and holds
		// a WHERE clause on the new id, so the same row can be found again later.
		HashMap map = new HashMap();
		map.put("TableCloumns",
				"PROMOTIONS_ID,PROMOTIONS_CAPTION,PROMOTIONS_CONTENT,BEGIN_TIME,END_TIME,CREATE_PESON,CREATE_TIME");
		map.put("OPTYPE_NAME", "ADD");
		map.put("TableName", "EZPOS_UPCOMING_PROMOTIONS");
		map.put("WHERECONDITION", " WHERE PROMOTIONS_ID='" + PROMOTIONS_ID + "'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDEZPOS_UPCOMING_PROMOTIONS", "增加最新优惠资讯",
				map, oConn);

	}

	/**
	 * 查询最新优惠
	 * 
	 * @throws SQLException
	 * @throws JException
	 */

	public void QueryUpcomingPromotions(String sMethod) throws JException, SQLException {

		sSql = "SELECT PROMOTIONS_ID ";
		sSql += ",PROMOTIONS_CAPTION";
		sSql += ",BEGIN_TIME";
		sSql += ",END_TIME";
		sSql += ",PROMOTIONS_CONTENT";
		sSql += ",CREATE_PESON";
		sSql += ",CREATE_TIME";
		// END_TIME is compared with today's date in yyyy-MM-dd form, so a promotion that ends
		// today is still returned.
		sSql += " FROM EZPOS_UPCOMING_PROMOTIONS where END_TIME>='"+DateUtil.getCurrentDateTime("yyyy-MM-dd")+"'";
		DataSet ds = new DataSet();
		oResultSet = DataAccess.query(sSql, oConn);
		// Each matching row is copied column by column; no matches leave the DataSet empty.
		while (oResultSet.next()) {
			Row row = new Row();
			row.put("PROMOTIONS_ID", oResultSet.getString("PROMOTIONS_ID"));
			row.put("PROMOTIONS_CAPTION", oResultSet.getString("PROMOTIONS_CAPTION"));
			row.put("BEGIN_TIME", oResultSet.getString("BEGIN_TIME"));
			row.put("END_TIME", oResultSet.getString("END_TIME"));
			row.put("PROMOTIONS_CONTENT", oResultSet.getString("PROMOTIONS_CONTENT"));
			row.put("CREATE_PESON", oResultSet.getString("CREATE_PESON"));
			row.put("CREATE_TIME", oResultSet.getString("CREATE_TIME"));
			ds.add(row);
		}
		ovo.set("UPCOMINGPROMOTIONS", ds);

	}

}
