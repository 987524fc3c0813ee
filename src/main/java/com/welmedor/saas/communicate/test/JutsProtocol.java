/*
 * Serializes a copy of the request value object to JSON, with its service name forced to a fixed
 * value.
 */
package com.welmedor.saas.communicate.test;

import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.VOConvert;

/**
 * <li>Description: juts 异系统数据交换协议转换</li>
 */
public class JutsProtocol implements IProtocol {

	public String getCommunicateProtocolData(IVO ivo) {
		IVO ivoCopy = new IVO();
		ivoCopy.copy(ivo);
		// The name is set on the new object, so the caller's ivo keeps its own service name.
		ivoCopy.sService = "getSysFaqTree";
		return VOConvert.ivoToJson(ivoCopy);
	}

}
