package com.solsalio.android.engine;

/**
 * 回调
 * 
 */
public interface IExchangeCallBack {
	void callbackByExchange(Uoi uoi, Uoo uoo);
}
