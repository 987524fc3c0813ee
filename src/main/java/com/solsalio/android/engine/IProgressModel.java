package com.solsalio.android.engine;

import android.content.Context;

public interface IProgressModel {

	public void show(Context context, String sMsg);

	public void dismiss();
	
	public void setProgress(int v);
}
