/*
 * Opens JDBC connections in three ways: from a named database entry in the system config file,
 * from an explicit driver, URL and properties, or from the global DBConf settings chosen by
 * connection type. Connections are handed out with auto-commit off where set, and
 * close(Connection) commits before closing. _DB_CONNECTIONS is raised by the explicit and
 * no-argument getConnection overloads and lowered by close(Connection). The other methods close
 * statements and result sets, or create statements.
 */
package com.welmedor.framework.data;

import com.welmedor.framework.exp.JException;
import com.welmedor.framework.init.SystemInit;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.vo.Final;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.SecurityUtil;
import com.welmedor.utility.XmlUtil;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;

/**
 * 数据库访问连接
 * 
 */
public class DBConn {
	/**
	 * Running count of open connections, printed after each change when _PRINT_CNS is true.
	 */
	public static int _DB_CONNECTIONS = 0;

	/**
	 * Entries are keyed by database name, "-" and one of the three suffixes below, e.g.
	 * "main-jdbcurl" for the name "main".
	 */
	public static HashMap _HM_DB_CONNECTION_PROPERTIES = new HashMap();

	private static String _SJDBCDRIVER = "jdbcdriver";

	private static String _SJDBCURL = "jdbcurl";

	private static String _SDBPROPERS = "dbprops";
	
	public static boolean _PRINT_CNS = false;

	public DBConn() {
	}

	/**
	 * 得到执行标签的数据库链接
	 * 
	 * @param sDbName
	 *            标签名称
	 * @return 数据库连接
	 * @throws JException
	 */
	public static Connection getConnection(String sDbName) throws JException {

		String sJdbcDriver;
		String sJdbcUrl;
		Properties dbProps;

		if (SystemInfo.isOnline()) {
			// The driver key alone decides a hit. The else branch always stores all three entries
			// together, so the URL and properties are then present too.
			if (_HM_DB_CONNECTION_PROPERTIES.containsKey(sDbName + "-" + _SJDBCDRIVER)) {
				sJdbcDriver = (String) _HM_DB_CONNECTION_PROPERTIES.get(sDbName + "-" + _SJDBCDRIVER);
				sJdbcUrl = (String) _HM_DB_CONNECTION_PROPERTIES.get(sDbName + "-" + _SJDBCURL);
				dbProps = (Properties) _HM_DB_CONNECTION_PROPERTIES.get(sDbName + "-" + _SDBPROPERS);
			} else {
				sJdbcDriver = XmlUtil.getProperty(SystemInit.getConfigFile(), "database." + sDbName + ".driver");
				_HM_DB_CONNECTION_PROPERTIES.put(sDbName + "-" + _SJDBCDRIVER, sJdbcDriver);
				sJdbcUrl = XmlUtil.getProperty(SystemInit.getConfigFile(), "database." + sDbName + ".url");
				_HM_DB_CONNECTION_PROPERTIES.put(sDbName + "-" + _SJDBCURL, sJdbcUrl);
				dbProps = XmlUtil.getTagProps(SystemInit.getConfigFile(), "database." + sDbName + ".properties");
				_HM_DB_CONNECTION_PROPERTIES.put(sDbName + "-" + _SDBPROPERS, dbProps);

				// decrypt the password and user
				if (dbProps.containsKey("user")) {
					// dbProps was already put in the cache above, so this decrypted value replaces
					// the stored one in that same object. Later online calls reuse it without
					// decrypting again.
					dbProps.put("user", SecurityUtil.getPassword(dbProps.get("user").toString(), 2));
				}
				if (dbProps.containsKey("password")) {
					dbProps.put("password", SecurityUtil.getPassword(dbProps.get("password").toString(), 2));
				}
			}
		}
		else {
			// When not online, nothing is cached: each call rereads the config file and decrypts
			// again.
			sJdbcDriver = XmlUtil.getProperty(SystemInit.getConfigFile(), "database." + sDbName + ".driver");
			sJdbcUrl = XmlUtil.getProperty(SystemInit.getConfigFile(), "database." + sDbName + ".url");
			dbProps = XmlUtil.getTagProps(SystemInit.getConfigFile(), "database." + sDbName + ".properties");

			// decrypt the password and user
			if (dbProps.containsKey("user")) {
				dbProps.put("user", SecurityUtil.getPassword(dbProps.get("user").toString(), 2));
			}
			if (dbProps.containsKey("password")) {
				dbProps.put("password", SecurityUtil.getPassword(dbProps.get("password").toString(), 2));
			}
		}
		Connection oConn;
		try {
			// Registers a new driver instance with DriverManager on every call.
			DriverManager.registerDriver(((Driver) Class.forName(sJdbcDriver).newInstance()));
			// Returned with auto-commit off, so changes last only once committed, e.g. by
			// close(Connection).
			oConn = DriverManager.getConnection(sJdbcUrl, dbProps);
			// set the database connect mode for the batch submit
			oConn.setAutoCommit(false);
		} catch (Exception sqle) {
			sqle.printStackTrace();
			throw new JException(-1, "得到执行标签[" + sDbName + "]的数据库链接时出现异常！（" + DBConf._DATABASE_CONN_TYPE + ":" + DBConf._JDBC_DRIVER + ":" + DBConf._JDBC_URL + "）", sqle);
		}

		return oConn;
	}

