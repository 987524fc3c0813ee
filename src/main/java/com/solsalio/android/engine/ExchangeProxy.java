package com.solsalio.android.engine;

import android.content.Context;
import android.os.Handler;

import com.solsalio.android.engine.entity.ExchangeProxyEty;
import com.welmedor.android.ActivityBase;

/**
 * 交换线程代理模式对象
 */
public class ExchangeProxy {
	private static IErrorHandle _DEFAULT_ERROR_HANDLE = null;
	private static IProgressModel _DEFAULT_PROGRESS_MODEL = null;
	// 交换是否在线
	private static boolean _EXCHANGE_ONLINE = true;
	private static boolean _PROGESS_VISIBLE = true;
	private ExchangeThread exchangeThread = null;

	public static void setProgressModelVisible(boolean v) {
		EngineTool.println("设置异步调用等待框：" + v);
		_PROGESS_VISIBLE = v;
	}
	
	public static boolean getProgressModelVisible() {
		return _PROGESS_VISIBLE;
	}
	
	public static void setExchangeOnline(boolean on) {
		_EXCHANGE_ONLINE = on;
	}

	public static boolean isExchangeOnline() {
		EngineTool.println("在线：" + _EXCHANGE_ONLINE);
		return _EXCHANGE_ONLINE;
	}

	public static void setApplicationDefaultErrorHandle(IErrorHandle handle) {
		_DEFAULT_ERROR_HANDLE = handle;
	}

	public static void setApplicationDefaultProgressModel(IProgressModel progressModel) {
		_DEFAULT_PROGRESS_MODEL = progressModel;
	}

	public ExchangeProxy(Uoi uoi) {
		exchangeThread = new ExchangeThread();
		exchangeThread.uoi = uoi;
	}

	public ExchangeProxy(Uoi uoi, ExchangeProxyEty epe) {
		exchangeThread = new ExchangeThread();
		exchangeThread.uoi = uoi;
		exchangeThread.exchangeProxyEty = epe;
	}

	public void setHandleError(boolean handle) {
		exchangeThread.boolHandleError = handle;
	}

	/**
	 * 计算完成后结果是否通过回调函数传入
	 */
	public void setCallback(boolean icb) {
		exchangeThread.callback = icb;
	}

	public void setHandler(Handler hl) {
		exchangeThread.handler = hl;
	}

	/**
	 * 设置自定义错误信息处理
	 */
	public void setErrorHandle(IErrorHandle errorHandle) {
		exchangeThread.handleError = errorHandle;
	}

	/**
	 * 设置自定义进度条信息
	 */
	public void setProgressDialog(IProgressModel progressModel) {
		exchangeThread.progressModel = progressModel;
	}

	/**
	 * 设置系统缺省错误信息处理对象
	 */
	public void setDefaultErrorHandle() {
		if (_DEFAULT_ERROR_HANDLE != null) {
			exchangeThread.handleError = _DEFAULT_ERROR_HANDLE;
		} else {
			DefaultErrorHandle errorHandle = new DefaultErrorHandle();
			exchangeThread.handleError = errorHandle;
		}
	}

	public void setContext(Object context) {
		if (context instanceof ActivityBase) {
			ActivityBase ab = (ActivityBase) context;
			exchangeThread.handler = ab.handler;
			exchangeThread.context = (Context) context;
		}
	}

	/**
	 * 设置上下文
	 */
	public void setContext(Context context) {
		exchangeThread.context = context;
	}

	/**
	 * 异步调用
	 */
	public void setAsynchronous(boolean asyn) {
		exchangeThread.asynchronous = asyn;
	}

	/**
	 * 取得最后传输内容字符串。
	 */
	public String getLastExchangeOutContent() {
		return exchangeThread.sLastContent;
	}

	/** 开始执行代理 */
	public Uoo excute() {
		if (exchangeThread.asynchronous) {
			EngineLog.log("异步调用。");
			if (_PROGESS_VISIBLE) {
				if (exchangeThread.progressModel == null) {
					if (_DEFAULT_PROGRESS_MODEL == null) {
						EngineLog.log("系统默认等待框。");
						exchangeThread.progressModel = new DefaultProgressModel();
					} else {
						EngineLog.log("项目默认等待框。");
						exchangeThread.progressModel = _DEFAULT_PROGRESS_MODEL;
					}
				}
				exchangeThread.progressModel.show(exchangeThread.context, "");
			}
		}
		if (exchangeThread.boolHandleError && exchangeThread.handleError == null) {
			setDefaultErrorHandle();
		}
		Thread exchange = new Thread(exchangeThread);
		exchange.start();
		if (!exchangeThread.asynchronous) {
			try {
				exchange.join();
				Uoo uoo = exchangeThread.uoo;
				if (exchangeThread.boolHandleError && uoo.iCode < 0 && exchangeThread.handleError != null) {
					exchangeThread.handleError.handle(exchangeThread.context, uoo);
				}
				return uoo;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
