/*
 * Contract for turning a request value object into the text that is sent.
 */
package com.welmedor.saas.communicate.test;

import com.welmedor.framework.vo.IVO;

/**
 * <li>Description: 协议解析</li>
 */
public interface IProtocol {

	public String getCommunicateProtocolData(IVO ivo);

}
