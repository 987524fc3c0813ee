package com.welmedor.framework.cache;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.utility.LogUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 系统定义的常用数据缓存
 * 
 */
public class DataCache {

	/**
	 * Static, process-wide caches; every key is upper-cased, so lookups ignore case.
	 */
	private static HashMap _NATIVE_RES = new HashMap(); // 本地信息
	
	private static HashMap _SYSTEM_PARAMS = new HashMap(); // 系统字典
	
	private static HashMap _PROJECT_PARAMS = new HashMap(); // 项目参数
	
	private static HashMap _TABLE_FIELDS = new HashMap(); // 缓存系统配置表字段
	
	private static HashMap _LANGUAGE_ITEMS = new HashMap();// 缓存系统多语言
	
	public DataCache() {
		
	}

	/**
	 * 加载系统字典到缓存
	 * 
	 * @param sItem
	 *            字典
	 * @param dsItemData
	 *            数据
	 */
	public static void setSystemDictory(String sItem, DataSet dsItemData) {
		// Dictionaries are stored only while online; otherwise nothing is kept and
		// getSystemDictory returns null.
		if (SystemInfo.isOnline()) {
			// in java web app ,the system params cache in the server memory
			_SYSTEM_PARAMS.put(sItem.toUpperCase(), dsItemData);
		}
	}

	/**
	 * 从缓存获取系统字典
	 * 
	 * @param sItem
	 *            字典标识
	 * 
	 * @return 字典项目对应的数据
	 */
	public static DataSet getSystemDictory(String sItem) {
		// Returns null on a miss; callers must load the data themselves.
		DataSet dsItem = null;
		// get system param from cache
		if (_SYSTEM_PARAMS.containsKey(sItem.toUpperCase())) {
			LogUtil.println("load system dictory from cache[" + sItem + "].");
			dsItem = (DataSet) _SYSTEM_PARAMS.get(sItem.toUpperCase());
		}
		return dsItem;
	}

	/**
	 * 设置语言资源到资源池
	 * 
	 * @param sLanNo
	 *            语言编号
	 * @param sResItem
	 *            资源项目
	 * @param sRes
	 *            资源描述
	 */
	public static synchronized void setLanguageRes(String sLanNo, String sResItem, String sRes) {
		// Rows with a null language, item or text are skipped, so lookups for them fall back to
		// the "not config" text.
		if (sLanNo != null && sResItem != null && sRes != null) {

			// The per-language map is created on the first row for that language.
			if (_LANGUAGE_ITEMS.containsKey(sLanNo.toUpperCase())) {
				HashMap hmLan = (HashMap)_LANGUAGE_ITEMS.get(sLanNo.toUpperCase());
				hmLan.put(sResItem.toUpperCase(), sRes);
			} else {
				HashMap hmLan = new HashMap();
				hmLan.put(sResItem.toUpperCase(), sRes);
				_LANGUAGE_ITEMS.put(sLanNo.toUpperCase(), hmLan);
			}
			
			
		}
	}

	/**
	 * 从数据库加载指定语言的资源
	 * 
	 * 
	 * @param sLanNo
	 *            语言编号
	 * @throws SQLException 
	 */
	public static void setLanguageRes(String sLanNo) throws JException, SQLException {
		// Reads every row for the language and merges it into the cache; existing items are
		// overwritten, not cleared.
		Connection cn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			cn = DBConn.getConnection();
			LogUtil.println("加载系统语言："+sLanNo);
			String sSql = "select * from fm_international_res where lan_no=?";
			st = cn.prepareStatement(sSql);
			st.setString(1, sLanNo);
			rs = st.executeQuery();
			while (rs.next()) {
				setLanguageRes(sLanNo,rs.getString("res_item"), rs.getString("res"));
			}
		} finally {
			// Closed in reverse order of opening.
			DBConn.close(rs);
			DBConn.close(st);
			DBConn.close(cn);
		}
	}	

	/**
	 * 从多语言资源池中获得资源
	 * 
	 * @param sResItem
	 *            资源项目 key值
	 * @return 资源描述（根据系统语言）
	 * @throws SQLException 
	 */
	public static String getlanguageRes(String sLanNo, String sResItem) throws JException, SQLException {
		LogUtil.println(sLanNo+" get "+sResItem);
		boolean bLoaded;
		// The check and the load are not under one lock, so two threads may both load; the per-row
		// setter is synchronized and rewrites the same values.
		synchronized (DataCache.class) {
			bLoaded = _LANGUAGE_ITEMS.containsKey(sLanNo.toUpperCase());
		}
		// A language with no rows never gets a map, so every lookup for it queries the database
		// again.
		if (!bLoaded) {
			setLanguageRes(sLanNo);
		}
		
		String sRes;
		synchronized (DataCache.class) {
			HashMap hmLan = (HashMap)_LANGUAGE_ITEMS.get(sLanNo.toUpperCase());
			// a language without any resource rows has no map
			sRes = hmLan == null ? null : (String) hmLan.get(sResItem.toUpperCase());
		}

		// Never returns null: a missing item "TITLE" gives "TITLE not config".
		if (sRes == null)
			sRes = sResItem + " not config";

		return sRes;
	}

	/**
	 * 从缓存获得已加载的配置参数
	 * 
	 * @param sParam
	 *            参数名称
	 * @return 参数值
	 */
	public static String getProjectParam(String sParam) {
		String sParamValue = null;
		if (_PROJECT_PARAMS.containsKey(sParam.toUpperCase())) {
			sParamValue = _PROJECT_PARAMS.get(sParam.toUpperCase()).toString();
		}
		return sParamValue;
	}

	/**
	 * 设置系统参数到缓存
	 * 
	 * @param sParam
	 *            系统参数
	 * @param sValue
	 *            参数值
	 */
	public static void setProjectParam(String sParam, String sValue) {
		// A null value is ignored, so any earlier value stays.
		if (sValue != null) {
			_PROJECT_PARAMS.put(sParam.toUpperCase(), sValue);
		}
	}

	/**
	 * 从缓存获得table字段
	 * 
	 * @param sTable
	 * @return
	 */
	public static DataSet getTableFields(String sTable) {
		DataSet alFields = null;
		if (_TABLE_FIELDS.containsKey(sTable.toUpperCase())) {
			alFields = (DataSet) _TABLE_FIELDS.get(sTable.toUpperCase());
			LogUtil.info("use table fields from cache[" + sTable + "].");
		}
		return alFields;
	}

	/**
	 * 加入系统table字段
	 * 
	 * @param sTable
	 * @param alFields
	 */
	public static void setTableFields(String sTable, ArrayList alFields) {
		_TABLE_FIELDS.put(sTable.toUpperCase(), alFields);
		LogUtil.info("load table fields to cache[" + sTable + "].");
	}
}
