/*
 * Checks whether a staff user name and password pair exists and returns flag "1" for a match or
 * "0" otherwise.
 */
package com.ez.services.pos.system.device;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Device extends Service {

	//检查员工的用户名和密码
	public void lockSys(String sMethod)throws JException, SQLException{
		String sUser = ivo.getString("USER_NAME", true, "用户名");
		String sPassword = ivo.getString("USER_PASSWORD", true, "用户密码");
		sSql= "select count(*) " + 
				"  from POS_STORE_STAFFS " + 
				"  where user=?   and  password=?";
		// Bound parameters carry the user name and password instead of string concatenation.
		PreparedStatement ps = oConn.prepareStatement(sSql);
		ps.setString(1, sUser);
		ps.setString(2, sPassword);
		oResultSet = ps.executeQuery();
		// A count query returns one row, and any count above zero yields "1".
		ovo.set("flag", oResultSet.next() && oResultSet.getInt(1) > 0 ?"1":"0");
}}
