/*
 * Reads the server address and two class names from the request, builds a Server, and loads a
 * protocol class and a communication class by name. The protocol turns the request into text, and
 * the communication result is stored under "return" in the output.
 */
package com.welmedor.saas.communicate.test;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.sql.SQLException;

public class TestService extends Service {
	public void exchangeInterface(String sMethod) throws JException,
			SQLException {

		String sServerDomain = ivo.getString("domain", true, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b7");
		String sServerPort = ivo.getString("port", "80");
		String sPortRequestUrl = ivo.getString("request_url");

		Server server = new Server();
		server.sServerDomain = sServerDomain;
		// Port text that is not an integer throws NumberFormatException here, before the try
		// block, so it is not wrapped as a JException.
		server.iServerPort = Integer.parseInt(sServerPort);
		server.sVirtualUrl = sPortRequestUrl;
		String sCCName = ivo.getString("communication",
				"com.welmedor.saas.communicate.test.JutsCommunication");
		String sCCPName = ivo.getString("protocol",
				"com.welmedor.saas.communicate.test.JutsProtocol");
		try {
			// Both classes are loaded reflectively and need public no-argument constructors; the
			// default class names apply when the request omits these keys.
			ICommunication iCommunication = (ICommunication) Class
					.forName(sCCName).newInstance();

			IProtocol iProtocol = (IProtocol) Class.forName(sCCPName)
					.newInstance();
			String sProtocol = iProtocol.getCommunicateProtocolData(ivo);

			ovo.set("return", iCommunication.communicate(server, sProtocol));

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether in class loading, casting or the exchange itself, is rethrown
			// with one fixed code and the cause's message.
			throw new JException(-3122132, e.getMessage());
		}

	}

}
