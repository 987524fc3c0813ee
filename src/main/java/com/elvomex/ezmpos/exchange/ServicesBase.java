package com.elvomex.ezmpos.exchange;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.view.base.BaseDialog;
import com.solsalio.android.engine.ExchangeProxy;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;

/**
 * 页面、弹框调用服务的入口。
 * 结果通过页面（ActivityBase）或弹框（BaseDialog）的callbackByExchange在主线程返回；
 * 同步调用（asynchronous为false）同时直接返回结果。
 */
public class ServicesBase {

	public static Uoo connectService(Object object, Uoi uoi, boolean asynchronous) {
		ExchangeProxy proxy = new ExchangeProxy(uoi, uoi.exchangeProxyEty);
		if (object instanceof ActivityBase) {
			proxy.setContext(object);
		} else if (object instanceof BaseDialog) {
			BaseDialog dialog = (BaseDialog) object;
			proxy.setHandler(dialog.handler);
			proxy.setContext(dialog.getContext());
		} else {
			// 无回调对象，只能同步取结果
			proxy.setContext(EZ_MPOS_Application.getInstance());
			proxy.setCallback(false);
		}
		proxy.setProgressDialog(new SunMobileDefaultProgressModel());
		proxy.setAsynchronous(asynchronous);
		return proxy.excute();
	}
}
