/*
 * Runs one network request per start call on a background thread and routes the callbacks through
 * this Handler. start resolves a Context, checks NETWORK_STATE, stores the caller as the
 * onThreadListener and posts message 1. Handling message 1 calls beforeThreadRun and starts a
 * MyThread, which performs the GET or POST chosen by REQUEST_TYPE, calls onParseDataRun on that
 * worker thread and posts message 3 so that onAfterUIRun runs on the Handler's thread. isExecute
 * gates each message step, so stop() suppresses the steps still pending.
 */
package com.teltetra.common.exchange;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.teltetra.common.broadcast.NetworkBroadcastReceiver;
import com.teltetra.common.utils.NetWorkUtils;
import com.elvomex.ezmpos.utils.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;


/**
 * 网络请求模块基类，可利用其中的start()方法实现ExchangeBean的传递
 */
public class ExchangeBase extends Handler{
	
	/**
	 * Set by start and cleared by stop; a MyThread already running still calls onParseDataRun, but
	 * its message 3 is then ignored.
	 */
	private boolean isExecute;
	
	private Context context;
	
	//请求方式 1：GET  2：POST  3：URLConnection POST  默认为GET方式请求
	private String REQUEST_TYPE="1";
	
	private onThreadListener listener;
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1:
				if(isExecute){
					listener.beforeThreadRun();
				}
			// Case 1 has no break: message 1 runs beforeThreadRun and then falls through to start
			// the thread, while message 2 only starts it.
			case 2:
				//建立线程
				if(isExecute){
					MyThread mt = new MyThread((ExchangeBean)msg.obj);
					mt.start();
				}
				break;
			case 3:
				//界面更新
				if(isExecute){
					listener.onAfterUIRun((ExchangeBean)msg.obj);
				}
				break;
		}
	}
	
	/**
	 * 自定义线程
	 */
	public class MyThread extends Thread{
		private ExchangeBean bean = null;
		public MyThread(ExchangeBean eb) {
			this.bean = eb;
		} 
		
		@Override
		public void run() {
			//当前线程已被中断或无数据时不执行
			if(Thread.currentThread().isInterrupted()||bean==null){
				return;
			}
			// Any exception sets the bean's state to -1 and leaves its callback content unset; the
			// listener callbacks below still run. A REQUEST_TYPE other than 1, 2 or 3 performs no
			// request at all.
			try {
				if(REQUEST_TYPE.equals("1")){
					bean.setCallBackContent(NetWorkUtils.requestByGet(bean.getUrl()));
				}else if(REQUEST_TYPE.equals("2")){
					bean.setCallBackContent(NetWorkUtils.requestByPost(bean.getUrl(),bean.getPostContent()));
				}else if(REQUEST_TYPE.equals("3")){
					bean.setCallBackContent(NetWorkUtils.requestURLConnectionPost(bean.getUrl(),bean.getPostContent()));
				}
			} catch (SocketTimeoutException e) {
				bean.setState("-1");
				e.printStackTrace();
			} catch (IOException e) {
				bean.setState("-1");
				e.printStackTrace();
			} catch (Exception e) {
				bean.setState("-1");
				e.printStackTrace();
			}
			
			listener.onParseDataRun(bean);
			
			Message msg = new Message();
			msg.what = 3;
			msg.obj = bean;
			// This Handler is bound to the looper of the thread that constructed it, so message 3
			// brings the result back to that thread.
			sendMessage(msg);
		}
	}
	
	/**
	 * 接口 用于获取网络加载数据
	 */
	public interface onThreadListener{
		/**
		 * 加载数据报文前运行的动作
		 */
		void beforeThreadRun();
		/**
		 * 加载数据报文后的报文处理,网络加载部分
		 * @param eb
		 */
		void onParseDataRun(ExchangeBean eb);
		/**
		 * 加载数据报文后ui更新,主线程部分
		 * @param eb
		 */
		void onAfterUIRun(ExchangeBean eb);
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * 设置请求方式
	 * @param requestType 1：GET  2：POST  3：URLConnection POST
	 */
	public void setRequestType(String requestType){
		if(requestType!=null){
			REQUEST_TYPE = requestType;
		}
	}
	
	/**
	 * 返回请求方式
	 * @return 请求方式
	 */
	public String getRequestType(){
		return REQUEST_TYPE;
	}
	
	/**
	 * 开启网络线程
	 */
	public void start(Object obj,ExchangeBean bean){
		Context c;
		if( obj instanceof Activity){
			c = (Context)obj;
		}else if(obj instanceof Fragment){
			c = ((Fragment)obj).getActivity();
		}else{
			c = context;
		}
		// 0 means unknown, so the connection type is queried once here; otherwise the receiver's
		// last value is used.
		if(NetworkBroadcastReceiver.NETWORK_STATE == 0){
			NetworkBroadcastReceiver.NETWORK_STATE = NetWorkUtils.getConnectedType(c);
		}
		if(NetworkBroadcastReceiver.NETWORK_STATE == -1){
			System.out.println("==========当前网络不可用==========");
			ToastUtils.showTextToast(c, "当前网络不可用!");
			return;
		}else{
			System.out.println("请求地址："+bean.getUrl());
			if(getRequestType().equals("1")){
				System.out.println("请求方式：GET");
			}else if(getRequestType().equals("2")){
				System.out.println("请求方式：POST");
				System.out.println("POST参数："+bean.getPostContent());
			}else if(getRequestType().equals("3")){
				System.out.println("请求方式：URLConnect");
				System.out.println("POST参数："+bean.getPostContent());
			}
		}
		isExecute = true;
		if(obj instanceof onThreadListener){
			listener = (onThreadListener)obj;
			Message msg = new Message();
			msg.what = 1;
			// The message carries the result of bean.clone() rather than the caller's bean, so the
			// callbacks receive that object.
			msg.obj = bean.clone();
			sendMessage(msg);
		}else{
			System.out.println("非法操作，当前类未实现onThreadListener接口");
			ToastUtils.showTextToast(c, "非法操作，当前类未实现onThreadListener接口!");
			return;
		}
	}
	
	/**
	 * 停止网络线程
	 */
	public void stop(){
		isExecute = false;
	}
	
}
