package com.dormelio.tools.log;

import java.io.File;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

/**
 * 日志工厂。getLog() 按调用者的类取日志对象（静态初始化中也可用）；
 * getLog(app, propFile) 在程序启动时用 config/ 下的 log4j 配置文件配置日志，文件不存在时写控制台和 log/app.log。
 */
public class LogFactory {
	private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss,SSS} %-5p [%t] %c{1} - %m%n";
	private static volatile boolean configured = false;

	public static Log getLog() {
		Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
		return getLog(caller);
	}

	public static Log getLog(Class<?> clazz) {
		ensureConfigured();
		return new Log(clazz.getName());
	}

	/** 程序启动时调用：app 为日志文件名，propFile 为 config/ 下的 log4j 配置文件 */
	public static synchronized Log getLog(String app, String propFile) {
		File f = new File("config", propFile);
		Logger.getLogger("com.dormelio").setLevel(null);
		if (f.isFile()) {
			PropertyConfigurator.configure(f.getPath());
		} else {
			Logger root = Logger.getRootLogger();
			root.removeAllAppenders();
			root.setLevel(Level.DEBUG);
			PatternLayout layout = new PatternLayout(PATTERN);
			root.addAppender(new ConsoleAppender(layout));
			String name = app == null || app.isEmpty() ? "bca" : app;
			try {
				new File("log").mkdirs();
				root.addAppender(new DailyRollingFileAppender(layout, "log/" + name + ".log", "'.'yyyy-MM-dd"));
			} catch (Exception e) {
				root.error("log file " + name + " : " + e);
			}
		}
		configured = true;
		return new Log(app == null || app.isEmpty() ? "bca" : app);
	}

	private static void ensureConfigured() {
		if (configured) return;
		synchronized (LogFactory.class) {
			if (configured) return;
			configured = true;
			Logger root = Logger.getRootLogger();
			if (!root.getAllAppenders().hasMoreElements()) {
				root.setLevel(Level.INFO);
				Logger.getLogger("com.dormelio").setLevel(Level.DEBUG);
				root.addAppender(new ConsoleAppender(new PatternLayout(PATTERN)));
			}
		}
	}
}
