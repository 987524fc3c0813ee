/*
 * Reads and writes rows of comm_system_table_reserved_fields, which are keyed by table name,
 * business type and up to three key values and carry ten generic string fields plus notes. Callers
 * fill the public fields and then call edit, delete or query. Each of these builds a WHERE clause
 * from the key fields that are not null, with single quotes doubled by esc. edit and delete change
 * the table and then queue a sync record through DataSynchronous that carries the same condition.
 * query(Connection) opens a statement and hands it to query(Statement), which adds the ten field
 * filters and an optional ordering.
 */
package com.ez.services.pos.common;

import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.regex.Pattern;

public class TableReservedFields {
	/** 表名，不能为空 */
	public String sTableName = null;
	/** 业务类型，不能为空 */
	public String sType = null;

	/** 唯一编码字段1 */
	public String sKeyValue = null;
	/** 唯一编码字段2 */
	public String sKeyValue2 = null;
	/** 唯一编码字段3 */
	public String sKeyValue3 = null;
	
	/** 保留字段1 */
	public String sField1 = null;
	/** 保留字段2 */
	public String sField2 = null;
	/** 保留字段3 */
	public String sField3 = null;
	/** 保留字段4 */
	public String sField4 = null;
	/** 保留字段5 */
	public String sField5 = null;
	/** 保留字段6 */
	public String sField6 = null;
	/** 保留字段7 */
	public String sField7 = null;
	/** 保留字段8 */
	public String sField8 = null;
	/** 保留字段9 */
	public String sField9 = null;
	/** 保留字段10 */
	public String sField10 = null;
	/** 备注 */
	public String sNotes = null;
	/** 表格排序字段 */
	public String sOrderBy = null;

	@Override
	public String toString() {
		// Only the table, type and first key appear here, so two objects that differ only in
		// key_value2/key_value3 or the fields print the same.
		return "TABLE=" + sTableName + ";TYPE=" + sType + ";KEY_VALUE=" + sKeyValue;
	}

