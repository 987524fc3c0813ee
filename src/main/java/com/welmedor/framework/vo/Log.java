package com.welmedor.framework.vo;

/**
* v_SITE SAAS中中独立的机构使用的机构标识码,请根据系统分配的机构码填写,用户SAAS系统使用
* 技术支持实现此类型的值为000000,如SITE与实现此类型的机构如果发现了系统中的问题 也使用此SITE上报,需要使用系统内置模块支持
* ,效率相对低效
*
*/
public class Log {
	/*
	 * 操作系统人员的姓名
	 * */
	public String _STAFF=null;
	/**
	 * v_SITE SAAS中中独立的机构使用的机构标识码,请根据系统分配的机构码填写,用户SAAS系统使用 技术支持实现此类型的值为000000,如SITE与实现此类型的机构
	 * 如果发现了系统中的问题 也使用此SITE上报,需要使用系统内置模块支持 ,效率相对低效
	 * */
	public String _SITE=null;
	/**
	 * 调用位置
	 * */
	public String _POSITION=null;
	/**
	 * 请参见:Final._LOGTYPE
	 * */
	public String _LOGTYPE=null;
	/**
	 * 日志数据内容
	 * */
	public String _CONTENT=null;
	/*
	 * 记录当前操作者的业务编号
	 * 例如：当前用户在执行某一个操作,这时输出的日志可以知道那些操作是在同一片段
	 * 
	 * */
	public String _BUSICODE=null;
}
