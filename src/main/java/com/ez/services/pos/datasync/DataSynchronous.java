/*
 * Static helpers pass sync data to SaasDataSynchronous. One copies a map into an IVO named after
 * the service and queues it, with an operation type and description, as waiting data for the
 * public cloud. The other returns, as text, the pending data for a cloud user and time span.
 */
package com.ez.services.pos.datasync;

import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.GSon;
import com.welmedor.framework.vo.IVO;
import com.welmedor.saas.SaasDataSynchronous;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataSynchronous {
	/*
	 * 缓存待公有云同步数据
	 */
	public static void saveWaitingSynchronoursData(final String ServerName,final String OperaterType,final String OPERATE_DESC,final Map map,final Connection cn) throws JException, SQLException{
		IVO ivo= new IVO(ServerName);
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();		
			Object key = entry.getKey();
			Object val = entry.getValue();
			// Keys and values are stored as strings via String.valueOf, so a null value becomes
			// "null".
			ivo.set(String.valueOf(key), String.valueOf(val));
		}
		System.out.println("AAAAAAAAAAAAAAAAA=>"+GSon.ivoToJSON(ivo));
		SaasDataSynchronous.saveAppWaitingSynchronoursData(OperaterType, ivo,OPERATE_DESC, cn);
	}
	
	/*
	 * 查询需要同步的数据
	 */
	public static String getSynchronousData(final String  CloudUserID,final String TimeSpan,final Connection cn) throws JException, SQLException{
		// Passes the call straight through, adding nothing.
		return SaasDataSynchronous.getAPPSynchronousData(CloudUserID, TimeSpan, cn);
	}
}
