/*
 * Implements the Database dialect for SQLite by returning SQL fragments as strings. These cover
 * the current local time, LENGTH and upper wrappers, CONCAT and drop table. Table names are listed
 * by querying sqlite_master, and dates are formatted in Java through DateUtil.
 */
package com.welmedor.framework.data.db;

import com.welmedor.framework.exp.JException;
import com.welmedor.utility.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Sqlite extends Database{

	public Sqlite() {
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
	 * @return 日期字符串
	 */
	public String toDate(Date dDate, String sFormat) {
		return DateUtil.toString(dDate, sFormat);
	}
	
	public String toChar(String sFieldName, String sFormat){
		return null;
	}
	
	public String nvl(String sFieldName, String sFillValue){
		return null;
	}

	public String sysdate(){
		// The 'localtime' modifier makes SQLite convert its UTC clock to the local time zone.
		return "datetime('now','localtime')";
	}
	
	public String substr(String sFieldName, int iBegin, int iEnd){
		return null;
	}

	public String substr(String sFieldName, int iBegin){
		return null;
	}
	
	public ResultSet getTables(Statement oStatement) throws SQLException{
		// sqlite_master holds tables, indexes, views and triggers, so the type filter keeps only
		// tables.
		return oStatement.executeQuery("select name from sqlite_master where type='table'");
	}

	public String length(String sFieldName){
		// The leading space keeps the fragment apart from a preceding token when callers append it
		// directly.
		return " LENGTH("+sFieldName+")";
	}

	public String upper(String sFieldValue){
		return " upper("+sFieldValue+")";
	}

	public void expdb() throws JException{
	}

	public String unionStr(String sFirstStr, String sSecondStr){
		return "CONCAT("+sFirstStr+","+sSecondStr+")";
	}

	public String delTable(String sTableName) throws JException{
		return "drop table "+sTableName;
	}
}
