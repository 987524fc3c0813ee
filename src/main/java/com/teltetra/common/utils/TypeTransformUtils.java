/*
 * Parses strings to int or double, returning 0 when Tools.isNull accepts the input or parsing
 * fails.
 */
package com.teltetra.common.utils;

import com.ez.services.pos.util.Tools;

/**
 * 类型转换
 *
 */
public class TypeTransformUtils {

	/**
	 * 字符串转int
	 * @param val
	 * @return
	 */
	public static int stringToInt(String val){
		int result=0;
		if(Tools.isNull(val))
			result=0;
		else
			try {
				// A malformed value such as "12a" prints a stack trace and leaves the result at 0.
				result=Integer.parseInt(val);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		return result;
	}
	
	public static double stringToDouble(String val){
		double result=0;
		if(Tools.isNull(val))
			result=0;
		else
			try {
				result=Double.valueOf(val);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		return result;
	}
}
