/*
 * Reads one record from a request-named table and turns it into SQL text that replays that record
 * as an INSERT, UPDATE or DELETE, chosen by OPTYPE_NAME. It uses the inherited ivo for input, ovo
 * for output, and the shared sSql, oResultSet and oConn. Any statement built is stored in a Row
 * under "SQL" and added to ovo under a nanoTime-suffixed key, so several calls in one response
 * yield separate entries.
 */
package com.ez.services.pos.datasync;

import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;

import java.sql.SQLException;

public class CloudUserDataSysncSer extends Service {
	public void getAPPUserData(String sMethod) throws JException, SQLException{
		String sOPTYPE_NAME = ivo.getString("OPTYPE_NAME", true);
		String sTableName = ivo.getString("TableName", true);
		// The comma split of this list sets how many values ADD reads, so the default "*" reads
		// only the first column.
		String Cloumns = ivo.getString("TableCloumns", "*");
		String sWHERECONDITION = ivo.getString("WHERECONDITION", "");
		sSql ="SELECT "+Cloumns;
		// The condition is appended right after the table name, so it must bring its own leading
		// space and WHERE keyword.
		sSql += " FROM " + sTableName + sWHERECONDITION;
		oResultSet = DataAccess.query(sSql, oConn);
		
		System.out.println("wwwwwwwwwwwwwwwwwwww====>"+sSql);
		
		String[] ArrCloumns=Cloumns.split(",");
		
		Row row=new Row();
		
		if(sOPTYPE_NAME.equals("ADD")){
			 // Every occurrence of the text user in the column list is wrapped as [USER].
			 String SQL="Insert into "+sTableName+" ("+Cloumns.replace("user", "[USER]")+") values (";
			 
			 if(oResultSet.next()){
				  for(int i=0;i<ArrCloumns.length;i++){
					  String sValue;
					  // Null columns are written as '0', so columns a,b holding x and null give
					  // values ('x','0').
					  if(oResultSet.getString(i+1)!=null && oResultSet.getString(i+1)!=""){
						  sValue= oResultSet.getString(i+1);
					  } else {
						  sValue="0";
					  }
					  // Single quotes are doubled so each value stays one quoted literal.
					  SQL +="'"+sValue.replace("'", "''")+"',";
				  } 
				  // Drops the trailing comma left after the last value.
				  SQL = SQL.substring(0,SQL.lastIndexOf(","));
				  SQL +=")";
				  row.put("SQL", SQL);
			 }
		}
		if(sOPTYPE_NAME.equals("EDIT")){
			 String SQL="UPDATE  "+sTableName+" SET ";
			 if(oResultSet.next()){
				  for(int i=0;i<ArrCloumns.length;i++){
					  // Only a column named exactly user is bracketed, and String.valueOf writes a
					  // null column as 'null'.
					  if(ArrCloumns[i].equals("user")){
						  String user ="[user]";
						  SQL +=user+"='"+String.valueOf(oResultSet.getString(ArrCloumns[i])).replace("'", "''")+"',";
					  } else {
						  SQL +=ArrCloumns[i]+"='"+String.valueOf(oResultSet.getString(ArrCloumns[i])).replace("'", "''")+"',";
					  }
				  } 
				  SQL = SQL.substring(0,SQL.lastIndexOf(","));
				  // The same condition that selected the record now targets the row to update.
				  SQL +=sWHERECONDITION;
				  row.put("SQL", SQL);
			 }
		}
		if(sOPTYPE_NAME.equals("DELETE")){
			 // DELETE needs no record values, so it is built even when the query returns nothing.
			 String SQL="DELETE FROM "+sTableName+ sWHERECONDITION;
			 row.put("SQL", SQL);
		}
		System.out.println("豪秒数据＝＝〉"+System.currentTimeMillis());
		//记录已不存在时不生成同步语句
		if(row.size()>0) ovo.set("SQLTABLE"+System.nanoTime(), row);
		oResultSet.close();
	}
	
	public void getCloudUserModalityInfo(String sMethod) throws JException, SQLException{
		
	}
}
