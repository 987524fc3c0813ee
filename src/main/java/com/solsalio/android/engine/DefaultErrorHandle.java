package com.solsalio.android.engine;

import android.content.Context;

import com.welmedor.framework.vo.OVO;

/**
 * 系统默认错误信息处理类
 * 
 */
public class DefaultErrorHandle implements IErrorHandle {
	public void handle(Context context, OVO ovo) {
		System.out.println("默认错误信息处理：" + ovo.sMsg);
	}
}
