/*
 * Service handlers read and write system configuration: a single business setting looked up
 * through ConfigUtil, the printer setup plus the login permission flag, and rows of
 * COMM_SYSTEM_SIGNLE_DATA_SET. Each public method reads its inputs from ivo, works through the
 * oConn, sSql and oResultSet fields that Service provides, and puts its results into ovo. The add
 * and update paths first write the table, then queue a record on the same connection through
 * DataSynchronous, giving the table name, the columns and a WHERE condition that picks out the
 * changed row.
 */
package com.ez.services.pos.system.setup;

import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.ConfigUtil;
import com.welmedor.utility.LogUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

public class Configure extends Service {

	/**
	 * 得到系统参数配置表中的数据
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 * 
	 */
	public void getSystemConfigData(String sMethod) throws JException,
			SQLException {
		String sBusiType = ivo.getString("busi_type", "");
		String sBusiCode = ivo.getString("busi_code", "");
		String[] busi = ConfigUtil.getConfigData(sBusiType, sBusiCode, oConn);
		// busi_value is set only when ConfigUtil returns exactly two entries and the first is
		// non-null; otherwise ovo gets no busi_value at all.
		if (busi.length == 2 && busi[0] != null)
			ovo.set("busi_value", busi[0]);
	}

	/**
	 * 初始化时获取打印机信息和登录时是否验证密码列表
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 * 
	 */

	public void getInitSysInfo(String sMethod) throws JException, SQLException {

		sSql = "select * from pos_printer_set ";
		oResultSet = DataAccess.query(sSql, oConn);
		Row row = new Row();

		// Only the first row of pos_printer_set is read, and an empty table still puts an empty
		// Row under "printer".
		if (oResultSet.next()) {
			row.put("PRINTER_ID", oResultSet.getString("PRINTER_ID"));
			row.put("PRINTER_NO", oResultSet.getString("PRINTER_NO"));
			row.put("PRINTER_IP", oResultSet.getString("PRINTER_IP"));
			row.put("PAGE_SIZE", oResultSet.getString("PAGE_SIZE"));
			row.put("TITLE", oResultSet.getString("TITLE"));
			row.put("PCOMPANY", oResultSet.getString("PCOMPANY"));
			row.put("PADDRESS", oResultSet.getString("PADDRESS"));
			row.put("PPHONE", oResultSet.getString("PPHONE"));
			row.put("PWELCOME", oResultSet.getString("PWELCOME"));
		}
		ovo.set("printer", row);

		// This uses the same busi_value rule as getSystemConfigData, but with a fixed type and
		// code.
		String[] busi = ConfigUtil.getConfigData("EZPOS_MANAGE",
				"MUST_PREMISSION", oConn);
		if (busi.length == 2 && busi[0] != null)
			ovo.set("busi_value", busi[0]);
	}

