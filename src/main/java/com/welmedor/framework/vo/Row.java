/*
 * A single record held as a map from field name to value, filled from query results or copied out
 * of a BaseVO. Every overload taking a String key applies one rule: when BaseVO._ITEM_DEFINE_CASE
 * is set the key is uppercased, so put("name", ..) and getString("NAME") reach the same entry.
 * Numbers and dates are stored as strings, while the Object overload keeps the value as it is. The
 * static getString helpers read one column from a JDBC ResultSet.
 */
package com.welmedor.framework.vo;

import com.welmedor.framework.data.DBConf;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

/**
 * 一行数据的抽象对象，通常与DATASET对象配合使用
 * <p>
 * 很像数据库中游标的ROW对象
 * </p>
 */

public class Row extends HashMap {
	/**
	 * 根据数据库中的结构放置相关类型的数据
	 * <p>
	 * 这样插入的数据和数据库会保持一种类型的数据，一遍无缝传递数据
	 * </p>
	 */
	public void put(String sKey, int iValue) {
		// Ints and longs are stored as decimal text, e.g. 42 becomes "42", so getString later
		// returns that same text.
		super.put(BaseVO._ITEM_DEFINE_CASE ? sKey.toUpperCase() : sKey, String.valueOf(iValue));
	}

	public void put(String sKey, long lValue) {
		super.put(BaseVO._ITEM_DEFINE_CASE ? sKey.toUpperCase() : sKey, String.valueOf(lValue));
	}

	/**
	 * The date is formatted by DateUtil with the caller's pattern before it is stored.
	 */
	public void put(String sKey, Date dValue, String sFormat) {
		super.put(BaseVO._ITEM_DEFINE_CASE ? sKey.toUpperCase() : sKey, DateUtil.toString(dValue, sFormat));
	}

	/**
	 * A null date is ignored and any earlier value under this key stays; otherwise the date is
	 * stored in DateUtil._DATETIME format.
	 */
	public void put(String sKey, Date dValue) {
		if (dValue != null)
			super.put(BaseVO._ITEM_DEFINE_CASE ? sKey.toUpperCase() : sKey,
					DateUtil.toString(dValue, DateUtil._DATETIME));
	}

	public void put(String sKey, String sValue) {
		super.put(BaseVO._ITEM_DEFINE_CASE ? sKey.toUpperCase() : sKey, sValue);
	}

	public void put(String sKey, Object value) {
		super.put(BaseVO._ITEM_DEFINE_CASE ? sKey.toUpperCase() : sKey, value);
	}

	/**
	 * Copies the value under the same key out of bvo; a null bvo leaves the row unchanged, and the
	 * key is uppercased first so both lookups use one spelling.
	 */
	public void put(String sKey, BaseVO bvo) throws JException {
		if (bvo != null) {
			if (BaseVO._ITEM_DEFINE_CASE)
				sKey = sKey.toUpperCase();
			put(sKey, bvo.getString(sKey, false));
		}
	}

	/**
	 * Unlike the overload above, bvo is not checked for null here; the default is handed to
	 * bvo.getString for a missing value.
	 */
	public void put(String sKey, BaseVO bvo, String sDefaultValue) throws JException {
		if (BaseVO._ITEM_DEFINE_CASE)
			sKey = sKey.toUpperCase();
		put(sKey, bvo.getString(sKey, sDefaultValue));
	}
	public void put(String sKey, BaseVO bvo, boolean bNotNull, String sKeyDesc) throws JException {
		if (BaseVO._ITEM_DEFINE_CASE)
			sKey = sKey.toUpperCase();
		put(sKey, bvo.getString(sKey, bNotNull, sKeyDesc));
	}

	/**
	 * Same as put(String, BaseVO, boolean, String) with the arguments in a different order.
	 */
	public void put(BaseVO bvo, String sKey, boolean bNotNull, String sKeyDesc) throws JException {
		if (BaseVO._ITEM_DEFINE_CASE)
			sKey = sKey.toUpperCase();
		put(sKey, bvo.getString(sKey, bNotNull, sKeyDesc));
	}
	
