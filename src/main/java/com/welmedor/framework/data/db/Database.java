/*
 * Picks a database-specific subclass from the configured database type and declares the SQL
 * fragments each concrete dialect must render: date formatting, null fill, substrings,
 * concatenation, length, upper case, the current time and table drop, plus table listing and
 * export hooks. Callers get an instance through getInstance and splice the returned strings into
 * their own SQL.
 */
package com.welmedor.framework.data.db;

import com.welmedor.framework.data.DBConf;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Final;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * 不同的数据库操作不同对象
 * 
 *
 */
@SuppressWarnings("all")
public abstract class Database{
	
	public Database(){
	}
	
	/**
	 * Compares DBConf._DATABASE_TYPE case-insensitively against the four type constants in Final
	 * and loads the matching class by name through reflection, so that class needs a public
	 * no-argument constructor; a new instance is made on every call. An unknown type, a class that
	 * cannot be found or a failed constructor is printed and rethrown as JException with code
	 * -800012.
	 */
	public static Database getInstance() throws JException{
		try{
			String sDatabaseDriver="";

			if(DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_SQLSERVER))
				sDatabaseDriver="com.welmedor.framework.data.db.SqlServer";
			else if(DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_MYSQL))
				sDatabaseDriver="com.welmedor.framework.data.db.MySql";
			else if(DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_ORACLE))
				sDatabaseDriver="com.welmedor.framework.data.db.Oracle";
			else if(DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_SQLITE))
				sDatabaseDriver="com.welmedor.framework.data.db.Sqlite";
			else{
				// Thrown inside the try so it is wrapped into the same JException as reflection
				// failures.
				throw new Exception("没有实现具体数据库["+DBConf._DATABASE_TYPE+"]的函数驱动！");
			}

			return (Database)Class.forName(sDatabaseDriver).newInstance();
		}
		catch(Exception e){
			e.printStackTrace();
			throw new JException(-800012,"在得到数据库具体实例时出现异常",e);
		}
	}
	
	/**
	 * 时间到指定格式字符串转换
	 * 
	 * <p><blockquote><pre>
	 *  使用说明：
	 *      功能是将java是将java时间变量格式转换为String类型
	 * </pre></blockquote></p>
	 *     
	 * @param dDate 指定日期
	 * @param sFormat 格式：yyyy-MM-dd hh:mm:ss
	 */
	public abstract String toDate(Date dDate, String sFormat);
	
	public abstract String toChar(String sFieldName, String sFormat);
	
	public abstract String nvl(String sFieldName, String sFillValue);

	public abstract String sysdate();
	
	public abstract String upper(String sFieldValue);

	public abstract String substr(String sFieldName, int iBegin, int iEnd);

	public abstract String substr(String sFieldName, int iBegin);
		
	public abstract String delTable(String sTableName) throws JException;

	public abstract String unionStr(String sFirstStr, String sSecondStr);

	public abstract String length(String sFieldName);

	public abstract ResultSet getTables(Statement oStatement) throws SQLException;

	public abstract void expdb() throws JException;
	
	/**
	 * Default hook returns the SQL unchanged; a subclass can override it to rewrite statements for
	 * its dialect.
	 */
	public String validateSQL(String sSql){
		return sSql;
	}
}
