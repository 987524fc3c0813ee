package com.solsalio.android.engine;

import android.content.Context;

import com.welmedor.framework.vo.OVO;

public interface IErrorHandle {
	/**
	 * 错误信息处理
	 */
	public void handle(Context context, OVO output);
}
