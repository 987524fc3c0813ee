package com.ez.services.pos.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字拼音
 */
public class PinYin
{
	/**
	 * 取得拼音首字母串(助记码)：汉字取其(第一个读音的)拼音首字母，英文字母和数字原样保留，其它字符去掉。
	 * 例如 "可口可乐500ml" → "KKKL500ML"
	 * @param sText 文字
	 * @param bUpperCase true为大写，false为小写
	 * @return 首字母串，sText为null时返回空串
	 */
	public static String getPYIndexStr(String sText, boolean bUpperCase)
	{
		StringBuilder sb = new StringBuilder();
		if (sText == null)
		{
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		for (int i = 0; i < sText.length(); i++)
		{
			char c = sText.charAt(i);
			String[] py = null;
			try
			{
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			}
			catch (BadHanyuPinyinOutputFormatCombination e)
			{
				py = null;
			}
			if (py != null && py.length > 0 && py[0].length() > 0)
			{
				sb.append(py[0].charAt(0));
			}
			else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
			{
				sb.append(c);
			}
		}
		return bUpperCase ? sb.toString().toUpperCase() : sb.toString().toLowerCase();
	}
}
