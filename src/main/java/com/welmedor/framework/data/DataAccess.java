/*
 * Static helpers that run SQL through JDBC connections, mostly ones obtained from and closed
 * through DBConn. Text queries and updates pass through Database.validateSQL, and most are timed
 * with Monitor.sql before any SQLException is wrapped in a JException. The add and edit methods
 * build parameterized INSERT and UPDATE statements from a Row, keeping only keys that match the
 * table's column names, which are read once and held in DataCache. The rest maintains counters in
 * the fm_sequence table, walks parent/child trees recursively and derives new codes from column
 * maxima.
 */
package com.welmedor.framework.data;

import com.welmedor.framework.cache.DataCache;
import com.welmedor.framework.data.db.Database;
import com.welmedor.framework.engine.Monitor;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.LogUtil;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;

/**
 * 提供对容器管理的数据库连接的数据访问方法。
 */
public class DataAccess {

	/**
	 * Runs the query on a caller-owned Statement, so that statement must stay open while the
	 * returned ResultSet is read; only the SQL execution is wrapped in the timing passed to
	 * Monitor.
	 */
	public static ResultSet query(String sSql, Statement oStatement) throws JException {
		try {
			Date dStart = new Date();
			sSql = Database.getInstance().validateSQL(sSql);
			ResultSet oRs = oStatement.executeQuery(sSql);
			Date dEnd = new Date();
			Monitor.sql("query", sSql, dStart, dEnd);
			return oRs;
		} catch (SQLException sqle) {
			// The SQL is printed before wrapping so the failing text reaches the log; this
			// overload's message omits the SQL, unlike the Connection overload.
			LogUtil.println(sSql);
			throw new JException(-800010, "数据库执行SQL出错.", sqle);
		}
	}

	/**
	 * 根据结果集合中的数据库连接对象，执行某SQL语句
	 * 
	 * @param sSql
	 *            java.lang.String
	 * @param oConn
	 *            java.sql.Connection
	 * @param bScoll
	 *            是否使用可滚动的结果集
	 */
	public static ResultSet query(String sSql, Connection oConn, boolean bScoll) throws JException {
		try {
			Date dStart = new Date();
			Statement st;
			// A scrollable request gets a scroll-sensitive, read-only statement from the
			// connection itself; otherwise DBConn decides how the statement is created.
			if (bScoll) {
				st = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			} else
				st = DBConn.createStatement(oConn);
			sSql = Database.getInstance().validateSQL(sSql);
			ResultSet oRs = st.executeQuery(sSql);
			Date dEnd = new Date();
			Monitor.sql("query", sSql, dStart, dEnd);
			return oRs;
		} catch (SQLException sqle) {
			LogUtil.println(sSql);
			throw new JException(-800011, "数据库执行SQL出错.(SQL=" + sSql + ")", sqle);
		}
	}

	/**
	 * 根据结果集合中的数据库连接对象，执行某SQL语句
	 * 
	 * @param sSql
	 *            java.lang.String
	 * @param oConn
	 *            java.sql.Connection
	 */
	public static ResultSet query(String sSql, Connection oConn) throws JException {
		return query(sSql, oConn, false);
	}

	/**
	 * 根据数据库连接对象自动提交特征，插入数据。 注意：只有表里的字段才会被插入数据库，否则将忽略
	 * 
	 * @param sTable
	 *            java.lang.String
	 * @param oRow
	 *            com.welmedor.framework.vo.Row
	 */
	public static int add(String sTable, Row oRow) throws SQLException, JException {
		// An empty or null row returns 0 before a connection is borrowed, so nothing is opened for
		// a no-op.
		if ((oRow == null) || (oRow.size() == 0)) {
			return 0;
		}
		int add = 0;
		Connection cn = null;
		try {
			cn = DBConn.getConnection();
			add = add(sTable, oRow, cn);
			// Commits only when the pooled connection is not auto-committing; if the insert
			// throws, the finally block closes the connection without committing.
			if (!cn.getAutoCommit()) {
				cn.commit();
			}
		} finally {
			DBConn.close(cn);
		}

		return add;
	}

