package com.elvomex.ezmpos.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.activity.MainActivity;
import com.welmedor.framework.exp.JException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;

/**
 * 网络工具：网络状态、访问云服务、上传备份、本机IP
 */
public class NetWorkUtils {

	private static NetworkInfo getNetworkInfo(int type) {
		ConnectivityManager cm = (ConnectivityManager) EZ_MPOS_Application
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getNetworkInfo(type);
	}

	/**
	 * WIFI是否连接
	 */
	public static boolean isWiFiActive() {
		NetworkInfo info = getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * 移动网络是否连接
	 */
	public static boolean isMobileConnected() {
		NetworkInfo info = getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnected();
	}

	/**
	 * 以GET方式访问服务，返回内容；失败返回""
	 */
	public String visitService(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			String result = read(conn.getInputStream());
			conn.disconnect();
			return result.trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 上传数据库文件到云服务器（云服务地址 SERVER_IP），返回服务器应答，成功为"OK"
	 */
	public String CloudClient(String token, String filePath) throws JException {
		try {
			String url = MainActivity.sysConMap.get("SERVER_IP")
					+ "/ezpos/data/Upload2Cloud.jsp?token="
					+ URLEncoder.encode(token, "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(filePath);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			String result = read(conn.getInputStream());
			conn.disconnect();
			return result.trim();
		} catch (Exception e) {
			throw new JException(-1, "上传云备份失败：" + e.getMessage());
		}
	}

	/**
	 * 本机IP地址
	 */
	public String getIpAddress() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface
					.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement()
						.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
