package com.dormelio.tools.log;

import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 平台日志对象：在log4j 1.2之上，支持 (Object)、(Object,Throwable) 和 (String fmt, Object...) 三种写法。
 * 异常的堆栈只在 setStackLogLevel 指定的级别上打印，其余级别只记异常信息。
 */
public class Log {
	private static volatile String stackLogLevels = "error,fatal";
	protected final Logger logger;

	public Log(String name) {
		this.logger = Logger.getLogger(name);
	}

	/** 打印异常堆栈的日志级别，如 "warn,error,fatal" */
	public void setStackLogLevel(String levels) {
		stackLogLevels = levels == null ? "" : levels.toLowerCase(Locale.ROOT);
	}

	/** 打开或关闭第三方库（hibernate SQL等）的日志 */
	public void setLibLogsEnable(boolean enabled) {
		Level lv = enabled ? Level.DEBUG : Level.WARN;
		Logger.getLogger("org.hibernate").setLevel(enabled ? Level.INFO : Level.WARN);
		Logger.getLogger("org.hibernate.SQL").setLevel(lv);
		Logger.getLogger("com.mchange").setLevel(Level.WARN);
	}

	/** 子类可在消息前加前缀 */
	protected Object decorate(Object msg) {
		return msg;
	}

	private void write(Level level, Object msg, Throwable t) {
		if (!logger.isEnabledFor(level)) return;
		Object m = decorate(msg);
		if (t != null && !stackLogLevels.contains(level.toString().toLowerCase(Locale.ROOT))) {
			logger.log(Log.class.getName(), level, m + " : " + t, null);
			return;
		}
		logger.log(Log.class.getName(), level, m, t);
	}

	private void format(Level level, String fmt, Object... args) {
		if (!logger.isEnabledFor(level)) return;
		String msg;
		try {
			msg = String.format(fmt, args);
		} catch (RuntimeException e) {
			StringBuilder sb = new StringBuilder(String.valueOf(fmt));
			for (Object a : args) sb.append(' ').append(a);
			msg = sb.toString();
		}
		Throwable t = args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
		write(level, msg, t);
	}

	public void debug(Object msg) { write(Level.DEBUG, msg, null); }
	public void debug(Object msg, Throwable t) { write(Level.DEBUG, msg, t); }
	public void debug(String fmt, Object... args) { format(Level.DEBUG, fmt, args); }

	public void info(Object msg) { write(Level.INFO, msg, null); }
	public void info(Object msg, Throwable t) { write(Level.INFO, msg, t); }
	public void info(String fmt, Object... args) { format(Level.INFO, fmt, args); }

	public void warn(Object msg) { write(Level.WARN, msg, null); }
	public void warn(Object msg, Throwable t) { write(Level.WARN, msg, t); }
	public void warn(String fmt, Object... args) { format(Level.WARN, fmt, args); }

	public void error(Object msg) { write(Level.ERROR, msg, null); }
	public void error(Object msg, Throwable t) { write(Level.ERROR, msg, t); }
	public void error(String fmt, Object... args) { format(Level.ERROR, fmt, args); }

	public void fatal(Object msg) { write(Level.FATAL, msg, null); }
	public void fatal(Object msg, Throwable t) { write(Level.FATAL, msg, t); }
	public void fatal(String fmt, Object... args) { format(Level.FATAL, fmt, args); }
}
