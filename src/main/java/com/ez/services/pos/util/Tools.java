/*
 * Static helpers with no shared state: text checks for letters, numbers, blanks and email form,
 * two-decimal money strings, random keys, quote escaping for SQL literals, and a SQL range
 * condition on a date column built from a numeric period code.
 */
package com.ez.services.pos.util;

import com.welmedor.utility.DateUtil;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools
{
	/**
	 * 判断字符串是否是英文
	 * @param str
	 * @return
	 */
	public static boolean isEnglish(String str) 
	{
		// Empty input counts as English; digits, spaces and non-ASCII letters return false.
		for(int i=0; i<str.length(); i++)
		{
			if((str.charAt(i)<'A'||str.charAt(i)>'Z') && (str.charAt(i)<'a'||str.charAt(i)>'z'))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * @return
	 * 说明：生成UUID方法
	 */
	public static String generateKey()
	{
		java.util.UUID uuid = java.util.UUID.randomUUID();
		// Removing the four hyphens leaves 32 hexadecimal characters.
		return uuid.toString().replaceAll("-", "");
	}
	
	/**
	 * 字符串保留两位小数
	 * @param s
	 * @return
	 */
	public static String subTwoDecimal(String s)
	{
		// Blank input becomes "0.00"; other values are cut, not rounded, to two decimals.
		if(s==null || s.trim().length()==0)
			s = "0.00";
		else
		{
			// 去掉空格
			s = s.replaceAll(" ", "");
			if(!s.equals(""))
			{
				// 判断是否存在小数点
				int iPos = s.indexOf(".");
				// 没有小数点
				if(iPos==-1)
					s = s + ".00";
				else
				{
					// Padding keeps the cut in range: "3.456" becomes "3.45600" and is cut at
					// iPos+3=4 to "3.45", while "7.5" gives "7.50".
					s = s + "00";
					s = s.substring(0, iPos+3);
				}
			}
		}
		return s;
	}
	
	/**
	 * 获取时间条件
	 * @param iTimeType
	 * @param sField
	 * @return
	 */
	public static String getTimeWhere(int iTimeType, String sField)
	{
		Date today = new Date();
		String sToday = DateUtil.getCurrentDate(); // 今天
		String sBeginTime = "";
		// Every period ends at the end of today except yesterday; an unknown code leaves the begin
		// bound as an empty string.
		String sEndTime = sToday + " 23:59:59";
		switch(iTimeType)
		{
		case 1: // 今天
			sBeginTime = sToday;
			break;
		case 2: // 最近三天
			// Offsets include today, so -2 covers three days, -6 seven, -9 ten, -29 thirty and -89
			// ninety.
			sBeginTime = DateUtil.toString(DateUtil.getDate(today, Calendar.DAY_OF_MONTH, -2), DateUtil._DATE);
			break;
		case 3: // 昨天
			sBeginTime = DateUtil.toString(DateUtil.getDate(today, Calendar.DAY_OF_MONTH, -1), DateUtil._DATE);
			sEndTime = DateUtil.toString(DateUtil.getDate(today, Calendar.DAY_OF_MONTH, -1), DateUtil._DATE) + " 23:59:59";
			break;
		case 4: // 最近七天
			sBeginTime = DateUtil.toString(DateUtil.getDate(today, Calendar.DAY_OF_MONTH, -6), DateUtil._DATE) + " 00:00:01";
			break;
		case 5: // 本周
			Calendar c = Calendar.getInstance();
			c.setTime(today);
			// DAY_OF_WEEK is 1 on Sunday, so a Wednesday (4) gives offset -3, the preceding
			// Sunday.
			int dayofweek = c.get(Calendar.DAY_OF_WEEK); 
			sBeginTime = DateUtil.toString(DateUtil.getDate(today, Calendar.DAY_OF_MONTH, 0 - dayofweek + 1), DateUtil._DATE);
			break;
		case 6: // 最近十天
			sBeginTime = DateUtil.toString(DateUtil.getDate(today, Calendar.DAY_OF_MONTH, -9), DateUtil._DATE);
			break;
		case 7: // 当月
			sBeginTime = DateUtil.toString(today, "yyyy-MM") + "-01 00:00:01";
			break;
		case 8: // 最近一月
			sBeginTime = DateUtil.toString(DateUtil.getDate(today, Calendar.DAY_OF_MONTH, -29), DateUtil._DATE);
			break;
		case 9: // 当季
			// getMonth is zero-based: months 0–2 start the quarter in January, 3–5 in April, 6–8
			// in July, 9–11 in October.
			int iMonth = today.getMonth();
			String sMonth = "";
			if(iMonth<3)
				sMonth = "01";
			else if(iMonth<6)
				sMonth = "04";
			else if(iMonth<9)
				sMonth = "07";
			else if(iMonth<12)
				sMonth = "10";
			sBeginTime = DateUtil.toString(today, "yyyy") + "-" + sMonth + "-01";
			break;
		case 10: // 最近三月
			sBeginTime = DateUtil.toString(DateUtil.getDate(today, Calendar.DAY_OF_MONTH, -89), DateUtil._DATE);
			break;
		}
		return "(" + sField + ">='" + sBeginTime + "' and " + sField + " <='" + sEndTime + "')";
	}
	
	/**
	 * 是否数字
	 * @param sValue
	 * @return
	 */
	public static boolean isInteger(String sValue)
	{
		boolean bResult = true;
		try
		{
			// Null, empty, decimal or out-of-int-range text all yield false.
			Integer.parseInt(sValue);
		}
		catch(Exception e)
		{
			bResult = false;
		}
		return bResult;
	}
	
	/**
	 * 是否数字
	 * @param sValue
	 * @return
	 */
	public static boolean isDouble(String sValue)
	{
		boolean bResult = true;
		try
		{
			// Null is caught and yields false; forms like "1e3" count as numbers.
			Double.parseDouble(sValue);
		}
		catch(Exception e)
		{
			bResult = false;
		}
		return bResult;
	}
	
	/**
	 * 是否为空或者空格
	 * @param sValue
	 * @return
	 */
	public static boolean isNull(String sValue)
	{
		boolean bResult = false;
		if(sValue==null || sValue.trim().equals(""))
			bResult = true;
		return bResult;
	}
	
	/**
	 * 验证Email
	 * @param sValue
	 * @return
	 */
	public static boolean isEmail(String sValue)
	{
		boolean bResult = true;
		String sRegex = "^([-_]?[a-zA-Z0-9])*@([-_]?[a-zA-Z0-9])+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
		if(!sValue.matches(sRegex))
			bResult = false;
		return bResult;
	}
	
	/**
	 * 判断是不是所有为数字
	 * @param s
	 * @return
	 */
	public static boolean isAllNumber(String s)
	{
		boolean bResult = true;
		// The star allows zero digits, so an empty string matches.
		Pattern p = Pattern.compile("[0-9]*"); 
		Matcher m = p.matcher(s); 
		if(!m.matches())
			bResult = false;
		return bResult;
	}
	
	/**
	 * 设置空值默认值
	 * @param sValue
	 * @param sDefaultValue
	 * @return
	 */
	public static String getNullDefaultValue(String sValue, String sDefaultValue)
	{
		String sResult = sValue;
		if(sValue==null || sValue.trim().equals(""))
			sResult = sDefaultValue;
		return sResult;
	}
	
	/**
	 * 转义SQL中的单引号
	 * @param sSql
	 * @return
	 */
	public static String replaceSql(String sSql)
	{
		// Example: O'Neil becomes O''Neil, usable inside a quoted SQL literal.
		return sSql.replaceAll("'", "''");
	}
	
	/**
	 * 字符串转换成Double
	 * @param value
	 * @return
	 */
	public static double stringToDouble( String value ){
		double d;
		try{
			d= Double.valueOf(value);
		}catch (Exception e) {
			e.printStackTrace();
			// Unparseable or null input falls back to 0.
			d= 0.00;
		}
		return d;
		
	}
	
	/**
	 * 保留小数点后两位
	 * @param value
	 * @return
	 */
	public static String reserved2Decimal(double value){
		// Rounds with DecimalFormat's default half-even mode, unlike subTwoDecimal, which
		// truncates.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(value);	
	}
	
}
