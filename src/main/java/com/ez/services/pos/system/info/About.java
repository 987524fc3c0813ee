/*
 * Serves store-related requests: a fixed about string, editing or deleting a store, looking up
 * store details at login or by terminal serial number, and listing desks. Each method reads its
 * request from ivo and writes its result to ovo. The methods also share the SQL text, connection,
 * statement and result-set fields from Service, so each one reassigns them before use. Every
 * insert, update or delete on pos_stores or POS_TERMINAL_PAD is followed by a
 * DataSynchronous.saveWaitingSynchronoursData call on the same connection. That call receives a
 * map of table name, operation type and where condition.
 */
package com.ez.services.pos.system.info;

import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.util.Tools;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;

/** 
 * 系统关于信息、门店信息及餐桌信息
 *
 */
public class About extends Service {

	/**
	 * Doubles each single quote so the value stays inside a quoted SQL literal, e.g. O'Hara
	 * becomes O''Hara; null comes back as null, which string concatenation turns into the text
	 * null.
	 */
	private static String escapeSql(String s){
		return s==null?null:s.replace("'","''");
	}
	
	

	/**
	 * 获取关于我们
	 * @param sMethod
	 * @throws JException  	
	 * @throws SQLException  
     * 
	 */
	public void AboutInfo(String sMethod) throws JException,SQLException{
		//返回系统关于信息
		String sAbout="盈生活系统V5.0，版权所有";
		// The fixed about text goes to the output under aboutInfo and is also logged.
		ovo.set("aboutInfo", sAbout);
		LogUtil.println(sAbout);
		
	}
	
