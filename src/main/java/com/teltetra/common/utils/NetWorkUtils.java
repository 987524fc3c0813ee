package com.teltetra.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具：网络类型、GET/POST请求、下载文件
 */
public class NetWorkUtils {

	/** 连接、读取超时时间（毫秒） */
	private static final int TIMEOUT = 10000;

	/**
	 * 当前网络连接类型
	 * @return -1：无网络连接  1：2G  2：3G  3：WIFI
	 */
	public static int getConnectedType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 3;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 1;
		default:
			return 2;
		}
	}

	/**
	 * GET请求，返回应答内容
	 */
	public static String requestByGet(String url) throws Exception {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("GET");
		return response(conn);
	}

	/**
	 * POST请求（表单参数，如 a=1&b=2），返回应答内容
	 */
	public static String requestByPost(String url, String postContent) throws Exception {
		HttpURLConnection conn = open(url);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		return post(conn, postContent);
	}

	/**
	 * 以URLConnection方式POST原始内容，返回应答内容
	 */
	public static String requestURLConnectionPost(String url, String postContent) throws Exception {
		HttpURLConnection conn = open(url);
		conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		return post(conn, postContent);
	}

	/**
	 * 打开网络资源的输入流
	 */
	public static InputStream getInputStreamFromURL(String url) throws IOException {
		HttpURLConnection conn = open(url);
		return conn.getInputStream();
	}

	/**
	 * 下载文件到目录 path 下的 fileName
	 * @return 是否下载成功
	 */
	public static boolean downFile(String url, String path, String fileName) throws IOException {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		HttpURLConnection conn = open(url);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return false;
		}
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(new File(dir, fileName));
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.flush();
		out.close();
		in.close();
		conn.disconnect();
		return true;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String post(HttpURLConnection conn, String postContent) throws IOException {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		if (postContent != null) {
			out.write(postContent.getBytes("UTF-8"));
		}
		out.flush();
		out.close();
		return response(conn);
	}

	private static String response(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		return bos.toString("UTF-8");
	}
}
