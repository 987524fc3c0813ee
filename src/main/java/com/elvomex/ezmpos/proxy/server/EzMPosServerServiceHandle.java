/*
 * Reads request text from the socket until the marker "eof" appears or the stream ends, parses the
 * text before the marker as JSON, runs the named service through UoAction with its form data, and
 * writes the result back as JSON, or "IS NULL" when no result comes. The streams and socket are
 * then closed.
 */
package com.elvomex.ezmpos.proxy.server;

import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.ez.socket.service.monitor.SocketDataHandler;
import com.welmedor.framework.vo.GSon;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;

/**
 * Socket服务监听处理类。
 * 
 */
public class EzMPosServerServiceHandle implements SocketDataHandler
{

	@Override
	public void handle(Socket sock, String sSocketName)
	{
		// 获取输入流
		Reader is = null;// 字符输入流
		Writer out = null;
		try
		{
			is = new InputStreamReader(sock.getInputStream());
			char[] chars = new char[64];
			int len = 0;
			StringBuilder sbInput = new StringBuilder();
			// The marker is searched in the whole buffer, so an "eof" split across two 64-char
			// reads is still found.
			while ((len = is.read(chars)) != -1)
			{
				String temp = new String(chars, 0, len);
				sbInput.append(temp);
				// 如果已读取的内容中出现了结束符，将结束外围读取循环。
				if ( sbInput.indexOf("eof") != -1 )
				{
					break;
				}
			}
			
			String sInput = sbInput.toString();
			if ( sInput.indexOf("eof") != -1 )
			{
				// Text from the marker on is dropped; "{...}eofXY" leaves "{...}".
				sInput = sInput.substring( 0, sInput.indexOf("eof"));
			}
			
			IVO ivo = GSon.jsonToIVO( sInput );
			
			Uoi input = new Uoi(ivo.sService);
			input.oForm = ivo.oForm;
			
			OVO output = UoAction.action(input);
			
			out = new OutputStreamWriter(sock.getOutputStream());
			if ( null != output )
			{
				String s = GSon.ovoToJSON(output);
				if(s!=null){				
					out.write(s);
				}			
			}else
			{
				out.write("IS NULL");
			}
            out.flush();
		} catch (Exception e)
		{
			// A failure before writing leaves the client with no reply.
			e.printStackTrace();
		} finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
				if (out != null)
				{
					out.close();
				}
				if (sock != null)
				{
					sock.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
	}

}
