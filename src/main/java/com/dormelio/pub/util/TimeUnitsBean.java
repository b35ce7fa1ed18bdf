package com.dormelio.pub.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 一个时刻的年、月(1-12)、日、时，用作统计维度。
 */
public class TimeUnitsBean {
	private final int year;
	private final int month;
	private final int day;
	private final int hour;

	public TimeUnitsBean(Date time) {
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}
}
