/*
 * Receives a tablet dish change: changeDish parses the ivob string, discards the parsed result,
 * logs the raw text and writes nothing to ovob.
 */
package com.ez.services.pos.extend;

import com.welmedor.exchange.vo.DataParse;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.LogUtil;

import java.sql.SQLException;

public class MobileShoppingOrder extends Service {
	
	public void changeDish(String sMethod) throws JException, SQLException {
		//接收数据对象
		String sTransObj = ivo.getString("ivob","null");
		DataParse.parse(sTransObj);
		
		LogUtil.println(sTransObj);
	}
	
	
	
}
