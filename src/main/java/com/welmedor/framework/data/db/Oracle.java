/*
 * Implements the Database dialect for Oracle by building SQL text fragments as strings: the
 * SYSDATE keyword, LENGTH and upper wrappers, CONCAT for joining two expressions, and a drop table
 * statement. Dates are formatted in Java through DateUtil, not in SQL. Table names come from
 * querying user_tables on the caller's Statement. validateSQL removes the keyword as from a query,
 * but not inside single-quoted literals.
 */
package com.welmedor.framework.data.db;

import com.welmedor.framework.exp.JException;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * ORACLE数据库接口函数
 * 
 *
 */
public class Oracle extends Database{

	public Oracle(){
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
	public String toDate(Date dDate, String sFormat){
		return DateUtil.toString(dDate, sFormat);
	}
	
	public String toChar(String sFieldName, String sFormat){
		return null;
	}
	
	public String nvl(String sFieldName, String sFillValue){
		return null;
	}

	public String sysdate(){
		return "SYSDATE";
	}
	
	public String substr(String sFieldName, int iBegin, int iEnd){
		return null;
	}

	public String substr(String sFieldName, int iBegin){
		return null;
	}
	
	public ResultSet getTables(Statement oStatement) throws SQLException{
		return oStatement.executeQuery("select table_name from user_tables");
	}

	public String length(String sFieldName){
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
	
	/**
	 * Checks the four casings of " as " in turn. Each indexOf is only a cheap gate;
	 * replaceOutsideQuotes does the rewrite and leaves quoted text untouched.
	 */
	public String validateSQL(String sSql){
		System.out.println(sSql+"\replace ..");
		if(sSql.indexOf(" as ")!=-1){
			System.out.println("-------------1");
			
			sSql = replaceOutsideQuotes(sSql, " as ", " ");
		}
		if(sSql.indexOf(" AS ")!=-1){
			sSql = replaceOutsideQuotes(sSql, " AS ", " ");
		}
		if(sSql.indexOf(" aS ")!=-1){
			sSql = replaceOutsideQuotes(sSql, " aS ", " ");
		}
		if(sSql.indexOf(" As ")!=-1){
			sSql = replaceOutsideQuotes(sSql, " As ", " ");
		}
		
		System.out.println(sSql);
		
		return sSql;
	}

	/**
	 * Scans character by character and tracks whether it is inside a single-quoted literal. For
	 * example, select a as b from t where x=' as ' becomes select a b from t where x=' as '.
	 */
	private static String replaceOutsideQuotes(String sSql, String sFind, String sRepl){
		StringBuilder oBuf = new StringBuilder();
		boolean bQuoted = false;
		int i = 0;
		while(i < sSql.length()){
			char c = sSql.charAt(i);
			// The quote state flips before the match test. A doubled quote flips it twice, so the
			// state after it is unchanged.
			if(c == '\''){
				bQuoted = !bQuoted;
			}
			// The whole match, both spaces included, is skipped and one space is written, so the
			// words on each side stay apart.
			if(!bQuoted && sSql.startsWith(sFind, i)){
				oBuf.append(sRepl);
				i += sFind.length();
			}else{
				oBuf.append(c);
				i++;
			}
		}
		return oBuf.toString();
	}
}
