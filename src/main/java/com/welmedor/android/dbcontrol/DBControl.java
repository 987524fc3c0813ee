/*
 * Command-line client for a remote control server. It connects to the host and port in args[0] and
 * args[1], sends the command in args[2] as a serialized String, sends any payload that command
 * needs, then handles the reply. download and getlicense save the raw reply bytes to a file, while
 * upload and license print the single object sent back. The download folder comes from
 * sDownloadPath, which must be set first through setDownloadPath.
 */
package com.welmedor.android.dbcontrol;

import com.welmedor.utility.DateUtil;
import com.welmedor.utility.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;

public class DBControl {
	
	/**
	 * Stays null until setDownloadPath is called; a download before that builds a path beginning
	 * with "null".
	 */
	public static String sDownloadPath = null;
	
	public static void setDownloadPath(String downloadPath){
		sDownloadPath = downloadPath;
	}

	public static void control(String[] args) throws Exception {
		// upload needs a fourth argument: the local database file
		if (args.length < 3 || (args[2].equals("upload") && args.length < 4)) {
			System.out.println("用法：\njava Control IP地址 端口 命令(download upload)");
		} else {
			Socket socket = new Socket(args[0], Integer.parseInt(args[1]));
			OutputStream out = socket.getOutputStream();
			ObjectOutputStream dso = new ObjectOutputStream(
					new BufferedOutputStream(out));

			dso.writeObject(args[2]);

			if (args[2].equals("download")) {
				System.out.println(">>>下载数据库文件 ......start");
			} else if (args[2].equals("upload")) {
				System.out.println(">>>上传数据库文件 ......start");
				// The server reads the file content back under the key "db", so the key must match
				// on both ends.
				HashMap hm = new HashMap();
				hm.put("db", FileUtil.readByte(args[3]));
				dso.writeObject(hm);
			}else if (args[2].equals("license")) {
				System.out.println("更新产品授权文件 ......start");
				String sLicense = FileUtil.readText("license.xml");
				dso.writeObject(sLicense);
			}else if (args[2].equals("getlicense")) {
				System.out.println("获取产品授权文件 ......start");
			} else {
				System.out.println(">>>错误的远程控制类型。");
				return;
			}

			// Flush before opening the input stream: ObjectInputStream's constructor blocks until
			// the peer's stream header arrives, so the buffered request has to reach the server
			// first.
			dso.flush();
			InputStream in = socket.getInputStream();

			ObjectInputStream dis = new ObjectInputStream(
					new BufferedInputStream(in));

			if (args[2].equals("download")) {
				// The yyyyMMddHHmmss timestamp gives one name per second; two downloads within the
				// same second write to the same file.
				FileOutputStream fos = new FileOutputStream(sDownloadPath
						+ File.separator + "download"
						+ DateUtil.getCurrentDateTime("yyyyMMddHHmmss")
						+ ".data");

				byte[] buf = new byte[1024];
				int len = 0;
				// The server sends the file as raw block data, so it is read with read() rather
				// than readObject() until the server closes the connection and -1 is returned.
				while ((len = dis.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
				fos.close();

				System.out.println(">>>数据库文件下载结束。");
			} else if (args[2].equals("upload")) {
				System.out.println(dis.readObject());
				System.out.println(">>>数据库上传结束。");
			}else if (args[2].equals("license")) {
				System.out.println(dis.readObject());
				System.out.println(">>>授权文件更新成功。");
			}

			if (args[2].equals("getlicense")) {
				FileOutputStream fos = new FileOutputStream("licensebak.xml");

				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = dis.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
				fos.close();

				System.out.println(">>>授权文件下载结束。");
			}

			dis.close();
			dso.close();
			socket.close();
		}
	}

}
