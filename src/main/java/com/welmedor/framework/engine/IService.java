package com.welmedor.framework.engine;

import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;

/**
 * J+发布服务类开发必须实现该接口
 * 
 *
 */
public interface IService{
	
	/**
	 * 服务执行入口
	 * 
	 * 所有的服务接口执行均在此函数中执行
	 * 
	 * @param input 服务名 + 服务参数
	 * @return 服务返回参数
	 * @throws JException
	 */
	public OVO execute(IVO input) throws JException;
	
	/**
	 * 服务销毁对象池时触发的方法
	 * 
	 * @throws JException
	 */
	public void destroy() throws JException;
}
