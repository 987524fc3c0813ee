/*
 * Integer codes naming the exchange engine modes; the combined remote value 0x03 equals 0x01 |
 * 0x02, the JSON and XML codes together.
 */
package com.solsalio.android.engine.entity;

public class EXEnum {
	
	//0x01基于JSON的远程引擎
	public static int EXCHANGE_MODE_REMOTE_JSON = 0x01;
	
	//0x02基于XML的远程引擎(类似SOAP)
	public static int EXCHANGE_MODE_REMOTE_XML = 0x02;
	
	//0x03基于JSON||XML的远程引擎
	public static int EXCHANGE_MODE_REMOTE = 0x03;
	
	//0x04本地引擎
	public static int EXCHANGE_MODE_LOCAL = 0x04;
	
	//10引擎代理器
	public static int EXCHANGE_MODE_PROXY = 10;

}
