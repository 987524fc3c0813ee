/*
 * Backs the engine's progress callbacks with one loading dialog, created on the first show and
 * reused on later calls until dismiss closes it.
 */
package com.elvomex.ezmpos.exchange;

import android.content.Context;

import com.solsalio.android.engine.IProgressModel;
import com.elvomex.ezmpos.view.utils.LoadingProgressDialog;

public class SunMobileDefaultProgressModel implements IProgressModel {

	private LoadingProgressDialog progressDialog = null;

	@Override
	public void dismiss() {
		if(progressDialog != null){
			
			progressDialog.dismiss();
			
			// Clearing the field makes the next show build a new dialog for the context it is then
			// given.
			progressDialog = null;
		}
		
	}

	@Override
	public void setProgress(int progress) {
		
	}

	@Override
	public void show(Context context, String message) {
		if(progressDialog == null){
			
			progressDialog = LoadingProgressDialog.createDialog(context);
			progressDialog.setMessage("正在加载中...");
		}
		
		progressDialog.show();

	}

}
