package com.welmedor.android;

/**
 * 定时器对象
 */
public class TimerObject {

	/** 定时器间隔（分钟） */
	public int iCycleMinute = -1;

	/** 用于记录定时器经过的时间（分钟） */
	public int iPassedMinue = 0;

	/** 执行体对象 */
	public ITimerAction itimerActionObj = null;

}
