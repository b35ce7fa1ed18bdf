package com.dormelio.pub.cfg;

import java.lang.reflect.Field;

/**
 * 进程级的全局开关（调试日志、跟踪日志、锁日志、线程信息、守护信息）。
 * 每个程序的 main 先调用 parseConfigArgs：参数 "-debugLogEnable" 或 "debugLogEnable=false" 这样的形式设置同名开关，其它参数留给程序自己。
 */
public class SGlobal {
	public static boolean debugLogEnable = false;
	public static boolean traceLogEnable = false;
	public static boolean lockLogEnable = false;
	public static boolean threadInfoLogEnable = false;
	public static boolean daemonEnable = false;

	public static void parseConfigArgs(String[] args) {
		for (String arg : args) {
			String[] kv = arg.replaceFirst("^-+", "").split("=", 2);
			try {
				Field f = SGlobal.class.getField(kv[0]);
				if (f.getType() == boolean.class)
					f.setBoolean(null, kv.length < 2 || Boolean.parseBoolean(kv[1].trim()));
			} catch (NoSuchFieldException | IllegalAccessException ex) {
				// 不是开关：留给程序自己
			}
		}
	}
}
