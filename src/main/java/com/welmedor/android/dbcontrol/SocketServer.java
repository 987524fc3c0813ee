/*
 * Runs as a thread that binds to the given address and port and serves one connection at a time.
 * Each client first sends an action string. "download" returns the raw bytes of the file named by
 * the JDBC URL. "upload" overwrites that file from a map entry and replies with a confirmation
 * string. A failure in one connection is printed, and the loop keeps accepting.
 */
package com.welmedor.android.dbcontrol;

import com.welmedor.framework.data.DBConf;
import com.welmedor.utility.AllowedObjectInputStream;
import com.welmedor.utility.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

public class SocketServer extends Thread {

	ServerSocket serverSocket;

	private int PORT = 0;
	
	private String IP = null;

	public String encoding = "gbk";

	public SocketServer(String ip,int port) {
		
		this.IP = ip;
		
		this.PORT = port;
	}

	public void run() {
		try {
			// Backlog of 10 pending connections, bound only to the address IP resolves to.
			serverSocket = new ServerSocket(PORT, 10, InetAddress.getByName(IP));
			
			System.out.println("控制服务器启动:" + serverSocket.getInetAddress() + ":" + PORT);

			while (true) {
				Socket client = serverSocket.accept();
				try {
				InputStream in = client.getInputStream();
				ObjectInputStream dis = new AllowedObjectInputStream(
						new BufferedInputStream(in), HashMap.class, byte[].class, String.class);
				// A null first object throws here, and the catch below closes the socket.
				String action = dis.readObject().toString();

				System.out.println("远程控制指令：" + action);

				if (action.equalsIgnoreCase("download")) {
					OutputStream out = client.getOutputStream();
					ObjectOutputStream dso = new ObjectOutputStream(
							new BufferedOutputStream(out));
					System.out.println("下载文件");

					// Drops the prefix, so "jdbc.adj:/data/a.db" becomes "/data/a.db".
					String sFileName = DBConf._JDBC_URL.substring("jdbc.adj:".length());
					System.out.println("sFileName---------------=" + sFileName);

					// Writes raw bytes, not a serialized object; close flushes them.
					dso.write(FileUtil.readByte(sFileName));

					dso.close();
					out.close();

				} else if (action.equalsIgnoreCase("upload")) {
					System.out.println("上传文件");

					String sFileName = DBConf._JDBC_URL.substring("jdbc.adj:".length());

					HashMap hm = (HashMap) dis.readObject();

					// A null map skips the write but still sends the reply.
					if (hm != null) {
						FileUtil.writeByte(sFileName,
								(byte[]) hm.get("db"));
					}

					OutputStream out = client.getOutputStream();
					ObjectOutputStream dso = new ObjectOutputStream(
							new BufferedOutputStream(out));
					dso.writeObject("覆盖成功！");
					dso.flush();
					dso.close();

				}

				// Any other action reaches here and only closes the connection.
				dis.close();
				closeSocket(client);
				} catch (Exception e) {
					e.printStackTrace();
					closeSocket(client);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints the departure message even when close fails.
	 */
	void closeSocket(Socket socket) {
		try {
			socket.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		System.out.println(socket + "离开了HTTP服务器");
	}

}
