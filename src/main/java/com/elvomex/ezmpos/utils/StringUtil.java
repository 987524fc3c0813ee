package com.elvomex.ezmpos.utils;

import android.annotation.SuppressLint;

import com.elvomex.ezmpos.bean.InventoryItems;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 界面字符串处理工具
 */
@SuppressLint("SimpleDateFormat")
public class StringUtil {

	/** 用户权限名称，下标即权限编号（与MainActivity各模块对应） */
	private static final String[] ROLES = { "收银管理", "库存管理", "门店管理",
			"会员促销", "报表管理", "云设置", "系统设置" };

	/**
	 * 用户权限名称（如"收银管理,库存管理"）转为权限编号列表
	 * 0:收银 1:库存 2:门店 3:会员促销 4:报表 5:云设置 6:系统设置
	 */
	public static ArrayList<Integer> getRolesKeyCode(String roles) {
		// Unknown names are skipped, each index is added once, and order follows the input: "收银管理,
		// 报表管理" gives [0, 4]. Null gives an empty list.
		ArrayList<Integer> list = new ArrayList<Integer>();
		if (roles == null) {
			return list;
		}
		for (String role : roles.split(",")) {
			for (int i = 0; i < ROLES.length; i++) {
				if (ROLES[i].equals(role.trim()) && !list.contains(i)) {
					list.add(i);
				}
			}
		}
		return list;
	}

	/**
	 * 解析日期（只取日期部分）
	 */
	private static Date parseDay(String date) throws ParseException {
		// DateFormat.parse reads from the start and ignores trailing text, so a "yyyy-MM-dd
		// HH:mm:ss" value yields midnight of that day.
		return new SimpleDateFormat("yyyy-MM-dd").parse(date);
	}

	/**
	 * 活动状态：开始时间大于结束时间返回"fail"，否则按当天返回"未开始"、"进行中"或"已结束"
	 */
	public static String getActivityStatus(String beginTime, String endTime) {
		// Null or unparsable dates end in the catch and return an empty string.
		try {
			Date begin = parseDay(beginTime);
			Date end = parseDay(endTime);
			// Today is formatted and parsed back so it is also midnight, making every comparison
			// by day only.
			Date today = parseDay(getFormatDate("yyyy-MM-dd", new Date()));
			if (begin.after(end)) {
				return "fail";
			}
			// Both bounds are inclusive: an activity that begins or ends today is in progress.
			if (today.before(begin)) {
				return "未开始";
			}
			if (today.after(end)) {
				return "已结束";
			}
			return "进行中";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 结束时间是否早于当天：早于返回"fail"，否则返回"success"
	 */
	public static String getActivityStatus(String endTime) {
		try {
			Date end = parseDay(endTime);
			Date today = parseDay(getFormatDate("yyyy-MM-dd", new Date()));
			// An end date of today still counts as success.
			if (end.before(today)) {
				return "fail";
			}
			return "success";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 按格式格式化日期
	 */
	public static String getFormatDate(String format, Date date) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 时间字符串（yyyy-MM-dd HH:mm:ss）取日期 yyyy-MM-dd
	 */
	public static String getFormatDate(String time) {
		try {
			return getFormatDate("yyyy-MM-dd", parseDay(time));
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * 时间字符串（yyyy-MM-dd HH:mm:ss）取 yyyy-MM-dd HH:mm
	 */
	public static String getFormatDateToMinute(String time) {
		try {
			return getFormatDate("yyyy-MM-dd HH:mm",
					new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * 日期是否晚于当天：晚于返回""，否则原样返回
	 */
	public static String getDataCompare(String day) {
		try {
			Date today = parseDay(getFormatDate("yyyy-MM-dd", new Date()));
			if (parseDay(day).after(today)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return day;
	}

	/**
	 * 两个时间（yyyy-MM-dd HH:mm:ss）的间隔，格式 HH:mm
	 */
	public static String CalculateTimeGap(String beginTime, String endTime) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Whole minutes, truncated: 125 minutes 40 seconds gives "02:05"; 100 hours or more
			// print three hour digits.
			long minutes = (sdf.parse(endTime).getTime() - sdf.parse(beginTime)
					.getTime()) / 60000;
			return String.format("%02d:%02d", minutes / 60, minutes % 60);
		} catch (Exception e) {
			return "00:00";
		}
	}

	/**
	 * 盘点单号：PD+当前时间
	 */
	public static String getCheckPlanNo() {
		return "PD" + getFormatDate("yyyyMMddHHmmss", new Date());
	}

	/**
	 * 数字字符串为整数时去掉小数部分（"8.0" → "8"）
	 */
	public static String getIntFromDouble(String value) {
		try {
			double d = Double.parseDouble(value);
			// Whole numbers lose ".0": "8.0" gives "8"; "8.5" and non-numbers come back unchanged.
			if (d == Math.floor(d)) {
				return String.valueOf((long) d);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 金额保留两位小数
	 */
	public static String getSumMoney(String money) {
		try {
			// Half-up to two places: "12.345" gives "12.35"; null or non-numeric input gives
			// "0.00".
			return new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toString();
		} catch (Exception e) {
			return "0.00";
		}
	}

	/**
	 * 会员折扣率（如85）显示为折数"8.5"
	 */
	public static String getMemberIntegral(double rate) {
		// 85 gives "8.5"; 80 gives "8.0", trimmed to "8".
		return getIntFromDouble(String.valueOf(rate / 10));
	}

	/**
	 * 是否IP地址
	 */
	public static boolean isIp(String ip) {
		return ip != null
				&& ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	}

	/**
	 * 库存预警提示：列出库存不足的商品
	 */
	public static String getString(ArrayList<InventoryItems> items) {
		if (items == null || items.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (InventoryItems item : items) {
			// Names are joined with "、" and the suffix is added once: "A、B 库存不足".
			if (sb.length() > 0) {
				sb.append("、");
			}
			sb.append(item.getGoods_name());
		}
		return sb.append(" 库存不足").toString();
	}
}
