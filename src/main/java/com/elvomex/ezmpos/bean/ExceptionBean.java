/*
 * Keeps one code and message in static fields, so every caller in the JVM reads and overwrites the
 * same values.
 */
package com.elvomex.ezmpos.bean;

public class ExceptionBean {

	public static int code;
	
	public static String msg;

	public static int getCode() {
		return code;
	}

	public static void setCode(int code) {
		ExceptionBean.code = code;
	}

	public static String getMsg() {
		return msg;
	}

	public static void setMsg(String msg) {
		ExceptionBean.msg = msg;
	}
}
