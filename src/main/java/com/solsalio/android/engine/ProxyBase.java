package com.solsalio.android.engine;

import android.content.Context;
import android.os.Handler;

import com.solsalio.android.engine.entity.ExchangeProxyEty;

/**
 * 交换对象基类
 */
public class ProxyBase {

	Uoi uoi = null;
	Uoo uoo = null;

	/** 错误信息编号 */
	protected int iCode = 0;
	private String sMsg = "";
	private String sExp = "";

	protected boolean boolHandleError = true;
	protected IErrorHandle handleError = null;

	protected Context context = null;
	protected boolean asynchronous = true;
	protected String sLastContent = null;
	protected boolean callback = true;
	protected IProgressModel progressModel = null;
	protected ExchangeProxyEty exchangeProxyEty = null;

	protected Handler handler = null;

	public boolean excuted() {
		return iCode >= 0;
	}

	public String getMsg() {
		return sMsg;
	}

	public String getException() {
		return sExp;
	}

	public String getLastExchangeOutContent() {
		return sLastContent;
	}

	/**
	 * 配置业务对象代理参数。
	 */
	public void setExchangeProxyEty(ExchangeProxyEty epe) {
		this.exchangeProxyEty = epe;
	}
}
