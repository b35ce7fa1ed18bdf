package com.dormelio.pub.util;

import java.util.Calendar;

/**
 * 时间相关常量。
 */
public class TimeConst {

	/** TimeTrigger 监视的时间单位，带对应的 Calendar 字段 */
	public enum BcaTimeUnit {
		Day(Calendar.DAY_OF_MONTH), Hour(Calendar.HOUR_OF_DAY);

		public final int calendarField;

		BcaTimeUnit(int calendarField) {
			this.calendarField = calendarField;
		}
	}
}
