/*
 * Wraps the request/response calls into the engine's UoAction. A caller builds a request with
 * getUoi(verb) and fills it through set or the map passed to action. action then hands it, with
 * the application singleton, to UoAction.action. The typed getters read the returned Uoo only when
 * its iCode is zero or above. On a negative code or any exception they fall back to null, an empty
 * string or -1 instead of throwing.
 */
package com.elvomex.ezmpos.api.base;

import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.EZ_MPOS_Application;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseApi {
	
	public BaseApi()
	{

	}
	
	 
	public  Uoi  getUoi(String  verb) 
	{
		return new Uoi(verb);
	}
	
	public  Uoo getUoo(Uoi uoi)
	{
			EZ_MPOS_Application app=EZ_MPOS_Application.getInstance();
			// The request goes to UoAction.action together with the application singleton, and its
			// result is returned unchanged.
			return UoAction.action(uoi,app);
	}
	
	
	/**
	 * UO 中数据传输，HashMap 为基本数据类型
	 * 
	 * @param uoi
	 * @param irecs
	 * @return
	 */
	public  Uoo action(Uoi uoi,
			 HashMap<String, Object> irecs) 
	{
		// Any exception is printed and turns into a null result, whether from a null map, a
		// failing set or the call itself, so callers must null-check the returned Uoo.
		try {
			for(Iterator<Map.Entry<String, Object>>it=irecs.entrySet().iterator();it.hasNext();)
			{
				Map.Entry<String,Object> entry=it.next();
				String key=entry.getKey();
				Object value=entry.getValue();
				uoi.set(key, value);
			}
			return  getUoo(uoi);
		}catch(Exception  e)
		{
			e.printStackTrace();
			try {
				return null;
			}catch(Exception  f)
			{
				f.printStackTrace();
			}
		}
		return null;
	}
	
	
	/**
	 * 添加 参数 例:（布尔，数字，字符串等）
	 * @param uoi
	 * @param key 
	 * @param value
	 * @return
	 */
	public boolean set(Uoi uoi,String key,Object value) 
	{
		try {
			// Failures are reported through the return value rather than thrown, so a false here
			// means the key was not set on the request.
			uoi.set(key, value);
			return true;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 得到 Row对象 没有为null
	 * @param uoo
	 * @param rowName
	 * @return
	 */
	public  Row  getRow(Uoo uoo,String rowName) 
	{
		Row row=null;
		// A negative iCode counts as failure, so the lookup is skipped and null is returned. A
		// value of another type makes the cast throw, which is caught and also yields null.
		if(uoo.iCode>=0)
		{
			try 
			{
				row=(Row) uoo.get(rowName);
			}catch(Exception  e)
			{
				e.printStackTrace();
			}
		}
		return row;
	}
	/**
	 * 得到 DataSet对象没有为null
	 * @param uoo
	 * @param DataSetName
	 * @return
	 */
	public  DataSet getDataSet(Uoo uoo,String DataSetName)
	{
		DataSet dataSet=null;
		// Same rule as getRow: no DataSet is read unless iCode is zero or above, and a missing or
		// mistyped entry gives null.
		if(uoo.iCode>=0)
		{
			try 
			{
				dataSet=(DataSet) uoo.get(DataSetName);
			}catch(Exception  e)
			{
				e.printStackTrace();
			}
		}
		return dataSet;
		
	}
	
	/**
	 * 得到 返回的String 值；没有为空
	 * @param uoo
	 * @param keyName
	 * @return
	 */
	public  String  getString(Uoo uoo,String keyName) {
		// The empty-string default means callers cannot tell a failed call from a real empty
		// value.
		String values="";
		if(uoo.iCode>=0)
		{
			try 
			{
				values=uoo.getString(keyName);
			}catch(Exception  e)
			{
				e.printStackTrace();
			}
		}
		return values;
	}
	
	public  int  getInt(Uoo uoo,String keyName) {
		// -1 is returned on failure, so it cannot be told apart from a real value of -1.
		int values=-1;
		if(uoo.iCode>=0)
		{
			try 
			{
				values=uoo.getInt(keyName);
			}catch(Exception  e)
			{
				e.printStackTrace();
			}
		}
		return values;
	}
	
	
	
}
