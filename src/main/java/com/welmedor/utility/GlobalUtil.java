/*
 * Looks up the translated text for a resource item in a given language. The one-argument form
 * reads the default language from configuration and passes it on to the two-argument form. When
 * the system is online the text comes from an in-memory cache. Otherwise it is read from the
 * fm_international_res table. A missing entry returns a visible marker instead of null.
 */
package com.welmedor.utility;

import com.welmedor.framework.cache.DataCache;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.license.SystemInfo;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 全局配置操作类
 */
public class GlobalUtil
{
  /**
   * 目录分割符号
   */
  public static String _DIR_TOKEN = File.separator;

  /**
   * Web应用路径
   */
  public static String _WEB_PATH = null;

  /**
   * 根据语言编号和资源项多语言翻译
   * @param resItem 资源编号
   * @throws JException,SQLException
   * @return
   */
  public static String getLocalized(String resItem) throws JException,
      SQLException
  {
    String lanNo = null;
    try
    {
      // If this lookup throws, the exception is swallowed and lanNo stays null, and the null
      // language is still passed on to the two-argument form.
      lanNo = ConfigUtil.getParam("SYSTEM_DEFAULT_LANGUAGE");
    }
    catch (Exception ex)
    {
    }
    return getLocalized(lanNo, resItem);
  }

  /**
   * 根据语言编号和资源项多语言翻译
   * @param lanNo 语言编号
   * @param resItem 资源编号
   * @throws JException,SQLException
   * @return
   */
  public static String getLocalized(String lanNo, String resItem)
      throws JException, SQLException
  {
    String res = null;
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    // Online mode reads from the cache only and never touches the database.
    if (SystemInfo.isOnline())
    {
      res = DataCache.getlanguageRes(lanNo, resItem);
    }
    else
    {
      try
      {
        conn = DBConn.getConnection();
        stmt = conn.prepareStatement(
            "select res from fm_international_res where res_item=? and lan_no=?");
        stmt.setString(1, resItem);
        stmt.setString(2, lanNo);
        rs = stmt.executeQuery();
        // Only the first matching row is used; if there are more, they are ignored.
        if (rs.next())
        {
          res = rs.getString("res");
        }
      }
      catch (Exception ex)
      {
        // Any failure while connecting or querying is treated the same as a missing entry.
        res = null;
      }
      finally
      {
        try
        {
          DBConn.close(rs);
          DBConn.close(stmt);
          DBConn.close(conn);
        }
        catch (Exception ex)
        {
        }
      }
    }
    // Example: if resItem is "LOGIN" and no text is found, the result is "LOGIN->Not Config".
    return (res == null ? resItem + "->Not Config" : res);
  }

}
