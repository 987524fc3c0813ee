package com.welmedor.framework.data;

import java.util.Properties;

/**
 * 缺省数据库连接的设置，由 SystemInit.initDataBase() 从系统配置文件(database.default 指定的数据库)读入
 */
public class DBConf {
	/** 缺省连接的名称(database.default的name属性) */
	public static String _DEFAULT_CONNECTION = null;
	/** 数据库类型(db属性)：见Final._TYPE_* */
	public static String _DATABASE_TYPE = null;
	/** 连接方式(type属性)：见Final._JDBC/_POOL/_PROXOOL/_SQLITE */
	public static String _DATABASE_CONN_TYPE = null;
	/** JDBC驱动类 */
	public static String _JDBC_DRIVER = null;
	/** JDBC连接串 */
	public static String _JDBC_URL = null;
	/** JDBC连接属性 */
	public static Properties _JDBC_PROPERTIES = new Properties();
	/** 批量执行SQL时是否逐条执行 */
	public static boolean _EXECUTE_BATCH_SQLS_ONEBYONE = false;
}
