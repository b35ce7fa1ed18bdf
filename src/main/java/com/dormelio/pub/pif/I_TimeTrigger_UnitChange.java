package com.dormelio.pub.pif;

import com.dormelio.pub.util.TimeConst;

/**
 * TimeTrigger 的回调：所监视的时间单位(如日、时)变化时被调用。
 */
public interface I_TimeTrigger_UnitChange {

	TimeConst.BcaTimeUnit getTriggerUnit();

	/** oldUnit、newUnit 为该单位变化前后的值，如日为月中的日，时为0-23 */
	void timeChanged(int oldUnit, int newUnit);
}
