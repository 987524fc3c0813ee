/*
 * Converts between strings and their numeric char values, both as int arrays and as
 * comma-separated text. The reverse direction splits that text, parses each number and casts it
 * back to a char.
 */
package com.welmedor.utility;

import java.io.IOException;

public class CoderUtil
{
	/**
	 * 将ASCII编码转换为字符
	 * @param  iCode(int型)--ASCII编码
	 */
	
    public static char ascii2Char(int iCode)
    {
        // The cast keeps only the low 16 bits, so values above 65535 wrap instead of failing.
        return (char)iCode;
    }
    
    public static String ascii2String(String sAsciiS)
    {
    	int[] asciiS = null;
    	// Input must be bare comma-separated integers; a blank or padded piece, such as " 66" in
    	// "65, 66", makes parseInt throw NumberFormatException.
    	String[] sAsciiS2 = sAsciiS.split(",");
    	asciiS = new int[sAsciiS2.length];
    	for(int i=0;i<sAsciiS2.length;i++)
    	{
    		asciiS[i] = Integer.parseInt(sAsciiS2[i]);
    	}
    	return ascii2String(asciiS);
    }
    
    /**
	 * 将ASCII编码数组转换为字符串
	 * @param  asciiS ASCII编码数组
	 */
    public static String ascii2String(int[] asciiS)
    {
    	StringBuffer sb = new StringBuffer();
        for (int i = 0; i < asciiS.length; i++)
        {
        	sb.append(ascii2Char(asciiS[i]));
        }
        return sb.toString();
    }

    /**
	 * 将字符转换为ASCII编码
	 * @param  c 字符
	 */
    public static int char2ASCII(char c)
    {
        return (int)c;
    }
    
    /**
	 * 将字符串转换为逗号分隔的ASCII编码
	 * @param  chars 字符串
	 */
    public static String getAsciiString(String chars)
    {
    	int[] asciiS = string2ASCII(chars);
    	StringBuffer sb = new StringBuffer();
    	for(int i=0;i<asciiS.length;i++)
    	{
    		// A comma goes only between values, so "AB" gives "65,66" with no trailing comma.
    		if(i>0)
    		{
    			sb.append(",");
    		}
    		sb.append(asciiS[i]);
    	}
    	return sb.toString();
    }
    

    
    public static void main(String[] args) throws IOException
    {
    	System.out.println(CoderUtil.getAsciiString("好好学习"));
    	System.out.println(CoderUtil.ascii2String("22909,22909,23398,20064"));
    }
    
    /**
	 * 将字符串转换为ASCII编码
	 * @param  s 字符串
	 */
    public static int[] string2ASCII(String s)
    {
        if(s == null||"".equals(s))
        	return null;
        else
        {
	        // This works per UTF-16 code unit, so a character outside the basic plane yields two
	        // values, not one.
	        char[] chars = s.toCharArray();
	        int[] asciiS = new int[chars.length];
	        for (int i = 0; i < chars.length; i++)
	        {
	        	asciiS[i] = char2ASCII(chars[i]);
	        }
	        return asciiS;
        }
    }
}
