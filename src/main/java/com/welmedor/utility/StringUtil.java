package com.welmedor.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字符串操作类
 */
public class StringUtil {

	/**
	 * 将字符串中所有的sFrom(按原文，不是正则表达式)替换成sTo
	 */
	public static String replace(String sSource, String sFrom, String sTo) {
		if (sSource == null || sFrom == null || sFrom.length() == 0)
			return sSource;
		return sSource.replace(sFrom, sTo == null ? "" : sTo);
	}

	/**
	 * 用分隔符(按原文)将字符串拆成数组，保留空项；字符串为null时返回空数组
	 */
	public static String[] toArray(String sSource, String sSeparator) {
		if (sSource == null)
			return new String[0];
		if (sSeparator == null || sSeparator.length() == 0)
			return new String[] { sSource };
		ArrayList al = new ArrayList();
		int iStart = 0, iPos;
		while ((iPos = sSource.indexOf(sSeparator, iStart)) != -1) {
			al.add(sSource.substring(iStart, iPos));
			iStart = iPos + sSeparator.length();
		}
		al.add(sSource.substring(iStart));
		return (String[]) al.toArray(new String[al.size()]);
	}

	/**
	 * 用参数依次替换字符串中的{0}、{1}…(按原文替换，不处理引号)，参数为null时替换成空串
	 */
	public static String getFormatString(String sFormat, String[] args) {
		if (sFormat == null || args == null)
			return sFormat;
		String s = sFormat;
		for (int i = 0; i < args.length; i++) {
			s = replace(s, "{" + i + "}", args[i] == null ? "" : args[i]);
		}
		return s;
	}

	/**
	 * 把按ISO-8859-1解码的文字重新按GBK解码(例如GBK文件按Properties读入后)。
	 * 含有ISO-8859-1以外字符的字符串已经是正确文字，原样返回。
	 * 
	 * @param bNullToEmpty 为true时null返回空串
	 */
	public static String isoToGBK(String s, boolean bNullToEmpty) {
		return recode(s, "ISO-8859-1", "GBK", bNullToEmpty);
	}

	/**
	 * isoToGBK的反向转换：把文字按GBK编码后的字节按ISO-8859-1表示
	 * 
	 * @param bNullToEmpty 为true时null返回空串
	 */
	public static String gbkToISO(String s, boolean bNullToEmpty) {
		if (s == null)
			return bNullToEmpty ? "" : null;
		try {
			return new String(s.getBytes("GBK"), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private static String recode(String s, String sFrom, String sTo, boolean bNullToEmpty) {
		if (s == null)
			return bNullToEmpty ? "" : null;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 0xFF)
				return s;
		}
		try {
			return new String(s.getBytes(sFrom), sTo);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * 压缩字符串：UTF-8文字经GZIP压缩后再Base64编码
	 */
	public static String compress(String s) throws IOException {
		if (s == null)
			return null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(s.getBytes("UTF-8"));
		gzip.close();
		return Base64.getEncoder().encodeToString(bos.toByteArray());
	}

	/**
	 * 解压缩compress生成的字符串
	 */
	public static String unCompress(String s) throws IOException {
		if (s == null)
			return null;
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(s.trim())));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = gzip.read(buffer)) != -1) {
			bos.write(buffer, 0, n);
		}
		gzip.close();
		return new String(bos.toByteArray(), "UTF-8");
	}

	/**
	 * 把Base64字符串(可含换行)解码后写入文件
	 */
	public static void generateBase64File(String sBase64, String sFile) throws IOException {
		FileOutputStream out = new FileOutputStream(sFile);
		try {
			out.write(Base64.getMimeDecoder().decode(sBase64));
		} finally {
			out.close();
		}
	}
}
