/*
 * Fetches report data from the server: the list of reports, the HTML for one report, favorite
 * toggling, and daily sales, goods and staff graphics rendered as HTML. Every method overwrites
 * the shared exchangeInput and serviceOutput fields, so they only hold the most recent request and
 * reply.
 */
package com.elvomex.ezmpos.api;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.api.base.BaseApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportApi extends BaseApi{


	private Uoo serviceOutput ;
	private Uoi exchangeInput ;
	
	/**
	 * Each report row becomes a HashMap with keys id, name and pid, taken from rid, rname and
	 * rpid. Returns null, not an empty list, when the reply code is negative.
	 */
	public List getReportData(){
		
		List reportList = new ArrayList();
		
		exchangeInput = getUoi("getReports");
		serviceOutput = getUoo(exchangeInput);
		if(serviceOutput.iCode>=0){
			DataSet dataSet = getDataSet(serviceOutput, "reports");
			for(int i=0;i<dataSet.size();i++){
				HashMap map = new HashMap();
				Row row = (Row)dataSet.get(i);
				map.put("id", row.getString("rid"));
				map.put("name", row.getString("rname"));
				map.put("pid", row.getString("rpid"));
				
				reportList.add(map);
			}
			return reportList;
		}
		return null;
	}

	public  String getReportDetail(String rid,Row val){
		exchangeInput = getUoi("getReportData");
		set(exchangeInput, "rid", rid);
		// The data row is sent only when given, so a null val sends just rid.
		if(val != null){
			set(exchangeInput, "data", val);
		}
		
		serviceOutput = getUoo(exchangeInput);
		if(serviceOutput.iCode>=0){
			return getString(serviceOutput, "html");
		}
		return null;
	}
	
	public String collectReport(String reportId,String type){
		exchangeInput = getUoi("editReportFavorite");
		set(exchangeInput, "report_id", reportId);
		set(exchangeInput, "type", type);
		serviceOutput = this.getUoo(exchangeInput);
		if(serviceOutput.iCode>=0){
			return "success";
		}else{
			return serviceOutput.sMsg;
		}
	}
	/**
	 * Unlike the methods above, the graphic calls return the html value without checking the reply
	 * code.
	 */
	public String selectDaySalesGraphic(String date){
		exchangeInput = this.getUoi("getDaySalesGraphic");
		set(exchangeInput, "date", date);
		serviceOutput = this.getUoo(exchangeInput);
		return getString(serviceOutput, "html");
	}
	public String selectDayGoodsGraphic(String date){
		exchangeInput = this.getUoi("getDayGoodsGraphic");
		set(exchangeInput, "date", date);
		serviceOutput = this.getUoo(exchangeInput);
		return getString(serviceOutput, "html");
	}
	public String selectDayStaffSaleGraphic(String date){
		exchangeInput = this.getUoi("getStaffDaySaleGraphics");
		set(exchangeInput, "date", date);
		serviceOutput = this.getUoo(exchangeInput);
		return getString(serviceOutput, "html");
	}
	
}
