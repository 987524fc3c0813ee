/*
 * Test client that sends one local file to the file-receiving handler: a four-byte big-endian
 * length from i2b, followed by the file bytes.
 */
package com.ez.socket.service.monitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketDataFileTest
{
	public static byte[] i2b(int r)
	{
		byte[] bs = new byte[4];
		// Highest byte first, the order b2i reads; 256 becomes {0,0,1,0}.
		bs[0] = (byte) ((r >> 24) & 0xFF);
		bs[1] = (byte) ((r >> 16) & 0xFF);
		bs[2] = (byte) ((r >> 8) & 0xFF);
		bs[3] = (byte) (r & 0xFF);
		return bs;
	}
	public static void main(String[] argv)
	{
		try
		{
			Socket s = new Socket("127.0.0.1", 20090);
			File file = new File("D:\\test\\T.java");
			FileInputStream fis = new FileInputStream("D:\\test\\T.java");
			OutputStream os = s.getOutputStream();
			try
			{
				int fileLength = (int) file.length();
				System.out.println("发送文件：" + file.getName() + "，长度：" + fileLength);
				writeFileContent(fis, os, fileLength);
			}
			finally
			{
				// Closing the socket's output stream also closes the socket.
				os.close();
				fis.close();
			}
		}
		catch (Exception en)
		{
			en.printStackTrace();
		}
	}
	private static void writeFileContent(InputStream is, OutputStream os, int len)
			throws IOException
	{
		os.write(i2b(len)); // 写入四个字节:fileLength
		byte[] buf = new byte[4096];
		int n;
		// Copies until the file ends rather than counting len bytes; the receiver stops after the
		// length it was told.
		while((n = is.read(buf)) != -1)
		{
			os.write(buf, 0, n);
		}
	}
}
