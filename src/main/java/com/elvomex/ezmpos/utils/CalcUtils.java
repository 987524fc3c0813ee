package com.elvomex.ezmpos.utils;

import com.ez.services.pos.util.Tools;

import java.text.DecimalFormat;

/**
 * 金额、数量的计算与转换（reserved2Decimal、stringToDouble 见 Tools）
 */
public class CalcUtils extends Tools {

	/**
	 * 保留一位小数
	 */
	public static String reserved1Decimal(double value) {
		return new DecimalFormat("0.0").format(value);
	}

	/**
	 * 字符串转int，非数字为0
	 */
	public static int stringToInt(String value) {
		return (int) stringToDouble(value);
	}

	/**
	 * 去掉小数末尾的0（"2.50" → "2.5"，"2.0" → "2"）
	 */
	public static String delEndZero(String value) {
		if (value == null || value.indexOf(".") < 0) {
			return value;
		}
		return value.replaceAll("0+$", "").replaceAll("\\.$", "");
	}
}
