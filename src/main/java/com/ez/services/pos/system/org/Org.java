/*
 * Maintains staff records in pos_store_staffs: password changes, insert/update/delete through
 * editUser, and lookups. Each write is done with DataAccess on oConn and is then followed by an
 * ADD, EDIT or DELETE record queued through DataSynchronous under getAPPUserData for the SaaS
 * side. The insert and update branches read a userInfo Row whose upper-case keys match those that
 * queryUser returns. queryUser returns either one staff member or a whole store, together with the
 * operate and action code lists. getStaffName looks up a name using a Statement supplied by the
 * caller.
 */
package com.ez.services.pos.system.org;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Org extends Service {
	/**
	 * 将员工密码修改为新密码
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void changePassword(String sMethod) throws JException, SQLException {
		// The flow is the same as Auth.changePassword: a digits-only check, an edit that must
		// affect exactly one row (else -600010), then an EDIT sync record for the password column.
		String sMemNo = ivo.getString("STAFF_ID", false, "用户编号");
		String sNewPassword = ivo.getString("USER_PASSWORD", false, "新密码");

		Row row = new Row();
		row.put("password", sNewPassword);

		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher match = pattern.matcher(sNewPassword);
		if (!match.matches()) {
			throw new JException(-600006, "密码应该全为数字");
		}
		
		if (DataAccess.edit("POS_STORE_STAFFS", "staff_id='" + escapeSql(sMemNo) + "'",
				row, oConn) != 1) {
			throw new JException(-600010, "修改密码失败");
		}
		
		HashMap mapThree=new HashMap();
		mapThree.put("TableCloumns", "password");
		mapThree.put("OPTYPE_NAME", "EDIT");
		mapThree.put("TableName", "POS_STORE_STAFFS");
		mapThree.put("WHERECONDITION", " WHERE staff_id='"+sMemNo+"'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_STORE_STAFFS", "用户修改密码", mapThree, oConn);
	}
	
	public void editUser(String sMethod) throws JException, SQLException {
		
		// The action value chooses the branch. Any value other than insert, update or delete does
		// nothing and sets no output.
		String sAction = ivo.getString("action", true, "操作类型");
		if (sAction.equals("insert")) {
			Row userRow=(Row)this.ivo.get("userInfo",false, false);
			Row oRow = new Row();
			// The new staff_id is built from the current time using the pattern "hhmmss", and the
			// same value is used in the duplicate check and in the sync record.
			String sStaffId=	DateUtil.getCurrentDateTime("hhmmss");
			oRow.put("staff_id", sStaffId);
			oRow.put("store_id", userRow.getString("STORE_ID"));
			oRow.put("user", userRow.getString("USER_NAME"));
			oRow.put("password", userRow.getString("USER_PASSWORD"));
			oRow.put("name", userRow.getString("USER_REAL_NAME"));
			oRow.put("phone", userRow.getString("USER_PHONE"));
			// position and roles are left out of the insert when they are null or empty.
			if(userRow.getString("USER_POSITION")!=null&&!userRow.getString("USER_POSITION").equals("")){
			oRow.put("position", userRow.getString("USER_POSITION"));
			}
			if(userRow.getString("USER_ROLE")!=null&&!userRow.getString("USER_ROLE").equals("")){
			oRow.put("roles", userRow.getString("USER_ROLE"));
			}
			oRow.put("status", userRow.getString("USER_STATE"));
			oRow.put("registe_time", userRow.getString("RECORD_DATE"));
			oRow.put("security_code", userRow.getString("AUTH_CODE"));
			oRow.put("sex", userRow.getString("USER_SEX"));
			oRow.put("idcard", userRow.getString("ID_CODE"));
			// An empty user or password is rejected with -600076 before the digit checks.
			if (oRow.getString("user").equals("") || oRow.getString("password").equals("")) {
				
				throw new JException(-600076, "用户名和密码不能为空");
			}
			// One digits-only pattern is reused for user and password. A bad password fails here
			// with -600007, while the update branch uses -600006.
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher match = pattern.matcher(oRow.getString("user"));
			if (!match.matches()) {
				throw new JException(-600006, "工号应该全为数字");
			}
			if (!pattern.matcher(oRow.getString("password")).matches()) {
				
				throw new JException(-600007, "密码应该全为数字");
			}
			// Any other row with the same user name in the same store makes the insert fail with
			// -600005.
			sSql="select 1 from pos_store_staffs where user='"+escapeSql(userRow.getString("USER_NAME"))+"' and store_id='"+escapeSql(userRow.getString("STORE_ID"))+"' and staff_id<>'"+sStaffId+"'";
			
			System.out.println("sSql==========>"+sSql);
			oResultSet = DataAccess.query(sSql, oConn);
			if(oResultSet.next()&&oResultSet.getInt(1)==1){
				throw new JException(-600005, "该用户名已经存在");
			}
			
		
			// When ManagerDataControl reports status 1, read-only mode is switched on and
			// controlSaasData is run for POS_STORE_STAFFS before the insert.
			if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1){
				
				//开启只读状态
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("POS_STORE_STAFFS",oConn);
				
			}
			
			// The add must report exactly one row, or the call fails with -600007 and no sync
			// record is queued.
			if(DataAccess.add("POS_STORE_STAFFS", oRow, oConn)!=1){
				
				throw new JException(-600007, "添加用户失败");
			}
			HashMap mapThree=new HashMap();
			// The column list names every column the insert can write, so the ADD record covers
			// the whole row.
			mapThree.put("TableCloumns", "idcard,staff_id,store_id,user,password,name,phone,position,roles,status,registe_time,security_code,sex");
			mapThree.put("OPTYPE_NAME", "ADD");
			mapThree.put("TableName", "POS_STORE_STAFFS");
			mapThree.put("WHERECONDITION", " WHERE staff_id='"+sStaffId+"' AND store_id='"+userRow.getString("store_id")+"'");
			DataSynchronous.saveWaitingSynchronoursData(  "getAPPUserData", "ADDPOS_STORE_STAFFS", "增加店面人员信息", mapThree, oConn);

		} else if (sAction.equals("update")) {
			Row userRow=(Row)this.ivo.get("userInfo",false, false);
			LogUtil.println("修改用户信息"+userRow.getString("STAFF_ID"));
			
			// Optional fields are written only when they are non-empty, so a blank input keeps the
			// stored value. store_id, user, password and status are always written.
			Row oRow = new Row();
			String sStaffId=userRow.getString("STAFF_ID");
			oRow.put("store_id", userRow.getString("STORE_ID"));
			oRow.put("user", userRow.getString("USER_NAME"));
			oRow.put("password", userRow.getString("USER_PASSWORD"));
			if(userRow.getString("USER_REAL_NAME")!=null&&!userRow.getString("USER_REAL_NAME").equals("")){
			oRow.put("name", userRow.getString("USER_REAL_NAME"));
			}
			if(userRow.getString("USER_POSITION")!=null&&!userRow.getString("USER_POSITION").equals("")){
			oRow.put("position", userRow.getString("USER_POSITION"));
			}
			if(userRow.getString("USER_ROLE")!=null&&!userRow.getString("USER_ROLE").equals("")){
			oRow.put("roles", userRow.getString("USER_ROLE"));
			}
			oRow.put("status", userRow.getString("USER_STATE"));
			if(userRow.getString("USER_PHONE")!=null&&!userRow.getString("USER_PHONE").equals("")){
			oRow.put("phone", userRow.getString("USER_PHONE"));
			}
			if(userRow.getString("RECORD_DATE")!=null&&!userRow.getString("RECORD_DATE").equals("")){
			oRow.put("registe_time", userRow.getString("RECORD_DATE"));
			}
			if(userRow.getString("AUTH_CODE")!=null&&!userRow.getString("AUTH_CODE").equals("")){
			oRow.put("security_code", userRow.getString("AUTH_CODE"));
			}
			if(userRow.getString("USER_SEX")!=null&&!userRow.getString("USER_SEX").equals("")){
			oRow.put("sex", userRow.getString("USER_SEX"));
			}
			if(userRow.getString("ID_CODE")!=null&&!userRow.getString("ID_CODE").equals("")){
			oRow.put("idcard", userRow.getString("ID_CODE"));
			}
			
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher match = pattern.matcher(oRow.getString("user"));
			if (!match.matches()) {
				throw new JException(-600006, "工号应该全为数字");
			}
			if (!pattern.matcher(oRow.getString("password")).matches()) {
				
				throw new JException(-600006, "密码应该全为数字");
			}
			
			// Counts other staff in the same store who have the requested user name, excluding
			// this staff_id so a member can keep their own name. For example, if staff 100 asks
			// for "2001", which staff 200 holds in that store, the count is 1 and the call fails
			// with -600005.
			sSql = "select Count(*) as RowCount from pos_store_staffs where user='"
					+ escapeSql(userRow.getString("USER_NAME"))
					+ "' and store_id='"
					+ escapeSql(userRow.getString("STORE_ID"))
					+ "' and staff_id<>'"
					+ escapeSql(sStaffId) + "'";
			
			System.out.println("sSql==========>"+sSql);
			oResultSet = DataAccess.query(sSql, oConn);
			// sFlag defaults to "0", so an empty result counts as no duplicate.
			String sFlag = "0";
			if (oResultSet.next()) {
				sFlag = oResultSet.getString("RowCount");
			}
			if (!sFlag.equals("0")) {
				
				throw new JException(-600005, "该用户名已经存在");
			}
			
			System.out.println("aaaaaaa=>sssss");
			// The edit matches on staff_id and the incoming STORE_ID and must affect exactly one
			// row. A request that names a different store than the stored one matches nothing and
			// fails with -600007.
			int iResult=DataAccess.edit("POS_STORE_STAFFS","STAFF_ID='" + escapeSql(sStaffId)+ "' and store_id='"
					+ escapeSql(userRow.getString("STORE_ID"))+ "'", oRow, oConn);
			System.out.println("aaaaaaa=>"+iResult);
			if(iResult!=1){
				throw new JException(-600007, "修改用户失败");
			}
			
			//同步至SAAS
			HashMap mapThree=new HashMap();
			mapThree.put("TableCloumns", "idcard,staff_id,store_id,user,password,name,phone,position,roles,status,registe_time,security_code,sex");
			mapThree.put("OPTYPE_NAME", "EDIT");
			mapThree.put("TableName", "POS_STORE_STAFFS");
			mapThree.put("WHERECONDITION", " WHERE staff_id='"+sStaffId+"' AND store_id='"+userRow.getString("store_id")+"'");
			DataSynchronous.saveWaitingSynchronoursData(  "getAPPUserData", "EDITPOS_STORE_STAFFS", "修改店面人员信息", mapThree, oConn);

		} else if (sAction.equals("delete")) {
			String sStaffId=ivo.getString("STAFF_ID",true, "用户编号");
			
			// The delete uses staff_id alone and must remove exactly one row, or it fails with
			// -600009 and nothing is queued.
			sSql = "delete from POS_STORE_STAFFS  where staff_id='" +escapeSql(sStaffId)+"'";
			if (DataAccess.modify(sSql, oConn) != 1) {
				
				throw new JException(-600009, "删除用户信息失败");
			}
			
			//同步saas
			HashMap mapThree=new HashMap();
			// The DELETE sync record carries only staff_id, which is enough to locate the row.
			mapThree.put("TableCloumns", "staff_id");
	        mapThree.put("OPTYPE_NAME","DELETE"); 
	        mapThree.put("TableName","POS_STORE_STAFFS");
	        mapThree.put("WHERECONDITION", " WHERE staff_id='"+sStaffId+"'");
	        DataSynchronous.saveWaitingSynchronoursData( "getAPPUserData","DELETEPOS_STORE_STAFFS", "删除店面人员信息",mapThree, oConn);
	        
		}

	}

	
	/**
	 * 查询单个员工的信息或门店的所有员工信息
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void queryUser(String sMethod) throws JException, SQLException {
		String sMemNo = ivo.getString("STAFF_ID", false, "用户编号");

		String sStoreNo = ivo.getString("STORE_ID", false, "门店编号");

		int i = 1;
		// A non-empty STAFF_ID selects a single-staff lookup; otherwise every staff member of
		// STORE_ID is listed and i becomes 2. Both queries inner-join pos_stores, so staff whose
		// store_id has no pos_stores row are not returned.
		if (sMemNo != null && !sMemNo.equals("")) {

			sSql = "select tab1.*,tab2.store_name from pos_store_staffs tab1 \n"
					+ "join pos_stores tab2 on tab1.store_id = tab2.store_id \n"
					+ "where tab1.STAFF_ID='" + escapeSql(sMemNo) + "'";

		} else {
			sSql = "select tab1.*,tab2.store_name from POS_STORE_STAFFS tab1 \n"
					+ "join pos_stores tab2 on tab1.store_id = tab2.store_id \n"
					+ " where  tab1.STORE_ID='"
					+ escapeSql(sStoreNo) + "'";
			i = 2;
		}

		oResultSet = DataAccess.query(sSql, oConn);
		DataSet ds = new DataSet();
		DataSet ds2;
		Row row = new Row();
		// The list branch copies every row as it is, so RECORD_DATE may be null. PROVINCE is
		// always the constant " ".
		if (i != 1) {
			while (oResultSet.next()) {
				row = new Row();
				row.put("STAFF_ID", oResultSet.getString("staff_id"));
				row.put("STORE_ID", oResultSet.getString("STORE_ID"));
				row.put("STORE_NAME", oResultSet.getString("STORE_NAME"));
				row.put("USER_NAME", oResultSet.getString("user"));
				row.put("USER_PASSWORD", oResultSet.getString("password"));
				row.put("USER_REAL_NAME", oResultSet.getString("name"));
				row.put("USER_PHONE", oResultSet.getString("phone"));
				row.put("USER_POSITION", oResultSet.getString("position"));
				row.put("USER_ROLE", oResultSet.getString("roles"));
				row.put("USER_STATE", oResultSet.getString("status"));
				row.put("RECORD_DATE", oResultSet.getString("registe_time"));
				row.put("AUTH_CODE", oResultSet.getString("security_code"));

				row.put("PROVINCE", " ");
				row.put("USER_SEX", oResultSet.getString("sex"));
				row.put("ID_CODE", oResultSet.getString("idcard"));
				ds.add(row);
			}
		} else {
			// The single-staff branch reads at most the first row. It maps a null RECORD_DATE to
			// "" and adds CAREER as " ".
			if (oResultSet.next()) {
				row = new Row();
				row.put("STAFF_ID", oResultSet.getString("staff_id"));
				row.put("STORE_ID", oResultSet.getString("STORE_ID"));
				row.put("STORE_NAME", oResultSet.getString("STORE_NAME"));
				row.put("USER_NAME", oResultSet.getString("user"));
				row.put("USER_PASSWORD", oResultSet.getString("password"));
				row.put("USER_REAL_NAME", oResultSet.getString("name"));
				row.put("USER_PHONE", oResultSet.getString("phone"));
				row.put("USER_POSITION", oResultSet.getString("position"));
				row.put("USER_ROLE", oResultSet.getString("roles"));
				row.put("USER_STATE", oResultSet.getString("status"));
				row.put("RECORD_DATE", oResultSet.getString("registe_time")==null ?"":oResultSet.getString("registe_time"));
				row.put("AUTH_CODE", oResultSet.getString("security_code"));
				row.put("PROVINCE", " ");
				row.put("USER_SEX", oResultSet.getString("sex"));
				row.put("ID_CODE", oResultSet.getString("idcard"));
				row.put("CAREER", " ");
				ds.add(row);
			}

		}
		oResultSet.close();

		// flag is "1" when at least one staff row was found, and userInfo is set only in that
		// case.
		if (ds.size() > 0) {

			ovo.set("flag", "1");
			ovo.set("userInfo", ds);
		} else {

			ovo.set("flag", "0");

		}

		// The operate and action code lists are always loaded, whatever the staff result. Each
		// list holds data_set_id, busi_code and busi_code_set rows, filtered by busi_type.
		ds = new DataSet();
		sSql = "select * from comm_system_signle_data_set where busi_type='EZPOS_OPERATE_TYPE'";
		oResultSet = DataAccess.query(sSql, oConn);
		while (oResultSet.next()) {
			row = new Row();

			row.put("data_set_id", oResultSet.getString("data_set_id"));
			row.put("busi_code", oResultSet.getString("busi_code"));
			row.put("busi_code_set", oResultSet.getString("busi_code_set"));
			ds.add(row);
		}
		ovo.set("operates", ds);
		ds2 = new DataSet();
		sSql = "select * from comm_system_signle_data_set where busi_type='EZPOS_ACTION_TYPE'";
		oResultSet = DataAccess.query(sSql, oConn);
		while (oResultSet.next()) {
			row = new Row();

			row.put("data_set_id", oResultSet.getString("data_set_id"));
			row.put("busi_code", oResultSet.getString("busi_code"));
			row.put("busi_code_set", oResultSet.getString("busi_code_set"));
			ds2.add(row);
		}
		ovo.set("actions", ds2);
		oResultSet.close();
	}
	
	/**
	 * Doubles single quotes and passes null through unchanged, the same as Auth's helper.
	 */
	private static String escapeSql(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("'", "''");
	}

	/**
	 * Runs on the caller's Statement and returns the NAME of the first matching row, or null when
	 * no staff row matches.
	 */
	public static String getStaffName(Statement st, String sStaffNo)
			throws JException, SQLException {
		String sStaffName = null;

		String sSql = "select * from pos_store_staffs where staff_id='"
				+ sStaffNo + "'";
		ResultSet rs = DataAccess.query(sSql, st);
		if (rs.next()) {
			sStaffName = rs.getString("NAME");
		}

		return sStaffName;

	}
}
