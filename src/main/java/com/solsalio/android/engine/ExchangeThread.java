package com.solsalio.android.engine;

import android.os.Bundle;
import android.os.Message;

public class ExchangeThread extends ProxyBase implements Runnable {

	@Override
	public void run() {
		ExchangeBaseData.addToExchangeData(uoi);
		uoo = UoAction.action(uoi, context, exchangeProxyEty);
		if (ExchangeProxy.getProgressModelVisible() && progressModel != null) {
			progressModel.dismiss();
		}
		EngineLog.log("处理错误：" + boolHandleError);
		if (boolHandleError && uoo.iCode < 0) {
			EngineLog.log("后端返回错误信息：" + uoo.iCode + "." + uoo.sMsg + "." + uoo.sExp);
			if (handleError != null && asynchronous) { // 同步调用由ExchangeProxy.excute在调用线程处理
				EngineLog.log("错误信息处理开始。");
				handleError.handle(context, uoo);
				EngineLog.log("错误信息处理结束。");
			}
		}
		if (uoo.sMsg == null) {
			uoo.sMsg = "";
		}
		if (uoo.sExp == null) {
			uoo.sExp = "";
		}
		EngineLog.log("回调：" + callback);
		if (callback) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("INPUT_DATA", uoi);
			bundle.putSerializable("RETURN_DATA", uoo);
			Message message = Message.obtain();
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
