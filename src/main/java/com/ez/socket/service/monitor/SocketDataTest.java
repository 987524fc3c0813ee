/*
 * Console client: each line typed is sent to the server and echoed locally until the user enters
 * "bye", then the streams and socket are closed.
 */
package com.ez.socket.service.monitor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class SocketDataTest
{
	public static void main(String[] argv)
	{
		try
		{
			Socket s = new Socket("127.0.0.1", 20090);
			BufferedReader sin = new BufferedReader(new InputStreamReader(System.in));
			PrintWriter os = new PrintWriter(s.getOutputStream());
			BufferedReader is = new BufferedReader(new InputStreamReader(s
					.getInputStream()));
			String readline;
			readline = sin.readLine();
			// If console input ends, readLine returns null and the equals call throws, which the
			// catch prints.
			while(!readline.equals("bye"))
			{
				os.println(readline);
				os.flush();
				System.out.println("Client:" + readline);
				readline = sin.readLine();
			}
			os.close();
			is.close();
			s.close();
		}
		catch (Exception e)
		{
			System.out.println("Error" + e);
		}
	}
}
