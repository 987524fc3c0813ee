/*
 * Background ticker that wakes every 60 seconds, counts one minute on each registered TimerObject
 * and runs its action once the count reaches that timer's cycle. The list, the interval and the
 * run flag are static, so every instance shares them. startTimer must be called before the thread
 * starts, or run exits at once; stopTimer ends the loop only after the current sleep.
 */
package com.welmedor.android;

import com.welmedor.utility.DateUtil;

import java.util.ArrayList;

/**
 * 基础定时器线程
 */
public class TimeThread extends Thread {

	private static int sleepSeconds = 60; //基础定时器间隔秒数

	private static boolean isRun;

	private static ArrayList arrayListTimerThreadObj = new ArrayList();

	/***
	 * 重置所有定时器
	 */
	public static void reset() {
		System.out.println("任务重置。");
		for (int i = 0; i < arrayListTimerThreadObj.size(); i++) {
			TimerObject timer = (TimerObject) arrayListTimerThreadObj.get(i);
			// Makes every timer wait a full cycle again from now.
			timer.iPassedMinue = 0;
		}
	}

	public static void addTimer(TimerObject timerObject) {
		arrayListTimerThreadObj.add(timerObject);
	}

	/** 开始定时器 */
	public static void startTimer() {
		isRun = true;
	}

	/** 结束定时器 */
	public static void stopTimer() {
		isRun = false;
	}

	public void run() {
		while (isRun) {
			try {
				Thread.sleep(sleepSeconds * 1000);
				excute();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/** 定时器具体执行 */
	private static void excute() {
		if (arrayListTimerThreadObj != null) {
			System.out.println("基础时钟到："+DateUtil.getCurrentDateTime());
			for (int i = 0; i < arrayListTimerThreadObj.size(); i++) {
				TimerObject timerObject = (TimerObject) arrayListTimerThreadObj.get(i);
				timerObject.iPassedMinue++;
				// With a cycle of 5, the action runs on the fifth tick, when the count reaches 5;
				// a cycle of -1 never runs.
				if (timerObject.iCycleMinute == -1
						|| timerObject.iCycleMinute > timerObject.iPassedMinue) {
					continue;
				}
				try {
					timerObject.itimerActionObj.action();
					System.out.println("执行："+timerObject.itimerActionObj.getClass().getName()+","+timerObject.iCycleMinute+"分钟");
					// Reached only if the action did not throw; after a failure the count stays at
					// or above the cycle, so the action is retried on the next tick.
					timerObject.iPassedMinue = 0;
				} catch (Exception ex) {
				}
			}
		}
	}
}
