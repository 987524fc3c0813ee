/*
 * Public-field settings for an exchange engine proxy: mode, URL, engine and encoding, defaulting
 * to -1 and null until assigned.
 */
package com.solsalio.android.engine.entity;

import com.solsalio.android.engine.IExchangeEngineProxy;

public class ExchangeProxyEty {
	
	public int iExchangeMode = -1;
	
	public String sExchangeUrl = null;
	
	public IExchangeEngineProxy exchangeEngineProxy = null;
	
	public String sExchangeEncoding = null;

}
