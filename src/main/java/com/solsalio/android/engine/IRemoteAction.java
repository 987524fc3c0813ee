package com.solsalio.android.engine;

import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;

/**
 * 交换帮助类接口定义，交换帮助类应该继承此接口，帮助改变交换数据的形式。
 */
public interface IRemoteAction {
	/**
	 * 转换请求对象
	 * 
	 * @param uoi
	 *            原输入对象
	 * @param sServiceAction
	 *            请求的服务与动作
	 * @return 转换后内容
	 */
	public String toSTRING(IVO uoi, String sServiceAction);

	/**
	 * 转换响应对象
	 * 
	 * @param sResponse
	 *            响应内容
	 * @return 原输出对象
	 */
	public OVO toOVO(String sResponse);
}