	/**
	 * 得到执行标签的数据库链接
	 * 
	 * @param sDriver
	 *            DataBaseDriver
	 * @param sJdbcUrl
	 *            DataBaseURL
	 * @param props
	 *            SysProps
	 * @return 数据库连接
	 * @throws JException
	 */
	public static Connection getConnection(String sDriver, String sJdbcUrl, Properties props) throws JException {

		Connection oConn = null;

		try {
			DriverManager.registerDriver(((Driver) Class.forName(sDriver).newInstance()));
			// Null props means the URL alone must carry any credentials.
			if (props != null) {
				oConn = DriverManager.getConnection(sJdbcUrl, props);
			} else {
				oConn = DriverManager.getConnection(sJdbcUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JException(-2, "得到数据库连接时出现异常（" + DBConf._DATABASE_CONN_TYPE + ":" + DBConf._JDBC_DRIVER + ":" + DBConf._JDBC_URL + "）", e);
		}

		// Guards against DriverManager handing back null instead of throwing.
		if (oConn == null) {
			throw new JException(-3, "不能正确得到数据库连接（" + DBConf._DATABASE_CONN_TYPE + ":" + DBConf._JDBC_DRIVER + ":" + DBConf._JDBC_URL + "）");
		}
		
		_DB_CONNECTIONS++;
		if(_PRINT_CNS)
			LogUtil.println("连接："+_DB_CONNECTIONS);

		return oConn;
	}

	/**
	 * 得到数据库链接
	 * 
	 * @return 数据库连接
	 * @throws JException
	 */
	public static Connection getConnection() throws JException {
		Connection oConn = null;
		try {
			// 使用JDBC方式连接
			if (DBConf._DATABASE_CONN_TYPE.equalsIgnoreCase(Final._JDBC)) {
				// JDBC type: driver, URL and properties all come from DBConf, and auto-commit is
				// turned off.
				DriverManager.registerDriver(((Driver) Class.forName(DBConf._JDBC_DRIVER).newInstance()));
				oConn = DriverManager.getConnection(DBConf._JDBC_URL, DBConf._JDBC_PROPERTIES);
				// set the database connect mode for the batch submit
				oConn.setAutoCommit(false);
			}
			// 使用连接池方式连接
			else if (DBConf._DATABASE_CONN_TYPE.equalsIgnoreCase(Final._POOL)) {
				// The pool type only logs. oConn stays null, so the check below throws code -5.
				LogUtil.println("系统还不支持以数据连接池的方式！");
			}
			// 使用单一连接池方式连接
			else if (DBConf._DATABASE_CONN_TYPE.equalsIgnoreCase(Final._PROXOOL)) {
				Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
				// Proxool URL built as "proxool.db:" + driver + ":" + URL. Auto-commit is left at
				// the driver's default here.
				String sProxoolUrl = "proxool.db:" + DBConf._JDBC_DRIVER + ":" + DBConf._JDBC_URL;
				oConn = DriverManager.getConnection(sProxoolUrl, DBConf._JDBC_PROPERTIES);
			}
			// sqlite
			else if (DBConf._DATABASE_CONN_TYPE.equalsIgnoreCase(Final._SQLITE)) {
				// SQLite connects by URL only; DBConf._JDBC_PROPERTIES is not passed.
				Class.forName(DBConf._JDBC_DRIVER);
				oConn = DriverManager.getConnection(DBConf._JDBC_URL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JException(-4, "得到数据库连接时出现异常（" + DBConf._DATABASE_CONN_TYPE + ":" + DBConf._JDBC_DRIVER + ":" + DBConf._JDBC_URL + "）", e);
		}
		// Also reached when the type matches none of the four branches.
		if (oConn == null) {
			throw new JException(-5, "不能正确得到数据库连接（" + DBConf._DATABASE_CONN_TYPE + ":" + DBConf._JDBC_DRIVER + ":" + DBConf._JDBC_URL + "）");
		}
		
		_DB_CONNECTIONS++;
		if(_PRINT_CNS)
			LogUtil.println("连接："+_DB_CONNECTIONS);

		return oConn;
	}

	/**
	 * 关闭数据库操作管道Statement
	 * 
	 * @param oSt
	 *            Statement
	 * @throws JException
	 */
	public static void close(Statement oSt) throws JException {
		// A null statement is ignored.
		try {
			if (oSt != null) {
				oSt.close();
			}
		} catch (SQLException e) {
			throw new JException(-6, "关闭数据库操作管道Statement出现错误！", e);
		}
	}

	/**
	 * 关闭数据集合
	 * 
	 * @param oRs
	 *            ResultSet
	 * @throws JException
	 */
	public static void close(ResultSet oRs) throws JException {
		try {
			if (oRs != null) {
				oRs.close();
			}
		} catch (SQLException e) {
			throw new JException(-7, "关闭数据集合出现错误！", e);
		}
	}

	/**
	 * 关闭数据集
	 * 
	 * @param oRs
	 * @throws JException
	 */
	public static void closeRs(ResultSet oRs) throws JException {
		// Closes the result set and then the statement that produced it. Any SQLException is
		// ignored.
		try {
			if (oRs != null) {
				Statement oSt = oRs.getStatement();
				oRs.close();
				if (oSt != null) {
					oSt.close();
				}
			}
		} catch (SQLException e) {
		}
	}

	/**
	 * 关闭数据库
	 * 
	 * @param oConn
	 *            Connection
	 * @throws JException
	 */
	public static void close(Connection oConn) throws JException {
		try {
			// A null or already closed connection is a no-op and leaves the counter unchanged.
			if (oConn != null && !oConn.isClosed()) {
				Exception oCommitErr = null;
				try {
					// Uncommitted work is committed first. A commit error is held until the
					// connection has been closed and the counter lowered, then rethrown as code
					// -9.
					if (!oConn.getAutoCommit())
						oConn.commit();
				} catch (Exception e) {
					oCommitErr = e;
				}
				oConn.close();
				_DB_CONNECTIONS--;
				if(_PRINT_CNS)
					LogUtil.println("连接："+_DB_CONNECTIONS);
				if (oCommitErr != null)
					throw new JException(-9, "关闭数据库时提交事务出现错误！", oCommitErr);
			}
		} catch (SQLException e) {
			throw new JException(-9, "关闭数据库出现错误！", e);
		}
	}

	/**
	 * 创建数据库操作管道
	 * 
	 * @param oConn
	 *            Connection
	 * @return Statement
	 * @throws JException
	 */
	public static Statement createStatement(Connection oConn) throws JException {
		// Uses readOnly true, which gives a plain default statement.
		return createStatement(oConn, true);
	}

	public static Statement createStatement(Connection oConn, boolean readOnly) throws JException {
		Statement oSt = null;
		try {
			// With readOnly true this is a default statement. False asks for a scroll-sensitive
			// cursor with read-only concurrency.
			oSt = readOnly ? oConn.createStatement() : oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new JException(-10, "数据库创建Statement出错", e);
		}
		return oSt;
	}
}
