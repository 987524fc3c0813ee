/*
 * Echoes a client's input back over the same socket. It reads text lines until the peer ends its
 * output, joins them into one string and writes that string back as a single line. Closing the
 * writer also closes the socket's output stream.
 */
package com.ez.socket.service.handle;

import com.ez.socket.service.monitor.SocketDataHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

public class SocketDataHandleStringDemo implements SocketDataHandler
{
	private PrintWriter getWriter(Socket socket) throws IOException
	{
		OutputStream ops = socket.getOutputStream();
		return new PrintWriter(ops);
	}
	public void handle(Socket socket, String sSocketName)
	{
		try
		{
			System.out.println("IN Socket Data Handle Demo.");
			InputStream ips = socket.getInputStream();
			BufferedReader bReader = new BufferedReader(new InputStreamReader(ips));
			StringBuffer sb = new StringBuffer(1024);
			String temp;

			// The loop ends only when readLine returns null, when the peer shuts down its output
			// or closes. A client that keeps the connection open blocks here.
			while((temp = bReader.readLine()) != null)
			{
				System.out.println("1");
				// Line separators are dropped, so input "ab" then "cd" is echoed as "abcd".
				sb.append(temp);
			}
			System.out.println("2");
			String sInputData = sb.toString();
			System.out.println("INPUT:" + sInputData);
			if(sInputData != null)
			{
				PrintWriter pWriter = this.getWriter(socket);
				pWriter.println(sInputData);
				pWriter.flush();
				pWriter.close();
			}
			sb.setLength(0);
			ips.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
}
