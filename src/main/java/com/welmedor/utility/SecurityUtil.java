/*
 * Reversibly scrambles a string with a random offset from 1 to 9. Type 1 emits a prefix holding
 * the offset, then a parity marker and a shifted character for each input character; any other
 * type undoes this.
 */
package com.welmedor.utility;

public class SecurityUtil
{
	/**
	 * 密码加密/解密
	 * 
	 * @param sVal
	 *            待处理字符串
	 * @param nType
	 *            1为加密，其他为解密
	 * @return 处理后的字符串
	 */
	public static String getPassword(String sVal, int nType)
	{
		if (sVal == null)
			return null;
		// Each character moves by its index plus nNum, so a string of n characters encodes to 2n+1
		// characters.
		if (nType == 1)
		{
			int nSize = sVal.length();
			int nNum = (int) (Math.random() * 10);
			nNum = nNum == 0 ? 1 : nNum;
			String sRet = "";
			int nRandom = 0;
			int nAscii = 0;
			String sLinkChar = null;
			for (int i = 0; i < nSize; i++)
			{
				// 随机填充字符的奇偶性标记该字符是加还是减了偏移量
				nRandom = (int) (Math.random() * 94);
				nRandom = nRandom == 0 ? 1 : nRandom;
				nAscii = nRandom + 32;
				char cUt = sVal.substring(i, i + 1).charAt(0);
				char cT = (char) (cUt - i);
				// When adding would pass 126 the shift is subtracted instead, and the marker's
				// parity records the choice: even means subtracted, odd means added.
				if (cUt + i + nNum > 126)
				{
					if (nAscii % 2 == 1)
						nAscii = nAscii + 1;
					sLinkChar = String.valueOf((char) (nAscii)) + String.valueOf((char) (cUt - i - nNum));
				} else
				{
					if (nAscii % 2 == 0)
						nAscii = nAscii + 1;
					sLinkChar = String.valueOf((char) (nAscii)) + String.valueOf((char) (cUt + i + nNum));
				}
				sRet += sLinkChar;
			}
			nRandom = (int) (Math.random() * 9);
			nRandom = nRandom == 0 ? 1 : nRandom;
			// 首字符个位数保存偏移量
			char cNum = (char) (nNum + 40 + nRandom * 10);
			sRet = String.valueOf(cNum) + sRet;
			return sRet;
		} else
		{
			int nSize = sVal.length();
			// Recovers the offset from the last decimal digit of the prefix character.
			int nNum = sVal.substring(0, 1).charAt(0) % 10;
			int nIndex = 2;
			String sRet = "";
			String sChar = null;
			// Visits each marker/character pair; position i holds the character of original index
			// (i-1)/2.
			for (int i = nIndex; i < nSize; i += nIndex)
			{
				char cUt = sVal.substring(i, i + 1).charAt(0);
				char cT = sVal.substring((i - 1), (i - 1) + 1).charAt(0);
				// For example, "A" with offset 3 encodes to '?', an odd marker, then 'D' (68);
				// decoding subtracts 0 and 3 to give 65, 'A'.
				if (cT % 2 == 0)
					sChar = String.valueOf((char) (cUt + (i - 1) / 2 + nNum));
				else
					sChar = String.valueOf((char) (cUt - (i - 1) / 2 - nNum));
				sRet += sChar;
			}
			return sRet;
		}
	}
}