	/**
	 * 根据数据库连接对象、表名称和要插入的内容对象向某表插入数据 注意：只有表里的字段才会被插入数据库，否则将忽略
	 * 
	 * @param sTable
	 *            java.lang.String
	 * @param oRow
	 *            com.welmedor.framework.vo.Row
	 * @param oConn
	 *            java.sql.Connection
	 */
	public static int add(String sTable, Row oRow, Connection oConn) throws SQLException, JException {
		if ((oRow == null) || (oRow.size() == 0)) {
			return 0;
		}
		// 获得指定的表的字段ArrayList对象
		DataSet alTableFields = null;
		// The column cache is consulted only when SystemInfo reports online; otherwise the
		// structure is read again on every call, though the result is still written to the cache.
		if (SystemInfo.isOnline())
			alTableFields = DataCache.getTableFields(sTable);
		if (alTableFields == null) { // 没有缓存字段表，则读取表结构，并存入缓存中
			// The always-false condition returns no rows, so only the result set metadata is used
			// to learn the column names, which are stored upper-cased.
			String sSql = new StringBuilder("select * from ").append(sTable).append(" where 1>2").toString();
			ResultSet oRs = query(sSql, oConn);
			alTableFields = new DataSet(); // 表的结构对象
			for (int i = 1; i <= oRs.getMetaData().getColumnCount(); i++) {
				alTableFields.add(oRs.getMetaData().getColumnName(i).toUpperCase());
			}
			DataCache.setTableFields(sTable, alTableFields);
			DBConn.closeRs(oRs);
		}

		StringBuffer sb = new StringBuffer();
		// 拼SQL语句，从左到右得扫描源对象的属性，插入SQL语句的字段列表部分
		sb.append(new StringBuilder("insert into ").append(sTable).append(" (").toString());
		Object[] en = oRow.keySet().toArray();
		DataSet alFields = new DataSet(); // 要插入的字段列表
		// Each row key is kept, in its original case, when it equals a cached column name ignoring
		// case. For example, keys name, AGE and X against columns NAME and AGE produce the field
		// list name, AGE.
		for (int i = 0; i < en.length; i++) { // 将输入Row和表比较，取和表对应的值
			String sName = (String) en[i];
			for (int j = 0; j < alTableFields.size(); j++) {
				if (alTableFields.get(j).toString().equalsIgnoreCase(sName)) {
					alFields.add(sName);
				}
			}
		}
		int i;
		// Appends every field but the last followed by a comma, leaving i at the last index so the
		// final name is appended without one.
		for (i = 0; i < (alFields.size() - 1); i++) {
			sb.append(new StringBuilder(String.valueOf(alFields.get(i))).append(",").toString());
		}
		if (alFields.size() > 0)
			sb.append(alFields.get(i));
		// A BLOB key holds a column name, not a value. That name is added to the column list and
		// paired below with EMPTY_BLOB() rather than a bound parameter; the CLOB key works the
		// same way.
		if (oRow.containsKey("BLOB")) { // 当全部字段都是大对象字段
			if (alFields.size() > 0)
				sb.append("," + oRow.get("BLOB").toString());
			else
				sb.append(oRow.get("BLOB").toString());
		}
		if (oRow.containsKey("CLOB")) { // 当全部字段都是大对象字段
			if (alFields.size() > 0)
				sb.append("," + oRow.get("CLOB").toString());
			else
				sb.append(oRow.get("CLOB").toString());
		}
		// 拼SQL语句，从左到右得扫描源对象的属性，插入SQL语句的参数部分
		sb.append(") values(");
		// One placeholder per matched field, in the same order as the column list, so parameter j
		// binds alFields[j-1]. With name and AGE this gives values(?,?).
		for (i = 0; i < (alFields.size() - 1); i++) {
			sb.append("?,");
		}
		if (alFields.size() > 0)
			sb.append("?");
		if (oRow.containsKey("BLOB")) { // 当全部字段都是大对象字段
			if (alFields.size() > 0)
				sb.append(",EMPTY_BLOB()");
			else
				sb.append("EMPTY_BLOB()");
		}
		if (oRow.containsKey("CLOB")) { // 当全部字段都是大对象字段
			if (alFields.size() > 0)
				sb.append(",EMPTY_CLOB()");
			else
				sb.append("EMPTY_CLOB()");
		}
		sb.append(")");
		String sql = sb.toString();
		PreparedStatement prepStmt = oConn.prepareStatement(sql);
		// Values are looked up by the key exactly as it appears in the row, which is why the
		// original-case key, not the upper-cased column name, was stored in alFields.
		for (int j = 1; j <= alFields.size(); j++) { // 对表的每个字段，进行插入操作
			String s = (String) alFields.get(j - 1);
			Object oFieldValue = oRow.get(alFields.get(j - 1).toString());// 获得该字段的新值
			setObject(prepStmt, j, oFieldValue);
		}
		int executeUpdate = prepStmt.executeUpdate();
		prepStmt.close();
		alFields.clear();
		return executeUpdate;
	}

