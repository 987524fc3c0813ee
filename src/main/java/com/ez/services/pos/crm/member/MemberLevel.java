/*
 * Serves the member levels of a point-of-sale service: it lists the levels with member counts and
 * spending summaries, and it adds, edits or deletes a level. The handler methods read input from
 * ivo and write results to ovo. They run SQL through the inherited oConn, oStatement, oResultSet
 * and sSql fields, so each handler overwrites those shared fields as it goes. Each successful add,
 * edit or delete also queues a record through DataSynchronous that names the table, columns,
 * operation and WHERE clause of the change. The static getMemberDesc overloads build the text
 * summaries that getLevels attaches to each level and to all levels together.
 */
package com.ez.services.pos.crm.member;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.NumberUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class MemberLevel extends Service {

	/**
	 * Builds the list in two passes. The first reads every level row while oResultSet stays open
	 * on oStatement. The second adds LEVEL_DESC through oStatement, and it runs only after the
	 * first result set has been fully read. The results go to ovo as "level", a DataSet of rows,
	 * and "all_level_desc".
	 */
	public void getLevels(String sMethod) throws JException, SQLException {

		oStatement = DBConn.createStatement(oConn);
		DataSet ds = new DataSet();
		sSql = "select * from pos_member_level";
		oResultSet = DataAccess.query(sSql, oStatement);
		while (oResultSet.next()) {
			Row row = new Row();

			String id = oResultSet.getString("LEVEL_ID");
			//取得本等级下的会员数量
			sSql = "select count(*) as total from POS_MEMBER where LEVEL_ID='" + id + "'";
			// The count runs through oConn rather than oStatement, because a new query on
			// oStatement would close oResultSet while the outer loop is still reading it.
			ResultSet rSet = DataAccess.query(sSql, oConn);
			if (rSet.next()) {
				// If the count query returns no row, member_sum is left unset for this level.
				row.put("member_sum", rSet.getString("total"));
			}

			row.put("LEVEL_ID", id);
			row.put("LEVEL_NAME", oResultSet.getString("LEVEL_NAME"));
			row.put("MIN_SCORE", NumberUtil.getNumWithoutEndZero(oResultSet.getDouble("MIN_SCORE")));
			row.put("MAX_SCORE", NumberUtil.getNumWithoutEndZero(oResultSet.getDouble("MAX_SCORE")));
			row.put("DISCOUNT_RATE", NumberUtil.getNumWithoutEndZero(oResultSet.getDouble("DISCOUNT_RATE")));
			rSet.close();
			System.out.println("total>>>>>>>>>>>>>>>>>>>>>" + row.getString("total"));
			ds.add(row);
		}

		for (int i = 0; i < ds.size(); i++) {
			Row row = (Row) ds.get(i);
			String sMemberLevelId = row.getString("LEVEL_ID");
			//取得本类别下面的会员总数量，金额
			String sMemberLevelDesc = getMemberDesc(oStatement, sMemberLevelId);
			//描述放回去
			row.put("LEVEL_DESC", sMemberLevelDesc);
			ds.set(i, row);
		}

		// The no-argument overload summarises all members instead of one level.
		String sMemberLevelDesc = getMemberDesc(oStatement);
		ovo.set("all_level_desc", sMemberLevelDesc);
		ovo.set("level", ds);
		DBConn.close(oResultSet);
		DBConn.close(oStatement);
	}

	public void maintainMemberGrade(String sMethod) throws JException, SQLException {

	}

	/**
	 * 修改会员等级
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void editMemberLevel(String sMethod) throws JException,
			SQLException {

		// action selects the branch: "edit" (the default when action is absent), "add", or any
		// other value, which deletes the level named by LEVEL_ID.
		String sAction = ivo.getString("action", "edit");
		if (sAction.equals("edit")) {
			String sLevelId = ivo.getString("LEVEL_ID", true, "\u4f1a\u5458\u7b49\u7ea7\u7f16\u53f7\u4e0d\u80fd\u4e3a\u7a7a!");
			String sLevelName = ivo.getString("LEVEL_NAME");
			String sMinScore = ivo.getString("MIN_SCORE", "0");
			String sMaxScore = ivo.getString("MAX_SCORE", null);
			String sDiscountRate = ivo.getString("DISCOUNT_RATE", null);

			//检查会员等级是否存在同名的等级,不能同名
			sSql = "SELECT COUNT(*) FROM POS_MEMBER_LEVEL WHERE LEVEL_NAME='" + escapeSql(sLevelName) + "' AND LEVEL_ID<>'" + escapeSql(sLevelId) + "'";
			System.out.println("aaaaaaaaaaaaaa=>" + sSql);
			// The duplicate-name check excludes the level being edited through LEVEL_ID<>, so
			// saving a level under its unchanged name passes.
			oResultSet = DataAccess.query(sSql, oConn);
			if (oResultSet.next()) {
				if (oResultSet.getInt(1) > 0) {
					System.out.println("BBBBBBBBBBBBB=>");
					throw new JException(-600089, "\u4f1a\u5458\u7b49\u7ea7\u540d\u5b57\u4e0d\u80fd\u91cd\u590d!");
				}
			}

			//会员等级名字不能为空
			if (sLevelName == null || sLevelName.trim().equals("")) {
				throw new JException(-600090, "\u4f1a\u5458\u7b49\u7ea7\u540d\u5b57\u4e0d\u80fd\u4e3a\u7a7a!");
			}
			int iScore1;
			try {
				iScore1 = Integer.parseInt(sMinScore);
			} catch (Exception e) {
				throw new JException(-600091, "\u6700\u4f4e\u79ef\u5206\u5e94\u8be5\u662f\u6570\u5b57!");
			}

			// MAX_SCORE is optional on edit. When it is given, it must parse, must not be negative
			// and must not be below the minimum. For example, min 100 with max 100 passes, but min
			// 200 with max 100 fails.
			if (sMaxScore != null) {
				int iScore2 = 0;
				try {
					iScore2 = Integer.parseInt(sMaxScore);
				} catch (Exception e) {
					throw new JException(-600092, "\u6700\u9ad8\u79ef\u5206\u5e94\u8be5\u662f\u6570\u5b57!");
				}

				if (iScore2 < 0) {
					throw new JException(-600093, "\u79ef\u5206\u503c\u5e94\u8be5\u662f\u6b63\u6570!");
				}

				if (iScore1 > iScore2) {
					throw new JException(-600094, "\u6700\u4f4e\u79ef\u5206\u5e94\u8be5\u5c0f\u4e8e\u6700\u5927\u79ef\u5206!");
				}
			}

			// This check runs after the max-score checks. With min -5 and max 3, the ordering
			// check passes (-5 > 3 is false), so this negative-score error is the one reported.
			if (iScore1 < 0) {
				throw new JException(-600093, "\u79ef\u5206\u503c\u5e94\u8be5\u662f\u6b63\u6570!");
			}

			// DISCOUNT_RATE is required and must parse as a number from 0 to 100 inclusive. For
			// example, 85.5 passes and 100.01 fails.
			if (sDiscountRate == null) {
				throw new JException(-333, "\u4f1a\u5458\u6298\u6263\u9700\u8981\u8bbe\u7f6e\uff0c\u503c\u4e3a0~100\u4e4b\u95f4\uff0c\u5982\u679c\u4e0d\u6253\u6298\uff0c\u5219\u8f93\u5165100\u3002");
			}

			Double dCount = null;
			try {
				dCount = Double.parseDouble(sDiscountRate);
			} catch (Exception e) {
				throw new JException(-600095, "\u6298\u6263\u7387\u5e94\u8be5\u662f\u6570\u5b57!");
			}

			if (dCount < 0) {
				throw new JException(-600096, "\u6298\u6263\u7387\u5e94\u8be5\u4e3a\u975e\u96f6\u6570\u503c!");
			}

			if (dCount > 100) {
				throw new JException(-600097, "\u6298\u6263\u7387\u4e0d\u80fd\u5927\u4e8e1!");
			}

			Row row = new Row();

			row.put("LEVEL_ID", sLevelId);
			row.put("LEVEL_NAME", sLevelName);
			row.put("Min_SCORE", sMinScore);
			row.put("MAX_SCORE", sMaxScore);
			row.put("DISCOUNT_RATE", sDiscountRate);

			//存入数据库
			int iCount = DataAccess.edit("POS_MEMBER_LEVEL",
					"LEVEL_ID='" + escapeSql(sLevelId) + "'", row, oConn);
			// Exactly one row must be updated; a LEVEL_ID that matches no row gives 0 and the
			// method throws.
			if (iCount != 1) {
				throw new JException(-600098, "\u4fee\u6539\u4f1a\u5458\u7b49\u7ea7\u5931\u8d25!");
			}
			// The map tells DataSynchronous which columns to copy, the operation type, the table,
			// and the WHERE clause that selects the affected row.
			HashMap map = new HashMap();
			map.put("TableCloumns",
					"LEVEL_ID,LEVEL_NAME,Min_SCORE,MAX_SCORE,DISCOUNT_RATE");
			map.put("OPTYPE_NAME", "EDIT");
			map.put("TableName", "POS_MEMBER_LEVEL");
			map.put("WHERECONDITION", " WHERE LEVEL_ID='" + escapeSql(sLevelId) + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData",
					"EditMemberLevel", "\u4fee\u6539\u4f1a\u5458\u7b49\u7ea7", map, oConn);
		} else if (sAction.equals("add")) {
			//新增会员等级
			String sLevelName = ivo.getString("LEVEL_NAME");

			//检查会员等级是否存在同名的等级,不能同名
			sSql = "SELECT COUNT(*) FROM POS_MEMBER_LEVEL WHERE LEVEL_NAME='" + escapeSql(sLevelName) + "'";
			oResultSet = DataAccess.query(sSql, oConn);
			System.out.println("AAAAAAAAAAAAAAAA=>" + sSql);
			if (oResultSet.next()) {
				if (oResultSet.getInt(1) > 0) {
					System.out.println("BBBBBBBBBBBBB=>");
					throw new JException(-600089, "\u4f1a\u5458\u7b49\u7ea7\u540d\u5b57\u4e0d\u80fd\u91cd\u590d!");
				}
			}

			// The new id is the highest LEVEL_ID plus one, so MAXID 1003 gives 1004. When NUM is 0
			// the table is empty and MAXID is not used, so the first level gets 1001. A MAXID that
			// does not parse as an integer makes parseInt throw.
			sSql = "select max(LEVEL_ID+'') as MAXID,count(*) as NUM from POS_MEMBER_LEVEL ";
			oResultSet = DataAccess.query(sSql, oConn);
			String sLevelId = null;
			if (oResultSet.next()) {
				if (oResultSet.getInt("NUM") >= 1) {
					sLevelId = String.valueOf(Integer.parseInt(oResultSet.getString("MAXID")) + 1);
				} else {
					sLevelId = "1001";
				}
			} else {
				sLevelId = "1001";
			}

			String sMinScore = ivo.getString("MIN_SCORE", "0");
			String sMaxScore = ivo.getString("MAX_SCORE", null);
			String sDiscountRate = ivo.getString("DISCOUNT_RATE", null);

			//会员等级名字不能为空
			if (sLevelName == null || sLevelName.trim().equals("")) {
				throw new JException(-600090, "\u4f1a\u5458\u7b49\u7ea7\u540d\u5b57\u4e0d\u80fd\u4e3a\u7a7a!");
			}

			if (sDiscountRate == null) {
				throw new JException(-333, "\u4f1a\u5458\u6298\u6263\u9700\u8981\u8bbe\u7f6e\uff0c\u503c\u4e3a0~100\u4e4b\u95f4\uff0c\u5982\u679c\u4e0d\u6253\u6298\uff0c\u5219\u8f93\u5165100\u3002");
			}

			Double dCount = null;
			try {
				dCount = Double.parseDouble(sDiscountRate);
			} catch (Exception e) {
				throw new JException(-600095, "\u6298\u6263\u7387\u5e94\u8be5\u662f\u6570\u5b57!");
			}

			if (dCount < 0) {
				throw new JException(-600096, "\u6298\u6263\u7387\u5e94\u8be5\u4e3a\u975e\u96f6\u6570\u503c!");
			}

			if (dCount > 100) {
				throw new JException(-600097, "\u6298\u6263\u7387\u4e0d\u80fd\u5927\u4e8e1!");
			}

			int iScore1 = 0;
			try {
				iScore1 = Integer.parseInt(sMinScore);
			} catch (Exception e) {
				throw new JException(-600091, "\u6700\u4f4e\u79ef\u5206\u5e94\u8be5\u662f\u6570\u5b57!");
			}

			int iScore2 = 0;
			if (sMaxScore != null) {
				try {
					iScore2 = Integer.parseInt(sMaxScore);
				} catch (Exception e) {
					throw new JException(-600092, "\u6700\u9ad8\u79ef\u5206\u5e94\u8be5\u662f\u6570\u5b57!");
				}
			}

			// iScore2 stays 0 when MAX_SCORE is absent, so an add without a max fails unless the
			// minimum is negative: min 0 gives 0 >= 0 and an error. Min 100 with max 500 passes.
			// Unlike edit, equal scores are rejected here.
			if (iScore1 >= iScore2) {
				throw new JException(-600094, "\u6700\u4f4e\u79ef\u5206\u5e94\u8be5\u5c0f\u4e8e\u6700\u5927\u79ef\u5206!");
			}

			Row row = new Row();

			row.put("LEVEL_ID", sLevelId);
			row.put("LEVEL_NAME", sLevelName);
			row.put("Min_SCORE", sMinScore);
			row.put("MAX_SCORE", sMaxScore);
			row.put("DISCOUNT_RATE", sDiscountRate);

			// When getIS_CtrolSaasDataStatus returns 1, ManagerDataControl is switched on and run
			// on the table before the insert.
			if (ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1) {
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("POS_MEMBER_LEVEL", oConn);
			}

			//存入数据库
			int iCount = DataAccess.add("POS_MEMBER_LEVEL", row, oConn);
			// The insert must report exactly one added row, or the add is treated as failed.
			if (iCount != 1) {
				throw new JException(-600096, "\u65b0\u589e\u4f1a\u5458\u7b49\u7ea7\u5931\u8d25!");
			}
			HashMap map = new HashMap();
			map.put("TableCloumns", "LEVEL_ID,LEVEL_NAME,Min_SCORE,MAX_SCORE,DISCOUNT_RATE");
			map.put("OPTYPE_NAME", "ADD");
			map.put("TableName", "POS_MEMBER_LEVEL");
			map.put("WHERECONDITION", " WHERE LEVEL_ID='" + sLevelId + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDMemberLevel",
					"\u65b0\u589e", map, oConn);
		} else {
			// Delete is refused while any member or any member price still references the level.
			// Both checks run before the delete, and each check closes the shared result set and
			// statement before it throws.
			String sLevelId = ivo.getString("LEVEL_ID", true, "\u4f1a\u5458\u7b49\u7ea7\u7f16\u53f7\u4e0d\u80fd\u4e3a\u7a7a!");

			//检查会员等级下面是否存在会员,如果存在,不能删除等级
			sSql = "select count(*) as NUM from POS_MEMBER where level_id='" + escapeSql(sLevelId) + "'";
			oStatement = DBConn.createStatement(oConn);
			oResultSet = DataAccess.query(sSql, oConn);
			if (oResultSet.next()) {
				if (oResultSet.getInt("NUM") > 0) {
					DBConn.close(oResultSet);
					DBConn.close(oStatement);
					throw new JException(-600098, "\u8be5\u4f1a\u5458\u7b49\u7ea7\u4e0b\u9762\u5b58\u5728\u4f1a\u5458\uff0c\u4e0d\u80fd\u5220\u9664\u7b49\u7ea7!");
				}
			}

			//检查会员商品价格下面是否存在会员商品,如果存在,不能删除等级
			sSql = "select count(*) as NUM from POS_MEMBER_PRICE where level_id='" + escapeSql(sLevelId) + "'";
			oResultSet = DataAccess.query(sSql, oConn);
			if (oResultSet.next()) {
				if (oResultSet.getInt("NUM") > 0) {
					DBConn.close(oResultSet);
					DBConn.close(oStatement);
					throw new JException(-600099, "\u8be5\u4f1a\u5458\u7b49\u7ea7\u4e0b\u9762\u5b58\u5728\u4f1a\u5458\u5546\u54c1\uff0c\u4e0d\u80fd\u5220\u9664\u7b49\u7ea7!");
				}
			}

			//删除等级
			sSql = "delete from POS_MEMBER_LEVEL where level_id='" + escapeSql(sLevelId) + "'";
			// Exactly one row must be removed, so an unknown LEVEL_ID fails here even after both
			// reference checks found zero rows.
			int iCount = DataAccess.modify(sSql, oConn);
			if (iCount != 1) {
				throw new JException(-600100, "\u5220\u9664\u4f1a\u5458\u7b49\u7ea7\u5931\u8d25!");
			}
			HashMap map = new HashMap();
			map.put("TableCloumns", "LEVEL_ID");
			map.put("OPTYPE_NAME", "DELETE");
			map.put("TableName", "POS_MEMBER_LEVEL");
			map.put("WHERECONDITION", " WHERE LEVEL_ID='" + escapeSql(sLevelId) + "'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DeleteMemberLevel",
					"\u5220\u9664\u4f1a\u5458\u7b49\u7ea7", map, oConn);
			DBConn.close(oResultSet);
			DBConn.close(oStatement);
		}
	}

	/**
	 * 获取等级的描述：会员数量
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void getMemberLevelDesc(String sMethod) throws JException,
			SQLException {
		// member_level_id is required. Only the member count goes into level_desc, with no
		// spending figure.
		String sMemberLevelId = ivo.getString("member_level_id", true, "\u4f1a\u5458\u7b49\u7ea7\u7f16\u53f7");
		oStatement = DBConn.createStatement(oConn);

		sSql = "select count(*) from POS_MEMBER where level_id='" + escapeSql(sMemberLevelId) + "'";
		oResultSet = DataAccess.query(sSql, oStatement);
		String sDesc = "";
		if (oResultSet.next()) {
			sDesc += "\u4f1a\u5458\u6570\u91cf\uff1a" + oResultSet.getInt(1);
		}

		ovo.set("level_desc", sDesc);
	}

	/**
	 * Builds a two-line summary for one level. The first line is the member count. The second is
	 * the net spend: the sum of CLOSE_MONEY minus RETURN_MONEY over orders with order_status '4'
	 * and is_test 0 whose mem_id belongs to a member currently at this level. Both queries share
	 * st, so the count is read before the second query replaces that result set. When no order
	 * matches, SUM yields SQL NULL, getDouble returns 0, and the line shows 0.0.
	 */
	public static String getMemberDesc(Statement st, String sMemberLevelId) throws JException, SQLException {
		String sDesc = "";
		String sSql = "select count(*) from POS_MEMBER where level_id='" + escapeSql(sMemberLevelId) + "'";
		ResultSet rs = DataAccess.query(sSql, st);
		if (rs.next()) {
			sDesc += "[ " + rs.getInt(1) + " ]\u4f1a\u5458";
		}

		sSql = "SELECT sum(CLOSE_MONEY-RETURN_MONEY) as SUM_MONEY from POS_ORDERS where mem_id in (select mem_no from POS_MEMBER where level_id = '" + escapeSql(sMemberLevelId) + "') and order_status='4' and is_test=0";
		rs = DataAccess.query(sSql, st);
		if (rs.next()) {
			sDesc += "\n\u5171\u6d88\u8d39[ " + rs.getDouble(1) + " ]\u3002";
		}
		return sDesc;
	}

	/**
	 * Gives the same two figures for every member with no level filter. It uses the same
	 * order_status and is_test filters as the per-level overload.
	 */
	public static String getMemberDesc(Statement st) throws JException, SQLException {
		String sDesc = "";
		String sSql = "select count(*) from POS_MEMBER ";
		ResultSet rs = DataAccess.query(sSql, st);
		if (rs.next()) {
			sDesc += "\u4f1a\u5458\u6570\u91cf\uff1a" + rs.getInt(1);
		}

		sSql = "SELECT sum(CLOSE_MONEY-RETURN_MONEY) as SUM_MONEY from POS_ORDERS where mem_id in (select mem_no from POS_MEMBER ) and order_status='4' and is_test=0";
		rs = DataAccess.query(sSql, st);
		if (rs.next()) {
			sDesc += "\n\u4f1a\u5458\u603b\u6d88\u8d39\u989d\uff1a" + rs.getDouble(1);
		}
		return sDesc;
	}

	//单引号转义，防止SQL注入
	private static String escapeSql(String sValue) {
		// Doubles each single quote so the value stays inside its quoted SQL literal, so O'Neil
		// becomes O''Neil. A null value is returned as null.
		return sValue == null ? null : sValue.replace("'", "''");
	}
}
