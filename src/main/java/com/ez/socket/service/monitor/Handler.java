/*
 * Runs a SocketDataHandler for one socket, passing along an optional name. A null handler only
 * logs a message.
 */
package com.ez.socket.service.monitor;

import java.net.Socket;

class Handler implements Runnable
{
	private Socket socket;
	private SocketDataHandler sdh;
	private String sSocketName;
	/**
	 * With this constructor sSocketName stays null, and the handler receives null as the name.
	 */
	public Handler(Socket socket, SocketDataHandler sdh)
	{
		this.socket = socket;
		this.sdh = sdh;
	}
	public Handler(Socket socket, SocketDataHandler sdh, String sSocketName)
	{
		this.socket = socket;
		this.sdh = sdh;
		this.sSocketName = sSocketName;
	}
	public void run()
	{
		try
		{
			if(sdh != null)
			{
				System.out.println("进入Socket处理程序！");
				// Exceptions thrown by the handler are caught and printed rather than ending run
				// abruptly.
				sdh.handle(socket, this.sSocketName);
			}
			else
			{
				System.out.println("not config socket monitor data handler!");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