	/**
	 * Binds one parameter. Null is bound as a VARCHAR null. A string starting with Long- has those
	 * five characters removed and is streamed as character data: "Long-abc" becomes a
	 * three-character reader over abc. Any other value goes to setObject unchanged.
	 */
	private static void setObject(PreparedStatement oPrepareStatement, int iFieldIndex, Object oFieldValue) throws SQLException {
		if (oFieldValue == null) {
			oPrepareStatement.setNull(iFieldIndex, Types.VARCHAR);
			return;
		}
		if (oFieldValue.toString().startsWith("Long-")) {
			oFieldValue = oFieldValue.toString().substring(5);
			oPrepareStatement.setCharacterStream(iFieldIndex, new StringReader(oFieldValue.toString()), oFieldValue.toString().length());
		} else {
			oPrepareStatement.setObject(iFieldIndex, oFieldValue);
		}
	}

	/**
	 * 修改database中的数据
	 * 
	 * @param sSql
	 *            java.lang.String
	 * @param oStatement
	 *            java.sql.Statement
	 */
	public static int modify(String sSql, Statement oStatement) throws SQLException, JException {
		// Runs on the caller's statement with no timing or exception wrapping, so SQLException
		// reaches the caller directly.
		sSql = Database.getInstance().validateSQL(sSql);
		return oStatement.executeUpdate(sSql);
	}

	/**
	 * 修改database中的数据
	 * 
	 * @param sSql
	 *            java.lang.String
	 */
	public static int modify(String sSql) throws JException {
		Connection cn = null;
		Statement st = null;
		int iRows;

		try {
			// Borrows and always closes its own connection; this overload never calls commit, so
			// persistence depends on the connection's auto-commit setting.
			cn = DBConn.getConnection();
			Date dStart = new Date();

			st = DBConn.createStatement(cn);
			Date dEnd = new Date();
			Monitor.sql("modify", sSql, dStart, dEnd, cn);
			iRows = st.executeUpdate(sSql);
		} catch (SQLException e) {
			throw new JException(-1, "执行数据修改时出现错误，错误SQL=" + sSql, e);
		} finally {
			DBConn.close(st);
			DBConn.close(cn);
		}

		return iRows;
	}

	/**
	 * 根据结果集合中的数据库连接对象，执行某SQL语句
	 * 
	 * @param sSql
	 *            java.lang.String
	 * @param oConn
	 *            java.sql.Connection
	 */
	public static int modify(String sSql, Connection oConn) throws JException {
		Statement st = null;
		int iRows;
		try {
			Date dStart = new Date();
			st = DBConn.createStatement(oConn);
			Date dEnd = new Date();
			Monitor.sql("modify", sSql, dStart, dEnd, oConn);
			// The SQL is validated after the statement is created, and the caller keeps ownership
			// of the connection, so only the statement is closed here.
			sSql = Database.getInstance().validateSQL(sSql);
			iRows = st.executeUpdate(sSql);
		} catch (SQLException e) {
			LogUtil.println(sSql);
			throw new JException(-1, "执行数据修改时出现错误，错误SQL=" + sSql, e);
		} finally {
			DBConn.close(st);
		}
		return iRows;
	}

