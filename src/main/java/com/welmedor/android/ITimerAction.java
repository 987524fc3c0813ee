/*
 * Contract for work that TimeThread runs once a timer's cycle of minutes is reached.
 */
package com.welmedor.android;

/**
 * 接口类，
 *      用户自己实现此接口，并将其注册到TimerManager
 */
public interface ITimerAction{
	public void action();
 
}
