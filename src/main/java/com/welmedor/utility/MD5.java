package com.welmedor.utility;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {

	/**
	 * 取得字符串(UTF-8)的MD5摘要，32位大写十六进制
	 */
	public String getMD5ofStr(String sIn) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((sIn == null ? "" : sIn).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (int i = 0; i < digest.length; i++) {
				sb.append(Character.toUpperCase(Character.forDigit((digest[i] >> 4) & 0xF, 16)));
				sb.append(Character.toUpperCase(Character.forDigit(digest[i] & 0xF, 16)));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
