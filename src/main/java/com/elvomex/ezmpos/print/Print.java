/*
 * Formats text for fixed-width printing and pings a printer address. getFormatString pads to a
 * width measured by getStringLen in GBK bytes, so a Chinese character fills two columns;
 * getSplitString cuts text into fixed-size pieces.
 */
package com.elvomex.ezmpos.print;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

public class Print {
	private static String _PAY = "ORDER_CARD";
	private static String _GOODS_CARD = "GOODS_CARD";
	private static String _LIST_CARD = "LIST_CARD";

	public static String getFormatString(String in, int iWidth) {
		return getFormatString(in, iWidth, 1);
	}

	public static String getFormatString(String in, int iWidth, int iMode) {
		// The guard compares character count, but padding uses byte width: "中文" at width 6 passes
		// (2 < 6), measures 4 and gets 2 spaces, on the right for mode 1, on the left otherwise.
		if (in.length() < iWidth) {
			int len = getStringLen(in);
			for (int i = 0; i < (iWidth - len); i++) {
				if (iMode == 1) {
					in += " ";
				} else {
					in = " " + in;
				}
			}
		}
		return in;
	}

	public static int getStringLen(String in) {
		try {
			in = new String(in.getBytes("GBK"), "ISO8859_1");
			return in.length();
		} catch (Exception e) {
			return in.length();
		}
	}

	public static ArrayList<String> getSplitString(String in, int lenght) {
		ArrayList<String> strList = new ArrayList<String>();
		try {
			if (in.length() > lenght) {
				strList.add(in.substring(0, lenght));
				if (in.substring(lenght).length() > lenght) {
					// With length 3, "abcdefg" gives "abc", then the rest "defg" recurses to "def"
					// and "g"; any exception returns an empty list.
					ArrayList<String> list = getSplitString(in.substring(lenght),
							lenght);
					for (int i = 0; i < list.size(); i++) {
						strList.add(list.get(i));
					}
					return strList;
				} else {
					strList.add(in.substring(lenght));
				}
			} else {
				strList.add(in);
			}
		} catch (Exception e) {
			strList = new ArrayList<String>();
		}
		return strList;
	}

	public static void print(String message, String successMessage) {
		print(message, successMessage, 1);
	}

	public static void print(String message, String successMessage, int iMode) {
	}

	public static boolean isOnLine(String sPrinterIp) throws IOException {
		Process process = Runtime.getRuntime().exec("ping -c 1 " + sPrinterIp);

		InputStreamReader ir = new InputStreamReader(process.getInputStream());
		LineNumberReader input = new LineNumberReader(ir);
		String line;
		String out = null;
		while ((line = input.readLine()) != null) {
			if (out == null) {
				out = line;
			} else {
				out = out + "\n" + line;
			}
		}
		// Only output containing "timed out" counts as offline.
		if (out.indexOf("timed out") != -1) {
			return false;
		} else {
			return true;
		}
	}
}