	/**
	 * 根据数据库连接对象自动提交特征，更新某表 注意：只有表里的字段才会被修改，否则将忽略
	 * 
	 * @param sTable
	 *            java.lang.String
	 * @param sWhere
	 *            java.lang.String
	 * @param hmFieldValues
	 *            com.welmedor.framework.vo.Row
	 */
	public static int edit(String sTable, String sWhere, Row hmFieldValues) throws SQLException, JException {
		// Delegates to the connection overload and then commits only when auto-commit is off,
		// mirroring add.
		if ((hmFieldValues == null) || (hmFieldValues.size() == 0)) {
			return 0;
		}
		int edit = 0;
		Connection cn = null;
		try {
			cn = DBConn.getConnection();
			edit = edit(sTable, sWhere, hmFieldValues, cn);
			if (!cn.getAutoCommit()) {
				cn.commit();
			}
		} finally {
			DBConn.close(cn);
		}
		return edit;
	}

	/**
	 * 根据数据库连接对象、表名称和要更新的内容对象更新某表 注意：只有表里的字段才会被修改，否则将忽略
	 * 
	 * @param sTable
	 *            java.lang.String
	 * @param sWhere
	 *            java.lang.String
	 * @param hmFieldValues
	 *            com.welmedor.framework.vo.Row
	 * @param oConn
	 *            java.sql.Connection
	 */
	public static int edit(String sTable, String sWhere, Row hmFieldValues, Connection oConn) throws SQLException, JException {
		if ((hmFieldValues == null) || (hmFieldValues.size() == 0)) {
			return 0;
		}
		// 获得指定的表的字段ArrayList对象
		DataSet alTableFields = null; // 数据库表的字段名列表
		if (SystemInfo.isOnline())
			alTableFields = DataCache.getTableFields(sTable);
		if (alTableFields == null) { // 没有缓存字段表，则读取表结构，并存入缓存中
			// Reads the column list the same way add does and shares the same DataCache entry, so
			// whichever method touches a table first fills the cache for both.
			String sSql = "select * from " + sTable + " where 1>2";
			ResultSet oRs = query(sSql, oConn);
			alTableFields = new DataSet(); // 表的结构对象
			for (int i = 1; i <= oRs.getMetaData().getColumnCount(); i++) {
				alTableFields.add(oRs.getMetaData().getColumnName(i).toUpperCase());
			}
			DataCache.setTableFields(sTable, alTableFields);
			DBConn.closeRs(oRs);
		}
		StringBuffer sb = new StringBuffer();
		// 拼SQL语句，从左到右得扫描源对象的属性，插入SQL语句的字段列表部分
		sb.append("update ");
		sb.append(sTable);
		sb.append(" set ");
		Object[] en = hmFieldValues.keySet().toArray();
		DataSet alFields = new DataSet(); // 要更新的字段列表
		for (int i = 0; i < en.length; i++) { // 将输入Row和表比较，取和表对应的值
			String sName = (String) en[i];
			for (int j = 0; j < alTableFields.size(); j++) {
				if (alTableFields.get(j).toString().equalsIgnoreCase(sName)) {
					alFields.add(sName);
				}
			}
		}
		int i = 0;
		// Returns 0 without touching the database when no row key matches a column, so no
		// statement with an empty SET list is prepared.
		if (alFields.size() == 0)
			return 0;
		// Builds name = ? pairs joined by commas, for example update T set NAME = ? ,AGE = ?
		// where id=1; the where text is appended verbatim and carries no bound parameters.
		for (; i < alFields.size() - 1; i++) {
			sb.append((String) alFields.get(i));
			sb.append(" = ? ,");
		}
		sb.append((String) alFields.get(i));
		sb.append(" = ?  ");
		sb.append(" where ");
		sb.append(sWhere);
		String sql = sb.toString();
		PreparedStatement prepStmt = oConn.prepareStatement(sql);
		// Parameters are bound in the order of the field list, so no parameter marker may appear
		// inside sWhere.
		for (int j = 1; j <= alFields.size(); j++) { // 对表的每个字段，设置参数值
			setObject(prepStmt, j, hmFieldValues.get(alFields.get(j - 1).toString()));// 获得该字段的新值
		}
		int executeUpdate = prepStmt.executeUpdate();
		prepStmt.close();
		alFields.clear();
		return executeUpdate;
	}

