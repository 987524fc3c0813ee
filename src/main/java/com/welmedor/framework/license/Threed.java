package com.welmedor.framework.license;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.w3c.dom.NodeList;

/**
 * 授权校验：license.xml 中 MACHINE 须为本机设备ID，SIGN 须为授权服务器用其私钥对该设备ID所作的签名(SHA256withRSA)。
 * 本程序只持有授权服务器的公钥。
 */
public class Threed {
	private static final String _PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2nPN4H5cG1bivggCzZcS1UsQSjwD2WSh5ZoCn1m0KkInocBm9Wx8I6gecyt4oer2KDExcnDfArIwyXcYDhkxp19ytjs75C303LiWQVK/+DFDLUR2sLqfvXjGmWIbczdbcdu84bTMqBAdKa6P7n9EZanPyg4xTeXCj/nhhJmGwpZrl5qPP93lvP6H0ZiUugrkdDVeKDUIPepZVKl9LRJH4rV+/NroPthsjRHK7/ryHtl0NfmSS42MeQI1pUbrD4od70bPssKs6fyk400+JNG6mJlOHGjyMdgGghHbd1GL+U8cvofVN9ru+1V9Awgbv0UXvAw23eMExvQn4H5DBp7wQwIDAQAB";

	public static void AA() {
		SystemInfo._REGISTED = false;
		try {
			String sMachine = text("MACHINE");
			String sSign = text("SIGN");
			if (SystemInfo._MACHINE_MAC == null || sSign.length() == 0 || !SystemInfo._MACHINE_MAC.equals(sMachine)) {
				return;
			}
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(_PUBLIC_KEY)));
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(key);
			sig.update(sMachine.getBytes("UTF-8"));
			SystemInfo._REGISTED = sig.verify(Base64.getDecoder().decode(sSign));
		} catch (Exception e) {
			SystemInfo._REGISTED = false;
		}
	}

	private static String text(String sTag) {
		if (SystemInfo._LICENSE_DOC == null) {
			return "";
		}
		NodeList nl = SystemInfo._LICENSE_DOC.getElementsByTagName(sTag);
		return nl.getLength() == 0 ? "" : nl.item(0).getTextContent().trim();
	}
}
