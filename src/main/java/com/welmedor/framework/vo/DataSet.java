package com.welmedor.framework.vo;

import com.welmedor.framework.exp.JException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 数据集：多条记录(Row)的列表，通常由数据库查询结果集转换而来
 */
public class DataSet extends ArrayList {
	private static final long serialVersionUID = 1L;

	public DataSet() {
	}

	/**
	 * 将查询结果集(从当前位置开始)的每条记录转换成一个Row加入数据集。
	 * <p>
	 * 键名为字段名(有别名时为别名)的大写，值为字段的字符串值(空值为null)。
	 * </p>
	 */
	public static void convertRsToDataSet(ResultSet oRs, DataSet ds) throws JException {
		try {
			ResultSetMetaData md = oRs.getMetaData();
			int iCols = md.getColumnCount();
			String[] sNames = new String[iCols];
			for (int i = 0; i < iCols; i++) {
				sNames[i] = md.getColumnLabel(i + 1).toUpperCase();
			}
			while (oRs.next()) {
				Row row = new Row();
				for (int i = 0; i < iCols; i++) {
					row.put(sNames[i], oRs.getString(i + 1));
				}
				ds.add(row);
			}
		} catch (SQLException e) {
			throw new JException(-1, "查询结果转换成数据集时出现异常！", e);
		}
	}
}
