/*
 * Static helpers for formatting the current time and for reporting duplicate strings.
 */
package com.teltetra.common.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CommonUtils {

	/**
	 * 返回当前日期
	 * @param fomat 日期格式
	 * @return 按传入格式格式化后的日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTimeString(String fomat){
		Date date = new Date();
		// The pattern is used as given; an invalid one makes SimpleDateFormat throw
		// IllegalArgumentException.
		SimpleDateFormat format = new SimpleDateFormat(fomat);
		return format.format(date);
	}
	
	/**
	 * 重复判断
	 * @param list 传入用于判断的list实体
	 * @return 重复的值，以","分隔；无重复返回null
	 */
	@SuppressLint("DefaultLocale")
	public static String isRepeat(List<String> list)
	{  
	    List<HashMap<String, String>> typeResult = new ArrayList<HashMap<String, String>>();
	    List<String> list1 = new ArrayList<String>(); 
	    // Compares case-insensitively by keeping upper-cased copies of first occurrences; each
	    // later match is reported in its own spelling unless it is empty. Example: [a, B, A, b, a]
	    // gives "A,b,a".
	    for (int i = 0; i < list.size(); i++)
	    {  
	        if (list1.contains(list.get(i).toUpperCase()) )
	        {
	        	if(list.get(i)!=null&&!list.get(i).equals("")){
	        		HashMap<String,String> map = new HashMap<String, String>();
	        		map.put("key", i+"");
		        	map.put("value", list.get(i));
		            typeResult.add(map);
	        	}
	        }else{
	        	list1.add(list.get(i).toUpperCase());
	        }
	    }
	    String result = null;
	    for (HashMap<String, String> map : typeResult) {
	    	// Joins the reported values with commas; with no duplicates the loop never runs and
	    	// null is returned.
	    	result = (result == null ? "" : result + ",") + map.get("value");
	    }
	    return result;
	}
	
}
