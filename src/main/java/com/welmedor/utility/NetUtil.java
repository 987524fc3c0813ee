package com.welmedor.utility;

import com.welmedor.framework.exp.JException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * <p>
 * Title: NetUtil
 * </p>
 * <p>
 * Description: 网络操作工具类
 * </p>
 * 
 */
public class NetUtil
{
	/**
	 * 下载文件
	 * 
	 * @param surl
	 *            下载文件地址
	 * @param savePath
	 *            保存地址
	 * @throws JException
	 */
	public static void downloadFile(String surl, String savePath) throws JException
	{
		// Defaults are 1000 ms for both connect and read.
		downloadFile(surl, savePath, 1000, 1000);
	}

	/**
	 * 下载文件
	 * 
	 * @param surl
	 *            下载文件地址
	 * @param savePath
	 *            保存地址
	 * @param nConnctOutTimes
	 *            连接超时，默认1000
	 * @param nReadOutTimes
	 *            读取超时，默认1000
	 * @throws JException
	 */
	public static void downloadFile(String surl, String savePath, int nConnctOutTimes,
			int nReadOutTimes) throws JException
	{
		URL url;
		try
		{
			url = new URL(surl);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(nConnctOutTimes);
			conn.setReadTimeout(nReadOutTimes);
			// For HTTP urls an error status throws here, before the target file is created, so no
			// file is written.
			InputStream in = conn.getInputStream();
			// 存储路径
			File f = new File(savePath);
			// An existing file at savePath is overwritten. The parent directory must already
			// exist.
			FileOutputStream fos = new FileOutputStream(f);
			byte[] buffer = new byte[4096];
			int len = 0;
			while ((len = in.read(buffer)) != -1)
			{
				fos.write(buffer, 0, len);
			}
			in.close();
			fos.close();
		} catch (Exception e)
		{
			throw new JException(-1, "下载数据时(url：" + surl + "，保存地址：" + savePath + ")出现异常！", e);
		}
	}

	/**
	 * 检测目标主机 网络端口情况
	 * 
	 * @param hostname
	 * @param port
	 * @return
	 */
	public static boolean existTargetHost(String hostname, int port)
	{
		// Any failure, including an unknown host or no answer within 1000 ms, yields false. Only a
		// TCP connect is attempted; nothing is sent.
		boolean isExist = false;
		try
		{
			Socket socket = new Socket();
			SocketAddress addr = new InetSocketAddress(hostname, port);
			socket.connect(addr, 1000);
			isExist = true;
			socket.close();
		} catch (Exception e)
		{
			isExist = false;
		}
		return isExist;
	}

	/**
	 * 获取网络[URL]响应数据
	 * 
	 * @param url
	 *            url连接
	 * @param data
	 *            参数
	 * @return String url响应数据
	 * @throws JException
	 */
	public static String getNetResponse(String url, String data) throws JException
	{
		// Defaults are 30000 ms for both connect and read.
		return getNetResponse(url, data, 30000, 30000);
	}

	/**
	 * 获取网络[URL]响应数据
	 * 
	 * @param url
	 *            url连接
	 * @param data
	 *            参数
	 * @param nConnctOutTimes
	 *            连接超时，默认30秒
	 * @param nReadOutTimes
	 *            读取超时，默认30秒
	 * @return String url响应数据
	 * @throws JException
	 */
	public static String getNetResponse(String url, String data, int nConnctOutTimes,
			int nReadOutTimes) throws JException
	{
		try
		{
			HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
			httpURLConnection.setConnectTimeout(nConnctOutTimes);
			httpURLConnection.setReadTimeout(nReadOutTimes);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Proxy-Connection", "Keep-Alive");
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			OutputStream outputStream = httpURLConnection.getOutputStream();
			DataOutputStream ndos = new DataOutputStream(outputStream);
			// With null data the POST is still sent, with an empty body.
			if (data != null)
				ndos.write(data.getBytes());
			ndos.flush();
			ndos.close();
			InputStream inputStream = httpURLConnection.getInputStream();
			DataInputStream ndis = new DataInputStream(inputStream);
			StringBuffer sBuffer = new StringBuffer(1024);
			String sReadLine = null;
			// DataInputStream.readLine maps each byte to one char, so multi-byte text is not
			// decoded here.
			while ((sReadLine = ndis.readLine()) != null)
			{
				sBuffer.append(sReadLine);
			}
			String sRes = sBuffer.toString();
			// toString already copied the content, so clearing the buffer does not affect sRes.
			sBuffer.setLength(0);
			httpURLConnection.disconnect();
			return sRes;
		} catch (Exception e)
		{
			e.printStackTrace();
			// Each overload throws its own error code, so the code tells which variant failed.
			throw new JException(-12312331, "访问网络连接[" + url + "]时出现异常！", e);
		}
	}

