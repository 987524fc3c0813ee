/*
 * Wraps one parsed json-lib JSONObject laid out as GSon writes it and gives read-only access to
 * it. Header values come straight from top-level keys, plain fields from the ROW:PARAMS section,
 * and whole sections from ROW:name and DATASET:name. Names passed in are upper-cased before
 * lookup, so callers may use any case.
 */
package com.welmedor.framework.vo;

import com.welmedor.utility.DateUtil;

import java.util.Date;
import java.util.Iterator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JSon {
	public static final String _DATASETTYPE = "DATASET:";
	public static final String _PARAMETERTYPE = "ROW:PARAMS";
	public static final String _ROWTYPE = "ROW:";
	/**
	 * This is the parsed root object; every getter reads from it, and no method in the class
	 * replaces or changes it.
	 */
	private JSONObject jo = null;

	/**
	 * 根据JSon协议字符串生成对应的JSon类
	 * 
	 * @param sjo
	 *            : JSon协议字符串
	 */
	public JSon(String sjo) {
		JSONObject jb = JSONObject.fromObject(sjo);
		this.jo = jb;
	}

	public JSon(JSONObject jo) {
		this.jo = jo;
	}

	/**
	 * 返回执行的业务逻辑类
	 * 
	 * @return
	 */
	public String getService() {
		// The header getters use json-lib's getString, which throws when the key is absent instead
		// of returning null.
		return jo.getString("SERVICE");
	}

	/**
	 * 返回执行相关业务逻辑类返回的文本信息
	 * 
	 * @return
	 */
	public String getMsg() {
		return jo.getString("MSG");
	}

	/**
	 * 返回执行相关业务逻辑类抛出的异常信息
	 * 
	 * @return
	 */
	public String getExp() {
		return jo.getString("EXP");
	}

	/**
	 * 返回执行相关业务逻辑完毕后，系统生成的代码。 大于等于0表示成功，小于0表示失败。
	 * 
	 * @return
	 */
	public int getCode() {
		// CODE is kept as text and parsed here, so a non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(jo.getString("CODE"));
	}

	/**
	 * 返回该JSon协议相关联的IVO类中type值，为空时返回"0"。
	 * 
	 * @return
	 */
	public String getServiceType() {
		String sType = jo.getString("SERVICE_TYPE");
		// An empty SERVICE_TYPE falls back to "0", matching the IVO's default type.
		if (sType == null || sType.equals("")) {
			sType = "0";
		}
		return sType;
	}

	/**
	 * 获得相应名称的Row类对象，返回的所有字段字段名都为大写。
	 * 
	 * @param sRowName
	 *            : 该行的名称
	 * @return
	 */
	public Row getRow(String sRowName) {
		Row row = null;
		// ADDR and addr both look up ROW:ADDR. Field names are upper-cased on the way in, and the
		// Row stays null when the object has no keys.
		JSONObject job = jo.getJSONObject(JSon._ROWTYPE + sRowName.toUpperCase());
		Iterator it = job.keys();
		while (it.hasNext()) {
			String key = (String) it.next();
			String value = job.getString(key);
			if (row == null)
				row = new Row();
			row.put(key.toUpperCase(), value);
		}
		return row;
	}

	/**
	 * 获得相应名称的DataSet类对象，返回的所有字段字段名都为大写。
	 * 
	 * @param sDatasetName
	 *            : 该数据集合的名称
	 * @return
	 */
	public DataSet getDataSet(String sDatasetName) {
		DataSet ds = null;
		// Rows without keys are skipped, and the DataSet is created only at the first non-empty
		// row, so an empty array or one holding only empty objects yields null.
		JSONArray array = jo.getJSONArray(JSon._DATASETTYPE + sDatasetName.toUpperCase());
		for (int i = 0; i < array.size(); i++) {
			JSONObject job = array.getJSONObject(i);
			Iterator it = job.keys();
			Row row = null;
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = job.getString(key);
				if (row == null) {
					row = new Row();
				}
				row.put(key.toUpperCase(), (Object) value);
			}
			if (row != null) {
				if (ds == null)
					ds = new DataSet();
				ds.add(row);
			}
		}
		return ds;

	}

	/**
	 * 根据字段名获得对应的String类对象。如果该对象未找到，则返回null.
	 * 
	 * @param sParam
	 *            : 字段名称
	 * @return : 该字段所对应的值。
	 */
	public String getString(String sParam) {
		String value = null;
		// optJSONObject and optString return null instead of throwing, so a missing ROW:PARAMS
		// section and a missing field both give null.
		JSONObject job = jo.optJSONObject(JSon._PARAMETERTYPE);
		if (job != null)
			value = job.optString(sParam.toUpperCase(), null);
		return value;
	}

	/**
	 * 根据字段名获得对应的int类对象。如果该对象未找到，抛出错误
	 * 
	 * @param sParam
	 *            : 字段名称
	 * @return : 字段所对应的值。
	 */
	public int getInt(String sParam) {
		String s = getString(sParam);
		// A missing field reaches parseInt as null and throws NumberFormatException.
		return Integer.parseInt(s);
	}

	/**
	 * 根据字段名获得对应的double类对象。如果该对象未找到，抛出错误
	 * 
	 * @param sParam
	 *            : 字段名称
	 * @return : 该字段所对应的值。
	 */
	public double getDouble(String sParam) {
		String s = getString(sParam);
		// A missing field reaches Double.parseDouble as null, which throws NullPointerException.
		return Double.parseDouble(s);
	}

	/**
	 * 根据字段名获得对应的Date类对象。如果该对象未找到，抛出错误和getString函数不同的是: 这里是先获得相应的String类对象，然后再转换成日期格式。
	 * 
	 * @param sParam
	 *            : 字段名称
	 * @return : 该字段所对应的值。
	 */
	public Date getDate(String sParam) {
		String s = getString(sParam);
		// The text is converted by DateUtil with its _DATE format, while getDatetime below uses
		// _DATETIME.
		return DateUtil.toDate(s, DateUtil._DATE);
	}

	/**
	 * 根据字段名获得对应的Date类对象。如果该对象未找到，抛出错误和getString函数不同的是: 这里是先获得相应的String类对象，然后再转换成日期格式。
	 * 
	 * @param sParam
	 *            : 字段名称
	 * @return : 该字段所对应的值。
	 */
	public Date getDatetime(String sParam) {
		String s = getString(sParam);
		return DateUtil.toDate(s, DateUtil._DATETIME);
	}
}
