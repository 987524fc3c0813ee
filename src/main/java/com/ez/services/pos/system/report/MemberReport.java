/*
 * Lists every member with card number, mobile, level name, status and score account, reading them
 * from the member table joined to the level table and returning them as rows under "Members".
 */
package com.ez.services.pos.system.report;

import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.sql.SQLException;

public class MemberReport extends Service{
	private String sDate = "";
	
	public void GetMemberReport(String sMethod) throws JException,SQLException{
		sDate = ivo.getString("data", DateUtil.getCurrentDate());
		oStatement = oConn.createStatement();
		// The left join keeps members whose level_id matches no level, giving them a null
		// level_name.
		sSql = "select name,card_no,mobile,l.level_name,status,score_account from  POS_MEMBER m left join POS_MEMBER_LEVEL  l on m.level_id=l.level_id";
		oResultSet = DataAccess.query(sSql, oStatement);
		DataSet ds=new DataSet();
		// Each column is read as a string, so score_account reaches the output as text.
		while(oResultSet.next()){
			Row row=new Row();
			row.put("name", oResultSet.getString("name"));
			row.put("card_no", oResultSet.getString("card_no"));
			row.put("mobile", oResultSet.getString("mobile"));
			row.put("level_name", oResultSet.getString("level_name"));
			row.put("status", oResultSet.getString("status"));
			row.put("score_account", oResultSet.getString("score_account"));
			ds.add(row);
		}
		ovo.set("Members", ds);
	}
}