	/**
	 * 编辑门店信息
	 * @param sMethod
	 * @throws JException  	
	 * @throws SQLException
	 */
	public void editStoreInfo(String sMethod) throws JException, SQLException{
		// Only "update" and "delete" do anything; any other action value passes both branches and
		// the method returns without touching the database.
		String sAction=ivo.getString("action", true, "动作参数");
		String sStoreId;
		if(sAction.equals("update")){
			System.out.println("修改门店信息");
            Row row=new Row();
            // The storeInfo row from the input replaces the empty Row made on the line above; its
            // fields are read by upper-case column names.
            row =  (Row) ivo.get("storeInfo", false, false);
			sStoreId=row.getString("STORE_ID");
            String sStoreName=row.getString("STORE_NAME");
			String sStoreADDR=row.getString("ADDR");
			String sStorePhone=row.getString("PHONE");
			String sStoreLinker=row.getString("LINKER");
			String sStoreIntro=row.getString("INTRO");
			String sStoreServiceTime=row.getString("SERVICE_TIME");
			String sStoreFax=row.getString("FAX");
			String sStoreEmail=row.getString("EMAIL");
			String stelephone=row.getString("TELE_PHONE");
			// An empty email skips validation; a non-empty one must pass Tools.isEmail or the call
			// fails with code -600003 before any SQL runs.
			if((!sStoreEmail.equals(""))&&!Tools.isEmail(sStoreEmail)){
				throw new JException(-600003, "邮箱地址格式不对");
			}
			// Every listed column is rewritten from the incoming row, so callers must send all
			// store fields, not only the changed ones.
			sSql="update pos_stores set store_name='"+ escapeSql(sStoreName)  
					+ "',TELE_PHONE='"+escapeSql(stelephone)
					+ "',addr='"+ escapeSql(sStoreADDR)  
					+ "', \n phone='"+ escapeSql(sStorePhone)  
					+ "' ,linker='" +escapeSql(sStoreLinker) 
					+ "',intro='"+ escapeSql(sStoreIntro) 
					+ "' ,\n service_time='" +escapeSql(sStoreServiceTime) 
					+ "',fax='" +escapeSql(sStoreFax) 
					+ "' ,email='" +escapeSql(sStoreEmail) 
					+ "' where store_id='"+escapeSql(sStoreId) +"'";
			System.out.println("sssss=>"+sSql);
			DataAccess.modify(sSql, oConn);
			HashMap mapThree = new HashMap();
			// The sync record names the columns set by the update plus store_id, and the same
			// store_id condition, so it describes the row just changed.
			mapThree.put("TableCloumns","store_id,store_name,TELE_PHONE,addr,phone,linker,intro,service_time,fax,email");
			mapThree.put("OPTYPE_NAME","EDIT");
			mapThree.put("TableName","pos_stores");
			mapThree.put("WHERECONDITION"," WHERE store_id='"+sStoreId+"'");
			
			// Runs only after DataAccess.modify returns; if the update throws, no sync record is
			// queued.
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "updateposstores", "更新门店信息", mapThree, oConn);
			System.out.println("修改成功！");
		}else if(sAction.equals("delete")){
			// Delete takes the store id from the top-level input, not from a storeInfo row.
			sStoreId = ivo.getString("STORE_ID", true, "门店编号");
			sSql="delete from POS_STORES where store_id='"+escapeSql(sStoreId)+"'";
			DataAccess.modify(sSql, oConn);
			// The delete record carries no column list, only operation type, table and condition.
			HashMap mapThree = new HashMap();
			mapThree.put("OPTYPE_NAME","DELETE");
			mapThree.put("TableName","pos_stores");
			mapThree.put("WHERECONDITION"," WHERE store_id='"+sStoreId+"'");
			
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "updateposstores", "删除门店信息", mapThree, oConn);
		}

	}
	
	public void ShopInfo(String sMethod) throws JException, SQLException{
		
	}
	
	/**
	 * 登陆操作的时候的获取门店信息
	 * @param sMethod
	 * @throws JException  	
	 * @throws SQLException  
     * 
	 */
	public void logonShopInfo(String sMethod) throws JException, SQLException{
		// The id read here is only logged; the query uses the value assigned on the next line.
		String sStoreId = ivo.getString("sStoreId", false, "门店编号");
		LogUtil.println(sStoreId);
		sStoreId="SHOP000001";
		sSql="select * from pos_stores "+
		     " where store_id='"+sStoreId+"'";
		oStatement=DBConn.createStatement(oConn);
		oResultSet=DataAccess.query(sSql, oStatement);
		// Each matching row overwrites storeInfo, so the last row wins; with no match storeInfo is
		// never set.
		while(oResultSet.next()){
			Row oStoreInfo=new Row();
			oStoreInfo.put("store_id", oResultSet.getString("store_id"));
			oStoreInfo.put("store_name", oResultSet.getString("store_name"));
			oStoreInfo.put("addr", oResultSet.getString("addr"));
			oStoreInfo.put("phone", oResultSet.getString("phone"));
			oStoreInfo.put("linker", oResultSet.getString("linker"));
			oStoreInfo.put("intro", oResultSet.getString("intro"));
			oStoreInfo.put("TELE_PHONE", oResultSet.getString("TELE_PHONE"));
			ovo.set("storeInfo", oStoreInfo);
			LogUtil.println("返回门店信息");
		}
		
	}
	
	/**
	 * 获取门店信息
	 * @param sMethod
	 * @throws JException  	
	 * @throws SQLException  
     * 
	 */
	public void queryStoreInfo(String sMethod) throws JException, SQLException{
		// The terminal serial number decides which store is returned, and an unknown serial
		// registers a new terminal first.
		String sSequence = ivo.getString("SERIAL_NO", true,"序列号");
		// limit 0,1 keeps only the first terminal row for this serial number.
		sSql="select STORE_ID from POS_TERMINAL_PAD where SERIAL_NO='"+escapeSql(sSequence)+"' limit 0 ,1 ";
		oResultSet=DataAccess.query(sSql,oConn);
		String sStoreId;
		String sSqlStr;
		if(oResultSet.next()){
			sStoreId=oResultSet.getString("STORE_ID");
			sSqlStr="select tab1.*,tab2.PAD_ID from POS_STORES tab1 join POS_TERMINAL_PAD tab2 on tab1.store_id=tab2.store_id "+
  		      "where  tab1.store_id= '"+escapeSql(sStoreId)+"' and tab2.serial_no='"+escapeSql(sSequence)+"'";
		}else{
			// Unknown serial: a terminal row is inserted with a generated pad id and store id
			// 10001, a sync record is queued, and the follow-up query selects that new row by pad
			// id.
			String sPadId="PAD"+DateUtil.getCurrentDateTime("yyddss");
			sStoreId="10001";
			Row rowPad=new  Row();
			rowPad.put("pad_id", sPadId);
			rowPad.put("store_id", sStoreId);
			rowPad.put("serial_no", sSequence);
			DataAccess.add("POS_TERMINAL_PAD", rowPad, oConn);
			HashMap mapThree = new HashMap();
			mapThree.put("TableCloumns","pad_id,store_id,serial_no");
			mapThree.put("OPTYPE_NAME","ADD");
			mapThree.put("TableName","POS_TERMINAL_PAD");
			mapThree.put("WHERECONDITION"," WHERE pad_id='"+sPadId+"' AND store_id='"+sStoreId+"'");
			
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_TERMINAL_PAD", "增加终端信息", mapThree, oConn);
			
		sSqlStr="select tab1.*,tab2.PAD_ID from POS_STORES tab1 join POS_TERMINAL_PAD tab2 on tab1.store_id=tab2.store_id "+
		      "where tab1.store_id='"+sStoreId+"'and tab2.pad_id='"+sPadId+"'";
		
	}
		// Runs whichever join query the branch built; if it finds nothing, row stays null and
		// storeInfo is set to null.
		oResultSet=DataAccess.query(sSqlStr,oConn);
		Row row=null;
		if(oResultSet.next()){
			row=new Row();
			// Null text columns become a single space, tele_phone becomes an empty string, and
			// pad_id is passed through unchanged.
			row.put("STORE_ID",(oResultSet.getString("STORE_ID")==null)?" ":oResultSet.getString("STORE_ID"));
			row.put("STORE_NAME",(oResultSet.getString("STORE_NAME")==null)?" ":oResultSet.getString("STORE_NAME"));
			row.put("ADDR",(oResultSet.getString("ADDR")==null)?" ":oResultSet.getString("ADDR"));
			row.put("PHONE",(oResultSet.getString("PHONE")==null)?" ":oResultSet.getString("PHONE"));
			row.put("LINKER",(oResultSet.getString("LINKER")==null)?" ":oResultSet.getString("LINKER"));
			row.put("CREATE_TIME",(oResultSet.getString("CREATE_TIME")==null)?" ":oResultSet.getString("CREATE_TIME"));
			row.put("INTRO",(oResultSet.getString("INTRO")==null)?" ":oResultSet.getString("INTRO"));
			row.put("SERVICE_TIME",(oResultSet.getString("SERVICE_TIME")==null)?" ":oResultSet.getString("SERVICE_TIME"));
			row.put("FAX",(oResultSet.getString("FAX")==null)?" ":oResultSet.getString("FAX"));
			row.put("EMAIL",(oResultSet.getString("EMAIL")==null)?" ":oResultSet.getString("EMAIL"));
			row.put("pad_id",oResultSet.getString("pad_id"));
			row.put("tele_phone",oResultSet.getString("TELE_PHONE")==null?"":oResultSet.getString("TELE_PHONE"));
		}
		
		ovo.set("storeInfo", row);
		oResultSet.close();
		
	}
	
	/**
	 * 获取餐桌信息
	 * @param sMethod
	 * @throws JException  	
	 * @throws SQLException  
     * 
	 */
	public void queryDeskInfo(String sMethod) throws JException, SQLException{
		// No store filter: desks of every store are returned, and an empty table yields an empty
		// DataSet under desk_info.
		sSql="select * from POS_STORE_DESK";
		oStatement=DBConn.createStatement(oConn);
		oResultSet=DataAccess.query(sSql,oStatement );
		DataSet ds=new DataSet();
		while(oResultSet.next()){
			Row deskInfo=new Row();
			deskInfo.put("desk_id", oResultSet.getString("desk_id"));
			deskInfo.put("store_no", oResultSet.getString("store_no"));
			deskInfo.put("desk_name", oResultSet.getString("desk_name"));
			deskInfo.put("desk_type", oResultSet.getString("desk_type"));
			deskInfo.put("desk_staffs", oResultSet.getString("desk_staffs"));
			deskInfo.put("state", oResultSet.getString("state"));
			deskInfo.put("notes", oResultSet.getString("notes"));
			ds.add(deskInfo);
		}
		ovo.set("desk_info", ds);
	}
	
	
}
