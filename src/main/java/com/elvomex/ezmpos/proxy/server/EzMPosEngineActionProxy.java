/*
 * Sends one request to a socket server and turns its reply into a Uoo. The config string is split
 * into host and port, the input goes out as JSON followed by the marker "eof" and a newline, and
 * reply lines are read up to the line holding "eof". The collected text is parsed as an OVO and
 * its code, message, exception text and form are copied out. Any failure gives iCode -1, and a
 * failure while closing gives iCode -2.
 */
package com.elvomex.ezmpos.proxy.server;

import com.solsalio.android.engine.IExchangeEngineProxy;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.GSon;
import com.welmedor.framework.vo.OVO;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/**
 * 引擎Socket代理接口。
 * 将采用Socket通讯模式进行交互数据，采用反馈信息格式，Uoi,Uoo
 * 
 */
public class EzMPosEngineActionProxy implements IExchangeEngineProxy
{
	@Override
	public Uoo action(Uoi input, String sSocketCfg, String encoding) 
	{
		Uoo out = new Uoo();
		
		String sSocketArray[] = sSocketCfg.split(":");
		
		java.net.Socket client = null;
		Writer send = null;
		BufferedReader receive = null;
		try 
		{
			
			// 1.创建客户端Socket，指定服务器地址和端口
			client = new java.net.Socket(sSocketArray[0], Integer.parseInt(sSocketArray[1]));
			// 2.获取输出流，向服务器端发送信息
			send = new OutputStreamWriter(client.getOutputStream());// 字符输出流
			
			String sInput = GSon.ivoToJSON(input);
			send.write(sInput);
			send.write("eof" + "\n");//结束符号
			send.flush();//注意写完之后别忘了关闭
			
			// 3.获取输入流，并读取服务器端的响应信息
			receive = new BufferedReader(new InputStreamReader(client.getInputStream()));//字符输入流

			StringBuffer message = new StringBuffer();
			String temp=null;
			int index;
			// Line breaks are dropped when lines are joined, and if the stream ends before any
			// "eof", all text read so far is parsed.
			while((temp = receive.readLine()) != null){
				if((index = temp.indexOf("eof")) != -1){//遇到eof时就结束接收
					message.append(temp.substring( 0, index));
					break;
				}
				message.append(temp);
			}
			String sMessage = message.toString();			
			OVO ovo = GSon.jsonToOVO(sMessage);
			out.iCode = ovo.iCode;
			out.sMsg = ovo.sMsg;
			out.sExp = ovo.sExp;
			out.oForm = ovo.oForm;			
		} catch (Exception e) {
			e.printStackTrace();
			out = new Uoo();
			out.iCode = -1;
			out.sMsg = "访问Socket服务器出现异常！";
			out.sExp = e.toString();
		}finally//关闭资源
		{ 
			try {
				//注意一下关闭顺序。
				if(send!=null){
					send.close();	
				}
				if(receive!=null){
					receive.close();
				}
				if(client!=null){
					client.close();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// This replaces the whole result, including a reply that had already been received
				// successfully.
				out = new Uoo();
				out.iCode = -2;
				out.sMsg = "访问Socket服务器，关闭资源通道时出现异常！";
				out.sExp = e.toString();
			} 
		}
		return out;
	}
}
