/*
 * Upgrade step that adds the IS_EXCESS_STORAGE setting row to COMM_SYSTEM_SIGNLE_DATA_SET when it
 * is missing, then rewrites the APK download URL setting. Any exception is printed and turns the
 * result into false.
 */
package com.ez.services.pos.system.setup.version;

import com.ez.services.pos.system.setup.IInstall;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 1. 是否允许最大库存超额入库
 */
public class Ver5030 implements IInstall {

	@Override
	public boolean upgrade(Connection cn) throws JException, SQLException {
		boolean upgraded = true; // 是否升级成功
		
		ResultSet rs = null;
		Statement st = null;
		try {
			st = DBConn.createStatement(cn);
			String sSql = "SELECT * from COMM_SYSTEM_SIGNLE_DATA_SET where BUSI_CODE = 'IS_EXCESS_STORAGE'";
			rs = DataAccess.query(sSql, cn);
			boolean bExist = false;
			if(rs.next()){
				bExist = true;
			}
			if(!bExist){
				// The new id is the current maximum plus one; on an empty table max is SQL NULL,
				// getInt yields 0, so the id becomes 1.
				rs = DataAccess.query("SELECT max(data_set_id) AS num from COMM_SYSTEM_SIGNLE_DATA_SET", cn);
				int num = 0;
				if(rs.next()){
					num = rs.getInt("num")+1;
				}
				// The values follow the table's column order; a stored value of '1' means
				// over-stock entry is allowed.
				DataAccess.modify("INSERT INTO COMM_SYSTEM_SIGNLE_DATA_SET VALUES("+num+",'EZPOS_MANAGE','IS_EXCESS_STORAGE','1','是否允许最大库存超额入库？1允许，0不允许')", cn);
			}
			
			Row common_set = new Row();
			common_set.put("BUSI_CODE_SET","http://upgrade.example:9001/ex.ezpos/ezpos/apk/Upgrade.jsp");
			// This runs whether or not the row above existed.
			DataAccess.edit("COMM_SYSTEM_SIGNLE_DATA_SET", "BUSI_TYPE='APK_MANAGE' and BUSI_CODE='APK_DOWNLOAD_VALID_URL'", common_set, cn);
			
		} catch(Exception e) {
			e.printStackTrace();
			upgraded = false;
		} finally {
			DBConn.close(rs);
			DBConn.close(st);
			
		}
		
		return upgraded;
	}

}
