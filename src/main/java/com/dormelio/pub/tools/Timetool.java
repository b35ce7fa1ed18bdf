package com.dormelio.pub.tools;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.time.FastDateFormat;

import com.dormelio.pub.util.TimeLenUnit;
import com.dormelio.pub.util.TimeUnitsBean;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 时间工具：缓存的当前时间 nowTime（类加载时即由后台线程每 10ms 刷新），时间的格式化、解析和换算，以及带时间的代码点日志。
 */
public class Timetool {
	private static final Log log = LogFactory.getLog();

	/** 缓存的当前时间(ms)，供高频判断超时使用 */
	public static volatile long nowTime = System.currentTimeMillis();
	private static volatile Thread nowTimeEngine;

	public static final FastDateFormat timeFmt_yyyymmdd = FastDateFormat.getInstance("yyyyMMdd");
	private static final FastDateFormat timeFmt = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
	private static final Map<String, Long> codePoints = new ConcurrentHashMap<String, Long>();

	static {
		startNowTimeEngine();
	}

	/** 启动刷新 nowTime 的后台线程，已在运行时什么也不做 */
	public static synchronized void startNowTimeEngine() {
		if (nowTimeEngine != null) return;
		nowTimeEngine = new Thread("nowTimeEngine") {
			@Override
			public void run() {
				while (nowTimeEngine == this) {
					nowTime = System.currentTimeMillis();
					Toolfunc.sleep(10);
				}
			}
		};
		nowTimeEngine.setDaemon(true);
		nowTimeEngine.start();
	}

	public static synchronized void stopNowTimeEngine() {
		nowTimeEngine = null;
	}

	public static long getSysTime() {
		return System.currentTimeMillis();
	}

	public static Timestamp getSysTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getSysTimeString() {
		return timeFmt.format(new Date());
	}

	public static String getSysTimeString_yyyymmdd() {
		return timeFmt_yyyymmdd.format(new Date());
	}

	public static String getSysYyyyMmDd() {
		return getSysTimeString_yyyymmdd();
	}

	public static String getSysTimeString_yyyymmddhhmmss() {
		return FastDateFormat.getInstance("yyyyMMddHHmmss").format(new Date());
	}

	public static String getSysTimeString_hh_mm_ss() {
		return FastDateFormat.getInstance("HH:mm:ss").format(new Date());
	}

	public static String getTimeString(long time) {
		return timeFmt.format(time);
	}

	public static String getTimeString(Date time) {
		return time == null ? "" : timeFmt.format(time);
	}

	public static String getChineseTimeStr(long time) {
		return FastDateFormat.getInstance("yyyy年MM月dd日 HH时mm分ss秒").format(time);
	}

	/** "yyyy-MM-dd HH:mm:ss[.f...]" 形式的时间，为空或无法解析时为 null */
	public static Timestamp getTimestamp(String s) {
		try {
			return s == null || s.trim().isEmpty() ? null : Timestamp.valueOf(s.trim());
		} catch (IllegalArgumentException ex) {
			log.warn("getTimestamp(%s) : %s", s, ex.getMessage());
			return null;
		}
	}

	/** 按 "yyyy-MM-dd HH:mm:ss" 解析 */
	public static Timestamp parseSimpleDataFormatT(String s) throws ParseException {
		return parseSimpleDataFormatT("yyyy-MM-dd HH:mm:ss", s);
	}

	public static Timestamp parseSimpleDataFormatT(String fmt, String s) throws ParseException {
		return new Timestamp(new SimpleDateFormat(fmt).parse(s).getTime());
	}

	public static Timestamp addDays(Timestamp t, int days) {
		return new Timestamp(t.getTime() + days * 86400000L);
	}

	/** 今天零点 */
	public static Timestamp getStartTimeToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return new Timestamp(c.getTimeInMillis());
	}

	/** 今天已过的分钟数 */
	public static int getMintuesOfDay() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth_1_12(Date t) {
		return new TimeUnitsBean(t).getMonth();
	}

	public static int getDayOfMonth(Date t) {
		return new TimeUnitsBean(t).getDay();
	}

	/** 英文月名（如 "Aug"）对应的月份 1-12，不认识时为 0 */
	public static int getMonth_1_12_byName(String name) {
		String months = "janfebmaraprmayjunjulaugsepoctnovdec";
		int i = name == null || name.length() < 3 ? -1 : months.indexOf(name.substring(0, 3).toLowerCase());
		return i < 0 || i % 3 != 0 ? 0 : i / 3 + 1;
	}

	public static TimeUnitsBean getTimeUnitsBean() {
		return new TimeUnitsBean(new Date());
	}

	public static TimeDimUnit getTimeDimensions(long time) {
		return new TimeDimUnit(new TimeUnitsBean(new Date(time)));
	}

	/** "hh:mm:ss"、"mm:ss" 或秒数形式的时长，单位秒；无法解析时为 0 */
	public static int getTimeLen_Seconds(String hhmmss) {
		int seconds = 0;
		for (String part : (hhmmss == null ? "" : hhmmss.trim()).split(":")) {
			seconds = seconds * 60 + Numtool.parseInt(part.trim(), 0);
		}
		return seconds;
	}

	public static int getDiffSeconds(Date start, Date end) {
		return (int) ((end.getTime() - start.getTime()) / 1000);
	}

	public static TimeLenUnit getDiffTimeLenUnit(long start, long end) {
		return new TimeLenUnit(end - start);
	}

	public static TimeLenUnit getDiffTimeLenUnit(Date start, Date end) {
		return getDiffTimeLenUnit(start.getTime(), end.getTime());
	}

	public static void logSysTime(String msg) {
		log.info("%s : %s", getSysTimeString(), msg);
	}

	public static void logSysTimeFmt(String fmt, Object... args) {
		logSysTime(String.format(fmt, args));
	}

	/** 记录经过代码点 tag 的时间和位置 */
	public static void logCodePoint(String tag) {
		log.debug("codePoint<%s> %s at %s", tag, getSysTimeString(), Toolfunc.getUpFunctionName());
	}

	/** 同 logCodePoint，并记下距同一 tag 上次经过的毫秒数 */
	public static void logCodePointX(String tag) {
		long now = System.currentTimeMillis();
		Long last = codePoints.put(tag, now);
		log.debug("codePoint<%s> %s +%dms at %s", tag, getSysTimeString(), last == null ? 0 : now - last,
				Toolfunc.getUpFunctionName());
	}
}
