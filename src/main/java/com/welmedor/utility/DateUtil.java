package com.welmedor.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间操作类
 */
public class DateUtil {
	/** 日期格式 */
	public static final String _DATE = "yyyy-MM-dd";
	/** 日期时间格式 */
	public static final String _DATETIME = "yyyy-MM-dd HH:mm:ss";
	/** 时间格式 */
	public static final String _TIME = "HH:mm:ss";

	/**
	 * 当前日期(yyyy-MM-dd)
	 */
	public static String getCurrentDate() {
		return toString(new Date(), _DATE);
	}

	/**
	 * 当前日期时间(yyyy-MM-dd HH:mm:ss)
	 */
	public static String getCurrentDateTime() {
		return toString(new Date(), _DATETIME);
	}

	/**
	 * 按指定格式取得当前日期时间
	 */
	public static String getCurrentDateTime(String sFormat) {
		return toString(new Date(), sFormat);
	}

	/**
	 * 按指定格式将日期转换成字符串，日期为null时返回null
	 */
	public static String toString(Date dDate, String sFormat) {
		if (dDate == null)
			return null;
		return new SimpleDateFormat(sFormat).format(dDate);
	}

	/**
	 * 按指定格式将字符串转换成日期，不能转换时返回null
	 */
	public static Date toDate(String sDate, String sFormat) {
		if (sDate == null)
			return null;
		try {
			return new SimpleDateFormat(sFormat).parse(sDate.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 在日期的指定字段(Calendar.DATE等)上加上数量(可为负数)后的日期
	 */
	public static Date getDate(Date dDate, int iField, int iAmount) {
		Calendar c = Calendar.getInstance();
		c.setTime(dDate);
		c.add(iField, iAmount);
		return c.getTime();
	}

	/**
	 * 两个时间相差的毫秒数(dEnd - dStart)
	 */
	public static long spend(Date dEnd, Date dStart) {
		return dEnd.getTime() - dStart.getTime();
	}
}
