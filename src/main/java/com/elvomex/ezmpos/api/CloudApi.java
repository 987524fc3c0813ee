/*
 * Wraps four cloud-sync operations on the server. The two readers return an empty string when the
 * call fails or when reading the reply field throws JException, in which case the stack trace is
 * printed. The two writers return "success" or "fail" and pass on no server message.
 */
package com.elvomex.ezmpos.api;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.elvomex.ezmpos.api.base.BaseApi;

//云端数据层接口
public class CloudApi  extends BaseApi {
	//获取云端数据同步的时间戳
	public String getSyncCloudDataTimeSpan(){
		String result = "";
		Uoi input = getUoi("getSyncCloudDataTimeSpan");
		Uoo output = getUoo(input);
		if(output.iCode>=0){
			try {
				// Left as the empty string if the field cannot be read, so callers cannot tell a
				// missing value from a failed call.
				result = output.getString("SyncCloudDataTimeSpan");
			} catch (JException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	//写入云端用户数据同步信息
	public String writeCloudUserDataInfo(String jsonStr){
		// Starts as "fail" and changes only when iCode is zero or more.
		String result = "fail";
		Uoi input = getUoi("writeCloudUserDataInfo");
		set(input,"CloudDataSyncInfo",jsonStr);
		
		Uoo output = getUoo(input);
		if(output.iCode>=0){
			result = "success";
		}
		return result;
	}
	//获取某个用户的云端数据同步信息
	public String getCloudDataSyncInfo(String user_id){
		String result = "";
		Uoi input = getUoi("getSyncCloudDataInfo");
		set(input,"CloudUserID",user_id);
		Uoo output = getUoo(input);
		if(output.iCode>=0){
			try {
				// The reply field read here is AppDataSyncInfo, although the request is sent as
				// getSyncCloudDataInfo.
				result = output.getString("AppDataSyncInfo");
			} catch (JException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	//按时间戳删除云端同步队列数据
	public String deleteSyncQueueData(String timeSpan){
		String result = "fail";
		Uoi input = getUoi("DeleteSyncQueueData");
		set(input,"TimeSpan",timeSpan);
		
		Uoo output = getUoo(input);
		if(output.iCode>=0){
			result = "success";
		}
		return result;
	}
}