	/**
	 * 使用一个数据库连接批处理数据
	 * 
	 * @param alSqls
	 *            com.welmedor.framework.vo.DataSet
	 * @param oStatement
	 *            java.sql.Statement
	 */
	public static void updateBatch(DataSet alSqls, Statement oStatement) throws SQLException, JException {
		// A configuration flag chooses between two loops; both validate each string and pass it to
		// execute in list order, and only the second also calls executeBatch afterwards.
		if (DBConf._EXECUTE_BATCH_SQLS_ONEBYONE) { // 逐条执行SQL
			for (int i = 0; i < alSqls.size(); i++) {
				String sSql = (String) alSqls.get(i);
				sSql = Database.getInstance().validateSQL(sSql);
				oStatement.execute(sSql);
			}
			return;
		}
		for (int i = 0; i < alSqls.size(); i++) {
			String sSql = (String) alSqls.get(i);
			sSql = Database.getInstance().validateSQL(sSql);
			oStatement.execute(sSql);
		}
		oStatement.executeBatch();
	}

	/**
	 * 使用statement执行批量SQL语句
	 * 
	 * @param alSqls
	 *            com.welmedor.framework.vo.DataSet
	 * @param oConn
	 *            java.sql.Connection
	 */
	public static void updateBatch(DataSet alSqls, Connection oConn) throws SQLException, JException {
		Statement oStatement = null;
		try {
			// Creates a plain statement directly on the connection and always closes it, leaving
			// the connection open for the caller.
			oStatement = oConn.createStatement();
			updateBatch(alSqls, oStatement);
		} finally {
			DBConn.close(oStatement);
		}
	}

	/**
	 * 获取某表里面某节点下的所有子节点ID
	 * 
	 * @param alNodes
	 *            com.welmedor.framework.vo.DataSet
	 * @param sTable
	 *            java.lang.String
	 * @param sPFieldName
	 *            java.lang.String
	 * @param sSubFieldName
	 *            java.lang.String
	 * @param sPFieldValue
	 *            java.lang.String
	 * @param iFieldType
	 *            int
	 * @param oConn
	 *            java.sql.Connection
	 */
	public static void getSubNodes(DataSet alNodes, String sTable, String sPFieldName, String sSubFieldName, String sPFieldValue, int iFieldType, Connection oConn) throws JException,
			SQLException {
		String sSql = "select " + sPFieldName + "," + sSubFieldName + " from " + sTable;
		// Type 1 treats the parent value as numeric; BigDecimal rejects non-numeric text with
		// NumberFormatException. Other types quote the value with single quotes doubled.
		if (iFieldType == 1) { // 树形目录父字段为数字型
			sSql += " where " + sPFieldName + "=" + new BigDecimal(sPFieldValue.trim()).toString();
		} else {
			sSql += " where " + sPFieldName + "='" + sPFieldValue.replace("'", "''") + "'";
		}
		Statement oSt = null;
		ResultSet oRs = null;
		try {
			oSt = DBConn.createStatement(oConn);
			oRs = DataAccess.query(sSql, oSt);
			// Depth-first walk: each child id is added before its own descendants. For parent 1
			// with children 2 and 3, where 2 has child 4, the list grows as 2, 4, 3. One statement
			// stays open per tree level until that level finishes.
			while (oRs.next()) {
				String sId = oRs.getString(2);
				oRs.getString(1);
				alNodes.add(sId);
				DataAccess.getSubNodes(alNodes, sTable, sPFieldName, sSubFieldName, sId, iFieldType, oConn);
			}
		} finally {
			DBConn.close(oRs);
			DBConn.close(oSt);
		}
	}

	/**
	 * 获取序列的当前数
	 * 
	 * @param sSerialType
	 *            java.lang.String
	 * @return java.lang.String
	 */
	public static String getSequence(String sSerialType) throws JException {
		Connection oConn = null;
		try {
			oConn = DBConn.getConnection();
			// Uses a start value of 1 for a new serial type and returns the connection to DBConn
			// even when the lookup throws.
			return getSequence(sSerialType, oConn);
		} finally {
			DBConn.close(oConn);
		}
	}

