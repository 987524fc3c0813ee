/*
 * Reads a length-prefixed file from a socket: a four-byte big-endian count, then exactly that many
 * bytes, written to a fixed local path whose old contents are overwritten. Both reading loops
 * retry because read can return fewer bytes than requested, and an early end of stream raises
 * EOFException, which handle only prints.
 */
package com.ez.socket.service.handle;

import com.ez.socket.service.monitor.SocketDataHandler;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class SocketDataHandleFileDemoBak implements SocketDataHandler
{
	public static int b2i(byte[] b)
	{
		int r = 0;
		for(int i = 0; i < 4; ++i)
		{
			// Most significant byte first: {0,0,1,0} yields 256, and a first byte of 0x80 or more
			// yields a negative int.
			r += (b[i] & 0xFF) << ((3 - i) * 8);
		}
		return r;
	}
	private FileOutputStream getFileOS(String sTo) throws IOException
	{
		File f = new File(sTo);
		if(!f.exists())
		{
			f.createNewFile();
		}
		return new FileOutputStream(f);
	}
	private void readAndSave0(InputStream is, String sTo, int totalLength)
			throws IOException
	{
		FileOutputStream fos = getFileOS(sTo);
		try
		{
			readAndWrite(is, fos, totalLength); // 读取剩下的文件长度
		}
		finally
		{
			fos.close();
		}
	}
	private void readAndWrite(InputStream is, FileOutputStream fos, int totalLength)
			throws IOException
	{
		int n;
		byte[] buf = new byte[4096];

		int offset = 0;
		// A zero or negative length copies nothing and leaves an empty file.
		while(offset < totalLength)
		{
			// Capping at the remaining count keeps any following bytes in the stream.
			n = is.read(buf, 0, Math.min(buf.length, totalLength - offset));
			if(n == -1)
			{
				throw new EOFException();
			}
			fos.write(buf, 0, n);
			offset += n;
		}
	}
	private int readInteger(InputStream is) throws IOException
	{
		byte[] i = new byte[4];
		int off = 0;
		while(off < i.length)
		{
			int n = is.read(i, off, i.length - off);
			if(n == -1)
			{
				throw new EOFException();
			}
			off += n;
		}
		return b2i(i);
	}
	@Override
	public void handle(Socket socket, String sSocketName)
	{
		System.out.println("接收文件!");
		try
		{
			InputStream is = socket.getInputStream();
			int fLength = readInteger(is);
			String fileName = "d:\\test\\t.avi";
			this.readAndSave0(is, fileName, fLength);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
