/*
 * Contract for sending protocol text to a described server and getting back a string result.
 */
package com.welmedor.saas.communicate.test;

/**
 * <li>Description: 通信接口</li>
 */
public interface ICommunication {
	public String communicate(Server server, String sProtocol);
}