	/**
	 * 获取序列的当前数
	 * 
	 * @param sSerialType
	 *            java.lang.String
	 * @return java.lang.String
	 */
	public static String getSequence(String sSerialType, int iBeginNumber) throws JException {
		Connection oConn = null;
		try {
			oConn = DBConn.getConnection();
			return getSequence(sSerialType, oConn, iBeginNumber);
		} finally {
			DBConn.close(oConn);
		}
	}

	/**
	 * 设置序列的当前数
	 * 
	 * @param sSerialType
	 *            java.lang.String
	 * @throws JException
	 */
	public static void setSequence(String sSerialType, String sSerialTypeId) throws JException {
		Connection oConn = null;
		try {
			oConn = DBConn.getConnection();
			setSequence(sSerialType, sSerialTypeId, oConn);

		} finally {
			DBConn.close(oConn);
		}

	}

	/**
	 * 设置序列的当前数
	 * 
	 * @param sSerialType
	 *            java.lang.String
	 * @throws JException
	 */
	public static synchronized void setSequence(String sSerialType, String sSerialTypeId, Connection oConn) throws JException {
		// Writes the given text as the counter value. Unlike getSequence, the serial type is used
		// as passed, not upper-cased.
		String sSql = "update fm_sequence set cur_num_no='" + sSerialTypeId + "' where serial_type='" + sSerialType + "'";
		DataAccess.modify(sSql, oConn);

	}

	/**
	 * 获取序列的当前数
	 * 
	 * @param sSerialType
	 *            java.lang.String
	 * @return java.lang.String
	 */
	public static synchronized String getSequence(String sSerialType, Connection oConn) throws JException {
		// Delegates with a start number of 1; both overloads lock on the class, so callers in one
		// JVM do not interleave their read and increment.
		return getSequence(sSerialType, oConn, 1);
	}

	/**
	 * 获取序列的当前数
	 * 
	 * @param sSerialType
	 *            java.lang.String
	 * @return java.lang.String
	 */
	public static synchronized String getSequence(String sSerialType, Connection oConn, int iBeginNumber) throws JException {
		Statement oSt = null;
		ResultSet oRs = null;
		long lCurNum;
		try {
			// Serial types are stored upper-case, so order and ORDER share one counter.
			sSerialType = sSerialType.toUpperCase(); // 大写
			oSt = DBConn.createStatement(oConn);

			////// 首先查看该序列是否存在
			String sSql = "select cur_num_no from fm_sequence where serial_type='" + sSerialType + "'";
			oRs = oSt.executeQuery(sSql);
			if (oRs.next()) {
				// The stored number is read with getInt, so it is limited to the int range before
				// being widened to long.
				lCurNum = oRs.getInt(1);
			} else { // 如果序列不存在，则插入该序列的初始值
				// A missing counter is created at iBeginNumber, which is then returned. With begin
				// 1, the first call inserts 1, increments it to 2 and returns "1"; the next call
				// reads 2, stores 3 and returns "2".
				sSql = "insert into fm_sequence(serial_type, cur_num_no) values ('" + sSerialType + "', " + iBeginNumber + ")";
				if (oSt.executeUpdate(sSql) != 1) {
					throw new JException(-1, "插入序列号(" + sSerialType + ")的初始值出错时出错");
				}
				lCurNum = iBeginNumber;
			}
			////// 将数据库表中的序列值加一
			sSql = "update fm_sequence set cur_num_no=cur_num_no+1 where serial_type='" + sSerialType + "'";
			// Exactly one row must change; anything else, like every other failure in the block,
			// becomes a JException.
			if (oSt.executeUpdate(sSql) != 1) {
				throw new JException(-1, "修改序列号(" + sSerialType + ")的初始值出错时出错");
			}
		} catch (Exception sqle) {
			sqle.printStackTrace();
			throw new JException(-1, "取序列号(" + sSerialType + ")时出现SQL异常", sqle);
		} finally {
			DBConn.close(oRs);
			DBConn.close(oSt);
		}
		return String.valueOf(lCurNum);
	}

	/**
	 * 将序列的当前值设置为某个数
	 * 
	 * @param sSerialType
	 *            java.lang.String
	 * @param oConn
	 *            java.sql.Connection
	 * @param lIdVisit
	 *            long
	 */
	public static void updateSequence(String sSerialType, Connection oConn, long lIdVisit) throws SQLException, JException {
		Statement oSt = null;
		try {
			oSt = DBConn.createStatement(oConn);
			// 将数据库表中的序列值设为指定值
			oSt.executeUpdate("update fm_sequence set cur_num_no=" + lIdVisit + " where serial_type='" + sSerialType + "'");
		} finally {
			DBConn.close(oSt);
		}
	}

