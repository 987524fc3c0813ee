/*
 * Prepares the POS demo database and points the shared database settings at it. It reads
 * EXCHANGE_CONFIG.xml from the app assets and takes the "demo" connection's url, keeping only the
 * part after its first colon as a file path. A bundled database is copied to that path only when
 * no file exists there yet. It then fills the static DBConf fields from the same config, so
 * database code that runs afterwards sees the demo connection.
 */
package com.elvomex.ezmpos.proxy.server;

import android.content.Context;

import com.solsalio.android.engine.EngineTool;
import com.solsalio.android.engine.UoAction;
import com.welmedor.framework.data.DBConf;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.XmlUtil;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;

/**
 * 构建POS机的演示数据库。
 * 
 */
public class EzMPosDemoData
{
	public static void useDemoEzMPosData(Context context) throws IOException, JException
	{
		EngineTool.println("判断数据库是否存在。");
		String sResCfgName = "EXCHANGE_CONFIG.xml";
		
		// 启用本地模式配置。
		UoAction.setLocalMode();

		String sDefaultDbName = "demo";
		String sXml = UoAction.convertStreamToString(context.getResources().getAssets().open(sResCfgName));
		Document config = XmlUtil.toXml(sXml);
		String sDbFile = XmlUtil.getProperty(config, "database." + sDefaultDbName + ".url");
		{	// 获取数据库文件名称。
			// Only the first colon is cut, so a url "a:b:c" yields the path "b:c"; a url without a
			// colon is used whole as the path.
			if( null != sDbFile && -1 != sDbFile.indexOf(":") )
			{
				sDbFile = sDbFile.substring( sDbFile.indexOf(":") + 1 );
			}
			
		}
		
		// If the config has no url property, sDbFile stays null and this constructor throws
		// NullPointerException.
		File dbFile = new File(sDbFile);
		if( !dbFile.exists() )
		{
			EngineTool.println("数据库库("+sDbFile+")不存在，复制数据新建。");
			EngineTool.copySystemDb(dbFile, context);
		}else
		{
			EngineTool.println("数据库库("+sDbFile+")已经存在。");	
		}
		// 读取配置文件的方式
		DBConf._DEFAULT_CONNECTION = sDefaultDbName;
		DBConf._DATABASE_TYPE = XmlUtil.getAttribute(config, "database." + DBConf._DEFAULT_CONNECTION + ".db");
		DBConf._DATABASE_CONN_TYPE = XmlUtil.getAttribute(config, "database." + DBConf._DEFAULT_CONNECTION + ".type");
		// Unlike the file path above, the JDBC url is stored as written, prefix included.
		DBConf._JDBC_URL = XmlUtil.getProperty(config, "database." + DBConf._DEFAULT_CONNECTION + ".url");
		DBConf._JDBC_DRIVER = XmlUtil.getProperty(config, "database." + DBConf._DEFAULT_CONNECTION + ".driver");
		try
		{
			// A failure here is only printed, so DBConf._JDBC_PROPERTIES keeps whatever value it
			// held before.
			DBConf._JDBC_PROPERTIES = XmlUtil.getTagProps(config, "database." + DBConf._DEFAULT_CONNECTION + ".properties");
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
