/*
 * Handles XML data exchange with a mobile shopping guide client. Request text is parsed into a
 * TransOBJ, dispatched through AgentAction.action, and the resulting object is built back into XML
 * for the reply.
 */
package com.ez.services.pos.data.exchange;

import com.welmedor.exchange.engine.AgentAction;
import com.welmedor.exchange.vo.DataParse;
import com.welmedor.exchange.vo.entity.TransOBJ;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.StringUtil;

public class MobileShoppingGuide {

	/**
	 * 移动导购POS系统数据交换接口，其中云POS是服务端，导购系统是客户端，这里我们结合
	 * AgentAction.action(toI);来处理客户端传过来的接口参数
	 */
	public static String actionMobileShoppingGuideData(final String sReq) {
		String sRes = null;
		LogUtil.println("请求XML："+sReq);
		// An empty request skips parsing and returns null.
		if (sReq.length() > 0) {
			try {
				// The declaration is rewritten to gb2312 before parsing; only the exact text with
				// a leading space and double quotes is replaced.
				TransOBJ toI = DataParse.parse(StringUtil.replace(sReq, " encoding=\"UTF-8\"", " encoding=\"gb2312\""));
				TransOBJ toO = AgentAction.action(toI);
				sRes = DataParse.build(toO);
            } catch (JException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                sRes = "<?xml version=\"1.0\"?><object verb=\"MessageAlert\"><item name=\"code\">-1</item><item name=\"info\">" + e.toString() + "</item></object>";
            }
		}
		return sRes;
	}

}
