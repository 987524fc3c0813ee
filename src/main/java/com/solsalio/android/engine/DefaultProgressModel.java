package com.solsalio.android.engine;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 系统默认等待框对象实现
 * 
 */
public class DefaultProgressModel implements IProgressModel {
	private ProgressDialog pd = null;

	public void show(Context context, String sMsg) {
		EngineLog.log("默认等待框：" + sMsg);
		pd = new ProgressDialog(context);
		pd.setMessage(sMsg);
		pd.show();
	}

	public void dismiss() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	public void setProgress(int pd) {
		this.pd.setProgress(pd);
	}
}
