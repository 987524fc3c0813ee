package com.decode;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（AES/ECB/PKCS5Padding，16字节密钥，密文为十六进制字符串，可直接放在URL参数中）
 */
public class AESUtil {

	/**
	 * 加密
	 * @param key 16字节密钥
	 * @param content 明文
	 * @return 十六进制密文
	 */
	public static String encrypt(String key, String content) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		byte[] data = cipher.doFinal(content.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 解密
	 * @param key 16字节密钥
	 * @param content 十六进制密文
	 * @return 明文
	 */
	public static String decrypt(String key, String content) throws Exception {
		byte[] data = new byte[content.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(content.substring(i * 2, i * 2 + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return new String(cipher.doFinal(data), "UTF-8");
	}
}