	/**
	 * 获取网络[URL]响应数据
	 * 
	 * @param url
	 *            url连接
	 * @param data
	 *            参数
	 * @param sEncoding
	 *            编码
	 * @return String url响应数据
	 * @throws JException
	 */
	public static String getNetResponse(String url, String data, String sEncoding)
			throws JException
	{
		return getNetResponse(url, data, sEncoding, 30000, 30000);
	}

	/**
	 * 获取网络[URL]响应数据
	 * 
	 * @param url
	 *            url连接
	 * @param data
	 *            参数
	 * @param sEncoding
	 *            编码
	 * @param nConnctOutTimes
	 *            连接超时，默认30秒
	 * @param nReadOutTimes
	 *            读取超时，默认30秒
	 * @return String url响应数据
	 * @throws JException
	 */
	public static String getNetResponse(String url, String data, String sEncoding,
			int nConnctOutTimes, int nReadOutTimes) throws JException
	{
		try
		{
			HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
			httpURLConnection.setConnectTimeout(nConnctOutTimes);
			httpURLConnection.setReadTimeout(nReadOutTimes);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Proxy-Connection", "Keep-Alive");
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			OutputStream outputStream = httpURLConnection.getOutputStream();
			DataOutputStream ndos = new DataOutputStream(outputStream);
			if (data != null)
				ndos.write(data.getBytes());
			ndos.flush();
			ndos.close();
			InputStream inputStream = httpURLConnection.getInputStream();
			// 设置读取数据编码格式
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, sEncoding);
			BufferedReader buffReader = new BufferedReader(inputStreamReader);
			StringBuffer sBuffer = new StringBuffer(1024);
			String sReadLine = null;
			// Lines are joined without separators, so the returned text has no line breaks.
			while ((sReadLine = buffReader.readLine()) != null)
			{
				sBuffer.append(sReadLine);
			}
			String sRes = sBuffer.toString();
			sBuffer.setLength(0);
			httpURLConnection.disconnect();
			return sRes;
		} catch (Exception e)
		{
			throw new JException(-1231234, "访问网络连接[" + url + "]时出现异常！", e);
		}
	}

	/**
	 * 获取网络[URL]响应数据
	 * 
	 * @param url
	 *            url连接
	 * @param map
	 *            待发送数据
	 * @return String url响应数据
	 * @throws JException
	 */
	public static String getNetResponse(String url, HashMap map) throws JException
	{
		// Map overloads without an encoding use "gbk" for value escaping and response decoding.
		return getNetResponse(url, map, "gbk", 30000, 30000);
	}

	/**
	 * 获取网络[URL]响应数据
	 * 
	 * @param url
	 *            url连接
	 * @param map
	 *            待发送数据
	 * @param nConnctOutTimes
	 *            连接超时，默认30秒
	 * @param nReadOutTimes
	 *            读取超时，默认30秒
	 * @return String url响应数据
	 * @throws JException
	 */
	public static String getNetResponse(String url, HashMap map, int nConnctOutTimes,
			int nReadOutTimes) throws JException
	{
		return getNetResponse(url, map, "gbk", nConnctOutTimes, nReadOutTimes);
	}

	/**
	 * 获取网络[URL]响应数据
	 * 
	 * @param url
	 *            url连接
	 * @param map
	 *            待发送数据
	 * @param sEncoding
	 *            编码
	 * @return String url响应数据
	 * @throws JException
	 */
	public static String getNetResponse(String url, HashMap map, String sEncoding)
			throws JException
	{
		return getNetResponse(url, map, sEncoding, 30000, 30000);
	}

	/**
	 * 获取网络[URL]响应数据
	 * 
	 * @param url
	 *            url连接
	 * @param map
	 *            待发送数据
	 * @param sEncoding
	 *            编码
	 * @param nConnctOutTimes
	 *            连接超时，默认30秒
	 * @param nReadOutTimes
	 *            读取超时，默认30秒
	 * @return String url响应数据，响应码不为200时返回null
	 * @throws JException
	 */
	public static String getNetResponse(String url, HashMap map, String sEncoding,
			int nConnctOutTimes, int nReadOutTimes) throws JException
	{
		try
		{
			HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
			httpURLConnection.setConnectTimeout(nConnctOutTimes);
			httpURLConnection.setReadTimeout(nReadOutTimes);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Proxy-Connection", "Keep-Alive");
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			OutputStream outputStream = httpURLConnection.getOutputStream();
			DataOutputStream ndos = new DataOutputStream(outputStream);
			StringBuffer buff = new StringBuffer(1024);
			// When the url has no "?", the body starts with the placeholder pair "1=1" so that
			// every field can be appended with a leading "&". With a "?" in the url the body
			// starts with "&" instead. For example, a map {userid=123} gives "1=1&userid=123".
			if (url.indexOf("?") == -1)
				buff.append("1=1");
			String sValue = null;
			if (map != null)
			{
				Object[] pNames = map.keySet().toArray();
				for (int i = 0; i < pNames.length; i++)
				{
					// Every map value must be a String. Any other type, or a null value, throws
					// here and surfaces as a JException. Only values are escaped with sEncoding;
					// keys go out as they are, in HashMap iteration order.
					sValue = URLEncoder.encode((String) map.get(pNames[i]), sEncoding);
					buff.append("&" + pNames[i] + "=" + sValue);
				}
			}
			System.out.println("data=" + buff.toString() + ";sEncoding=" + sEncoding);
			// The joined body is turned into bytes with the platform default charset. sEncoding
			// only affects value escaping and response decoding.
			ndos.write(buff.toString().getBytes());
			ndos.flush();
			// This sends the request and waits for the status. Any code other than 200 returns
			// null without reading the body.
			int code = httpURLConnection.getResponseCode();
			System.out.println("-responseCode->>" + code);
			String sRes = null;
			// 正常请求
			if (code == 200)
			{
				InputStream inputStream = httpURLConnection.getInputStream();
				// 设置读取数据编码格式
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream, sEncoding);
				BufferedReader buffReader = new BufferedReader(inputStreamReader);
				StringBuffer sBuffer = new StringBuffer(1024);
				String sReadLine = null;
				while ((sReadLine = buffReader.readLine()) != null)
				{
					sBuffer.append(sReadLine);
				}
				sRes = sBuffer.toString();
				sBuffer.setLength(0);
			}
			// The output stream stays open until the response has been handled and is closed only
			// then.
			ndos.close();
			buff.setLength(0);
			httpURLConnection.disconnect();
			return sRes;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new JException(-12312332, "访问网络连接[" + url + "]时出现异常！", e);
		}
	}

	/**
	 * 获取网络[URL]响应数据，对数据进行压缩，后再解压缩
	 * 
	 * @param url
	 *            url连接
	 * @param data
	 *            参数
	 * @return String url响应数据
	 * @throws JException
	 * @throws IOException
	 */
	public static String getNetResponseByCompress(String url, String data)
			throws JException, IOException
	{
		// data is passed through StringUtil.compress before sending, and the response text goes to
		// StringUtil.unCompress.
		return StringUtil.unCompress(getNetResponse(url, StringUtil.compress(data), 30000, 30000));
	}

	/**
	 * 获取网络[URL]响应数据，对数据进行压缩，后再解压缩
	 * 
	 * @param url
	 *            url连接
	 * @param data
	 *            参数
	 * @param nConnctOutTimes
	 *            连接超时，默认30秒
	 * @param nReadOutTimes
	 *            读取超时，默认30秒
	 * @return String url响应数据
	 * @throws JException
	 * @throws IOException
	 */
	public static String getNetResponseByCompress(String url, String data, int nConnctOutTimes,
			int nReadOutTimes) throws JException, IOException
	{
		return StringUtil.unCompress(getNetResponse(url, StringUtil.compress(data),
				nConnctOutTimes, nReadOutTimes));
	}

	/**
	 * 获取网络[URL]响应数据，对数据进行压缩，后再解压缩
	 * 
	 * @param url
	 *            url连接
	 * @param data
	 *            参数
	 * @param sEncoding
	 *            编码
	 * @return String url响应数据
	 * @throws JException
	 * @throws IOException
	 */
	public static String getNetResponseByCompress(String url, String data, String sEncoding)
			throws JException, IOException
	{
		// Because the compressed value is a String, this resolves to the String-data overload that
		// decodes with sEncoding, not the map overload.
		return StringUtil.unCompress(getNetResponse(url, StringUtil.compress(data), sEncoding,
				30000, 30000));
	}

	public static void main(String[] args) throws Exception
	{
		HashMap map = new HashMap();
		// The value holds "&", "?", "=" and quotes so that URL escaping of values is exercised.
		map.put("JSON", "MOBILE中文&?=123\"'");
		map.put("token", "MOBILE中文");
		map.put("userid", "123");
		String sRes = NetUtil.getNetResponse(
				"http://192.168.0.169:8081/interfaceapi/activity/activity!getStudy.action", map,
				"utf-8");
		System.out.println(sRes);
		System.out.println(StringUtil.isoToGBK(sRes, true));
		System.out.println(StringUtil.gbkToISO(sRes, true));
	}
}
