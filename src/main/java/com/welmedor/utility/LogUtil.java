/*
 * Writes timestamped log lines to standard output, but only when SystemInfo reports development
 * mode. The info and error methods first load a numeric threshold from the SYSTEM_LOG_LEVEL
 * configuration value, the first time they run. They then pass the message to println(Object) only
 * if the threshold is high enough. The print and println overloads build a prefix from the tag,
 * the web path and the current time.
 */
package com.welmedor.utility;

import com.welmedor.framework.engine.Monitor;
import com.welmedor.framework.license.SystemInfo;

import java.util.Date;

/**
 * 日志输出操作类
 */
public class LogUtil
{

  private static String _JUTS_TAG = "Juts>>";

  private static int _INFO_LEVEL = 1;

  private static int _ERROR_LEVEL = 10;

  /**
   * A value of -1 means the level has not been loaded. -2 means the config value was missing, and
   * -3 means reading or parsing it failed.
   */
  private static int _SYSTEM_LOG_LEVEL = -1;

  /**
   * 日志输出错误信息
   * @param sInfo 错误信息
   * @return
   */
  public static void error(String sInfo)
  {
    if (LogUtil._SYSTEM_LOG_LEVEL == -1)
    {
      setLogLevel();
    }
    // A message is printed only at a level of 10 or more. For example, a level of 5 lets info
    // through but drops error.
    if (LogUtil._SYSTEM_LOG_LEVEL >= LogUtil._ERROR_LEVEL)
    {
      println(sInfo);
    }
  }

  /**
   * 日志输出一般信息
   * @param sInfo 信息
   * @return
   */
  public static void info(String sInfo)
  {
    if (LogUtil._SYSTEM_LOG_LEVEL == -1)
    {
      setLogLevel();
    }
    // Any level from 1 upward prints info. The values -2 and -3 are both below 1, so they silence
    // this output.
    if (LogUtil._SYSTEM_LOG_LEVEL >= LogUtil._INFO_LEVEL)
    {
      println(sInfo);
    }
  }

  /**
   * 输出信息
   * @param obj
   * @return
   */
  public static void print(Object obj)
  {
    Object l_obj = obj;
    if (l_obj == null)
    {
      l_obj = "对象值为空";
    }
    String sInfo = LogUtil._JUTS_TAG + GlobalUtil._WEB_PATH
        + ">>" + DateUtil.getCurrentDateTime() + " " + l_obj.toString();
    if (SystemInfo.isDevelop())
      System.out.print(sInfo);
  }

  /**
   * 输出信息
   * @param msg
   * @return
   */
  public static void print(String msg)
  {
    String l_msg = msg;
    if (l_msg == null)
    {
      l_msg = "对象值为空";
    }
    String sInfo = LogUtil._JUTS_TAG + GlobalUtil._WEB_PATH
        + ">>" + DateUtil.getCurrentDateTime() + " " + l_msg;
    if (SystemInfo.isDevelop())
      System.out.print(sInfo);
  }

  /**
   * 输出信息
   * @param nVal
   * @return
   */
  public static void println(int nVal)
  {
    String sInfo = LogUtil._JUTS_TAG + GlobalUtil._WEB_PATH
          + ">>" + DateUtil.getCurrentDateTime() + " " + nVal;
    if (SystemInfo.isDevelop())
      System.out.println(sInfo);
  }

  /**
   * 输出信息
   * @param obj
   * @return
   */
  public static void println(Object obj)
  {
    Object l_obj = obj;
    if (l_obj == null)
    {
      l_obj = "对象值为空";
    }
    String sInfo = LogUtil._JUTS_TAG + GlobalUtil._WEB_PATH
        + ">>" + DateUtil.getCurrentDateTime() + " " + l_obj.toString();
    if (SystemInfo.isDevelop())
      System.out.println(sInfo);
  }

  /**
   * 输出信息
   * @param msg
   * @return
   */
  public static void println(String msg)
  {
    String l_msg = msg;
    if (l_msg == null)
    {
      l_msg = "对象值为空";
    }
    // Unlike the other overloads, this one uses the web path in place of the tag when the path is
    // non-empty. It also formats only the time part of the current date.
    String sInfo = (GlobalUtil._WEB_PATH != null && GlobalUtil._WEB_PATH.length() > 0
        ? GlobalUtil._WEB_PATH : LogUtil._JUTS_TAG) + ">>"
        + DateUtil.toString(new Date(), DateUtil._TIME) + " " + l_msg;
    if (SystemInfo.isDevelop())
      System.out.println(sInfo);
  }

  /**
   * 输出信息
   * @param strArr
   * @return
   */
  public static void println(String[] strArr)
  {
    String sInfo = "";
    if (strArr == null)
    {
      sInfo = "数组对象为空";
    }
    else
    {
      for (int i = 0; i < strArr.length; i++)
      {
        // Entries are numbered from 1, one per line. For example, {"a","b"} gives "1=a\n2=b\n",
        // with no tag or timestamp in front.
        sInfo = sInfo + (i + 1) + "=" + strArr[i] + "\n";
      }
    }
    if (SystemInfo.isDevelop())
      System.out.println(sInfo);
  }

  /**
   * 设置系统日志级别
   * @return
   */
  public static void setLogLevel()
  {
    // When the monitor flag is off, the level stays at -1. Because of that, every later info or
    // error call tries to load it again.
    if (Monitor._MONITOR)
    {
      try
      {
        String sLevel = ConfigUtil.getParam("SYSTEM_LOG_LEVEL");
        if (sLevel == null)
        {
          LogUtil._SYSTEM_LOG_LEVEL = -2;
        }
        else
        {
          LogUtil._SYSTEM_LOG_LEVEL = Integer.parseInt(sLevel); // 输出日志量级，负值为关闭输出
        }
      }
      catch (Exception ex)
      {
        LogUtil._SYSTEM_LOG_LEVEL = -3;
      }
    }
  }
}
