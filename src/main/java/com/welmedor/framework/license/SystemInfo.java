package com.welmedor.framework.license;

import org.w3c.dom.Document;

/**
 * 系统运行信息：运行模式(online/develop)、授权文件、操作系统、机器号及注册状态。
 */
public class SystemInfo {
	/** 授权文件(license.xml) */
	public static Document _LICENSE_DOC = null;
	/** 操作系统 */
	public static String _OP = null;
	/** 机器号(设备ID) */
	public static String _MACHINE_MAC = null;

	private static String _SYSTEM_MODE = "online";

	/** 由Threed.AA()校验授权文件后设置 */
	static boolean _REGISTED = false;

	public static void setSystemMode(String sMode) {
		_SYSTEM_MODE = sMode == null ? "online" : sMode.trim();
	}

	/** 正式运行环境 */
	public static boolean isOnline() {
		return "online".equalsIgnoreCase(_SYSTEM_MODE);
	}

	/** 开发环境 */
	public static boolean isDevelop() {
		return "develop".equalsIgnoreCase(_SYSTEM_MODE);
	}

	/** 本机是否已注册(授权文件为本机签发且签名有效) */
	public static boolean getSoftwareRegisted() {
		return _REGISTED;
	}
}
