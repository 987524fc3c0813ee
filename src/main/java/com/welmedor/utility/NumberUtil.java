package com.welmedor.utility;

import java.math.BigDecimal;

/**
 * 数字操作类
 */
public class NumberUtil {

	/**
	 * 去掉小数末尾的0："2.50"→"2.5"，"3.0"→"3"(不用科学计数法；先按8位小数四舍五入，去掉浮点运算的尾差)
	 */
	public static String getNumWithoutEndZero(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d))
			return String.valueOf(d);
		BigDecimal bd = BigDecimal.valueOf(d).setScale(8, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
		if (bd.signum() == 0)
			return "0";
		return bd.toPlainString();
	}

	/**
	 * 四舍五入到10的iPower次方位：iPower为-2时保留两位小数，为0时取整
	 */
	public static double round(double d, int iPower) {
		if (Double.isNaN(d) || Double.isInfinite(d))
			return d;
		return BigDecimal.valueOf(d).setScale(-iPower, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