	public void put(BaseVO bvo, String sKey, String sDefaultValue) throws JException {
		if (BaseVO._ITEM_DEFINE_CASE)
			sKey = sKey.toUpperCase();
		put(sKey, bvo.getString(sKey, sDefaultValue));
	}
	public String toString() {
		String sRow = "{";
		Object[] oKeys = keySet().toArray();
		String sKey;
		for (int i = 0; i < oKeys.length; i++) {
			sKey = oKeys[i].toString();
			if (BaseVO._ITEM_DEFINE_CASE)
				sKey = sKey.toUpperCase();
			sRow += oKeys[i].toString() + "=" + get(sKey) + "\n";
		}
		return sRow + "}";
	}

	/*
	 * 输出JSON格式
	 * 
	 */
	public String toJson() {
		// Builds a flat object where each value is written between quotes via its text form, so
		// key A with value 1 gives {"A":"1"} and a null value gives the text null inside quotes.
		StringBuffer sbRow = new StringBuffer(128);
		String sKey;
		sbRow.append("{");
		Object[] oKeys = keySet().toArray();
		for (int i = 0; i < oKeys.length; i++) {
			sKey = oKeys[i].toString();
			if (BaseVO._ITEM_DEFINE_CASE)
				sKey = sKey.toUpperCase();
			if (i == 0)
				sbRow.append("\"").append(sKey).append("\":\"").append(get(sKey)).append("\"");
			else
				sbRow.append(",\"").append(sKey).append("\":\"").append(get(sKey)).append("\"");
		}
		sbRow.append("}");
		return sbRow.toString();
	}

	/*
	 * 取得当前键值对应的字符串
	 */
	public String getString(String sKey, String sDefault) {
		if (BaseVO._ITEM_DEFINE_CASE)
			sKey = sKey.toUpperCase();
		// Falls back to sDefault both when the key is absent and when it maps to null.
		return containsKey(sKey) && get(sKey) != null ? get(sKey).toString() : sDefault;
	}

	/*
	 * 取得当前键值对应的字符串
	 */
	public Object get(String sKey, String sDefault) {
		if (BaseVO._ITEM_DEFINE_CASE)
			sKey = sKey.toUpperCase();
		// Returns the value's text, not the stored object, despite the Object return type.
		return containsKey(sKey) && get(sKey) != null ? get(sKey).toString() : sDefault;
	}

	/*
	 * 移除键值对
	 */
	public void remove(String sKey) {
		super.remove(BaseVO._ITEM_DEFINE_CASE ? sKey.toUpperCase() : sKey);
	}

	/*
	 * 取回键值对应的原始数据,如果键值对中有值
	 */
	public Object get(String sKey) {
		return super.get(BaseVO._ITEM_DEFINE_CASE ? sKey.toUpperCase() : sKey);
	}

	/*
	 * 取得当前键值对应的字符串
	 */
	public String getString(String sKey) {
		// Returns null both for a missing key and for a key stored with a null value.
		if (BaseVO._ITEM_DEFINE_CASE)
			sKey = sKey.toUpperCase();
		Object o;
		if (containsKey(sKey)) {
			o = get(sKey);
			if (o != null)
				return o.toString();
			else
				return null;
		} else
			return null;
	}

	/*
	 * 检查此ROW是否已经加入该名称的值
	 */
	public boolean containsKey(String sKey) {
		return super.containsKey(BaseVO._ITEM_DEFINE_CASE ? sKey.toUpperCase() : sKey);
	}

	/*
	 * 使用一个数据库查询集的字段名称来摘要定义结构
	 */
	public static String getString(ResultSet oRs, String sFieldName) throws SQLException {
		// A null ResultSet yields null; each database-type branch reads the column with the same
		// getString call.
		String sReturn;
		if (oRs == null)
			sReturn = null;
		else if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_MYSQL)) {
			sReturn = oRs.getString(sFieldName);
		} else if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_ORACLE)) {
			sReturn = oRs.getString(sFieldName);

		} else {
			sReturn = oRs.getString(sFieldName);
		}
		return sReturn;
	}

	public static String getString(ResultSet oRs, int iFieldIndex) throws SQLException {
		String sReturn;
		if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_MYSQL)) {
			sReturn = oRs.getString(iFieldIndex);
		} else if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_ORACLE)) {
			sReturn = oRs.getString(iFieldIndex);
		} else {
			sReturn = oRs.getString(iFieldIndex);
		}
		return sReturn;
	}
}
