package com.dormelio.pub.tools;

import com.dormelio.pub.util.TimeUnitsBean;

/**
 * 统计用的时间维度：年、月(1-12)、日、时。
 */
public class TimeDimUnit {
	public final int dimYyyy;
	public final int dimMm;
	public final int dimDd;
	public final int dimHh;

	public TimeDimUnit(TimeUnitsBean b) {
		dimYyyy = b.getYear();
		dimMm = b.getMonth();
		dimDd = b.getDay();
		dimHh = b.getHour();
	}
}
