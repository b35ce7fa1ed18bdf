package com.dormelio.pub.tools;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 进程内按名字共享的全局计数器，第一次取时创建(初值0)。
 */
public class GlobalAppVars {
	private static final GlobalAppVars inst = new GlobalAppVars();
	private static final ConcurrentMap<String, AtomicLong> longs = new ConcurrentHashMap<String, AtomicLong>();
	private static final ConcurrentMap<String, AtomicInteger> integers = new ConcurrentHashMap<String, AtomicInteger>();

	public static GlobalAppVars getInst() {
		return inst;
	}

	public static AtomicLong getGlobalLong(String key) {
		return longs.computeIfAbsent(key, k -> new AtomicLong());
	}

	public static AtomicInteger getGlobalInteger(String key) {
		return integers.computeIfAbsent(key, k -> new AtomicInteger());
	}
}