	/** 排序字段格式：以逗号分隔的列名，每个列名可带 asc/desc */
	private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
			"\\s*[A-Za-z0-9_.]+(\\s+(?i:asc|desc))?\\s*(,\\s*[A-Za-z0-9_.]+(\\s+(?i:asc|desc))?\\s*)*");

	/** 转义SQL字符串字面量中的单引号 */
	private static String esc(String value) {
		// Doubles each single quote so the value stays inside its SQL literal, for example O'Neil
		// becomes O''Neil; null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}

	/***
	 * 对表格保留字段进行操作。 如果已经有本保留字段记录，进行修改，否则添加新的保留字段记录。
	 * 
	 * @param cn
	 *            数据库连接
	 * @throws JException
	 *             当出现异常的时候
	 */
	public void edit(Connection cn) throws JException {
		// Table name and type are the only required values; every statement below always filters
		// on both.
		if (this.sTableName == null) throw new JException(-3212,"保留字段，表名不能为空！");
	  if (this.sType == null) throw new JException(-3212,"保留字段，业务类型不能为空！");
		
		Statement st = null;
		ResultSet rs = null;

		try {

			Row rowReservedFields = new Row();
			rowReservedFields.put("table_name", this.sTableName);
			rowReservedFields.put("type", this.sType);
			rowReservedFields.put("key_value", this.sKeyValue);
			rowReservedFields.put("key_value2", this.sKeyValue2);
			rowReservedFields.put("key_value3", this.sKeyValue3);
			rowReservedFields.put("field_1", this.sField1);
			rowReservedFields.put("field_2", this.sField2);
			rowReservedFields.put("field_3", this.sField3);
			rowReservedFields.put("field_4", this.sField4);
			rowReservedFields.put("field_5", this.sField5);
			rowReservedFields.put("field_6", this.sField6);
			rowReservedFields.put("field_7", this.sField7);
			rowReservedFields.put("field_8", this.sField8);
			rowReservedFields.put("field_9", this.sField9);
			rowReservedFields.put("field_10", this.sField10);
			rowReservedFields.put("notes", this.sNotes);


			st = DBConn.createStatement(cn);

			String sSql = "select count(*) from comm_system_table_reserved_fields where ";
			// A key left null adds no condition, so it matches any stored value rather than only
			// NULL.
			String sWhere = " table_name='" + esc(this.sTableName) + "' and type='" + esc(this.sType) + "'";

			if(this.sKeyValue != null) sWhere += " and key_value='" + esc(this.sKeyValue) + "'";
			if(this.sKeyValue2 != null) sWhere += " and key_value2='" + esc(this.sKeyValue2) + "'";
			if(this.sKeyValue3 != null) sWhere += " and key_value3='" + esc(this.sKeyValue3) + "'";

			// count(*) always returns exactly one row, so next() is called without checking its
			// result.
			rs = DataAccess.query(sSql + sWhere,st);
			rs.next();
			// This is an upsert: one or more matching rows are updated together with the same
			// condition, and zero matches lead to an insert. Because null keys are left out of the
			// condition, an object with only table and type set updates every row for that type.
			if (rs.getInt(1) >= 1 ){
				// Every column in the row is written, including null fields, so unset fields
				// overwrite stored values with null.
				DataAccess.edit("COMM_SYSTEM_TABLE_RESERVED_FIELDS", sWhere, rowReservedFields,cn);
				HashMap mapThree=new HashMap();
				// The column list mirrors the keys put into rowReservedFields above and must be
				// kept in step with them when a column is added.
				mapThree.put("TableCloumns","table_name,type,key_value,key_value2,key_value3,field_1,field_2,field_3,field_4,field_5,field_6,field_7,field_8,field_9,field_10,notes");
				mapThree.put("OPTYPE_NAME","EDIT");
				mapThree.put("TableName","COMM_SYSTEM_TABLE_RESERVED_FIELDS");
				// The sync entry is written on the same connection, so it shares whatever
				// transaction the caller controls on cn.
				mapThree.put("WHERECONDITION"," WHERE "+sWhere);
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITCOMM_SYSTEM_TABLE_RESERVED_FIELDS", "修改库存记录", mapThree, cn);

			}else{
				// The insert stores null for any key or field left unset.
				DataAccess.add("COMM_SYSTEM_TABLE_RESERVED_FIELDS", rowReservedFields,cn);
				HashMap mapThree=new HashMap();
				mapThree.put("TableCloumns","table_name,type,key_value,key_value2,key_value3,field_1,field_2,field_3,field_4,field_5,field_6,field_7,field_8,field_9,field_10,notes");
				mapThree.put("OPTYPE_NAME","ADD");
				mapThree.put("TableName","COMM_SYSTEM_TABLE_RESERVED_FIELDS");
				mapThree.put("WHERECONDITION"," WHERE "+sWhere);
				DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDCOMM_SYSTEM_TABLE_RESERVED_FIELDS", "修改库存记录", mapThree, cn);
			}
			
		} catch (SQLException sqle) {
			// Only SQLException is wrapped here; a JException from DataAccess or DataSynchronous
			// passes through unchanged.
			throw new JException(-7812311, "对表格保留字段进行操作的时候出现异常！", sqle);
		} finally {
			// Closed in finally so the cursor and statement are released on both the success and
			// the failure path.
			DBConn.close(rs);
			DBConn.close(st);
		}
	}

	/***
	 * 删除保留字段记录。 根据业务类型，以及键值，删除对应的保留字段。
	 * 
	 * @param cn
	 *            数据库连接
	 * @throws JException
	 *             当出现异常的时候
	 * @throws SQLException
	 *             数据库操作出错的时候
	 */
	public void delete(Connection cn) throws JException, SQLException {
		if (this.sTableName == null) throw new JException(-3212,"保留字段，表名不能为空！");
	  if (this.sType == null) throw new JException(-3212,"保留字段，业务类型不能为空！");
		
		// The 1=1 base lets every filter be appended uniformly with a leading "and".
		String sSql = "delete from comm_system_table_reserved_fields where 1=1";
		String sWhere = " and table_name='" + esc(this.sTableName) + "' and type='" + esc(this.sType) + "'";

		if(this.sKeyValue != null) sWhere += " and key_value='" + esc(this.sKeyValue) + "'";
		if(this.sKeyValue2 != null) sWhere += " and key_value2='" + esc(this.sKeyValue2) + "'";
		if(this.sKeyValue3 != null) sWhere += " and key_value3='" + esc(this.sKeyValue3) + "'";

		// With only table and type set, this removes every row of that type across all keys.
		DataAccess.modify(sSql + sWhere, cn);
		HashMap mapThree=new HashMap();
		mapThree.put("OPTYPE_NAME","DELETE");
		mapThree.put("TableName","COMM_SYSTEM_TABLE_RESERVED_FIELDS");
		mapThree.put("WHERECONDITION"," WHERE "+sWhere);
		// No column list is sent for a delete; the sync record carries only the operation type,
		// table and condition.
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETECOMM_SYSTEM_TABLE_RESERVED_FIELDS", "删除记录", mapThree, cn);
	}

	/**
	 * 根据THIS对象里面的值,查询 COMM_SYSTEM_TABLE_RESERVED_FIELDS 里符合条件的信息.
	 * 自行关闭资源.
	 *
	 * @param cn 数据库连接
	 * @return DataSet 符合条件的信息合集,包含 COMM_SYSTEM_TABLE_RESERVED_FIELDS 表里所有信息
	 * @throws JException 出现异常时
	 */
	public DataSet query(Connection cn) throws JException {
		Statement st = null;
		ResultSet rs = null;

		try {
			st = DBConn.createStatement(cn);
			// The statement is closed in finally once the inner query has turned the results into
			// a DataSet.
			return query(st);

		}
		finally {
			DBConn.close(rs);
			DBConn.close(st);
		}
	}

	/**
	 * 根据THIS对象里面的值,查询 COMM_SYSTEM_TABLE_RESERVED_FIELDS 里符合条件的信息.
	 * 关闭结果集,不关闭语句.
	 * 
	 * @param st 语句连接
	 * @return DataSet 符合条件的信息合集,包含 COMM_SYSTEM_TABLE_RESERVED_FIELDS 表里所有信息
	 * @throws JException 出现异常时
	 */
	public DataSet query(Statement st) throws JException {
		if (this.sTableName == null) throw new JException(-3212,"保留字段，表名不能为空！");
	  if (this.sType == null) throw new JException(-3212,"保留字段，业务类型不能为空！");
		
		DataSet result = new DataSet();

		ResultSet rs = null;
		try {

			// Unlike edit and delete, the query checks the table name and type before building any
			// SQL.
			String sSql = "select * from comm_system_table_reserved_fields where 1=1";
			String sWhere = " and table_name='" + esc(this.sTableName) + "' and type='" + esc(this.sType) + "'";

			if(this.sKeyValue != null) sWhere += " and key_value='" + esc(this.sKeyValue) + "'";
			if(this.sKeyValue2 != null) sWhere += " and key_value2='" + esc(this.sKeyValue2) + "'";
			if(this.sKeyValue3 != null) sWhere += " and key_value3='" + esc(this.sKeyValue3) + "'";
			// Each reserved field that is not null narrows the result by exact match, so the
			// object doubles as a query-by-example template.
			if(this.sField1 != null) sWhere += " and field_1='" + esc(this.sField1) + "'";
			if(this.sField2 != null) sWhere += " and field_2='" + esc(this.sField2) + "'";
			if(this.sField3 != null) sWhere += " and field_3='" + esc(this.sField3) + "'";
			if(this.sField4 != null) sWhere += " and field_4='" + esc(this.sField4) + "'";
			if(this.sField5 != null) sWhere += " and field_5='" + esc(this.sField5) + "'";
			if(this.sField6 != null) sWhere += " and field_6='" + esc(this.sField6) + "'";
			if(this.sField7 != null) sWhere += " and field_7='" + esc(this.sField7) + "'";
			if(this.sField8 != null) sWhere += " and field_8='" + esc(this.sField8) + "'";
			if(this.sField9 != null) sWhere += " and field_9='" + esc(this.sField9) + "'";
			if(this.sField10 != null) sWhere += " and field_10='" + esc(this.sField10) + "'";

	        if(this.sOrderBy != null) {
	        	// sOrderBy is appended raw, not quoted, so it is checked first. "field_1 desc,
	        	// key_value" passes; text with spaces inside a name, a semicolon or parentheses is
	        	// rejected.
	        	if (!ORDER_BY_PATTERN.matcher(this.sOrderBy).matches()) throw new JException(-3212,"保留字段，排序字段格式不正确！");
	        	sWhere += " order by " + this.sOrderBy;
	        }
					
			rs = DataAccess.query(sSql + sWhere,st);
			// Copies every returned column into result; when nothing matches, an empty DataSet is
			// returned rather than null.
			DataSet.convertRsToDataSet(rs, result);
		}
		finally {
			// Only the result set is closed here; the statement belongs to the caller.
			DBConn.close(rs);
		}
		

		return result;
	}
}
