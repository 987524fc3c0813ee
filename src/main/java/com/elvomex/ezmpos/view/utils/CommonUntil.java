package com.elvomex.ezmpos.view.utils;

import java.util.regex.Pattern;

/**
 * 注册、授权申请表单的格式校验
 */
public class CommonUntil {

	/** 邮箱 */
	public static boolean isEmail(String str) {
		return matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", str);
	}

	/** 纯数字 */
	public static boolean isNumeric(String str) {
		return matches("^[0-9]+$", str);
	}

	/** 纯英文字母 */
	public static boolean isEnglish(String str) {
		return matches("^[A-Za-z]+$", str);
	}

	/** 纯特殊字符（不含字母和数字） */
	public static boolean isSpecialCharacter(String str) {
		return matches("^[^A-Za-z0-9\\s]+$", str);
	}

	/** 固定电话（可带区号、分机号）或手机号 */
	public static boolean isTelephone(String str) {
		// Landline: optional area code of 0 plus 2–3 digits, 7–8 digits, optional 1–6 digit
		// extension, e.g. "010-12345678-123".
		return matches("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$", str) || isMobileNum(str);
	}

	/** 手机号码 */
	public static boolean isMobileNum(String str) {
		return matches("^1[3-9]\\d{9}$", str);
	}

	private static boolean matches(String regex, String str) {
		// Null never matches; surrounding whitespace is trimmed before matching.
		return str != null && Pattern.matches(regex, str.trim());
	}
}
