/*
 * Timer action that forwards each firing to the static Assignment.action.
 */
package com.welmedor.android;

import com.welmedor.platform.task.mission.Assignment;

/**
 * 调用任务定时器
 */
public class MissionTimerAction implements ITimerAction{

	@Override
	public void action() {
		Assignment.action();
		
	}

}
