/*
 * Sends a protocol string over HTTP to the address held in a Server, logs the URL and payload, and
 * returns the response text, or the error text if the call fails.
 */
package com.welmedor.saas.communicate.test;

import com.welmedor.framework.exp.JException;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.NetUtil;

/**
 * <li>Description: 测试</li>
 */
public class JutsCommunication implements ICommunication {

	@Override
	public String communicate(Server server, String sProtocol) {

		String sResult;
		try {

			String sPortRequestUrl = "http://" + server.sServerDomain + ":"
					+ server.iServerPort + "/" + server.sVirtualUrl;
			LogUtil.println("sPortRequestUrl=" + sPortRequestUrl);
			LogUtil.println("sProtocol=" + sProtocol);
			sResult = NetUtil.getNetResponse(sPortRequestUrl, sProtocol);
		} catch (JException je) {
			// A JException is returned as its message and detail joined by a newline, not
			// rethrown.
			sResult = je.getMessage() + "\n" + je.getExp();
		}
		return sResult;
	}
}