	/**
	 * 读取结果集下一行第一列的CLOB内容
	 * 
	 * @return java.lang.String
	 */
	public static String getClob(ResultSet oResultSet) throws JException, SQLException {
		String sClob = "";
		// Advances the cursor once and reads column 1; no row, a null CLOB or an empty CLOB all
		// yield an empty string. The length is cast to int for getSubString.
		if (oResultSet.next()) {
			Clob clobtmp = oResultSet.getClob(1);
			if (clobtmp == null || clobtmp.length() == 0) {
				sClob = "";
			} else {
				sClob = clobtmp.getSubString(1, (int) clobtmp.length());
			}
		}
		return sClob;
	}

	/**
	 * 根据父编号下已有的最大编号生成新编号，不足长度时左补零
	 * 
	 * @return java.lang.String
	 */

	public static String getNewNo(String sTable, String sField, String sPField, String sParentNo, int iLength, Connection oConn) throws JException, SQLException {
		String sNewNo = "";

		String sSql = "select max(" + sField + ") " + sField + " from " + sTable + " where " + sPField + "='" + sParentNo.replace("'", "''") + "'";

		ResultSet oRs = query(sSql, oConn);
		// With no rows or a null maximum, the first code is the parent code (omitted for parent
		// "0") followed by iLength-1 zeros and a 1. Parent "01" with length 2 gives "0101"; parent
		// "0" with length 3 gives "001".
		if (!oRs.next() || oRs.getString(1) == null) {
			if (!sParentNo.equals("0")) {
				sNewNo = sParentNo;
			}
			for (int i = 0; i < iLength - 1; i++) {
				sNewNo += "0";
			}
			sNewNo += "1";
		} else {
			// The maximum is incremented as a BigInteger, which drops leading zeros, so the result
			// is left-padded to the parent length plus iLength. Maximum "0103" under parent "01"
			// with length 2 becomes 104, then "0104".
			sNewNo = new BigInteger(oRs.getString(1).trim()).add(BigInteger.ONE).toString();

			int iNewNoLen;

			if (sParentNo.equals("0"))
				iNewNoLen = iLength;
			else {
				iNewNoLen = sParentNo.length() + iLength;
			}

			if (sNewNo.length() < iNewNoLen) {
				int j = sNewNo.length();
				for (int i = 0; i < iNewNoLen - j; i++) {
					sNewNo = "0" + sNewNo;
				}
			}
		}

		DBConn.closeRs(oRs);

		return sNewNo;
	}

	public static void getSubNos(String sTable, String sField, String sParentField, String sFieldValue, DataSet alNos, Connection oConn) throws JException, SQLException {
		// Collects descendant values depth-first like getSubNodes, but always compares the parent
		// column as quoted text and reads each child value as a string.
		String sSql = "select " + sField + " from " + sTable + " where " + sParentField + "='" + sFieldValue + "'";
		ResultSet oRs = query(sSql, oConn);
		while (oRs.next()) {
			alNos.add(oRs.getString(1));
			getSubNos(sTable, sField, sParentField, oRs.getString(1), alNos, oConn);
		}
		DBConn.close(oRs);
	}

	/**
	 * 取某字段的最大值加一作为下一个编号，表中无数据时返回初始值
	 * 
	 * @return java.lang.String
	 */

	public static String getNextNo(String sTable, String sField, String sInitValue, Connection oConn) throws JException, SQLException {
		String sNextNo;

		// The database computes max+1. On an empty table MAX yields NULL and so does NULL+1, so
		// the null check below returns sInitValue instead.
		String sSql = "select max(" + sField + ")+1 from " + sTable;

		ResultSet oRs = query(sSql, oConn);

		if (oRs.next() && oRs.getString(1) != null) {
			sNextNo = oRs.getString(1);
		} else {
			sNextNo = sInitValue;
		}

		DBConn.close(oRs);

		return sNextNo;
	}

}
