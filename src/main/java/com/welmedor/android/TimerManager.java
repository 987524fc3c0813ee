/*
 * Keeps one shared instance that starts and stops a TimeThread worker. Timers are registered and
 * reset through static TimeThread calls, while startSendMsg replaces any existing worker with a
 * fresh one.
 */
package com.welmedor.android;

import android.content.Context;

public class TimerManager  {

	// 上下文
	private Context context;
	
	private static TimerManager manager;
	
	/**得到管理者*/
	public static TimerManager getTimerManager(Context context){
   
		// Created lazily on the first call; the context passed on later calls is ignored.
		if(manager==null){
		   manager=new TimerManager(context); 
		}
		
		return manager;
	}
	
	/**添加定时器*/
	public static void addTimer(TimerObject timerobj){
		TimeThread.addTimer(timerobj);
	}

	public TimerManager(Context context) {
		this.context = context;
	}

	private TimeThread mThread;

	/**
	 * 启动定时器。
	 */		
	public void startSendMsg() {
		// The old worker is stopped, interrupted and waited for before a replacement starts; if
		// that wait is itself interrupted, the interrupt flag is restored and the replacement
		// still starts.
		stopSendMsg();
		if (mThread != null) {
			mThread.interrupt();
			try {
				mThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mThread = null;
		}
		TimeThread.startTimer();
		mThread = new TimeThread();
		mThread.start();
	}

	public void stopSendMsg() {
		TimeThread.stopTimer();
	}

	/**重置*/
	public void reset(){
		TimeThread.reset();
	}
}
