package com.solsalio.android.engine;

import com.solsalio.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.vo.IVO;

/**
 * 交换输入对象
 * 
 */
public class Uoi extends IVO {
	/** 业务对象代理参数。 */
	public ExchangeProxyEty exchangeProxyEty = null;

	public Uoi(String sVerb) {
		super(0, sVerb);
	}
}
