package com.solsalio.android.engine;

public interface IExchangeEngineProxy {
	/**
	 * 交换请求
	 * 
	 * @param input
	 *            输入对象
	 * @param sService
	 *            请求的服务
	 * @param sAction
	 *            请求的动作
	 * @return 返回参数对象
	 */
	public Uoo action(Uoi input, String sService, String sAction);
}
