package com.welmedor.framework.vo;

/**
 * 框架常量：数据库类型、连接方式、动态SQL动作类型、字段分隔符。
 * <p>
 * 数据库类型与连接方式的取值须与系统配置文件(database.*的db、type属性)一致，比较时不区分大小写。
 * </p>
 */
public class Final {
	/** 数据库类型 */
	public static final String _TYPE_MYSQL = "mysql";
	public static final String _TYPE_ORACLE = "oracle";
	public static final String _TYPE_SQLSERVER = "sqlserver";
	public static final String _TYPE_SQLITE = "sqlite";

	/** 数据库连接方式 */
	public static final String _JDBC = "jdbc";
	public static final String _POOL = "pool";
	public static final String _PROXOOL = "proxool";
	public static final String _SQLITE = "sqlite";

	/** 动态SQL(fm_dyna_action.action_type)的动作类型：查询、修改、新建 */
	public static final int _QUERY_TYPE = 1;
	public static final int _MODIFY_TYPE = 2;
	public static final int _CREATE_TYPE = 3;

	/** 多个服务(动态SQL编号)之间的分隔符 */
	public static final String _FIELD_SEPARATOR = ",";
}
