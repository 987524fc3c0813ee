package com.ez.services.pos.exchange.ezpad;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * 
 * POS前台与EZPAD后台数据同步服务
 *
 */
public class ExchangeData extends Service {

	/**
	 * 从EzPos获取资源
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 * @throws IOException
	 */
	public void downResourceFromEzPos(String sMethod) throws JException,SQLException, IOException{
		System.out.println("调用downResourceFromEzPos()");
	}
	
}
