/*
 * Plain holder for a target server's domain, port (default 80) and virtual URL.
 */
package com.welmedor.saas.communicate.test;

/**
 * <li>Description: 服务器信息</li>
 */
public class Server {
	public String sServerDomain = null;

	public int iServerPort = 80;

	public String sVirtualUrl = null;
}
