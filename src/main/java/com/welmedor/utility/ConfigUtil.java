/*
 * Reads system parameters from pm_params, using a cache when the system is online, and reads,
 * writes or deletes settings keyed by business type and code in comm_system_signle_data_set.
 * Overloads without a Connection open one and close it in finally. Those that take a Connection
 * leave it open and close only their own statements and result sets. SQL errors surface as a
 * JException that wraps the SQLException.
 */
package com.welmedor.utility;

import com.welmedor.framework.cache.DataCache;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.vo.Row;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 参数设置通用方法集合
 * 
 */
public class ConfigUtil {

	/**
	 * 获取参数: 参数名
	 * 
	 * @param sParaName
	 *            String 参数名称
	 * @return String 参数内容
	 */
	public static String getParam(String sParaName) throws JException {
		// When online, a non-null cached value skips the database; the overload repeats this
		// check, so a hit here only saves opening a connection.
		if (SystemInfo.isOnline()) {
			String sResult = DataCache.getProjectParam(sParaName);
			if (sResult != null)
				return sResult;
		}

		Connection conn = null;

		try {
			conn = DBConn.getConnection();
			return getParam(sParaName, conn);
		} finally {
			DBConn.close(conn);
		}
	}

	/**
	 * 获取参数: 参数名
	 * 
	 * @param sParaName
	 *            String 参数名称
	 * @return String 参数内容，不存在时返回空串
	 */
	public static String getParam(String sParaName, Connection conn)
			throws JException {

		String sValue;

		ResultSet rs = null;

		// This is the same online-only cache check, so callers that pass their own connection also
		// use the cache.
		if (SystemInfo.isOnline()) {
			String sResult = DataCache.getProjectParam(sParaName);
			if (sResult != null)
				return sResult;
		}

		PreparedStatement stmt = null;

		try {
			// 查询系统参数
			stmt = conn
					.prepareStatement("select para_value from pm_params where para_name=?");
			stmt.setString(1, sParaName);
			rs = stmt.executeQuery();
			if (rs.next()) {
				// If the name matches more than one row, only the first row is used.
				sValue = rs.getString("PARA_VALUE");
			} else {
				sValue = null;
			}

			// 缓存
			DataCache.setProjectParam(sParaName, sValue);

			// The cache receives null for a missing name while the caller gets an empty string, so
			// callers cannot tell a missing parameter from an empty one.
			if (sValue == null) {
				sValue = "";
			}

			return sValue;
		} catch (SQLException sqle) {
			// Code -1 marks parameter lookup failures, and the SQLException is kept as the cause.
			throw new JException(-1, "获取系统参数时出现错误！", sqle);
		} finally {
			DBConn.close(rs);
			DBConn.close(stmt);
		}
	}

	/**
	 * 未实现，始终返回 null
	 */
	public static String getSysParams(String vRst) throws JException {
		return null;
	}

	/**
	 * 配置通用数据，sBusiCodeSet 为 null 时删除该设置
	 * 
	 * @param sBusiType
	 * @param sBusiCode
	 * @param sBusiCodeSet
	 * @param sSetMemo
	 * @param conn
	 * @throws JException
	 */
	public static void setConfigData(String sBusiType, String sBusiCode,
			String sBusiCodeSet, String sSetMemo, Connection conn)
			throws JException {

		ResultSet rs = null;

		PreparedStatement statement = null;

		try {
			// A null setting value means delete, which removes every row for this type and code
			// pair.
			if (sBusiCodeSet == null) {
				/** 删除设置内容- */
				String sql = "delete from comm_system_signle_data_set where busi_type=? and busi_code=?";
				com.welmedor.utility.LogUtil.println(sql);
				statement = conn.prepareStatement(sql);
				statement.setString(1, sBusiType);
				statement.setString(2, sBusiCode);
				statement.executeUpdate();
			} else {
				/** 判断是修改还是新建- */
				String sql = "select data_set_id from comm_system_signle_data_set  where busi_type=? and busi_code=?";
				statement = conn.prepareStatement(sql);
				statement.setString(1, sBusiType);
				statement.setString(2, sBusiCode);

				rs = statement.executeQuery();
				// When a row exists, only its setting value and memo are updated, located by its
				// data_set_id; type and code are left unchanged. If there are duplicates, only the
				// first row found is updated.
				if (rs.next()) {
					String dataSetID = rs.getString("data_set_id");
					/** 修改设置内容- */
					Row infoRow = new Row();
					infoRow.put("BUSI_CODE_SET", sBusiCodeSet);
					infoRow.put("SET_MEMO", sSetMemo);
					DataAccess.edit("COMM_SYSTEM_SIGNLE_DATA_SET", "data_set_id="
							+ dataSetID, infoRow, conn);
				} else {
					Row infoRow = new Row();
					/** 新增设置内容- */
					String sSequence = DataAccess
							.getSequence(
									"COMM_SYSTEM_SIGNLE_DATA_SET.DATA_SET_ID",
									conn);
					infoRow.put("DATA_SET_ID", sSequence);
					infoRow.put("BUSI_TYPE", sBusiType);
					infoRow.put("BUSI_CODE", sBusiCode);
					infoRow.put("BUSI_CODE_SET", sBusiCodeSet);
					infoRow.put("SET_MEMO", sSetMemo);
					DataAccess.add("COMM_SYSTEM_SIGNLE_DATA_SET", infoRow, conn);
				}
			}
		} catch (SQLException se) {
			// getConfigData uses the same code and message, so the code alone does not show
			// whether a read or a write failed.
			throw new JException(-31232112, "配置通用数据设置出现异常！", se);
		} finally {
			DBConn.close(rs);
			DBConn.close(statement);
		}
	}

	/**
	 * 获取配置数据
	 * 
	 * @param sBusiType
	 * @param sBusiCode
	 * @return
	 * @throws JException
	 */
	public static String[] getConfigData(String sBusiType, String sBusiCode)
			throws JException {
		Connection conn = null;
		try {
			conn = DBConn.getConnection();
			return getConfigData(sBusiType, sBusiCode, conn);
		} finally {
			// The connection is closed even when the lookup throws.
			DBConn.close(conn);
		}
	}

	/**
	 * 获取配置数据
	 * 
	 * @param sBusiType
	 * @param sBusiCode
	 * @return sBusiCodeSet, sSetMemo(数组方式返回)，不存在时返回 null
	 * @throws JException
	 */
	public static String[] getConfigData(String sBusiType, String sBusiCode,
			Connection conn) throws JException {

		ResultSet rs = null;

		// This stays null when no row matches, so callers must check it before indexing. A
		// matching row gives busi_code_set then set_memo, and either may itself be null.
		String[] ssResult = null;

		PreparedStatement statement = null;

		try {
			/** 查询设置内容- */
			String sql = "select busi_code_set,set_memo from comm_system_signle_data_set  where busi_type=? and busi_code=?";
			statement = conn.prepareStatement(sql);
			statement.setString(1, sBusiType);
			statement.setString(2, sBusiCode);

			rs = statement.executeQuery();
			// Only the first matching row is read.
			if (rs.next()) {
				ssResult = new String[2];
				ssResult[0] = rs.getString("busi_code_set");
				ssResult[1] = rs.getString("set_memo");
			}
		} catch (SQLException se) {
			throw new JException(-31232112, "配置通用数据设置出现异常！", se);
		} finally {
			DBConn.close(rs);
			DBConn.close(statement);
		}
		return ssResult;
	}

}
