/*
 * Starts a socket server on a settable port, 8888 by default, and attaches an
 * EzMPosServerServiceHandle to handle its data.
 */
package com.elvomex.ezmpos.proxy.server;

import com.ez.socket.service.monitor.SocketDataHandler;
import com.ez.socket.service.monitor.SocketServerMonitor;

import java.io.IOException;

/**
 * Socket服务代理类。
 * 
 */
public class EzMPosServerProxy
{
	
	private static int iProxyPort = 8888;
	
	/**
	 * Must be called before startupProxy to take effect.
	 */
	public static void setProxyPort(int iPort)
	{
		iProxyPort = iPort;
	}
	
	public static void startupProxy() throws IOException
	{
		SocketServerMonitor ssm = new SocketServerMonitor();
		ssm.startup(iProxyPort);
		// The handler is attached only after startup has returned.
		SocketDataHandler sdh = new EzMPosServerServiceHandle();
		ssm.setSocketDataHandler(sdh);
	}
}
