/*
 * Authenticates POS store staff and maintains their credentials in pos_store_staffs. loginSys
 * checks the user name and password, then reads the matching row again, stores the staff and store
 * ids in the static Keys fields, and returns the row as userInfo with flag "1".
 * confirmAuthorizationCode reports in flag whether any staff member whose position contains 店长
 * holds the given code. changeSecurityCode and changePassword accept only digit strings, update
 * the staff row, and then queue an EDIT record through DataSynchronous so the change is replayed
 * on the SaaS side. Each value spliced into SQL text here goes through escapeSql first.
 */
package com.ez.services.pos.system.org;

import com.ez.services.pos.common.Keys;
import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Auth extends Service {
	public void loginSys(String sMethod) throws JException, SQLException {

		// Both inputs are escaped before they are concatenated into the two queries below, so a
		// single quote is doubled: o'neil becomes o''neil.
		String sUser = escapeSql(ivo.getString("USER_NAME", true, "用户名"));
		String sPassword = escapeSql(ivo.getString("USER_PASSWORD", true, "密码"));

		String ss[] = { "收银管理", "库存管理", "报表管理", "系统设置", "门店管理", "会员促销", "云设置" };

		// This query only confirms that a matching row exists. If there is no row, or the value is
		// not 1, login ends with -600058 before any state changes.
		sSql = "select 1 from pos_store_staffs where user='" + sUser + "' "
				+ " and password='" + sPassword + "'";
		oResultSet = DataAccess.query(sSql, oConn);
		if (oResultSet.next()) {
			if (oResultSet.getInt(1) != 1) {
				throw new JException(-600058, "用户名或者密码错误");
			}
		} else {
			throw new JException(-600058, "用户名或者密码错误");
		}

		// The full row is read with the same condition on a Statement obtained from DBConn.
		sSql = "select * from pos_store_staffs where user='" + sUser + "' "
				+ " and password='" + sPassword + "'";

		oStatement = DBConn.createStatement(oConn);

		oResultSet = DataAccess.query(sSql, oStatement);
		// If the second query returns no row, user stays empty and neither userInfo nor flag is
		// set in ovo.
		Row user = new Row();
		if (oResultSet.next()) {
			// 当前登录的用户信息保存在内存
			Keys.sCurStaffId =oResultSet.getString("staff_id");
			Keys.sCurStoreId =oResultSet.getString("store_id");
			oResultSet.getString("staff_id");
			// Each column is copied under an upper-case output key, and SQL NULL becomes "".
			// Readers of userInfo therefore get "" rather than null for these keys.
			user.put("STAFF_ID", oResultSet.getString("staff_id") == null ? ""
					: oResultSet.getString("staff_id"));
			user.put("STORE_ID", oResultSet.getString("store_id") == null ? ""
					: oResultSet.getString("store_id"));
			user.put("USER_NAME", oResultSet.getString("user") == null ? ""
					: oResultSet.getString("user"));
			user.put("USER_PASSWORD",
					oResultSet.getString("password") == null ? "" : oResultSet
							.getString("password"));
			user.put("USER_REAL_NAME",
					oResultSet.getString("name") == null ? "" : oResultSet
							.getString("name"));
			user.put("USER_PHONE", oResultSet.getString("phone") == null ? ""
					: oResultSet.getString("phone"));
			user.put("USER_POSITION",
					oResultSet.getString("position") == null ? "" : oResultSet
							.getString("position"));
			user.put("USER_ROLE",
					oResultSet.getString("roles") == null ? "" : oResultSet
							.getString("roles"));
			user.put("USER_STATE",
					oResultSet.getString("status") == null ? "" : oResultSet
							.getString("status"));
			user.put("REGIST_TIME",
					oResultSet.getString("registe_time") == null ? ""
							: oResultSet.getString("registe_time"));
			user.put("AUTH_CODE",
					oResultSet.getString("security_code") == null ? ""
							: oResultSet.getString("security_code"));
			user.put("USER_SEX", oResultSet.getString("sex") == null ? ""
					: oResultSet.getString("sex"));
			user.put("ID_CODE", oResultSet.getString("idcard") == null ? ""
					: oResultSet.getString("idcard"));

			// Status "2" is rejected with -600078 after the row is built. A NULL status was
			// already turned into "", so it passes this check.
			if (user.getString("USER_STATE").equals("2")) {
				throw new JException(-600078, "该用户已离职");
			}

			ovo.set("userInfo", user);
			ovo.set("flag", "1");

		}

	}

	// 确认凭证
	public void confirmAuthorizationCode(String sMothed) throws JException,
			SQLException {
		String sStoreno = ivo.getString("STORE_ID", true, "门店编号");
		String sCode = escapeSql(ivo.getString("AUTH_CODE", true, "授权码"));
		// The count covers every staff row whose security_code matches and whose position contains
		// 店长 anywhere. For example, 副店长 also qualifies. One or more matches sets flag "1";
		// anything else sets "0".
		sSql = "select count(*) "
				+ "  from pos_store_staffs where  security_code='" + sCode
				+ "' and position like'%店长%'";
		oResultSet = DataAccess.query(sSql, oConn);
		if (oResultSet.next() && oResultSet.getInt(1) >= 1) {
			ovo.set("flag", "1");
		} else {
			ovo.set("flag", "0");
		}
		oResultSet.close();
	}

	// 修改授权码
	public void changeSecurityCode(String sMethod) throws JException,
			SQLException {
		// Verifies the caller's current password, stores a new digits-only security code, and
		// queues the change for synchronisation.
		LogUtil.println("#########用户修改授权码");

		String sMemNo = escapeSql(this.ivo.getString("USER_NAME", false, "用户名"));

		String sStoreId = escapeSql(this.ivo.getString("STORE_ID", false, "门店编号"));
		String sSecurityCode = this.ivo
				.getString("AUTH_CODE", false, "新的授权码");
		String sPassword = escapeSql(this.ivo.getString("USER_PASSWORD", false, "密码"));

		// matches() requires the whole string to be digits, and * also accepts the empty string.
		// For example, "0123" passes, while "12a" fails with -600006 before any query runs.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher match = pattern.matcher(sSecurityCode);
		if (!match.matches()) {
			throw new JException(-600006, "授权码应该全为数字");
		}

		// The current password must match for this user and store. A count of 0 gives -2, and
		// nothing is written.
		sSql = "select count(*) " + "from pos_store_staffs where user='"
				+ sMemNo + "' AND " + "password='" + sPassword
				+ "' AND store_id='" + sStoreId + "' ";

		oResultSet = DataAccess.query(sSql, oConn);

		if (oResultSet.next() && oResultSet.getInt(1) >= 1) {
			
		}else{
			throw new JException(-2, "密码错误");
		}

		Row row = new Row();
		row.put("security_code", sSecurityCode);
		// The update targets rows by user and store_id, the same condition that is sent in
		// WHERECONDITION below.
		DataAccess.edit("POS_STORE_STAFFS", "user='" + sMemNo
				+ "' and store_id='" + sStoreId + "'", row, oConn);
		
		//同步至SAAS   
		HashMap mapThree=new HashMap();
		mapThree.put("TableCloumns", "security_code");
		mapThree.put("OPTYPE_NAME", "EDIT");
		mapThree.put("TableName", "POS_STORE_STAFFS");
		mapThree.put("WHERECONDITION", " WHERE user='"+sMemNo+"' and store_id='"+ sStoreId + "'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_STORE_STAFFS", "用户修改授权码", mapThree, oConn);
		

	}

	/**
	 * 将员工密码修改为新密码
	 * 
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void changePassword(String sMethod) throws JException, SQLException {
		// Only the staff id is escaped here. The new password reaches the database through the
		// Row, not through SQL text.
		String sMemNo = escapeSql(ivo.getString("STAFF_ID", false, "用户编号"));
		String sNewPassword = ivo.getString("USER_PASSWORD", false, "新密码");

		Row row = new Row();
		row.put("password", sNewPassword);

		// The digits-only check runs before the edit, so invalid input writes nothing and queues
		// nothing.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher match = pattern.matcher(sNewPassword);
		if (!match.matches()) {
			throw new JException(-600006, "密码应该全为数字");
		}
		
		// The edit must touch exactly one row. An unknown staff_id gives 0, fails with -600010,
		// and no sync record is queued.
		if (DataAccess.edit("POS_STORE_STAFFS", "staff_id='" + sMemNo + "'",
				row, oConn) != 1) {
			throw new JException(-600010, "修改密码失败");
		}
		
		HashMap mapThree=new HashMap();
		mapThree.put("TableCloumns", "password");
		mapThree.put("OPTYPE_NAME", "EDIT");
		mapThree.put("TableName", "POS_STORE_STAFFS");
		mapThree.put("WHERECONDITION", " WHERE STAFF_ID='"+sMemNo+"'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_STORE_STAFFS", "修改用户 信息", mapThree, oConn);
	}

	// 转义单引号，使输入值始终位于SQL字符串常量内
	private static String escapeSql(String sValue) {
		// null is returned unchanged, so optional inputs stay null.
		return sValue == null ? null : sValue.replace("'", "''");
	}
}
