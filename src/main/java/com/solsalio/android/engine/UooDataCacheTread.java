/*
 * Runnable that keeps a request and its reply and, when run, passes both to
 * ServiceUooDataCache.cacheServiceUooData, so the cache write can run on another thread.
 */
package com.solsalio.android.engine;

import com.solsalio.android.engine.data.cache.ServiceUooDataCache;

/**
 * 服务队列缓存处理线程
 *
 */
public class UooDataCacheTread implements Runnable {
	
	Uoi uoi=null;
	Uoo uoo=null;
	
	/**
	 * 构造UOO数据缓存线程类
	 * @param input
	 * @param output
	 */
	public UooDataCacheTread(Uoi input,Uoo output){
		this.uoi=input;
		this.uoo=output;
	}

	/**
	 * 启动缓存线程
	 */
	@Override
	public void run() {
		ServiceUooDataCache.cacheServiceUooData(uoi, uoo);
	}

}
