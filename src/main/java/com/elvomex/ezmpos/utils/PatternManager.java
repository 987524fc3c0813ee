package com.elvomex.ezmpos.utils;

import com.elvomex.ezmpos.view.utils.CommonUntil;

/**
 * 格式校验（邮箱、电话见 CommonUntil）
 */
public class PatternManager extends CommonUntil {

	/**
	 * 是否数字（金额、数量，可带小数）
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.trim().matches("^\\d+(\\.\\d+)?$");
	}

	/**
	 * 是否手机号码
	 */
	public boolean isMobilePhone(String str) {
		return isMobileNum(str);
	}

	/**
	 * 是否IP地址
	 */
	public static boolean isboolIP(String ip) {
		return StringUtil.isIp(ip);
	}
}
