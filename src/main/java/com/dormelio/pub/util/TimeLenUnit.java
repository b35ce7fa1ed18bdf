package com.dormelio.pub.util;

import java.io.Serializable;

/**
 * 时间长度。文本形式为秒数("30"、"2.5")或 "[[时:]分:]秒[.毫秒]"("01:30:00"、"5:00")。
 */
public class TimeLenUnit implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long totalMilliSeconds;

	public TimeLenUnit(long totalMilliSeconds) {
		this.totalMilliSeconds = totalMilliSeconds;
	}

	/**
	 * 空文本为0；无法解析时为0，并在errInfo中写明原因。
	 */
	public static TimeLenUnit parseTimeLenUnit(String s, StringBuffer errInfo) {
		if (s == null || s.trim().length() == 0) {
			return new TimeLenUnit(0);
		}
		double seconds = 0;
		try {
			for (String part : s.trim().split(":", -1)) {
				seconds = seconds * 60 + Double.parseDouble(part.trim());
			}
		} catch (NumberFormatException ex) {
			errInfo.append(String.format("invalid time length: %s;", s));
			return new TimeLenUnit(0);
		}
		return new TimeLenUnit(Math.round(seconds * 1000));
	}

	public long getTotalMilliSeconds() {
		return totalMilliSeconds;
	}

	/** 形如 "01:30:05"，有毫秒时 "01:30:05.250" */
	public String getTimeLenString() {
		long ms = totalMilliSeconds % 1000, s = totalMilliSeconds / 1000;
		String t = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		return ms == 0 ? t : String.format("%s.%03d", t, ms);
	}

	/** 去掉为0的单位，如 "1h30m5s"、"250ms"，0为"0s" */
	public String getSimplifiedTimeLenString() {
		long ms = totalMilliSeconds % 1000, s = totalMilliSeconds / 1000;
		StringBuilder sb = new StringBuilder();
		if (s >= 3600) sb.append(s / 3600).append('h');
		if (s / 60 % 60 != 0) sb.append(s / 60 % 60).append('m');
		if (s % 60 != 0 || (ms == 0 && sb.length() == 0)) sb.append(s % 60).append('s');
		if (ms != 0) sb.append(ms).append("ms");
		return sb.toString();
	}

	@Override
	public String toString() {
		return getTimeLenString();
	}
}
