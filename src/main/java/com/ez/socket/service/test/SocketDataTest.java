/*
 * Console client that connects to localhost port 20090 and forwards each line typed on standard
 * input to the server until "bye" is entered, echoing every sent line locally.
 */
package com.ez.socket.service.test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/** 
 * 功能说明: Socket数据发送测试 
 */
public class SocketDataTest {
	public static void main(String args[]) {
		try {
			Socket socket = new Socket("127.0.0.1", 20090);
			BufferedReader sin = new BufferedReader(new InputStreamReader(
					System.in));
			PrintWriter os = new PrintWriter(socket.getOutputStream());
			BufferedReader is = new BufferedReader(new InputStreamReader(socket
					.getInputStream()));
			String readline;
			readline = sin.readLine();
			while (!readline.equals("bye")) {
				os.println(readline);
				// Flushing after each line sends it at once instead of leaving it in the writer's
				// buffer.
				os.flush();
				System.out.println("Client:" + readline);
				readline = sin.readLine();
			}
			os.close();
			is.close();
			socket.close();
		} catch (Exception e) {
			System.out.println("Error" + e);
		}
	}
}
