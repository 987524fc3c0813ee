/*
 * Asks the server to reset system data for the EZPOS_MANAGE business with the given business code,
 * passing through whether initial data is kept.
 */
package com.elvomex.ezmpos.api;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.elvomex.ezmpos.api.base.BaseApi;

public class DataInitApi extends BaseApi {
	//触发服务器上的数据初始化，isKeepData 表示是否保留初始化数据
	public String reSetSsyData(String busiType,String isKeepData){
		Uoi input = getUoi("reSetSystemData");
		set(input,"BUSI_TYPE",	"EZPOS_MANAGE");
		set(input,"BUSI_CODE",	busiType);
		set(input,"save_init_data",	isKeepData);
		Uoo output =getUoo(input);
		// Any non-negative code counts as success.
		if(output.iCode>=0){
			return "success";
		}else{
			return output.sMsg;
		}
	}

}
