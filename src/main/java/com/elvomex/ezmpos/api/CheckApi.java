/*
 * Wraps the stock-check server calls. Each method names an operation with getUoi, fills its fields
 * with set, sends it with getUoo and treats an iCode of zero or more as success. The two query
 * methods turn the returned DataSet rows into CheckPlan or CheckDetailGoods beans through
 * BeanRowUtils. orcheckok sends a plan header together with its goods lines in one request, and
 * updatejies changes only a plan's status. The methods keep no state between calls.
 */
package com.elvomex.ezmpos.api;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.CheckDetailGoods;
import com.elvomex.ezmpos.bean.CheckPlan;
import com.elvomex.ezmpos.utils.BeanRowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提供库存盘点接口
 */
public class CheckApi extends BaseApi {
  //查询盘点计划列表
  public ArrayList<ArrayList<CheckPlan>> searchCheck(int page,String pageSize){
	  // Holds one inner list per non-empty group in checkInfo; empty or null groups are skipped,
	  // so with three groups where the second is empty the result has two lists and its positions
	  // no longer match the DataSet's.
	  ArrayList<ArrayList<com.elvomex.ezmpos.bean.CheckPlan>> checkPlanList = new ArrayList<ArrayList<CheckPlan>>();
	  Uoi input=getUoi("queryCheck");
	  set(input,"page",String.valueOf(page));
	  set(input,"pageSize",pageSize);
	  
	  Uoo output=getUoo(input);
	  // A failed call gives the same empty outer list as a query with no plans.
	  if(output.iCode>=0){
		  DataSet checkInfo=getDataSet(output, "checkInfo");
		  
		  if(checkInfo!=null){
			  BeanRowUtils brus=new BeanRowUtils();
			  int size=checkInfo.size();
			  if(size>0){
				  for(int i=0;i<size;i++){
					  ArrayList<CheckPlan> checkPlans =new ArrayList<CheckPlan>();
					  // Each checkInfo element is expected to be a list of Rows; any other type
					  // fails this cast with a ClassCastException.
					  ArrayList<Row> datas=(ArrayList<Row>) checkInfo.get(i);
					  if(datas!=null && datas.size()>0){
						  for(int j=0;j<datas.size();j++){
							  Row row=datas.get(j);
							  checkPlans.add(brus.getChecksFromRow(row));
						  }
						  checkPlanList.add(checkPlans);
					  }
					 
				  }
			  }
		  }
		  
	  }
	  return checkPlanList;
  }
  
  //查询盘点详表
  public ArrayList<CheckDetailGoods> searchDetailGoods(String checkId){
	  Uoi input=getUoi("queryCheckDetail");
	  set(input,"CHECK_ID", checkId);
	  Uoo output=getUoo(input);
	  // A failed call reaches the final return, so failure and "no detail rows" both yield an
	  // empty list.
	  if(output.iCode>=0){
		  DataSet checkDetail=getDataSet(output, "checkDetail");
		  ArrayList<CheckDetailGoods> list=new ArrayList<CheckDetailGoods>();
		  if(checkDetail!=null){
			  int size=checkDetail.size();
			  BeanRowUtils brus=new BeanRowUtils();
			  for(int i=0;i<size;i++){
				  Row row=(Row) checkDetail.get(i);
				  list.add(brus.getDetailFromRow(row));
			  }  
		  }
		  return list;
	  }
	  return new ArrayList<CheckDetailGoods>();
  }
  /**
   * Returns a map whose "result" is "success" with "value" set to the CHECK_ID from the reply, or
   * "fail" with "value" set to the server message; every element of listfoodList must be a
   * CheckDetailGoods or the cast below throws.
   */
  public HashMap<String, String> orcheckok(List listfoodList,CheckPlan planmodel){
	  HashMap<String, String> map=new HashMap<String, String>();
	  Uoi input=getUoi("checkStorage");
		Row row = new Row();
		row.put("CHECK_ID", planmodel.getCheckid());
		row.put("CHECK_NO",planmodel.getCheckno());
		row.put("CHECK_TIME", planmodel.getChecktime());
		row.put("CHECKER", planmodel.getChecker());
		row.put("STATUS", planmodel.getStatu());
		row.put("MEMO", planmodel.getMemo());
		// Read from the static field at call time, so the id stored by the last login is sent.
		row.put("staff_id", LoginActivity.userid);//登录员工的id
		DataSet ds = new DataSet();
		for(int i=0;i<listfoodList.size();i++){
		CheckDetailGoods goods = (CheckDetailGoods) listfoodList.get(i);
			Row rows = new Row();
			rows.put("GOODS_ID", goods.getGoodsId());
			rows.put("GOODS_NAME",goods.getGoodsName());
			// The goods line's NUM is filled from getOverNum, not from any other count on the
			// bean.
			rows.put("NUM", goods.getOverNum());
			rows.put("MEMO",goods.getMemo());
			ds.add(rows);
		}
		set(input,"check", row);
		set(input,"checkDetail", ds);
		Uoo output=getUoo(input);
		if(output.iCode>=0){
			String bianhao = getString(output, "CHECK_ID");
			map.put("result", "success");
			map.put("value", bianhao);
		}else{
			map.put("result", "fail");
			map.put("value", output.sMsg);
		}
		return map;
	
  }
  /**
   * The status is sent as its decimal string, for example 2 becomes "2"; true means only that
   * iCode was zero or more.
   */
  public boolean updatejies(String checkid,int checkstatu){
	  Uoi input = getUoi("setCheckStatus");
		set(input,"CHECK_ID",checkid);
		set(input,"STATUS",String.valueOf(checkstatu));
		Uoo output = getUoo(input);
		if(output.iCode>=0){
			return true;
		}else{
			return false;
		}
  }
}