	public void updateSystemCommonSingleSet(String sMethod) throws JException,Exception {
		
		 DataSet ds  = new DataSet();
		 // "data" must be a DataSet of Rows, each holding ID and VALUE; the DataSet created on the
		 // line above is discarded.
		 ds = (DataSet)ivo.get("data",false,false);
		 for(int i = 0;i<ds.size();i++){
			 Row row = new Row();
			 row = (Row)ds.get(i);
			 String sId= row.getString("ID");
			 String sValue=row.getString("VALUE");
			 sSql ="update COMM_SYSTEM_SIGNLE_DATA_SET set busi_code_set=? where data_set_id=?";
			 LogUtil.println("sql-------"+sSql);
			 PreparedStatement ps = oConn.prepareStatement(sSql);
			 int iCount;
			 try {
				 ps.setString(1, sValue);
				 ps.setString(2, sId);
				 iCount = ps.executeUpdate();
			 } finally {
				 ps.close();
			 }
			 // Each ID must match exactly one row, and zero or several matches abort with a
			 // JException, while rows handled earlier in the loop have already been updated on
			 // this connection.
			 if(iCount!=1){
				 throw new JException(-600081,"修改系统配置项出错!");
			 }
			 HashMap map = new HashMap();
				map.put("TableCloumns", "data_set_id,busi_code_set");
				map.put("OPTYPE_NAME", "EDIT");
				map.put("TableName", "COMM_SYSTEM_SIGNLE_DATA_SET");
				// Single quotes in the ID are doubled so the literal WHERE text stays valid SQL.
				map.put("WHERECONDITION", " WHERE data_set_id='" + sId.replace("'", "''") + "'");
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
						"EDITCOMM_SYSTEM_SIGNLE_DATA_SET", "更新系统配置项", map, oConn);	 
		 }
	
	}
	
	public void AddSystemCommonSingleSet(String sMethod) throws JException,Exception {
		String sBusiType = ivo.getString("BUSI_TYPE",true,"业务类型必须指定");
		String sBusiCode = ivo.getString("BUSI_CODE",true,"业务编号");
		String sBUSI_CODE_SET = ivo.getString("BUSI_CODE_SET",true,"值不能为空");
		String sSET_MEMO = ivo.getString("SET_MEMO","");
		
		sSql ="Select * from COMM_SYSTEM_SIGNLE_DATA_SET where BUSI_TYPE=? and BUSI_CODE=?";
		PreparedStatement ps = oConn.prepareStatement(sSql);
		try {
			ps.setString(1, sBusiType);
			ps.setString(2, sBusiCode);
			oResultSet = ps.executeQuery();
			// A row that already has the same type and code is rejected before any insert.
			if(oResultSet.next())
				throw new JException(-1000,"存在相同业务配置项!");
		} finally {
			ps.close();
		}
		// The new ID is the current maximum plus one, and 1 when the table is empty because IFNULL
		// turns the null maximum into 0; a maximum of 7 gives 8.
		sSql ="Select IFNULL(max(DATA_SET_ID),0)+1 as RowCount from COMM_SYSTEM_SIGNLE_DATA_SET";
		oResultSet = DataAccess.query(sSql, oConn);
		String sDATA_SET_ID = "";
		if(oResultSet.next())
			sDATA_SET_ID = oResultSet.getString("RowCount");
		oResultSet.close();
		
		Row row = new Row();
        row.put("DATA_SET_ID", sDATA_SET_ID);
        row.put("BUSI_TYPE", sBusiType);
        row.put("BUSI_CODE", sBusiCode);
        row.put("BUSI_CODE_SET", sBUSI_CODE_SET);
        row.put("SET_MEMO", sSET_MEMO);   
        
        DataAccess.add("COMM_SYSTEM_SIGNLE_DATA_SET", row, oConn); // 新增系统配置项数据
        
        HashMap map = new HashMap();
        map.put("TableCloumns", "DATA_SET_ID,BUSI_TYPE,BUSI_CODE,BUSI_CODE_SET,SET_MEMO");
        map.put("OPTYPE_NAME", "ADD");
        map.put("TableName", "COMM_SYSTEM_SIGNLE_DATA_SET");
        map.put("WHERECONDITION", " WHERE DATA_SET_ID='" + sDATA_SET_ID + "'");
        DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
                "ADDCOMM_SYSTEM_SIGNLE_DATA_SET", "增加系统配置项", map, oConn);     
        	
	}
	
	public void getSystemCommonSingleSet(String sMethod) throws JException,Exception {
		String sBusiType = ivo.getString("BUSI_TYPE",true,"业务类型必须指定");
		String sBusiCode = ivo.getString("BUSI_CODE","");
		// codes stays empty when no BUSI_CODE is given, so the binding loop below binds only
		// BUSI_TYPE.
		String[] codes = new String[0];
		if(sBusiCode.equals(""))
			sSql ="select * from COMM_SYSTEM_SIGNLE_DATA_SET where BUSI_TYPE=?";
		else {
			// One placeholder is built per code, so "A,'B'" gives codes [A, B] and "in(?,?)".
			codes = splitCodes(sBusiCode);
			StringBuilder sb = new StringBuilder();
			for(int i = 0;i<codes.length;i++){
				if(i>0)
					sb.append(",");
				sb.append("?");
			}
			sSql ="select * from COMM_SYSTEM_SIGNLE_DATA_SET where BUSI_TYPE=? and BUSI_CODE in("+sb.toString()+")";
		}
		PreparedStatement ps = oConn.prepareStatement(sSql);
		DataSet ds = new DataSet();
		try {
			ps.setString(1, sBusiType);
			for(int i = 0;i<codes.length;i++)
				ps.setString(i + 2, codes[i]);
			oResultSet = ps.executeQuery();
			while(oResultSet.next()){
				Row row = new Row();
				row.put("DATA_SET_ID", oResultSet.getString("data_set_id"));
				row.put("BUSI_TYPE", oResultSet.getString("busi_type"));
				row.put("BUSI_CODE", oResultSet.getString("busi_code"));
				row.put("BUSI_CODE_SET", oResultSet.getString("busi_code_set"));
				ds.add(row);
			}
			ovo.set("sing_data_ds", ds);
			oResultSet.close();
		} finally {
			ps.close();
		}
	}

	/**
	 * The list is split on commas, each piece is trimmed, and one pair of surrounding single
	 * quotes is stripped, so " 'X' ,Y" becomes [X, Y]; a lone "'" stays as it is, and trailing
	 * empty pieces are dropped by split.
	 */
	private static String[] splitCodes(String sCodes) {
		String[] parts = sCodes.split(",");
		for(int i = 0;i<parts.length;i++){
			String s = parts[i].trim();
			if(s.length()>=2 && s.startsWith("'") && s.endsWith("'"))
				s = s.substring(1, s.length() - 1);
			parts[i] = s;
		}
		return parts;
	}
}
