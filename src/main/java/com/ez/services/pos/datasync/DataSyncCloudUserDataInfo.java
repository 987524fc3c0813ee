/*
 * Synchronises this POS with a public cloud through four service methods. They apply SQL
 * statements sent by the cloud, report the last sync timestamp (creating it on first use), return
 * pending sync data encrypted with AES, and delete queued rows up to a given time. The timestamp
 * lives in one COMM_SYSTEM_SIGNLE_DATA_SET row keyed by BUSI_TYPE CloudDataSync and BUSI_CODE
 * SyncCloudDataTimeSpan, which getSyncCloudDataTimeSpan reads or seeds and updateTimespan
 * overwrites.
 */
package com.ez.services.pos.datasync;

import com.decode.AESUtil;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.GSon;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Set;

public class DataSyncCloudUserDataInfo extends Service {
	
	public void writeCloudUserDataInfo(String sMethod) throws JException, SQLException{
		String sCloudDataJson = ivo.getString("CloudDataSyncInfo", true);
		System.out.println("接收公有云发过来同步数据=>"+sCloudDataJson);
		OVO ovoData = GSon.jsonToOVO(sCloudDataJson);
		Set<String> set = ovoData.oForm.keySet();
		System.out.println("set===>"+set);
		// Each form key containing SQLTABLE holds a row whose SQL column is executed on oConn;
		// statements run in the key set's iteration order.
		for (String key : set) {
			if(key.contains("SQLTABLE")){
				String SQL = ovoData.getRow(key).getString("SQL");
				System.out.println("执行SQL====>"+SQL);
				DataAccess.modify(SQL, oConn);
			}
		}
		// The timestamp is stored only after every statement has run. The update result is
		// ignored, so if the row does not exist yet nothing is written.
		updateTimespan(ovoData.getString("LAST_SYNC_DATETIME"),oConn);
		
	}
	
	public void getSyncCloudDataTimeSpan(String sMethod) throws JException, SQLException {		
		String sBusiType ="CloudDataSync";
		String sBusiCode = "SyncCloudDataTimeSpan";
		sSql = "Select * from COMM_SYSTEM_SIGNLE_DATA_SET where BUSI_TYPE='"+sBusiType+"' and BUSI_CODE='"+sBusiCode+"'";
		System.out.println("aaaaaaaaaaaaaaaaaaa=>"+sSql);
		oResultSet = DataAccess.query(sSql, oConn);
		if(oResultSet.next()){
			ovo.set("SyncCloudDataTimeSpan", oResultSet.getString("BUSI_CODE_SET"));
			System.out.println("aaaaaa=>"+oResultSet.getString("BUSI_CODE_SET"));
		} else {
			System.out.println("aaaaaa=>不存在");
			oResultSet.close();
			String dateTimeSpan = DateUtil.getCurrentDateTime();
			// The new ID is the current maximum plus one; an empty table gives 1 through IFNULL.
			sSql = "Select IFNULL(max(DATA_SET_ID),0)+1 as RowCount from COMM_SYSTEM_SIGNLE_DATA_SET";
			oResultSet = DataAccess.query(sSql, oConn);
			if(oResultSet.next()){
				String sDATA_SET_ID = oResultSet.getString("RowCount");
				Row row =new Row();
				row.put("DATA_SET_ID", sDATA_SET_ID);
				row.put("BUSI_TYPE", sBusiType);
				row.put("BUSI_CODE", sBusiCode);
				// On first call, the timestamp is seeded with the current date and time and
				// returned at once.
				row.put("BUSI_CODE_SET", dateTimeSpan);
				row.put("SET_MEMO", "数据同步时间戳");
				DataAccess.add("COMM_SYSTEM_SIGNLE_DATA_SET", row, oConn);
				ovo.set("SyncCloudDataTimeSpan", dateTimeSpan);
			}
		}
		// Closes the result set of whichever query ran last.
		oResultSet.close();
	}
	
	public void getSyncCloudDataInfo(String sMethod) throws Exception{
		String CloudUserID = ivo.getString("CloudUserID", true);
		String TimeSpan = ivo.getString("TimeSpan", "");
		String sDataJson = DataSynchronous.getSynchronousData(CloudUserID, TimeSpan, oConn);
		System.out.println("aaaaaaaaaaaaaaaaaaa=>"+sDataJson);
		// The JSON built from the pending sync data is AES-encrypted before being returned under
		// AppDataSyncInfo.
		ovo.set("AppDataSyncInfo", AESUtil.encrypt("AES_KEY_16_BYTES", sDataJson)); 
		
	}
	
	public void DeleteSyncQueueData(String sMethod) throws JException, SQLException{
		String TimeSpan = ivo.getString("TimeSpan", true);
		// Removes queued rows whose OPERATE_TIME is at or before TimeSpan.
		sSql ="Delete from SAAS_SYNCHRONOUS_DATA where OPERATE_TIME<='"+TimeSpan.replace("'", "''")+"'";
		DataAccess.modify(sSql, oConn);
	}
	
	/**
	 * Returns true when at least one row was updated.
	 */
	private boolean updateTimespan(String timespan,Connection con) throws JException{
		String sBusiType ="CloudDataSync";
		String sBusiCode = "SyncCloudDataTimeSpan";
		sSql = "update  COMM_SYSTEM_SIGNLE_DATA_SET set BUSI_CODE_SET='"+timespan+"' where BUSI_TYPE='"+sBusiType+"' and BUSI_CODE='"+sBusiCode+"'";
		return DataAccess.modify(sSql, con)>0;
	}
	
}
