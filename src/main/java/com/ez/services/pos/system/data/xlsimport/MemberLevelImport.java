/*
 * Imports member levels from a spreadsheet-style data set in all-or-nothing fashion.
 * importXlsMemberLevel first finds the highest existing level id, then validates every row through
 * a MemberLevel object that shares this service's connection and statement. It collects an error
 * line for each failing row. It throws once with all of them before anything is written, or else
 * inserts the accepted levels with consecutive ids.
 */
package com.ez.services.pos.system.data.xlsimport;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;

import java.sql.SQLException;

public class MemberLevelImport extends Service{

	/**
	 * 导入会员等级，任一行校验失败则全部不导入
	 * @param sMethod
	 * @throws JException  	
	 * @throws SQLException  
     * 
	 */
	public void importXlsMemberLevel(String sMethod) throws JException, SQLException {

		ivo.getString("staff_id", true, "导入人员");
		oStatement = DBConn.createStatement(oConn);
		DataSet memberLevels = (DataSet) ivo.get("member_level", true, "导入会员等级");
		int iMemberLevelId=0;
		sSql="select max(level_id+'') from pos_member_level";
		// When the table is empty, MAX returns SQL NULL, getInt gives 0, and numbering starts at
		// 1.
		oResultSet=DataAccess.query(sSql, oStatement);
		if(oResultSet.next()){
			iMemberLevelId=oResultSet.getInt(1);
		}
		// The existing maximum plus one becomes the first new id, so a maximum of 7 gives 8, then
		// 9, and so on.
		iMemberLevelId++;
		boolean ok = true; 
		DataSet dsMemberLevel = new  DataSet();
		StringBuffer sbErrorDesc = new StringBuffer();
		for(int i=0;i<memberLevels.size();i++) {
			Row level = (Row) memberLevels.get(i);
			MemberLevel ml = new MemberLevel();
			ml.cn = oConn;
			ml.st = oStatement;
			ml.iMemberLevelId = iMemberLevelId;
			// Columns C1 to C4 hold the level name, minimum score, maximum score and rebate, in
			// that order.
			ml.sLevelName = level.getString("C1");		
			ml.sMinScore =  level.getString("C2");
			ml.sMaxScore = level.getString("C3");
			ml.sLevelRebate = level.getString("C4");
			String sErrorDesc = ml.checkMemberLevel();
			if(sErrorDesc != null) {
				sbErrorDesc.append("第["+(i+1)+"]行" + "会员等级 " + sErrorDesc + "\n");
				if(ok) ok = false;
			}
			// Once any row fails, ok stays false for the rest of the loop, so the pending list is
			// cleared and never refilled, while later rows are still checked for errors.
			if(! ok) {
				dsMemberLevel.clear();
			}
			else {
				dsMemberLevel.add(ml);
				// The id advances only for accepted rows, keeping the new ids gap-free.
				iMemberLevelId++;
			}
		}

		if(sbErrorDesc.toString().trim().length()>0) {
			// The throw comes before the insert loop, so a single bad row means no level is added.
			throw new JException(-123456, sbErrorDesc.toString());
		}
		// 添加会员等级
		for(int j=0;j<dsMemberLevel.size();j++){
			(	(MemberLevel)dsMemberLevel.get(j)).addMemberLevel();

		}

	}

}
