/*
 * Reads and writes EZPOS_MANAGE and APK_MANAGE settings through a common single-set service: each
 * method builds a named request, sets BUSI_TYPE and codes, sends it and checks iCode. Reads map
 * sing_data_ds rows to SystemConfigInfo or one value; the update looks up ids in
 * MainActivity.sysConInfoList, which must be filled first.
 */
package com.elvomex.ezmpos.api;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.SystemConfigInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemConfigApi extends BaseApi {
	private Uoi exchangeInput;
	/**
	 * Held per instance, so each successful read appends to it and later calls on the same object
	 * also return earlier rows.
	 */
	private List<SystemConfigInfo> sysConInfoList = new ArrayList<SystemConfigInfo>();

	public List<SystemConfigInfo> getSysConfigInfo(String selectCode) {
		exchangeInput = this.getUoi("getSystemCommonSingleSet");
		this.set(exchangeInput, "BUSI_TYPE", "EZPOS_MANAGE");
		this.set(exchangeInput, "BUSI_CODE", selectCode);
		Uoo serviceOutput = this.getUoo(exchangeInput);
		// On a negative iCode the list is returned as it stands, not null.
		if (serviceOutput.iCode >= 0) {
			DataSet data = this.getDataSet(serviceOutput, "sing_data_ds");
			for (int i = 0; i < data.size(); i++) {
				SystemConfigInfo sysConInfo = new SystemConfigInfo();
				Row row = (Row) data.get(i);
				sysConInfo.setSysId(row.getString("DATA_SET_ID"));
				sysConInfo.setSysType(row.getString("BUSI_TYPE"));
				sysConInfo.setSysKey(row.getString("BUSI_CODE"));
				sysConInfo.setSysValue(row.getString("BUSI_CODE_SET"));
				sysConInfoList.add(sysConInfo);
			}
			return sysConInfoList;
		}
		return sysConInfoList;
	}
	
	public String getApkDownloadUrl(String selectCode){
		exchangeInput = this.getUoi("getSystemCommonSingleSet");
		this.set(exchangeInput, "BUSI_TYPE", "APK_MANAGE");
		// Unlike the read above, the code is sent wrapped in single quotes.
		this.set(exchangeInput, "BUSI_CODE", "'"+selectCode+"'");
		Uoo serviceOutput = this.getUoo(exchangeInput);
		if(serviceOutput.iCode >= 0){
			DataSet data = this.getDataSet(serviceOutput, "sing_data_ds");
			// Null when no row matches; otherwise only the first row's value is used.
			if (data == null || data.size() == 0) {
				return null;
			}
			Row row = (Row) data.get(0);
			return row.getString("BUSI_CODE_SET");
		}
		return null;
	}

	public String updateSysConfigInfo(String updateCode, String updateValue) {

		exchangeInput = this.getUoi("updateSystemCommonSingleSet");
		this.set(exchangeInput, "BUSI_TYPE", "EZPOS_MANAGE");
		String [] code = updateCode.split(",");
		// The limit -1 keeps trailing empty values, so codes "A,B" with values "1," give "1" and
		// "" for B; value needs at least as many entries as code.
		String [] value = updateValue.split(",", -1);

		DataSet data = new DataSet();
		for(int i=0;i<code.length;i++){
			Row row = new Row();
			// A code with no matching key leaves its row without an ID.
			for(int j=0;j<MainActivity.sysConInfoList.size();j++){
				if(MainActivity.sysConInfoList.get(j).getSysKey().equals(code[i])){
					row.put("ID",MainActivity.sysConInfoList.get(j).getSysId());
					break;
				}
			}
			row.put("VALUE", value[i]);
			data.add(row);
		}
		this.set(exchangeInput, "data", data);
		Uoo serviceOutput = this.getUoo(exchangeInput);
		if(serviceOutput.iCode >= 0){
			return "success";
		}
		// Failure returns the service message instead of "success".
		return serviceOutput.sMsg;
	}

}
