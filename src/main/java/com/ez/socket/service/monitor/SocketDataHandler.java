/*
 * Callback given one connected socket and a name that may be null.
 */
package com.ez.socket.service.monitor;

import java.net.Socket;

public interface SocketDataHandler
{
	public void handle(Socket socket, String sSocketName);
}
