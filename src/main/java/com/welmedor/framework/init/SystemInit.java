package com.welmedor.framework.init;

import com.welmedor.framework.cache.DataCache;
import com.welmedor.framework.data.DBConf;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.BaseVO;
import com.welmedor.utility.XmlUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.w3c.dom.Document;

/**
 * 系统初始化：持有系统配置文件，初始化数据库连接设置、系统参数、多语言资源及VO键名大小写方式
 */
public class SystemInit {
	/** 系统配置文件 */
	public static Document _SYSTEM_CONFIG_XML = null;

	/**
	 * 读入系统配置文件
	 */
	public static void setSystemConfFile(String sFile) {
		try {
			_SYSTEM_CONFIG_XML = XmlUtil.fileToXml(sFile);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得系统配置文件
	 */
	public static Document getConfigFile() {
		return _SYSTEM_CONFIG_XML;
	}

	/**
	 * 设置VO键名的大小写方式(BaseVO._ITEM_DEFINE_CASE)：true 键名统一转大写(不区分大小写)，false 区分大小写
	 */
	public static void setVODefineCase(boolean bDefineCase) {
		BaseVO._ITEM_DEFINE_CASE = bDefineCase;
	}

	/**
	 * 按配置文件中 database.default 指定的数据库设置缺省连接(DBConf)
	 */
	public static void initDataBase() throws JException {
		Document doc = getConfigFile();
		if (doc == null)
			throw new JException(-1, "没有读入系统配置文件！");
		String sName = XmlUtil.getAttribute(doc, "database.default.name");
		if (sName == null || sName.trim().length() == 0)
			throw new JException(-1, "系统配置文件没有指定缺省数据库(database.default)！");
		String sPath = "database." + sName.trim();
		DBConf._DEFAULT_CONNECTION = sName.trim();
		DBConf._DATABASE_TYPE = XmlUtil.getAttribute(doc, sPath + ".db");
		DBConf._DATABASE_CONN_TYPE = XmlUtil.getAttribute(doc, sPath + ".type");
		DBConf._JDBC_URL = XmlUtil.getProperty(doc, sPath + ".url");
		DBConf._JDBC_DRIVER = XmlUtil.getProperty(doc, sPath + ".driver");
		DBConf._JDBC_PROPERTIES = XmlUtil.getTagProps(doc, sPath + ".properties");
		if (DBConf._DATABASE_TYPE == null || DBConf._DATABASE_CONN_TYPE == null || DBConf._JDBC_URL == null || DBConf._JDBC_DRIVER == null)
			throw new JException(-1, "系统配置文件中数据库(" + sName + ")的db、type、url或driver没有配置！");
	}

	/**
	 * 将系统参数(pm_params)加载到缓存
	 */
	public static void initSysParams(Connection oConn) throws JException {
		Statement st = null;
		ResultSet rs = null;
		try {
			st = oConn.createStatement();
			rs = st.executeQuery("select para_name, para_value from pm_params");
			while (rs.next()) {
				DataCache.setProjectParam(rs.getString(1), rs.getString(2));
			}
		} catch (SQLException e) {
			throw new JException(-1, "加载系统参数时出现异常！", e);
		} finally {
			close(rs, st);
		}
	}

	/**
	 * 将多语言资源(fm_international_res)加载到缓存
	 */
	public static void intiInternational(Connection oConn) throws JException {
		Statement st = null;
		ResultSet rs = null;
		try {
			st = oConn.createStatement();
			rs = st.executeQuery("select lan_no, res_item, res from fm_international_res");
			while (rs.next()) {
				DataCache.setLanguageRes(rs.getString(1), rs.getString(2), rs.getString(3));
			}
		} catch (SQLException e) {
			throw new JException(-1, "加载多语言资源时出现异常！", e);
		} finally {
			close(rs, st);
		}
	}

	private static void close(ResultSet rs, Statement st) {
		try {
			if (rs != null)
				rs.close();
			if (st != null)
				st.close();
		} catch (SQLException e) {
		}
	}
}
